/*
 * Adds a callback that receives the names of the permissions the user denied.
 */
package com.cmcc.android.ysx.util.permission;

import java.util.List;

public interface OnSimplePermissionListener extends OnPermissionListener {

  /**
   * 简单权限运行返回结果
   *
   * @param deniedPermiss 没有权限项
   */
  void OnPermissionDenied(List<String> deniedPermiss);
}
