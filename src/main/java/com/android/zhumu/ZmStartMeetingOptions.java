package com.android.zhumu;

import us.zoom.sdk.StartMeetingOptions;

/**
 * The start options of ZmMeetingService: the same public fields as the SDK's StartMeetingOptions.
 */
public class ZmStartMeetingOptions extends StartMeetingOptions {
}
