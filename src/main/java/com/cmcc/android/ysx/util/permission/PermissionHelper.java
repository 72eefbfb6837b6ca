package com.cmcc.android.ysx.util.permission;

import android.app.Activity;
import android.support.annotation.NonNull;

/**
 * Two steps: checkPermission either answers at once or sends a request. handlePermissionsResult
 * must then receive the activity's permission callback to finish.
 */
public interface PermissionHelper {

  /**
   * 检查权限
   *
   * @param context 上下文
   * @param listener 权限结果监听
   * @param permission 权限
   */
  void checkPermission(@NonNull Activity context, @NonNull OnPermissionListener listener,
      @NonNull String... permission);

  /**
   * onRequestPermissionsResult: PermissionCheck返回值
   *
   * @param requestCode 请求码
   * @param permissions 权限
   * @param grantResults 返回码
   */
  void handlePermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults);
}
