/*
 * Drives the login screens under Robolectric against the server inherited from AppTest. Password
 * and one-time-code logins must reach the home screen with the right user ID. The splash screen
 * must move on to login for several published versions. Failed logins must return to the login
 * screen with the server's code and message. Results are read from the intents each screen starts;
 * getNextStartedActivity consumes them, so a later peek only sees newer ones.
 */
package com.cmcc.android.ysx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cmcc.android.ysx.activity.JsActivity;
import com.cmcc.android.ysx.activity.LoginActivity;
import com.cmcc.android.ysx.activity.UpdatePasswordActivity;
import com.cmcc.android.ysx.activity.WelcomeActivity;
import com.cmcc.android.ysx.entry.User;
import com.cmcc.android.ysx.util.AppUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoginTest extends AppTest {

    @Test
    public void passwordLoginReachesHomeScreen() throws Exception {
        JsActivity home = login("13800000001", "test1234");
        assertEquals("100001", home.getIntent().getStringExtra("PARAM_USER_ID"));
        User user = AppUtil.getInstance().getUser();
        // The logged-in user is held by the AppUtil singleton, so its trial flag, contacts flag
        // and contact token are checked there rather than on the screen.
        assertTrue(user.isTrial() && user.getHaveContacts() && !user.getContactToken().isEmpty());
    }

    @Test
    public void codeLoginReachesHomeScreenAndForgottenPasswordOpensTheResetScreen() throws Exception {
        final LoginActivity login = openLogin();
        login.findViewById(R.id.tv_forget_password).performClick();
        // getNextStartedActivity removes the reset-screen intent from the queue, so the peek in
        // the wait below can only be satisfied by the intent the code login starts.
        assertEquals(UpdatePasswordActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.tv_switch_login).performClick();
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13800000002");
        // The code seen before the request is kept so the wait can tell a freshly issued code from
        // one an earlier test left for the same number.
        final String before = server.lastCode("13800000002");
        login.findViewById(R.id.btn_get_code).performClick();
        waitFor(() -> server.lastCode("13800000002") != null && !server.lastCode("13800000002").equals(before));
        ((EditText) login.findViewById(R.id.et_code)).setText(server.lastCode("13800000002"));
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("100002", startNext(login, JsActivity.class).getIntent().getStringExtra("PARAM_USER_ID"));
        // Tears down the login activity held by the inherited loginScreen controller at the end of
        // the test.
        loginScreen.pause().stop().destroy();
    }

    @Test
    public void splashGoesOnToLoginWithNoNewerVersionAndWithNoVersionAtAll() throws Exception {
        // The empty string covers the case with no published version at all; each pass builds a
        // new splash screen.
        for (String version : new String[] {"1.0", "1.0.0", ""}) {
            server.publishVersion(version, 1);
            final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
            assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        }
        // Leaves the server publishing 1.0, because the last pass of the loop set an empty
        // version.
        server.publishVersion("1.0", 1);
    }

    @Test
    public void wrongPasswordAndUnknownMobileShowTheirMessagesOnTheLoginScreen() throws Exception {
        // The shown error is the server's code followed directly by its message, e.g. 4002 and
        // then the password message.
        assertEquals("4002" + "The password is incorrect.", failedLogin("13800000001", "wrong"));
        assertEquals("4001" + "The phone number is not registered.", failedLogin("13700000000", "test1234"));
    }

    private String failedLogin(String mobile, String password) throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        final LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent back = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // A failed login starts the login screen again; the error is read only after that intent
        // is delivered back to the same activity with newIntent.
        controller.newIntent(back);
        String error = ((TextView) login.findViewById(R.id.tv_login_error)).getText().toString();
        controller.pause().stop().destroy();
        return error;
    }
}
