/*
 * Method-only annotation kept at runtime so reflection can read it; every use must set its single
 * int value.
 */
package com.cmcc.android.ysx.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用以处理权限申请被拒绝
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface OnMPermissionDenied {

    int value();
}
