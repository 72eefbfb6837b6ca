/*
 * Adapts this app's ZmMeetingService calls onto the ZoomSDK MeetingService and relays the SDK's
 * meeting and dial-out callbacks to the app's own listener types. Every interface method except
 * getInviteRoomSystemHelper fetches the service through getMeetingService, which yields null until
 * the SDK reports itself initialized. In that case the call does nothing and, where a value is
 * due, returns a fallback of -1, 0, null or false. Option objects are copied field by field from
 * the app's option classes into fresh SDK option instances right before each call. This object
 * registers itself as the SDK listener and keeps one app listener of each kind, so addListener
 * must run before any events can be relayed.
 */
package com.android.zhumu;

import android.content.Context;
import android.util.Log;

import us.zoom.sdk.DialOutStatusListener;
import us.zoom.sdk.InstantMeetingOptions;
import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.StartMeetingOptions;
import us.zoom.sdk.ZoomSDK;

/**
 * Implements both SDK listener interfaces itself, so this one object is what gets registered with
 * the SDK and what forwards events to the stored app listeners.
 */
public class ZmMeetingServiceImpl implements ZmMeetingService, MeetingServiceListener, DialOutStatusListener {

	private static final String TAG = ZmMeetingServiceImpl.class.getName();

	ZmSDK                         mZmSDK                     = null;
	/**
	 * Target of onMeetingEvent; each addListener call replaces it and removeListener clears it, so
	 * at most one app listener is served.
	 */
	ZmMeetingServiceListener      zmMeetingServiceListener   = null;
	/**
	 * Target of onDialOutStatusChanged, following the same single-slot rule through the dial-out
	 * add and remove methods.
	 */
	ZmDialOutStatusListener       zmDialOutStatusListener    = null;
	/**
	 * Created on the first getInviteRoomSystemHelper call and returned unchanged after that.
	 */
	ZmInviteRoomSystemHelper      zmInviteRoomSystemHelper   = null;

	public ZmMeetingServiceImpl(ZmSDK zmSDK){
		mZmSDK = zmSDK;
	}

	/**
	 * Looked up on every call instead of being cached, so calls made before SDK initialization get
	 * null and later calls get the live service without any reset.
	 */
	private MeetingService getMeetingService() {
		ZoomSDK zoomSDK = ZoomSDK.getInstance();
		MeetingService meetingService = null;
		if (zoomSDK.isInitialized()) {
			meetingService = zoomSDK.getMeetingService();
		}
		return meetingService;
	}

	private StartMeetingOptions getStartMeetingOpts(ZmStartMeetingOptions zmOpts) {
		StartMeetingOptions opts = new StartMeetingOptions();
		// A null argument leaves the freshly constructed instance untouched, so the SDK always
		// receives an options object and never null.
		if (null != zmOpts) {
			opts.no_driving_mode = zmOpts.no_driving_mode;
			opts.no_invite = zmOpts.no_invite;
			opts.no_meeting_end_message = zmOpts.no_meeting_end_message;
			opts.no_meeting_error_message = zmOpts.no_meeting_error_message;
			opts.no_titlebar = zmOpts.no_titlebar;
			opts.no_bottom_toolbar = zmOpts.no_bottom_toolbar;
			opts.no_dial_in_via_phone = zmOpts.no_dial_in_via_phone;
			opts.no_dial_out_to_phone = zmOpts.no_dial_out_to_phone;
			opts.no_disconnect_audio = zmOpts.no_disconnect_audio;
			opts.no_share = zmOpts.no_share;
			opts.no_video = zmOpts.no_video;
			opts.invite_options = zmOpts.invite_options;
			opts.meeting_views_options = zmOpts.meeting_views_options;
			opts.participant_id = zmOpts.participant_id;
			opts.custom_meeting_id = zmOpts.custom_meeting_id;
			opts.no_audio = zmOpts.no_audio;
		}

		return opts;
	}

	/**
	 * Performs the same copy as getStartMeetingOpts, but for instant meetings; no_audio is not
	 * among the fields copied here.
	 */
	private InstantMeetingOptions getInstantMeetingOpts(ZmInstantMeetingOptions zmOpts) {
		InstantMeetingOptions opts = new InstantMeetingOptions();
		if (null != zmOpts) {
			opts.no_driving_mode = zmOpts.no_driving_mode;
			opts.no_invite = zmOpts.no_invite;
			opts.no_meeting_end_message = zmOpts.no_meeting_end_message;
			opts.no_meeting_error_message = zmOpts.no_meeting_error_message;
			opts.no_titlebar = zmOpts.no_titlebar;
			opts.no_bottom_toolbar = zmOpts.no_bottom_toolbar;
			opts.no_dial_in_via_phone = zmOpts.no_dial_in_via_phone;
			opts.no_dial_out_to_phone = zmOpts.no_dial_out_to_phone;
			opts.no_disconnect_audio = zmOpts.no_disconnect_audio;
			opts.no_share = zmOpts.no_share;
			opts.no_video = zmOpts.no_video;
			opts.invite_options = zmOpts.invite_options;
			opts.meeting_views_options = zmOpts.meeting_views_options;
			opts.participant_id = zmOpts.participant_id;
			opts.custom_meeting_id = zmOpts.custom_meeting_id;
		}
		return opts;
	}

	/**
	 * Converts start options into instant-meeting options for the branch of startMeeting that has
	 * no meeting number; it copies the same fields as getInstantMeetingOpts.
	 */
	private InstantMeetingOptions getInstantMeetingOptsFromStartOptions(ZmStartMeetingOptions zmOpts) {
		InstantMeetingOptions opts = new InstantMeetingOptions();
		if (null != zmOpts) {
			opts.no_driving_mode = zmOpts.no_driving_mode;
			opts.no_invite = zmOpts.no_invite;
			opts.no_meeting_end_message = zmOpts.no_meeting_end_message;
			opts.no_meeting_error_message = zmOpts.no_meeting_error_message;
			opts.no_titlebar = zmOpts.no_titlebar;
			opts.no_bottom_toolbar = zmOpts.no_bottom_toolbar;
			opts.no_dial_in_via_phone = zmOpts.no_dial_in_via_phone;
			opts.no_dial_out_to_phone = zmOpts.no_dial_out_to_phone;
			opts.no_disconnect_audio = zmOpts.no_disconnect_audio;
			opts.no_share = zmOpts.no_share;
			opts.no_video = zmOpts.no_video;
			opts.invite_options = zmOpts.invite_options;
			opts.meeting_views_options = zmOpts.meeting_views_options;
			opts.participant_id = zmOpts.participant_id;
			opts.custom_meeting_id = zmOpts.custom_meeting_id;
		}
		return opts;
	}

	/**
	 * Copies the start-option fields, including no_audio, plus webinar_token.
	 */
	private JoinMeetingOptions getJoinMeetingOptions(ZmJoinMeetingOptions zmOpts) {
		JoinMeetingOptions opts = new JoinMeetingOptions();
		if (null != zmOpts) {
			opts.no_driving_mode = zmOpts.no_driving_mode;
			opts.no_invite = zmOpts.no_invite;
			opts.no_meeting_end_message = zmOpts.no_meeting_end_message;
			opts.no_meeting_error_message = zmOpts.no_meeting_error_message;
			opts.no_titlebar = zmOpts.no_titlebar;
			opts.no_bottom_toolbar = zmOpts.no_bottom_toolbar;
			opts.no_dial_in_via_phone = zmOpts.no_dial_in_via_phone;
			opts.no_dial_out_to_phone = zmOpts.no_dial_out_to_phone;
			opts.no_disconnect_audio = zmOpts.no_disconnect_audio;
			opts.no_share = zmOpts.no_share;
			opts.no_video = zmOpts.no_video;
			opts.invite_options = zmOpts.invite_options;
			opts.meeting_views_options = zmOpts.meeting_views_options;
			opts.participant_id = zmOpts.participant_id;
			opts.custom_meeting_id = zmOpts.custom_meeting_id;
			opts.no_audio = zmOpts.no_audio;
			opts.webinar_token = zmOpts.webinar_token;
		}
		return opts;
	}

	@Override
	public void addListener(ZmMeetingServiceListener listener) {
		// The app listener is stored even when the SDK is not yet initialized, but in that case
		// this object is not registered with the SDK, so no events are relayed until addListener
		// runs again after initialization.
		zmMeetingServiceListener = listener;
		MeetingService meetingService = getMeetingService();
		if (null != meetingService) {
			meetingService.addListener(this);
		}
	}

	@Override
	public void removeListener(ZmMeetingServiceListener listener) {
		// The argument is not compared with the stored listener: any call clears the slot and
		// unregisters this object.
		zmMeetingServiceListener = null;
		MeetingService meetingService = getMeetingService();
		if (null != meetingService) {
			meetingService.removeListener(this);
		}
	}

	@Override
	public void addDialOutListener(ZmDialOutStatusListener listener){
		// Follows the same storing and registration rule as addListener, but for dial-out status
		// events.
		zmDialOutStatusListener = listener;
		MeetingService meetingService = getMeetingService();
		if (null != meetingService) {
			meetingService.addDialOutListener(this);
		}
	}

	@Override
	public void removeDialOutListener(ZmDialOutStatusListener listener){
		// Clears the dial-out slot regardless of which listener is passed.
		zmDialOutStatusListener = null;
		MeetingService meetingService = getMeetingService();
		if (null != meetingService) {
			meetingService.removeDialOutListener(this);
		}
	}

	@Override
	public int startMeeting(Context context, String no) {
		MeetingService meetingService = getMeetingService();
		// -1 is the fallback when the SDK is not ready; otherwise the SDK's result code passes
		// through unchanged. The other int-returning wrappers below follow the same pattern.
		int ret = -1;
		if (null != meetingService) {
			ret = meetingService.startMeeting(context, no);
		}
		return ret;
	}

	@Override
	public int startMeeting(Context context, String no, ZmStartMeetingOptions opts) {
		MeetingService meetingService = getMeetingService();
		int ret = -1;
		if (null != meetingService) {
			// A non-null, non-empty number starts that meeting with start options, while null or
			// an empty string takes the instant-options overload and still passes the same number.
			// For example, a number of length 0 fails this check, so opts are converted by
			// getInstantMeetingOptsFromStartOptions.
			if(no != null && no.length() > 0) {
				ret = meetingService.startMeeting(context, no, getStartMeetingOpts(opts));
			}else{
				ret = meetingService.startMeeting(context, no, getInstantMeetingOptsFromStartOptions(opts));
			}
		}
		return ret;
	}

	@Override
	public int startMeeting(Context context, String zak, String token, int userType, String no, String meetingUserName) {
		MeetingService meetingService = getMeetingService();
		int ret = -1;
		if (null != meetingService) {
			// zak, token, userType, number and display name are handed to the SDK unchanged; this
			// class neither checks nor converts them.
			ret = meetingService.startMeeting(context, zak, token, userType, no, meetingUserName);
		}
		return ret;
	}

	@Override
	public int startMeeting(Context context, String zak, String token, int userType, String no, String meetingUserName, ZmStartMeetingOptions opts) {
		MeetingService meetingService = getMeetingService();
		int ret = -1;
		if (null != meetingService) {
			// Unlike the plain start-options overload, this one has no empty-number branch: opts
			// are always converted with getStartMeetingOpts.
			ret = meetingService.startMeeting(context, zak, token, userType, no, meetingUserName, getStartMeetingOpts(opts));
		}
		return ret;
	}

	@Override
	public int startInstantMeeting(Context context) {
		MeetingService meetingService = getMeetingService();
		int ret = -1;
		if (null != meetingService) {
			ret = meetingService.startInstantMeeting(context);
		}
		return ret;
	}

	@Override
	public int startInstantMeeting(Context context, ZmInstantMeetingOptions opts) {
		MeetingService meetingService = getMeetingService();
		int ret = -1;
		if (null != meetingService) {
			// A null opts still yields an options object, through getInstantMeetingOpts.
			ret = meetingService.startInstantMeeting(context, getInstantMeetingOpts(opts));
		}
		return ret;
	}

	@Override
	public int startInstantMeeting(Context context, String zak, String token, int userType, String meetingUserName) {
		MeetingService meetingService = getMeetingService();
		int ret = -1;
		if (null != meetingService) {
			ret = meetingService.startInstantMeeting(context, zak, token, userType, meetingUserName);
		}
		return ret;
	}

	@Override
	public int startInstantMeeting(Context context, String zak, String token, int userType, String meetingUserName, ZmInstantMeetingOptions opts) {
		MeetingService meetingService = getMeetingService();
		int ret = -1;
		if (null != meetingService) {
			ret = meetingService.startInstantMeeting(context, zak, token, userType, meetingUserName, getInstantMeetingOpts(opts));
		}
		return ret;
	}

	@Override
	public int joinMeeting(Context context, String no, String meetingUserName) {
		MeetingService meetingService = getMeetingService();
		int ret = -1;
		if (null != meetingService) {
			ret = meetingService.joinMeeting(context, no, meetingUserName);
		}
		return ret;
	}

	@Override
	public int joinMeeting(Context context, String no, String meetingUserName, String psw) {
		MeetingService meetingService = getMeetingService();
		int ret = -1;
		if (null != meetingService) {
			// The password is forwarded as given, and handling of a null or empty value is left to
			// the SDK.
			ret = meetingService.joinMeeting(context, no, meetingUserName, psw);
		}
		return ret;
	}

	@Override
	public int joinMeeting(Context context, String no, String meetingUserName, ZmJoinMeetingOptions opts) {
		MeetingService meetingService = getMeetingService();
		int ret = -1;
		if (null != meetingService) {
			// Join options are converted with getJoinMeetingOptions, which also carries
			// webinar_token.
			ret = meetingService.joinMeeting(context, no, meetingUserName, getJoinMeetingOptions(opts));
		}
		return ret;
	}

	@Override
	public int joinMeeting(Context context, String no, String meetingUserName, String psw, ZmJoinMeetingOptions opts) {
		MeetingService meetingService = getMeetingService();
		int ret = -1;
		if (null != meetingService) {
			ret = meetingService.joinMeeting(context, no, meetingUserName, psw, getJoinMeetingOptions(opts));
		}
		return ret;
	}

	@Override
	public int getMeetingStatus() {
		MeetingService meetingService = getMeetingService();
		// -1 here means no service was available; any other value is the SDK's own status.
		int ret = -1;
		if (null != meetingService) {
			ret = meetingService.getMeetingStatus();
		}
		return ret;
	}

	@Override
	public void leaveCurrentMeeting(boolean end) {
		// Void wrappers like this one are skipped silently when the SDK is not initialized, so the
		// caller gets no signal that nothing happened.
		MeetingService meetingService = getMeetingService();
		if (null != meetingService) {
			meetingService.leaveCurrentMeeting(end);
		}
	}

	@Override
	public void pauseCurrentMeeting() {
		MeetingService meetingService = getMeetingService();
		if (null != meetingService) {
			meetingService.pauseCurrentMeeting();
		}
	}

	@Override
	public void resumeCurrentMeeting() {
		MeetingService meetingService = getMeetingService();
		if (null != meetingService) {
			meetingService.resumeCurrentMeeting();
		}
	}

	@Override
	public void returnToMeeting(Context context) {
		MeetingService meetingService = getMeetingService();
		if (null != meetingService) {
			meetingService.returnToMeeting(context);
		}
	}

	@Override
	public long getCurrentMeetingID() {
		MeetingService meetingService = getMeetingService();
		// 0 is returned as the meeting ID when no service is available.
		long ret = 0;
		if (null != meetingService) {
			ret = meetingService.getCurrentMeetingID();
		}
		return ret;
	}

	@Override
	public String getCurrentMeetingUrl() {
		MeetingService meetingService = getMeetingService();
		// null is the fallback when no service is available.
		String ret = null;
		if (null != meetingService) {
			ret = meetingService.getCurrentMeetingUrl();
		}
		return ret;
	}

	@Override
	public boolean isCurrentMeetingLocked() {
		MeetingService meetingService = getMeetingService();
		// The result is false both when the meeting is unlocked and when the SDK is not ready, and
		// the two cases cannot be told apart from it.
		boolean ret = false;
		if (null != meetingService) {
			ret = meetingService.isCurrentMeetingLocked();
		}
		return ret;
	}

	@Override
	public boolean isCurrentMeetingHost() {
		MeetingService meetingService = getMeetingService();
		boolean ret = false;
		if (null != meetingService) {
			ret = meetingService.isCurrentMeetingHost();
		}
		return ret;
	}

	@Override
	public boolean dialOutUser(String number, String username, boolean showUI){
		MeetingService meetingService = getMeetingService();
		// false is returned without dialing when no service is available; otherwise the SDK's
		// result is returned.
		boolean ret = false;
		if (null != meetingService) {
			ret = meetingService.dialOutUser(number, username, showUI);
		}
		return ret;
	}

	@Override
	public boolean cancelDialOut(boolean showUI){
		MeetingService meetingService = getMeetingService();
		boolean ret = false;
		if (null != meetingService) {
			ret = meetingService.cancelDialOut(showUI);
		}
		return ret;
	}

	@Override
	public boolean isDialOutInProgress(){
		MeetingService meetingService = getMeetingService();
		boolean ret = false;
		if (null != meetingService) {
			ret = meetingService.isDialOutInProgress();
		}
		return ret;
	}

	@Override
	public ZmInviteRoomSystemHelper getInviteRoomSystemHelper() {
		// Built lazily once per service object, so later calls return the same helper instance.
		if (null == zmInviteRoomSystemHelper) {
			zmInviteRoomSystemHelper = new ZmInviteRoomSystemHelperImpl();
		}
		return zmInviteRoomSystemHelper;
	}

	@Override
	public boolean tryRetrieveMicrophone() {
		MeetingService meetingService = getMeetingService();
		boolean ret = false;
		if (null != meetingService) {
			ret = meetingService.tryRetrieveMicrophone();
		}
		return ret;
	}


	@Override
	public void onMeetingEvent(int meetingEvent, int errorCode, int internalErrorCode) {
		// Logs the event codes at info level before handing them to the app listener registered
		// through addListener.
		Log.i(TAG, "onMeetingEvent, meetingEvent=" + meetingEvent + ", errorCode=" + errorCode
				+ ", internalErrorCode=" + internalErrorCode);

		zmMeetingServiceListener.onMeetingEvent(meetingEvent, errorCode, internalErrorCode);
	}

	@Override
	public void onDialOutStatusChanged(int status){
		// Forwards the status code unchanged to the listener set by addDialOutListener.
		zmDialOutStatusListener.onDialOutStatusChanged(status);
	}
}
