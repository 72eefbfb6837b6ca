package com.cmcc.android.ysx.util.permission;

/**
 * Gets one all-or-nothing outcome: true only when every requested permission is granted.
 */
public interface OnPermissionListener {

  /**
   * 权限运行返回结果. 全部通过true 失败false
   *
   * @param result 全部通过true 失败false
   */
  void OnPermissonResult(boolean result);
}
