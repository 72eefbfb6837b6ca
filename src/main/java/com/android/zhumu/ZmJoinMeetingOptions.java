package com.android.zhumu;

import us.zoom.sdk.JoinMeetingOptions;

/**
 * The join options of ZmMeetingService: the same public fields as the SDK's JoinMeetingOptions.
 */
public class ZmJoinMeetingOptions extends JoinMeetingOptions {
}
