/*
 * Checks runtime permissions for an Activity or a Fragment and reports to one stored listener.
 * When every permission is already granted, the listener hears true at once. Otherwise a system
 * request goes out under a fixed code, and the caller must pass onRequestPermissionsResult on to
 * handlePermissionsResult, which reports true, false or the denied names. A new check made before
 * the answer arrives replaces the listener.
 */
package com.cmcc.android.ysx.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class DefaultPermissHelper implements PermissionHelper {

  private OnPermissionListener mListener;

  /**
   * Fixed code sent with every request; results that carry any other code are ignored.
   */
  private int mRequestCode = 10;

  private boolean mFullCheck;

  /**
   * 检查权限
   *
   * @param context 上下文
   * @param listener 权限结果监听
   * @param permission 权限
   */
  @Override public void checkPermission(@NonNull Activity context, @NonNull OnPermissionListener listener,
      @NonNull String... permission) {
    mListener = listener;
    // A listener that can take denied names turns on full-check mode, and the mode stays on for
    // later calls until setFullCheck(false) is called.
    if (mListener instanceof OnSimplePermissionListener) {
      mFullCheck = true;
    }
    if (hasPermiss(context, mFullCheck, permission)) {
      mListener.OnPermissonResult(true);
    } else {
      ActivityCompat.requestPermissions(context, permission, mRequestCode);
    }
  }

  /**
   * 检查权限
   *
   * @param fragment 上下文
   * @param listener 权限结果监听
   * @param permission 权限
   */
  public void checkPermission(@NonNull Fragment fragment, @NonNull OnPermissionListener listener,
      @NonNull String... permission) {
    // Unlike the Activity variant, this one does not change the full-check mode.
    mListener = listener;
    if (hasPermiss(fragment.getContext(), mFullCheck, permission)) {
      mListener.OnPermissonResult(true);
    } else {
      fragment.requestPermissions(permission, mRequestCode);
    }
  }


  /**
   * onRequestPermissionsResult: PermissionCheck返回值
   *
   * @param requestCode 请求码
   * @param permissions 权限
   * @param grantResults 返回码
   */
  @Override public void handlePermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {

    if (requestCode == mRequestCode && mListener != null) {
      // Example: permissions {CAMERA, RECORD_AUDIO} with results {GRANTED, DENIED} give
      // [RECORD_AUDIO], so agreeAll is false.
      List<String> deniedPermissions = getDeniedPermissions(permissions, grantResults);
      boolean agreeAll = deniedPermissions.isEmpty();
      // 判断是否全部授权，否则通知被拒绝的结果。
      if (permissions.length > 0 && grantResults.length > 0 && agreeAll) {
        mListener.OnPermissonResult(true);
      } else {
        // Empty arrays also land here, so a simple listener then gets an empty list.
        if (mListener instanceof OnSimplePermissionListener) {
          ((OnSimplePermissionListener) mListener).OnPermissionDenied(deniedPermissions);
        } else {
          mListener.OnPermissonResult(false);
        }
      }
    }
  }

  /**
   * 是否是全部权限检查模式
   */
  public boolean isFullCheck() {
    return mFullCheck;
  }

  /**
   * 设置全部权限检查模式
   */
  public void setFullCheck(boolean fullCheck) {
    mFullCheck = fullCheck;
  }

  private List<String> getDeniedPermissions(@NonNull String[] permissions,
      @NonNull int[] grantResults) {
    List<String> deniedPermissions = new ArrayList<>();
    // Walks the grant results and takes the name at the same index, so the two arrays must line
    // up.
    for (int i = 0; i < grantResults.length; i++) {
      if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
        deniedPermissions.add(permissions[i]);
      }
    }
    return deniedPermissions;
  }

  private boolean hasPermiss(@NonNull Context context, @NonNull String... permisses) {
    boolean result = true;

    // Below Android M, permissions are granted at install time, so the check always passes.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      for (String permiss : permisses) {
        int permissionResult = ContextCompat.checkSelfPermission(context, permiss);
        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
          return false;
        }
      }
    }
    return result;
  }

  private boolean hasPermiss(@NonNull Context context, boolean fullCheck,
      @NonNull String... permisses) {
    boolean hasPermiss;
    // Both modes give the same answer; full mode only queries every permission instead of stopping
    // at the first missing one.
    if (!fullCheck) {
      hasPermiss = hasPermiss(context, permisses);
    } else {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        hasPermiss = true;
      } else {
        hasPermiss = true;
        for (String permiss : permisses) {
          int permissionResult = ContextCompat.checkSelfPermission(context, permiss);
          if (permissionResult != PackageManager.PERMISSION_GRANTED) {
            hasPermiss = false;
          }
        }
      }
    }
    return hasPermiss;
  }
}
