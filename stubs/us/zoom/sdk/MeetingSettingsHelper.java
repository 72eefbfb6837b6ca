// Stand-in for the meeting SDK (us.zoom.sdk): a small in-process meeting engine with only the members this app calls.
package us.zoom.sdk;

/** Keeps the meeting settings in fields. */
public class MeetingSettingsHelper {
    private boolean kubi, hideNoVideo, switchLayout, alwaysShowToolbar, noVideoTileOnShare, noLeaveForHost;
    private String antibanding;
    private int userCountThreshold, galleryCapacity;

    public void setKubiDeviceEnabled(boolean enabled) { kubi = enabled; }
    public boolean isKubiDeviceEnabled() { return kubi; }
    public void setPreferredCameraAntibanding(String value) { antibanding = value; }
    public String getPreferredCameraAntibanding() { return antibanding; }
    public void setHideNoVideoUsersEnabled(boolean enabled) { hideNoVideo = enabled; }
    public boolean isHideNoVideoUsersEnabled() { return hideNoVideo; }
    public void setSwitchVideoLayoutAccordingToUserCountEnabled(boolean enabled) { switchLayout = enabled; }
    public boolean isSwitchVideoLayoutAccordingToUserCountEnabled() { return switchLayout; }
    public void setSwitchVideoLayoutUserCountThreshold(int count) { userCountThreshold = count; }
    public int getSwitchVideoLayoutUserCountThreshold() { return userCountThreshold; }
    public void setGalleryViewCapacity(int capacity) { galleryCapacity = capacity; }
    public int getGalleryViewCapacity() { return galleryCapacity; }
    public void setAlwaysShowMeetingToolbarEnabled(boolean enabled) { alwaysShowToolbar = enabled; }
    public boolean isAlwaysShowMeetingToolbarEnabled() { return alwaysShowToolbar; }
    public void setNoVideoTileOnShareScreenEnabled(boolean enabled) { noVideoTileOnShare = enabled; }
    public boolean isNoVideoTileOnShareScreenEnabled() { return noVideoTileOnShare; }
    public void setNoLeaveMeetingButtonForHostEnabled(boolean enabled) { noLeaveForHost = enabled; }
    public boolean isNoLeaveMeetingButtonForHostEnabled() { return noLeaveForHost; }
}
