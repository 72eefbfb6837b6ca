// Stand-in for the meeting SDK (us.zoom.sdk): a small in-process meeting engine with only the members this app calls.
package us.zoom.sdk;

/** Fields shared by the start, instant and join options; the engine reads no_audio and no_video. */
public class MeetingOptions {
    public boolean no_driving_mode, no_invite, no_meeting_end_message, no_meeting_error_message, no_titlebar,
            no_bottom_toolbar, no_dial_in_via_phone, no_dial_out_to_phone, no_disconnect_audio, no_share, no_video, no_audio;
    public int invite_options, meeting_views_options;
    public String participant_id, custom_meeting_id;
}
