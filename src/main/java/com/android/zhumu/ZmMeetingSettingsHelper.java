/*
 * Pairs of getters and setters for meeting UI and device settings, each setter matching the getter
 * of the same name.
 */
package com.android.zhumu;

/**
 * Meeting settings of ZmSDK, kept by the SDK's MeetingSettingsHelper.
 */
public interface ZmMeetingSettingsHelper {
    void setKubiDeviceEnabled(boolean enabled);
    boolean isKubiDeviceEnabled();
    void setPreferredCameraAntibanding(String antibanding);
    String getPreferredCameraAntibanding();
    boolean isHideNoVideoUsersEnabled();
    void setHideNoVideoUsersEnabled(boolean enabled);
    boolean isSwitchVideoLayoutAccordingToUserCountEnabled();
    void setSwitchVideoLayoutAccordingToUserCountEnabled(boolean enabled);
    int getSwitchVideoLayoutUserCountThreshold();
    void setSwitchVideoLayoutUserCountThreshold(int number);
    /**
     * Capacity and threshold are plain ints with no range set here, so any limits come from the
     * implementation.
     */
    void setGalleryViewCapacity(int cap);
    int getGalleryViewCapacity();
    boolean isAlwaysShowMeetingToolbarEnabled();
    void setAlwaysShowMeetingToolbarEnabled(boolean enabled);
    boolean isNoVideoTileOnShareScreenEnabled();
    void setNoVideoTileOnShareScreenEnabled(boolean enabled);
    boolean isNoLeaveMeetingButtonForHostEnabled();
    void setNoLeaveMeetingButtonForHostEnabled(boolean enabled);
}
