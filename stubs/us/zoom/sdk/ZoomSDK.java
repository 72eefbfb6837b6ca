// Stand-in for the meeting SDK (us.zoom.sdk): a small in-process meeting engine with only the members this app calls.
package us.zoom.sdk;

import android.content.Context;
import android.os.Build;

import com.zipow.videobox.VideoBoxApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Entry point: initialize and log in/out (results come on the main looper), and the services. */
public class ZoomSDK {
    private static ZoomSDK sInstance;
    private final List<ZoomSDKAuthenticationListener> authListeners = new ArrayList<>();
    private final MeetingSettingsHelper settings = new MeetingSettingsHelper();
    private final Map<String, String> cloudKeys = new HashMap<>();
    private Context context;
    private boolean initialized, loggedIn;
    private String domain, password;
    private Locale locale;
    String account;

    public static synchronized ZoomSDK getInstance() {
        if (sInstance == null)
            sInstance = new ZoomSDK();
        return sInstance;
    }

    /** Keys are taken, not checked: the result is 0 once the main looper runs. */
    public void initialize(Context context, String key, String secret, String domain, boolean enableVerifyApp,
                           final ZoomSDKInitializeListener listener) {
        this.context = context.getApplicationContext();
        this.domain = domain;
        VideoBoxApplication.attach(this.context);
        verifyApp(key, secret, enableVerifyApp);
        MeetingEngine.post(() -> {
            initialized = true;
            listener.onZoomSDKInitializeResult(0, 0);
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean verifyApp(String key, String secret, boolean enableVerifyApp) {
        context.getSharedPreferences("sdk", 0).edit().putString(getPreferenceKeyLastVerifiedAppKey(), key)
                .putString(getPreferenceKeyLastVerifiedAppSecret(), secret)
                .putBoolean(getPreferenceKeyIsAppVerified(), enableVerifyApp).apply();
        return true;
    }

    public String getPreferenceKeyLastVerifiedAppKey() {
        return "sdk_app_key";
    }

    public String getPreferenceKeyLastVerifiedAppSecret() {
        return "sdk_app_secret";
    }

    public String getPreferenceKeyIsAppVerified() {
        return "sdk_app_verified";
    }

    public void addAuthenticationListener(ZoomSDKAuthenticationListener listener) {
        MeetingEngine.add(authListeners, listener);
    }

    public void removeAuthenticationListener(ZoomSDKAuthenticationListener listener) {
        authListeners.remove(listener);
    }

    /** Any non-empty account and password log in; result 1001 is an empty account, 1002 an empty password. */
    public int loginWithZoom(final String user, final String pwd) {
        final long result = user == null || user.isEmpty() ? 1001 : pwd == null || pwd.isEmpty() ? 1002 : 0;
        MeetingEngine.post(() -> {
            if (result == 0) {
                account = user;
                password = pwd;
                loggedIn = true;
            }
            for (ZoomSDKAuthenticationListener l : new ArrayList<>(authListeners))
                l.onZoomSDKLoginResult(result);
        });
        return 0;
    }

    /** Logs in again with the last account that logged in; 1 if there is none. */
    public int tryAutoLoginZoom() {
        return account == null ? 1 : loginWithZoom(account, password);
    }

    public boolean logoutZoom() {
        if (!loggedIn)
            return false;
        loggedIn = false;
        MeetingEngine.post(() -> {
            for (ZoomSDKAuthenticationListener l : new ArrayList<>(authListeners))
                l.onZoomSDKLogoutResult(0);
        });
        return true;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public String getVersion(Context context) {
        // The version here is always the fixed string "1.0" and the context is ignored, unlike the
        // real ZoomSDK, which reports the version of the SDK library in use.
        return "1.0";
    }

    public boolean isDeviceSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }

    public void setSdkLocale(Context context, Locale locale) {
        this.locale = locale;
    }

    public Locale getSdkLocale(Context context) {
        return locale != null ? locale : context.getResources().getConfiguration().locale;
    }

    public boolean setDropBoxAppKeyPair(Context context, String key, String secret) {
        cloudKeys.put("dropbox", key + ":" + secret);
        return true;
    }

    public boolean setOneDriveClientId(Context context, String id) {
        cloudKeys.put("onedrive", id);
        return true;
    }

    public boolean setBoxAppKeyPair(Context context, String key, String secret) {
        cloudKeys.put("box", key + ":" + secret);
        return true;
    }

    public boolean setGoogleDriveInfo(Context context, String id, String key, String url, String appType) {
        cloudKeys.put("googledrive", id + ":" + key + ":" + url + ":" + appType);
        return true;
    }

    public void setGoogleDriveAuthResult(Context context, String responseUrl, String errorMsg) {
        cloudKeys.put("googledrive_auth", errorMsg == null ? responseUrl : errorMsg);
    }

    /** Null until initialized, like the other services. */
    public MeetingService getMeetingService() {
        return initialized ? MeetingEngine.get() : null;
    }

    public InMeetingService getInMeetingService() {
        return initialized ? MeetingEngine.get() : null;
    }

    public PreMeetingService getPreMeetingService() {
        return initialized ? MeetingEngine.get() : null;
    }

    public MeetingSettingsHelper getMeetingSettingsHelper() {
        return settings;
    }
}
