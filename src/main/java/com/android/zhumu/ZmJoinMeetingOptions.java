/*
 * Public-field holder like the start options, plus webinar_token; unset fields keep Java's
 * defaults of false, 0 and null.
 */
package com.android.zhumu;

/**
 * The join options of ZmMeetingService; ZmMeetingServiceImpl copies them into the SDK's options.
 */
public class ZmJoinMeetingOptions {
    public boolean no_driving_mode, no_invite, no_meeting_end_message, no_meeting_error_message, no_titlebar,
            no_bottom_toolbar, no_dial_in_via_phone, no_dial_out_to_phone, no_disconnect_audio, no_share, no_video, no_audio;
    public int invite_options, meeting_views_options;
    public String participant_id, custom_meeting_id, webinar_token;
}
