/*
 * Drives the home screen's BridgeWebView as its page would. answer injects a page call through
 * handleMessageFromPage and reads the app's reply from the javascript: URL the bridge loaded last;
 * sent decodes that URL into a message array and message searches it. The static helpers are
 * shared with ContactsTest and ImTest, and seq numbers the callback ids so every call has a fresh
 * responseId to look for. The tests cover the session data sent on load, opening the renew,
 * settings and pay pages, password change, logout, and the double back press that reports offline
 * and exits the process.
 */
package com.cmcc.android.ysx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.jsbridge.BridgeWebView;
import com.cmcc.android.ysx.activity.JsActivity;
import com.cmcc.android.ysx.activity.LoginActivity;
import com.cmcc.android.ysx.activity.ModifyPasswordActivity;
import com.cmcc.android.ysx.activity.NewUserRegisterWebviewActivity;
import com.cmcc.android.ysx.activity.SetMeetingActivity;
import com.cmcc.android.ysx.http.HttpUrl;
import com.cmcc.android.ysx.server.AppServer;
import com.cmcc.android.ysx.util.AppUtil;
import com.hyphenate.chat.EMClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.Permission;

import us.zoom.sdk.ZoomSDK;

/** The home screen's page calls, as the page makes them through the bridge. */
public class HomeScreenTest extends AppTest {
    /**
     * Tells a call the app never answered apart from one answered without responseData, which
     * answer returns as null.
     */
    static final String NO_ANSWER = "no answer";
    /**
     * Static counter, so ids stay unique across tests in one JVM; after a call, seq equals the
     * number in the id it used.
     */
    private static int seq;

    static BridgeWebView web(JsActivity home) {
        return (BridgeWebView) home.findViewById(R.id.webView);
    }

    /** The page has finished loading. */
    static BridgeWebView loaded(JsActivity home) {
        BridgeWebView web = web(home);
        // Under Robolectric a page never finishes loading on its own, so the client's
        // onPageFinished is called by hand with the last loaded URL; the app holds page calls
        // until then.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        return web;
    }

    /** The messages the app last sent the page. */
    static JSONArray sent(BridgeWebView web) throws Exception {
        // The bridge sends messages by loading a javascript: URL whose argument is a JSON array.
        // The prefix and the last two characters are dropped, then %23 and %25 are turned back
        // into # and %, in that order, so "100%25 %231" decodes to "100% #1". Any other last URL
        // gives an empty array.
        String url = shadowOf(web).getLastLoadedUrl(), head = "javascript:WebViewJavascriptBridge._handleMessageFromNative(";
        return url.startsWith(head) ? new JSONArray(url.substring(head.length(), url.length() - 2)
                .replace("%23", "#").replace("%25", "%")) : new JSONArray();
    }

    /** The last message sent to the page for this handler or answering this page call, or null. */
    static JSONObject message(BridgeWebView web, String key, String value) throws Exception {
        // Only the latest loaded URL is searched, so a message is found only until the app sends
        // its next batch; the first match in the batch is returned.
        JSONArray m = sent(web);
        for (int i = 0; i < m.length(); i++) {
            if (value.equals(m.getJSONObject(i).optString(key))) {
                return m.getJSONObject(i);
            }
        }
        return null;
    }

    /** The page calls a handler; returns the app's answer, or NO_ANSWER. */
    static String answer(BridgeWebView web, String handler, String data) throws Exception {
        // Pre-increment: the first call sends js_cb_1, and a test can rebuild the id just used as
        // "js_cb_" + seq.
        String id = "js_cb_" + ++seq;
        web.handleMessageFromPage(new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", id).toString());
        JSONObject m = message(web, "responseId", id);
        // optString with a null fallback returns null when the reply has no responseData.
        return m == null ? NO_ANSWER : m.optString("responseData", null);
    }

    @Test
    public void pageCallsWaitForLoadAndReachHandlersByName() throws Exception {
        JsActivity home = login("13800000002", "pass5678");
        BridgeWebView web = web(home);
        // Before the page has loaded the call is held and nothing answers; once loaded, the
        // tokenHandler data and the held call's reply are sent, with the reply under the same
        // callback id.
        assertEquals(NO_ANSWER, answer(web, "tokenHandler", ""));
        loaded(home);
        JSONObject session = new JSONObject(message(web, "handlerName", "tokenHandler").getString("data"));
        assertEquals("100002", session.getString("userIDKey"));
        assertEquals(session.toString(), message(web, "responseId", "js_cb_" + seq).getString("responseData"));

        JSONObject contacts = new JSONObject(answer(web, "tokenAndEnterprisedId", ""));
        assertEquals(AppUtil.getInstance().getUser().getContactToken(), contacts.getString("token"));
        assertEquals("700100", contacts.getString("enterpriseId"));
        // The account type is "1" for a trial user and "2" otherwise.
        assertEquals(AppUtil.getInstance().getUser().isTrial() ? "1" : "2", answer(web, "getAccountType", ""));
        // errorHandler gets no reply at all, while an unknown handler name falls to the default
        // handler and its fixed reply.
        assertEquals(NO_ANSWER, answer(web, "errorHandler", "timeout"));
        assertEquals("DefaultHandler response data", answer(web, "noSuchHandler", "x"));

        // onAnswered sends the page a ringHandler message with the status, meeting id and meeting
        // number.
        home.onAnswered(1, "m1", "123");
        assertEquals("{\"statusKey\":1,\"meetingIDKey\":\"m1\",\"meetingNoKey\":\"123\"}",
                message(web, "handlerName", "ringHandler").getString("data"));
        final String[] reply = new String[1];
        // Round trip started by the app: % and # in the payload survive the URL encoding, and a
        // page reply that carries the callbackId as responseId reaches the callback.
        web.send("100% #1", data -> reply[0] = data);
        JSONObject m = sent(web).getJSONObject(0);
        assertEquals("100% #1", m.getString("data"));
        web.handleMessageFromPage(new JSONObject().put("responseId", m.getString("callbackId")).put("responseData", "ok").toString());
        assertEquals("ok", reply[0]);
    }

    @Test
    public void renewSettingsAndPayPagesOpen() throws Exception {
        JsActivity home = login("13800000002", "pass5678");
        BridgeWebView web = loaded(home);
        // The URL passed as data is opened in NewUserRegisterWebviewActivity.
        answer(web, "accountRenewHandler", server.root() + "/h5/renew.html");
        assertEquals(server.root() + "/h5/renew.html", page(startNext(home, NewUserRegisterWebviewActivity.class)));

        answer(web, "settingHandler", "");
        SetMeetingActivity settings = startNext(home, SetMeetingActivity.class);
        // The toggle must be stored, since a second settings screen opened afterwards shows it
        // checked.
        settings.findViewById(R.id.chkNotOpenCamera).performClick();
        answer(web, "settingHandler", "");
        assertTrue(((CheckedTextView) startNext(home, SetMeetingActivity.class).findViewById(R.id.chkNotOpenCamera)).isChecked());

        // Each screen's showDialog must build its own dialog. The one on the settings screen hides
        // the inviter row, and goOpen dismisses it and opens the registration page for the
        // logged-in number.
        home.showDialog("", false);
        Dialog first = ShadowDialog.getLatestDialog();
        settings.showDialog("", false);
        Dialog trial = ShadowDialog.getLatestDialog();
        assertNotSame("a dialog of the screen that shows it", first, trial);
        assertEquals(View.GONE, trial.findViewById(R.id.whoInviteRl).getVisibility());
        trial.findViewById(R.id.goOpen).performClick();
        assertFalse(trial.isShowing());
        assertEquals(HttpUrl.url_gotoopen + "13800000002", page(startNext(settings, NewUserRegisterWebviewActivity.class)));
    }

    private static String page(NewUserRegisterWebviewActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.wv_register)).getLastLoadedUrl();
    }

    @Test
    public void passwordChangeWithCodeGoesBackToLogin() throws Exception {
        JsActivity home = login("13900000003", "guest999");
        answer(loaded(home), "resetHandler", "");
        ModifyPasswordActivity change = startNext(home, ModifyPasswordActivity.class);
        assertEquals("13900000003", ((TextView) change.findViewById(R.id.accountEt)).getText().toString());
        PrintStream out = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sms, true));
        // The server prints the SMS code to standard output, so output is captured until " code "
        // appears and restored in finally even if the wait fails; the regex then keeps the digits
        // after " code ".
        try {
            change.findViewById(R.id.getCodeBtn).performClick();
            waitFor(() -> sms.toString().contains(" code "));
        } finally {
            System.setOut(out);
        }
        ((EditText) change.findViewById(R.id.codeEt)).setText(sms.toString().replaceAll("(?s).* code (\\d+).*", "$1"));
        ((EditText) change.findViewById(R.id.et_newpassword)).setText("guest999");
        // The new password is the old one, so this account can still log in on the shared server
        // afterwards.
        change.findViewById(R.id.btn_update_password).performClick();
        waitFor(change::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        // Once the password is changed, the saved login password is empty, and both the change
        // screen and the home screen finish as login opens.
        assertEquals("", AppUtil.getInstance().getLoginAccountPwd());
    }

    @Test
    public void logoutEndsSessionsAndOpensLogin() throws Exception {
        JsActivity home = login("13800000001", "test1234");
        assertTrue(ZoomSDK.getInstance().isLoggedIn());
        // Logout must log out of the meeting SDK and of IM, where a delivered message is refused,
        // stop AppServer and open login.
        answer(loaded(home), "logoutHandler", "");
        assertFalse(ZoomSDK.getInstance().isLoggedIn());
        assertFalse(EMClient.getInstance().deliverTextMessage("im100002", "hello"));
        assertEquals(AppServer.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void doubleBackTellsServerOfflineAndExits() throws Exception {
        JsActivity home = login("13900000003", "guest999");
        BridgeWebView web = loaded(home);
        // With no web history, back is handled by the app instead of going back a page.
        shadowOf(web).setCanGoBack(false);
        // The home screen's key listener is read by reflection from the view's private listener
        // info, since View offers no getter for it.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(View.class, web, "getListenerInfo"), "mOnKeyListener");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        int offline = server.received("/api/user/offline").size();
        // The first press is consumed and only arms the exit; the offline count stays the same.
        assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(offline, server.received("/api/user/offline").size());
        // The second press ends in System.exit. A security manager that allows everything but exit
        // turns it into a SecurityException, which surfaces inside waitFor while the looper runs.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            keys.onKey(web, KeyEvent.KEYCODE_BACK, back);
            // waitFor(() -> false) can end only by an exception, and the message shows exit status
            // 0.
            assertEquals("exit 0", assertThrows(SecurityException.class, () -> waitFor(() -> false)).getMessage());
        } finally {
            // Cleared in finally, so later code can exit the JVM again.
            System.setSecurityManager(null);
        }
        // The offline request with this user's id reaches the server before the exit.
        assertEquals("100003", server.received("/api/user/offline").get(offline).get("UserId"));
        assertTrue(home.isFinishing());
    }
}
