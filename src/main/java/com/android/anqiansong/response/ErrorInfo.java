/*
 * Immutable result of a failed request: XHttp.failed builds it from the status or
 * NetCode.STATE_ERROR and swaps an empty message for NetCode.RESUQST_FAILED.
 */
package com.android.anqiansong.response;

/**
 * Why a request failed: an HTTP status or NetCode value, and a message that is never null.
 */
public class ErrorInfo {
    private final int errorCode;
    private final String errorMessage;

    public ErrorInfo(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
