/*
 * Gives the SDK's ScheduleMeetingError a name in this package without adding members.
 */
package com.android.zhumu;

import us.zoom.sdk.ScheduleMeetingError;

public interface ZmScheduleMeetingError extends ScheduleMeetingError{
}
