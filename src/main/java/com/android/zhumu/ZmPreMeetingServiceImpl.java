/*
 * Adapts the SDK's pre-meeting service to this package's types. Each request method looks up
 * PreMeetingService afresh, converts a ZmMeetingItem into an SDK MeetingItem field by field, and
 * returns false, 0 or null if the service is absent. The object also registers itself as the SDK's
 * listener and relays each callback to the one ZmPreMeetingServiceListener stored by addListener.
 * Results coming back from the SDK are converted the other way with the same field list, so both
 * converters must be kept in step when fields change.
 */
package com.android.zhumu;

import us.zoom.sdk.MeetingItem;
import us.zoom.sdk.PreMeetingService;
import us.zoom.sdk.PreMeetingServiceListener;
import us.zoom.sdk.ZoomSDK;

public class ZmPreMeetingServiceImpl implements ZmPreMeetingService, PreMeetingServiceListener {
    /**
     * Holds a single listener; a second addListener call replaces the first instead of adding to
     * it, and removeListener clears it.
     */
    ZmPreMeetingServiceListener zmPreMeetingServiceListener = null;

    /**
     * Unlike the settings helper, this does not check isInitialized first and hands back whatever
     * ZoomSDK returns, which callers then null-check.
     */
    private PreMeetingService getPreMeetingService() {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        return zoomSDK.getPreMeetingService();
    }

    @Override
    public void addListener(ZmPreMeetingServiceListener listener) {
        // Stored before registering with the SDK so a callback arriving right after registration
        // already finds the listener.
        this.zmPreMeetingServiceListener = listener;
        PreMeetingService preService = getPreMeetingService();
        if (preService != null)
            preService.addListener(this);
    }

    @Override
    public void removeListener(ZmPreMeetingServiceListener listener) {
        // Clears the stored listener, then unregisters this adapter from the SDK.
        this.zmPreMeetingServiceListener = null;
        PreMeetingService preService = getPreMeetingService();
        if (preService != null)
            preService.removeListener(this);
    }

    @Override
    public boolean scheduleMeeting(ZmMeetingItem item) {
        PreMeetingService preService = getPreMeetingService();
        // The item is converted before the call; a null item becomes an empty MeetingItem rather
        // than a null argument.
        return preService != null ? preService.scheduleMeeting(getMeetingItem(item)) : false;
    }

    @Override
    public boolean editMeeting(String meetingId, ZmMeetingItem item) {
        PreMeetingService preService = getPreMeetingService();
        return preService != null ? preService.editMeeting(meetingId, getMeetingItem(item)) : false;
    }

    @Override
    public boolean deleteMeeting(ZmMeetingItem item) {
        PreMeetingService preService = getPreMeetingService();
        return preService != null ? preService.deleteMeeting(getMeetingItem(item)) : false;
    }

    @Override
    public boolean listMeeting() {
        PreMeetingService preService = getPreMeetingService();
        return preService != null ? preService.listMeeting() : false;
    }

    @Override
    public int getMeetingCount() {
        PreMeetingService preService = getPreMeetingService();
        return preService != null ? preService.getMeetingCount() : 0;
    }

    @Override
    public ZmMeetingItem getMeetingItemByIndex(int index) {
        PreMeetingService preService = getPreMeetingService();
        // Null is returned only when the service is missing; if the SDK returns no item for the
        // index, getZmMeetingItem still produces an empty ZmMeetingItem, so callers see a non-null
        // object with default fields.
        return preService != null ? getZmMeetingItem(preService.getMeetingItemByIndex(index)) : null;
    }

    @Override
    public ZmMeetingItem getMeetingItemByNumber(long number) {
        PreMeetingService preService = getPreMeetingService();
        // Same conversion rule as the index lookup: an unknown number yields an empty
        // ZmMeetingItem, not null.
        return preService != null ? getZmMeetingItem(preService.getMeetingItemByNumber(number)) : null;
    }

    /**
     * The SDK callbacks call the stored listener directly, so they expect addListener to have
     * stored one before any request completes.
     */
    @Override
    public void onDeleteMeeting(int errorCode) {
        zmPreMeetingServiceListener.onDeleteMeeting(errorCode);
    }

    @Override
    public void onListMeeting(int errorCode) {
        zmPreMeetingServiceListener.onListMeeting(errorCode);
    }

    public void onScheduleMeeting(int errorCode) {
        zmPreMeetingServiceListener.onScheduleMeeting(errorCode);
    }

    @Override
    public void onUpdateMeeting(int errorCode) {
        zmPreMeetingServiceListener.onUpdateMeeting(errorCode);
    }

    /**
     * Always returns a new MeetingItem; for null input it is returned with the SDK's default field
     * values.
     */
    private MeetingItem getMeetingItem(ZmMeetingItem item) {
        MeetingItem meetObj = new MeetingItem();
        if (item != null) {
            meetObj.setMeetingTopic(item.getMeetingTopic());
            meetObj.setMeetingNo(item.getMeetingNo());
            meetObj.setOriginalMeetingNo(item.getOriginalMeetingNo());
            meetObj.setMeetingId(item.getMeetingId());
            meetObj.setStartTime(item.getStartTime());
            meetObj.setDurationInMinutes(item.getDurationInMinutes());
            meetObj.setTimeZoneId(item.getTimeZoneId());
            meetObj.setAsRecurringMeeting(item.isRecurringMeeting());
            meetObj.setPassword(item.getPassword());
            meetObj.setCanJoinBeforeHost(item.getCanJoinBeforeHost());
            meetObj.setUsePmiAsMeetingID(item.isUsePmiAsMeetingID());
            meetObj.setHostVideoOff(item.isHostVideoOff());
            meetObj.setAttendeeVideoOff(item.isAttendeeVideoOff());
            meetObj.setPersonalMeeting(item.isPersonalMeeting());
            meetObj.setWebinarMeeting(item.isWebinarMeeting());
        }
        return meetObj;
    }

    /**
     * Mirror of getMeetingItem copying the same fields in the same order; null input gives a
     * ZmMeetingItem with default values.
     */
    private ZmMeetingItem getZmMeetingItem(MeetingItem item) {
        ZmMeetingItem meetObj = new ZmMeetingItem();
        if (item != null) {
            meetObj.setMeetingTopic(item.getMeetingTopic());
            meetObj.setMeetingNo(item.getMeetingNo());
            meetObj.setOriginalMeetingNo(item.getOriginalMeetingNo());
            meetObj.setMeetingId(item.getMeetingId());
            meetObj.setStartTime(item.getStartTime());
            meetObj.setDurationInMinutes(item.getDurationInMinutes());
            meetObj.setTimeZoneId(item.getTimeZoneId());
            meetObj.setAsRecurringMeeting(item.isRecurringMeeting());
            meetObj.setPassword(item.getPassword());
            meetObj.setCanJoinBeforeHost(item.getCanJoinBeforeHost());
            meetObj.setUsePmiAsMeetingID(item.isUsePmiAsMeetingID());
            meetObj.setHostVideoOff(item.isHostVideoOff());
            meetObj.setAttendeeVideoOff(item.isAttendeeVideoOff());
            meetObj.setPersonalMeeting(item.isPersonalMeeting());
            meetObj.setWebinarMeeting(item.isWebinarMeeting());
        }
        return meetObj;
    }

}
