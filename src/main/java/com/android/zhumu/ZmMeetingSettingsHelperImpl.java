/*
 * Wraps the SDK's meeting settings helper so callers can read and change meeting UI options
 * without checking SDK state first. Every public method looks up the helper again through
 * getMeetingSettingsHelper, which gives null until ZoomSDK reports itself initialized. On null,
 * setters do nothing and getters fall back to false, null or 0. The class keeps no fields, so
 * nothing is cached between calls, and a value set before initialization is simply dropped rather
 * than applied later.
 */
package com.android.zhumu;

import us.zoom.sdk.MeetingSettingsHelper;
import us.zoom.sdk.ZoomSDK;

public class ZmMeetingSettingsHelperImpl implements ZmMeetingSettingsHelper {

    /**
     * Returns null rather than throwing when the SDK is not initialized, and every caller below
     * relies on that null to choose its no-op or default branch.
     */
    private MeetingSettingsHelper getMeetingSettingsHelper() {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        MeetingSettingsHelper meetingSettingsHelper = null;
        if (zoomSDK.isInitialized()) {
            meetingSettingsHelper = zoomSDK.getMeetingSettingsHelper();
        }
        return meetingSettingsHelper;
    }

    public void setKubiDeviceEnabled(boolean enabled) {
        MeetingSettingsHelper meetingSettingsHelper = getMeetingSettingsHelper();
        if (meetingSettingsHelper != null) {
            // Only reached when the helper exists; before SDK initialization the requested value
            // is discarded and not remembered for later.
            meetingSettingsHelper.setKubiDeviceEnabled(enabled);
        }
    }

    public boolean isKubiDeviceEnabled() {
        MeetingSettingsHelper meetingSettingsHelper = getMeetingSettingsHelper();
        // Short-circuit evaluation means an uninitialized SDK reads as disabled, so false cannot
        // tell "off" apart from "not yet available".
        return meetingSettingsHelper != null && meetingSettingsHelper.isKubiDeviceEnabled();

    }


    public void setPreferredCameraAntibanding(String antibanding) {
        MeetingSettingsHelper meetingSettingsHelper = getMeetingSettingsHelper();
        if (meetingSettingsHelper != null) {
            meetingSettingsHelper.setPreferredCameraAntibanding(antibanding);
        }
    }

    public String getPreferredCameraAntibanding() {
        MeetingSettingsHelper meetingSettingsHelper = getMeetingSettingsHelper();
        // Null here can mean either that the SDK is not initialized or that the SDK itself
        // returned null.
        return meetingSettingsHelper != null ? meetingSettingsHelper.getPreferredCameraAntibanding() : null;
    }


    public boolean isHideNoVideoUsersEnabled() {
        MeetingSettingsHelper meetingSettingsHelper = getMeetingSettingsHelper();
        return meetingSettingsHelper != null && meetingSettingsHelper.isHideNoVideoUsersEnabled();
    }

    public void setHideNoVideoUsersEnabled(boolean enabled) {
        MeetingSettingsHelper meetingSettingsHelper = getMeetingSettingsHelper();
        if (meetingSettingsHelper != null) {
            meetingSettingsHelper.setHideNoVideoUsersEnabled(enabled);
        }
    }


    public boolean isSwitchVideoLayoutAccordingToUserCountEnabled() {
        MeetingSettingsHelper meetingSettingsHelper = getMeetingSettingsHelper();
        return meetingSettingsHelper != null && meetingSettingsHelper.isSwitchVideoLayoutAccordingToUserCountEnabled();
    }


    public void setSwitchVideoLayoutAccordingToUserCountEnabled(boolean enabled) {
        MeetingSettingsHelper meetingSettingsHelper = getMeetingSettingsHelper();
        if (meetingSettingsHelper != null) {
            meetingSettingsHelper.setSwitchVideoLayoutAccordingToUserCountEnabled(enabled);
        }

    }

    public int getSwitchVideoLayoutUserCountThreshold() {
        MeetingSettingsHelper meetingSettingsHelper = getMeetingSettingsHelper();
        // Falls back to 0 when the SDK is not initialized, so a caller cannot tell this default
        // from a threshold that was really set to 0.
        return meetingSettingsHelper != null ? meetingSettingsHelper.getSwitchVideoLayoutUserCountThreshold() : 0;
    }

    public void setSwitchVideoLayoutUserCountThreshold(int number) {
        MeetingSettingsHelper meetingSettingsHelper = getMeetingSettingsHelper();
        if (meetingSettingsHelper != null) {
            // The number is forwarded unchanged; any range checking is left to the SDK.
            meetingSettingsHelper.setSwitchVideoLayoutUserCountThreshold(number);
        }
    }

    public void setGalleryViewCapacity(int cap) {
        MeetingSettingsHelper meetingSettingsHelper = getMeetingSettingsHelper();
        if (meetingSettingsHelper != null) {
            meetingSettingsHelper.setGalleryViewCapacity(cap);
        }
    }

    public int getGalleryViewCapacity() {
        MeetingSettingsHelper meetingSettingsHelper = getMeetingSettingsHelper();
        // Same fallback as the threshold getter: 0 both when uninitialized and when the capacity
        // is really 0.
        return meetingSettingsHelper != null ? meetingSettingsHelper.getGalleryViewCapacity() : 0;
    }

    public boolean isAlwaysShowMeetingToolbarEnabled() {
        MeetingSettingsHelper meetingSettingsHelper = getMeetingSettingsHelper();
        return meetingSettingsHelper != null && meetingSettingsHelper.isAlwaysShowMeetingToolbarEnabled();
    }


    public void setAlwaysShowMeetingToolbarEnabled(boolean enabled) {
        MeetingSettingsHelper meetingSettingsHelper = getMeetingSettingsHelper();
        if (meetingSettingsHelper != null) {
            meetingSettingsHelper.setAlwaysShowMeetingToolbarEnabled(enabled);
        }
    }

    public boolean isNoVideoTileOnShareScreenEnabled() {
        MeetingSettingsHelper meetingSettingsHelper = getMeetingSettingsHelper();
        return meetingSettingsHelper != null && meetingSettingsHelper.isNoVideoTileOnShareScreenEnabled();
    }

    public void setNoVideoTileOnShareScreenEnabled(boolean enabled) {
        MeetingSettingsHelper meetingSettingsHelper = getMeetingSettingsHelper();
        if (meetingSettingsHelper != null) {
            meetingSettingsHelper.setNoVideoTileOnShareScreenEnabled(enabled);
        }
    }

    public boolean isNoLeaveMeetingButtonForHostEnabled() {
        MeetingSettingsHelper meetingSettingsHelper = getMeetingSettingsHelper();
        return meetingSettingsHelper != null && meetingSettingsHelper.isNoLeaveMeetingButtonForHostEnabled();
    }


    public void setNoLeaveMeetingButtonForHostEnabled(boolean enabled) {
        MeetingSettingsHelper meetingSettingsHelper = getMeetingSettingsHelper();
        if (meetingSettingsHelper != null) {
            meetingSettingsHelper.setNoLeaveMeetingButtonForHostEnabled(enabled);
        }
    }
}
