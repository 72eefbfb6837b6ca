/*
 * Singleton facade over ZoomSDK that this package's callers use for setup, login and access to the
 * wrapper services. It implements the SDK's initialize and authentication listener interfaces
 * itself and relays those results to one stored Zm listener of each kind. Initialization is
 * deferred: the public initSDK posts the real call to a Handler with a delay that grows with the
 * attempt count. The service getters create their wrappers on first use and cache them, with the
 * meeting and pre-meeting getters gated on SDK state. Most other methods pass straight through to
 * ZoomSDK, some returning null or false when it is not initialized.
 */
package com.android.zhumu;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.zipow.videobox.ptapp.PTApp;

import java.util.Locale;

import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKAuthenticationListener;
import us.zoom.sdk.ZoomSDKInitializeListener;

public class ZmSDK implements ZoomSDKInitializeListener, ZoomSDKAuthenticationListener {
    private static final String TAG = ZmSDK.class.getName();

    private static final String VERSION = "4.0.29718.0414";
    /**
     * Lazily created by getInstance; the instance methods assume callers use that shared instance
     * so the stored listeners and cached services are kept in one place.
     */
    static ZmSDK mZmSDK;
    ZmSDKInitializeListener mZmSDKInitializeListener;
    Handler mHandler;
    /**
     * Incremented only inside the private initSDK, that is when a posted attempt actually runs,
     * not when the public method is called.
     */
    int initCount = 0;

    ZmSDKAuthenticationListener mZmSDKAuthenticationListener;

    ZmMeetingService mMeetingService = null;
    ZmPreMeetingService mPreMeetingService = null;
    ZmInMeetingService mInMeetingService = null;
    ZmMeetingSettingsHelper mMeetingSettingsHelper = null;

    @Override
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
        String resultStr = "SDKInitializeResult, errorCode=" + errorCode + ", internalErrorCode=" + internalErrorCode;
        Log.i(TAG, resultStr);
        // Results are forwarded with the same codes; a stored initialize listener is expected
        // here, and the private initSDK sets it before calling initialize.
        mZmSDKInitializeListener.onZmSDKInitializeResult(errorCode, internalErrorCode);
    }

    @Override
    public void onZoomSDKLoginResult(long result) {
        mZmSDKAuthenticationListener.onZmSDKLoginResult(result);
    }

    @Override
    public void onZoomSDKLogoutResult(long result) {
        mZmSDKAuthenticationListener.onZmSDKLogoutResult(result);
    }

    /**
     * Synchronized so two threads calling at the same time cannot each create an instance.
     */
    public static synchronized ZmSDK getInstance() {
        if (null == mZmSDK) {
            mZmSDK = new ZmSDK();
        }
        return mZmSDK;
    }

    public void addZmAuthenticationListener(ZmSDKAuthenticationListener listener) {
        // Only one authentication listener is kept; registering again replaces it, while this
        // object stays the one registered with ZoomSDK.
        mZmSDKAuthenticationListener = listener;
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        if (null != zoomSDK)
            zoomSDK.addAuthenticationListener(this);
    }

    public void removeZmAuthenticationListener(ZmSDKAuthenticationListener listener) {
        mZmSDKAuthenticationListener = null;
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        if (null != zoomSDK)
            zoomSDK.removeAuthenticationListener(this);
    }

    /**
     * Always initializes with enableVerifyApp set to true. Because initCount only rises when a
     * posted attempt runs, several quick calls all see the same count: with initCount at 0, three
     * calls in a row each post a run delayed by 200 ms.
     */
    public void initSDK(final Context context, final String key, final String secret, final String domain, final ZmSDKInitializeListener listener) {
        // Past 1000 completed attempts the call only logs a warning, and the listener passed in is
        // never called.
        if (initCount > 1000) {
            Log.w(TAG, "SDK is initialized " + initCount + " times !!!");
        } else {
            // The no-argument Handler binds to the calling thread's Looper, so the first call must
            // come from a thread that has one, and every later posted attempt runs on that thread.
            if (mHandler == null)
                mHandler = new Handler();

            // After five attempts have run (initCount 5 or more) the delay grows from 200 ms to
            // 1000 ms.
            if (initCount >= 5) {
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        initSDK(context, key, secret, domain, true, listener);
                    }
                }, 1000);
            } else if (initCount < 5) {
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        initSDK(context, key, secret, domain, true, listener);
                    }
                }, 200);
            }
        }
    }

    private void initSDK(Context context, String key, String secret, String domain, boolean enableVerifyApp, ZmSDKInitializeListener listener) {
        initCount++;

        // Stored before initialize so onZoomSDKInitializeResult can relay the outcome to this
        // listener.
        mZmSDKInitializeListener = listener;
        ZoomSDK sdk = ZoomSDK.getInstance();
        if (!sdk.isInitialized()) {
            sdk.initialize(context, key, secret, domain, enableVerifyApp, this);
        } else {
            Log.w(TAG, "SDK is already initialized :!!!");
            // An already initialized SDK is reported as success with codes 0 and 0 immediately,
            // without calling initialize again.
            mZmSDKInitializeListener.onZmSDKInitializeResult(0, 0);
        }
    }

    public String getVersion(Context context) {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        // Null stands for "not initialized" here, not a missing version.
        return zoomSDK.isInitialized() ? zoomSDK.getVersion(context) : null;
    }

    public boolean isDeviceSupported(Context context) {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        return zoomSDK.isInitialized() && zoomSDK.isDeviceSupported(context);
    }

    public void verifyApp(String key, String sercrt, boolean enableVerifyApp) {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        if (zoomSDK.isInitialized()) {
            zoomSDK.verifyApp(key, sercrt, enableVerifyApp);
        }
    }

    public boolean isInitialized() {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        return zoomSDK.isInitialized();
    }

    /**
     * Login, logout and auto-login pass through without the isInitialized guard the settings
     * methods use; results of login and logout also arrive later through the authentication
     * callbacks.
     */
    public int loginWithZm(String account, String pwd) {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        return zoomSDK.loginWithZoom(account, pwd);
    }

    public boolean logoutZm() {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        return zoomSDK.logoutZoom();
    }

    public boolean isLoggedIn() {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        return zoomSDK.isLoggedIn();
    }

    public int tryAutoLoginZm() {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        return zoomSDK.tryAutoLoginZoom();
    }

    public void setDomain(String domain) {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        if (zoomSDK.isInitialized())
            zoomSDK.setDomain(domain);
    }

    public String getDomain() {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        return zoomSDK.isInitialized() ? zoomSDK.getDomain() : null;
    }

    public void setSdkLocale(Context context, Locale locale) {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        zoomSDK.setSdkLocale(context, locale);
    }

    public Locale getSdkLocale(Context context) {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        return zoomSDK.getSdkLocale(context);
    }

    public boolean setDropBoxAppKeyPair(Context context, String key, String secret) {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        return zoomSDK.setDropBoxAppKeyPair(context, key, secret);
    }

    public boolean setOneDriveClientId(Context context, String id) {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        // Only this cloud-storage setter is gated on initialization and reports false when the SDK
        // is not ready; the Dropbox, Box and Google Drive setters call the SDK regardless.
        return zoomSDK.isInitialized() && zoomSDK.setOneDriveClientId(context, id);
    }

    public boolean setBoxAppKeyPair(Context context, String key, String secret) {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        return zoomSDK.setBoxAppKeyPair(context, key, secret);
    }

    public boolean setGoogleDriveInfo(Context context, String id, String key, String url, String appType) {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        return zoomSDK.setGoogleDriveInfo(context, id, key, url, appType);
    }

    public void setGoogleDriveAuthResult(Context context, String responseUrl, String errorMsg) {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        zoomSDK.setGoogleDriveAuthResult(context, responseUrl, errorMsg);
    }

    /**
     * Returns null until the SDK is initialized; once created, the wrapper, which is given this
     * instance, is reused on later calls.
     */
    public ZmMeetingService getMeetingService() {
        if (!isInitialized())
            return null;
        if (mMeetingService == null)
            mMeetingService = new ZmMeetingServiceImpl(this);
        return mMeetingService;
    }

    public ZmPreMeetingService getPreMeetingService() {
        // Also requires a web sign-on through PTApp, so scheduling features are unavailable until
        // the user has logged in; each failed check logs and returns null without caching
        // anything.
        if (!isInitialized() || !PTApp.getInstance().isWebSignedOn()) {
            Log.e(TAG, "ZoomSdk not initialized or User not login!");
            return null;
        }

        if (mPreMeetingService == null)
            mPreMeetingService = new ZmPreMeetingServiceImpl();
        return mPreMeetingService;
    }

    public ZmInMeetingService getInMeetingService() {
        // Unlike the two getters above, this and the settings helper getter have no state check;
        // the settings wrapper then checks initialization itself on every call.
        if (mInMeetingService == null)
            mInMeetingService = new ZmInMeetingServiceImpl();
        return mInMeetingService;
    }

    public ZmMeetingSettingsHelper getMeetingSettingsHelper() {
        if (mMeetingSettingsHelper == null)
            mMeetingSettingsHelper = new ZmMeetingSettingsHelperImpl();
        return mMeetingSettingsHelper;
    }

    public String getPreferenceKeyLastVerifiedAppSecret() {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        // The three preference-key getters return null when the SDK is not initialized.
        return zoomSDK.isInitialized() ? zoomSDK.getPreferenceKeyLastVerifiedAppSecret() : null;
    }

    public String getPreferenceKeyLastVerifiedAppKey() {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        return zoomSDK.isInitialized() ? zoomSDK.getPreferenceKeyLastVerifiedAppKey() : null;
    }

    public String getPreferenceKeyIsAppVerified() {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        return zoomSDK.isInitialized() ? zoomSDK.getPreferenceKeyIsAppVerified() : null;
    }
}
