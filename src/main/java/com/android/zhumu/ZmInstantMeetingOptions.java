package com.android.zhumu;

import us.zoom.sdk.InstantMeetingOptions;

/**
 * The instant-meeting options of ZmMeetingService: the same public fields as the SDK's InstantMeetingOptions.
 */
public class ZmInstantMeetingOptions extends InstantMeetingOptions {
}
