/*
 * Declares an empty class with no fields or methods, so an instance carries no error data.
 */
package com.cmcc.android.ysx.http;

public class HttpError {
}
