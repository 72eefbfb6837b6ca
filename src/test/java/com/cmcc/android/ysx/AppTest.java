/*
 * Base class for Robolectric tests that drive the app's screens against a local HTTP server,
 * started once per JVM on the port of the ysx.server system property. Before each test it records
 * every created activity through lifecycle callbacks, lifts the trial meeting limit and reports a
 * connected Wi-Fi network. After each test it restores the limit, leaves any meeting and destroys
 * the recorded screens and the AppServer service, so the next test starts like a fresh process.
 * The helpers chain: login uses openLogin, polls the main looper with waitFor until a screen is
 * started, and creates it with startNext, which leaves the launch-mode rule to host.
 */
package com.cmcc.android.ysx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.cmcc.android.ysx.activity.JsActivity;
import com.cmcc.android.ysx.activity.LoginActivity;
import com.cmcc.android.ysx.activity.MyApplication;
import com.cmcc.android.ysx.http.ICountCallBackListener;
import com.cmcc.android.ysx.http.OkhttpManage;
import com.cmcc.android.ysx.server.AppServer;

import com.cmcc.standin.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import us.zoom.sdk.MeetingEngine;

/** Runs the app under Robolectric against the stand-in server at the ysx.server setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Shared by all subclasses and never stopped here, so later test classes reuse the same server
     * and its recorded requests; tests compare request counts before and after a step instead of
     * absolute numbers.
     */
    protected static StandInServer server;
    /** The login screen that openLogin opened; the host destroys it once it has finished. */
    protected static ActivityController<LoginActivity> loginScreen;

    @BeforeClass
    public static void startServer() {
        // The null check keeps one server per JVM even though every subclass runs this
        // @BeforeClass; the property must be a URI with an explicit port.
        if (server == null) {
            server = StandInServer.start(URI.create(System.getProperty("ysx.server")).getPort());
        }
    }

    /** The app's screens, its service and meeting still open; the host closes them when a test ends, as a new process starts clean. */
    private static final List<Activity> screens = new ArrayList<>();
    /**
     * Set by openLogin, then destroyed and cleared in closeScreens.
     */
    private static ServiceController<AppServer> appServer;
    /** The trial users' meeting limit; no limit but in the tests that set one. */
    private int limit;

    @Before
    public void trackScreens() {
        // The saved value is restored in closeScreens; tests that need a limit set it themselves
        // after this has run.
        limit = MyApplication.limitCount;
        MyApplication.limitCount = Integer.MAX_VALUE;
        // Registered on the application, so activities built by Robolectric controllers and by
        // host are all recorded; destroyed ones drop out, leaving screens as what is still open.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle state) { screens.add(a); }
            public void onActivityDestroyed(Activity a) { screens.remove(a); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle state) { }
        });
    }

    @After
    public void closeScreens() {
        MyApplication.limitCount = limit;
        // Ends any meeting a test left running, so the next test starts with none.
        MeetingEngine.get().leaveCurrentMeeting(true);
        // Iterates over a copy because each callActivityOnDestroy fires onActivityDestroyed, which
        // removes from screens during the loop.
        for (Activity a : new ArrayList<>(screens)) {
            new Instrumentation().callActivityOnDestroy(a);
        }
        if (appServer != null) {
            appServer.destroy();
            appServer = null;
        }
    }

    /** The device is on Wi-Fi. */
    @Before
    public void onWifi() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected Wi-Fi by default; a test can replace this network info after setup.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper, its clock going on, until the condition holds (the app's HTTP answers arrive from other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Deadline of 15 s of real time. Each pass moves the main looper's clock on by 50 ms and
        // runs what is due, then sleeps 20 ms so background threads can post work. The condition
        // is checked only after idling, so a condition that already holds still costs one 50 ms
        // step.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            // Fails instead of returning on timeout; an exception thrown by the condition also
            // propagates.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The user's meeting count, as the app asks the server for it. */
    protected static int meetingCount() throws Exception {
        // -1 means no answer yet; the failure callback leaves it there, so waitFor then times out.
        int[] count = {-1};
        OkhttpManage.getInstance().queryNotVipCount(new ICountCallBackListener() {
            public void countCallBackSuccess(int n) {
                count[0] = n;
            }

            public void countCallBackFail(int code, String message) {
            }
        });
        waitFor(() -> count[0] >= 0);
        return count[0];
    }

    /** Opens the login screen as the app does, with the AppServer service it starts created. */
    protected static LoginActivity openLogin() {
        loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = loginScreen.get();
        // Under Robolectric startService is only recorded; the service is created here from that
        // recorded intent, as the system would create it.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AppServer.class.getName(), service.getComponent().getClassName());
        // Created, then given onStartCommand with flags 0 and start id 1; the 1 s idle that
        // follows lets work posted during startup run before the test goes on.
        appServer = Robolectric.buildService(AppServer.class, service).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return login;
    }

    /** Logs in with a password through the login screen and returns the home screen it opens. */
    protected static JsActivity login(String mobile, String password) throws Exception {
        final LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // The click starts an HTTP login whose answer arrives on another thread, so this polls
        // until the login screen starts its next activity.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        JsActivity home = startNext(login, JsActivity.class);
        // The login screen is torn down after the home screen is up, as the host would do once it
        // has finished.
        loginScreen.pause().stop().destroy();
        return home;
    }

    /** Does the host's part: creates the activity that an activity started. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> type) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Consumes the next started intent; an intent for a different activity fails the test and
        // is shown in the message.
        assertTrue("expected " + type.getSimpleName() + " but got " + next, next != null
                && type.getName().equals(next.getComponent().getClassName()));
        return host(type, next);
    }

    /** Creates the started activity, as the manifest's launch mode has it: an open singleTask one gets the intent instead. */
    protected static <T extends Activity> T host(Class<T> type, Intent intent) throws Exception {
        List<T> open = openScreens(type);
        // The intent is handed to the first recorded instance through onNewIntent only when such
        // an instance is open and the manifest declares singleTask; otherwise a new instance is
        // created, started and resumed.
        if (!open.isEmpty() && RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            new Instrumentation().callActivityOnNewIntent(open.get(0), intent);
            return open.get(0);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The open (not finishing) screens of this type. */
    protected static <T extends Activity> List<T> openScreens(Class<T> type) {
        List<T> open = new ArrayList<>();
        for (Activity a : screens) {
            // Finishing activities are skipped, so host never reuses a screen that is already
            // closing.
            if (type.isInstance(a) && !a.isFinishing()) {
                open.add(type.cast(a));
            }
        }
        return open;
    }
}
