/*
 * Drives the app's login, password-reset, meeting-count, message and failure paths through its own
 * HTTP classes. It checks both the answers and what the server recorded. The class registers
 * itself as login listener before each test and removes itself after. That way onLoginResult and
 * onSendCodeResult fill the shared fields, and the helpers login, count and post each start one
 * request and then block in waitFor until their callback has set a field. The password test
 * restores the original password at its end, because other tests log in with it.
 */
package com.cmcc.android.ysx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;
import android.widget.EditText;

import com.android.anqiansong.callback.Callback;
import com.android.anqiansong.request.XPost;
import com.android.anqiansong.response.ErrorInfo;
import com.android.anqiansong.xhttp.XHttp;
import com.cmcc.android.ysx.activity.UpdatePasswordActivity;
import com.cmcc.android.ysx.entry.User;
import com.cmcc.android.ysx.http.HttpCallBack;
import com.cmcc.android.ysx.http.HttpHelper;
import com.cmcc.android.ysx.http.HttpUrl;
import com.cmcc.android.ysx.http.ICountCallBackListener;
import com.cmcc.android.ysx.http.ILoginListener;
import com.cmcc.android.ysx.http.OkhttpManage;
import com.cmcc.android.ysx.http.Result;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Each server endpoint family, reached through the app's own HTTP classes, against the stand-in server. */
public class ServerApiTest extends AppTest implements ILoginListener {
    /**
     * Set only by the listener callbacks. login clears loginResult before each call, but
     * codeResult is never reset inside a test instance, so waiting on it works only for the first
     * sendCode in a test.
     */
    private Result loginResult, codeResult;
    private User loginUser;

    @Before
    public void listen() {
        // This registration is what routes HttpHelper's login and code results into the fields
        // above; without it those fields would never be set.
        HttpCallBack.getInstance().addHttpLoginListener(this);
    }

    @After
    public void unlisten() {
        // Pairs with listen so that only the current test instance stays registered.
        HttpCallBack.getInstance().removeHttpLoginListener(this);
    }

    @Override
    public void onLoginResult(Result result, User user) {
        // Checks that login results are delivered on the main looper.
        assertSame(Looper.getMainLooper(), Looper.myLooper());
        loginResult = result;
        loginUser = user;
    }

    @Override
    public void onSendCodeResult(Result result) {
        codeResult = result;
    }

    /**
     * Clears loginResult first so the wait ends on this call's answer, not on one left by an
     * earlier login. Returns the server's code, 0 on success. The tests pass type 1 with a
     * password, 2 with a verification code, and 3 with a token as the account and a null secret.
     */
    private int login(int type, String account, String secret) throws Exception {
        loginResult = null;
        HttpHelper.getInstance().login(type, account, secret, "1.0", "zh");
        waitFor(() -> loginResult != null);
        return loginResult.getCode();
    }

    @Test
    public void codeLoginTakesOnlyTheCodeSentThenTokenLogin() throws Exception {
        HttpHelper.getInstance().sendCode("13800000002");
        waitFor(() -> codeResult != null);
        assertEquals(0, codeResult.getCode());
        // A code other than the one sent is refused with 10007 and leaves loginUser null.
        assertEquals(10007, login(2, "13800000002", "12345"));
        assertNull(loginUser);
        // lastCode reads the code the server last sent to this mobile, so this login must succeed
        // as user 100002.
        assertEquals(0, login(2, "13800000002", server.lastCode("13800000002")));
        assertEquals("100002", loginUser.getUserId());
        // Type 3 passes the token from the previous login as the account; it must resolve to the
        // same user.
        assertEquals(0, login(3, loginUser.getToken(), null));
        assertEquals("100002", loginUser.getUserId());
    }

    @Test
    public void passwordResetMakesTheOldPasswordWrong() throws Exception {
        resetPassword("13900000003", "newpass123");
        // After the reset, the old password must be refused with 4002 and the new one accepted.
        assertEquals(4002, login(1, "13900000003", "guest999"));
        assertNull(loginUser);
        assertEquals(0, login(1, "13900000003", "newpass123"));
        // Puts the original password back so tests that log in with guest999 keep working.
        resetPassword("13900000003", "guest999");
    }

    private void resetPassword(String mobile, String password) throws Exception {
        // Resets through the real screen: types the mobile, asks for a code, types the code and
        // the new password, submits, and then waits until the activity is finishing as the sign
        // that the request completed.
        UpdatePasswordActivity reset = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        ((EditText) reset.findViewById(R.id.accountEt)).setText(mobile);
        // Keeps the code from before the click so the wait below ends only on a freshly sent code,
        // not on one left from an earlier send to this mobile.
        String before = server.lastCode(mobile);
        reset.findViewById(R.id.getCodeBtn).performClick();
        waitFor(() -> server.lastCode(mobile) != null && !server.lastCode(mobile).equals(before));
        ((EditText) reset.findViewById(R.id.codeEt)).setText(server.lastCode(mobile));
        ((EditText) reset.findViewById(R.id.newpassword)).setText(password);
        reset.findViewById(R.id.btn_update_password).performClick();
        waitFor(reset::isFinishing);
    }

    @Test
    public void meetingCountCountsCreatedAndJoinedMeetings() throws Exception {
        assertEquals(0, login(1, "13800000001", "test1234"));
        int before = count();
        // Meeting numbers come from nanoTime so that each run adds numbers not counted before,
        // rather than repeating earlier ones.
        String token = loginUser.getToken(), no = String.valueOf(System.nanoTime());
        // Creating an instant meeting must add one to the count.
        assertEquals(0, post(HttpUrl.url_create_instantMeeting, "Token", token, "MeetingId", "m1", "MeetingNo", no).getInt("Code"));
        // Of the two status changes only one is expected to count (status 3, not status 7). So
        // three posts raise the count by two.
        post(HttpUrl.url_metting_status_change, "Token", token, "Status", 3, "MeetingId", "m2", "MeetingNo", no + "2");
        post(HttpUrl.url_metting_status_change, "Token", token, "Status", 7, "MeetingId", "m3", "MeetingNo", no + "3");
        assertEquals(before + 2, count());
    }

    /**
     * Returns the count through the callback. -1 means no answer yet, and a failure maps to -2 -
     * code, so for a non-negative code it never equals -1 or a real count; for example, failure
     * code 4005 gives -4007.
     */
    private int count() throws Exception {
        final int[] count = {-1};
        OkhttpManage.getInstance().queryNotVipCount(new ICountCallBackListener() {
            public void countCallBackSuccess(int n) {
                count[0] = n;
            }

            public void countCallBackFail(int code, String message) {
                count[0] = -2 - code;
            }
        });
        waitFor(() -> count[0] != -1);
        return count[0];
    }

    /** Posts the fields through XHttp and returns the answer, which must come on the main thread. */
    private JSONObject post(String url, Object... fields) throws Exception {
        XPost xPost = new XPost();
        xPost.requestUrl = url;
        xPost.params = new HashMap<>();
        // Fields alternate name and value, so an odd number of arguments fails on fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            xPost.params.put((String) fields[i], fields[i + 1]);
        }
        // The callback writes its answer into a one-element array; holding either a body or an
        // ErrorInfo, it tells the wait below when a result has come.
        final Object[] answer = {null};
        XHttp.request(xPost, new Callback<String>() {
            public void onSuccess(String body) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                answer[0] = body;
            }

            public void onFailed(ErrorInfo error) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                answer[0] = error;
            }
        });
        waitFor(() -> answer[0] != null);
        // A failure becomes a JSON object whose Failed holds the error code, so callers read
        // getInt("Failed") the same way they read Code.
        if (answer[0] instanceof ErrorInfo) {
            return new JSONObject().put("Failed", ((ErrorInfo) answer[0]).getErrorCode())
                    .put("Message", ((ErrorInfo) answer[0]).getErrorMessage());
        }
        return new JSONObject((String) answer[0]);
    }

    @Test
    public void messagePostsAreRecordedAndAnswered() throws Exception {
        assertEquals(0, login(1, "13800000002", "pass5678"));
        String ticket = loginUser.getApiTicket();
        // MeetingNo is posted as a long, and the recorded form must show it as the string
        // 123456789.
        assertEquals(0, post(HttpUrl.url_invite_answer, "Ticket", ticket, "MeetingId", "m9", "MeetingNo", 123456789L, "Action", 1).getInt("Code"));
        // received gives a copy of the requests in arrival order, so the last entry is this
        // call's.
        List<Map<String, String>> answers = server.received("/api/message/inviteAnswer");
        assertEquals("1", answers.get(answers.size() - 1).get("Action"));
        assertEquals("123456789", answers.get(answers.size() - 1).get("MeetingNo"));
        assertEquals(0, post(HttpUrl.url_im_reject, "MessageId", "x1", "Token", loginUser.getToken()).getInt("Code"));
        assertEquals(0, post(HttpUrl.url_quit_notify, "UserId", "100002", "Device", "Android", "Ticket", ticket).getInt("Code"));
    }

    @Test
    public void failuresReachOnFailedWithErrorInfo() throws Exception {
        int closed;
        // Binding port 0 and then closing the socket leaves a port that was just free, so nothing
        // is listening there when the request is made.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // A refused connection must reach onFailed with error code 500.
        assertEquals(500, post("http://127.0.0.1:" + closed + "/api/auth/loginByPwd", "Mobile", "13800000001").getInt("Failed"));
        // An unknown path gets HTTP 404, and XHttp must report that status through onFailed.
        assertEquals(404, post(server.root() + "/api/no/such", "Token", "t").getInt("Failed"));
    }
}
