/*
 * Simulates IM messages reaching the logged-in app. deliverAs builds the JSON a server message
 * carries and hands it to EMClient as coming from ysx_admin, with Action selecting the kind of
 * message. The app's reactions are observed through the activities it starts (startedIntent scans
 * the application's started-activity queue), the inviteAnswer and imReceipt requests it posts to
 * the server, what it sends the page, and MeetingEngine's meeting state. A @Before hook records
 * every ringtone source and makes each one last an hour, so no ring ends during a test.
 */
package com.cmcc.android.ysx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Parcel;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cmcc.android.ysx.activity.InComingCallActivity;
import com.cmcc.android.ysx.activity.JsActivity;
import com.cmcc.android.ysx.activity.LoginActivity;
import com.cmcc.android.ysx.activity.ModifyPasswordActivity;
import com.cmcc.android.ysx.activity.MyApplication;
import com.cmcc.android.ysx.activity.MyMeetingActivity;
import com.cmcc.android.ysx.activity.NewUserRegisterWebviewActivity;
import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Callable;

import us.zoom.sdk.MeetingEngine;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.ZoomSDK;

/** IM messages from the server: invitations and control messages, and a lost IM connection. */
public class ImTest extends AppTest {
    /**
     * Server paths for IM receipts and invitation answers; both are read back through
     * server.received.
     */
    private static final String RECEIPT = "/api/message/imReceipt", ANSWER = "/api/message/inviteAnswer";

    /** A server message as the IM server delivers it; returns its Id. */
    private static String deliverAs(String id, int action, long meetingNo, String meetingId, Object... more) {
        // Topic, start time and sender are fixed; SendTime is the current time formatted in GMT+8.
        JSONObject m = new JSONObject();
        m.put("Id", id);
        m.put("Action", action);
        m.put("MeetingNo", meetingNo);
        m.put("MeetingId", meetingId);
        m.put("Topic", "Weekly sync");
        m.put("StartTime", "2030-01-02 09:30:00");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        m.put("SendTime", f.format(new Date()));
        m.put("UserName", "Li Lei");
        m.put("HeadPath", "");
        // more holds alternating keys and values, such as "IsMeetingEnd", true; an odd length
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < more.length; i += 2) m.put((String) more[i], more[i + 1]);
        // deliverTextMessage returns false once IM is logged out (as the logout tests assert), so
        // delivery to a logged-out app fails here.
        assertTrue(EMClient.getInstance().deliverTextMessage("ysx_admin", m.toJSONString()));
        return id;
    }

    private static String deliver(int action, long meetingNo, String meetingId, Object... more) {
        // A random Id, because the app treats a repeated Id as a message it has already processed.
        return deliverAs(UUID.randomUUID().toString(), action, meetingNo, meetingId, more);
    }

    /** Waits for the app to start an activity of this type and does the host's part (at once if it is started). */
    private static <T extends Activity> T started(Class<T> type) throws Exception {
        // The intent is awaited first, then host creates the activity or hands the intent to an
        // open singleTask one.
        return host(type, startedIntent(type));
    }

    /** Waits for the app to start an activity of this type; returns the intent. */
    private static Intent startedIntent(Class<? extends Activity> type) throws Exception {
        Intent[] next = new Intent[1];
        Callable<Boolean> found = () -> {
            // Consumes intents from the application's queue until one for this type turns up; the
            // others are dropped, and intents without a component are skipped. Once next[0] is
            // set, nothing more is consumed.
            for (Intent i; next[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) next[0] = i;
            }
            return next[0] != null;
        };
        // Checked once before waiting, so an activity that is already started costs no looper
        // time.
        if (!found.call()) waitFor(found);
        return next[0];
    }

    private static List<Map<String, String>> answers(long meetingNo) {
        List<Map<String, String>> all = server.received(ANSWER);
        // Keeps only answers whose MeetingNo equals this number written in decimal, so answers
        // from other tests on the shared server are ignored.
        all.removeIf(a -> !String.valueOf(meetingNo).equals(a.get("MeetingNo")));
        return all;
    }

    private static String lastAnswer(long meetingNo) {
        List<Map<String, String>> a = answers(meetingNo);
        // Action of the latest answer, or null when none has been sent.
        return a.isEmpty() ? null : a.get(a.size() - 1).get("Action");
    }

    /** What the app sent the page since the last call (the page then reloads, and the app queues its messages). */
    private static String sent(JsActivity home) {
        WebView web = home.findViewById(R.id.webView);
        // Finishing the page flushes the messages the app queued while it was loading, the decoded
        // URL is read, and onPageStarted puts the page back into loading so later messages queue
        // until the next call.
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        String s = shadowOf(web).getLastLoadedUrl().replace("%23", "#").replace("%25", "%");
        shadowOf(web).getWebViewClient().onPageStarted(web, "", null);
        return s;
    }

    private static long number() {
        // A number from 800000000 to 899999998, drawn fresh per test so it does not match meetings
        // of other tests.
        return 800000000L + new Random().nextInt(99999999);
    }

    private static final List<Object> rung = new ArrayList<>();
    private static final List<MediaPlayer> players = new ArrayList<>();

    /** Robolectric's media player plays what it is told the length of (its looping multiplies events: no loop ends in a test). */
    @Before
    public void media() {
        rung.clear();
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Every source the app prepares is recorded and reported as 3600000 ms long with no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            rung.add(source);
            return new ShadowMediaPlayer.MediaInfo(3600000, 0);
        });
    }

    @Test
    public void invitationAnsweredJoinsMeeting() throws Exception {
        JsActivity home = login("13800000001", "test1234");
        long no = number();
        // The incoming-call screen shows the sender, topic and start time, and exactly one ring
        // source has been loaded.
        deliver(0, no, "m-" + no);
        InComingCallActivity call = started(InComingCallActivity.class);
        assertEquals("Li Lei", ((TextView) call.findViewById(R.id.requestdName)).getText().toString());
        assertEquals("Topic: Weekly sync", ((TextView) call.findViewById(R.id.meetingTopic)).getText().toString());
        assertTrue(((TextView) call.findViewById(R.id.meetingStartTime)).getText().toString().startsWith("Start time: "));
        assertEquals(1, rung.size());

        // Clears earlier messages, so the next read holds only what answering sends.
        sent(home);
        call.findViewById(R.id.btnAnswer).performClick();
        String ring = sent(home);
        // The page gets a ringHandler message whose JSON-escaped data carries the meeting number.
        assertTrue(ring, ring.contains("\"handlerName\":\"ringHandler\"") && ring.contains("\\\"meetingNoKey\\\":\\\"" + no + "\\\""));
        assertTrue(call.isFinishing());
        started(MyMeetingActivity.class);
        // Answer action "1" reaches the server, and the meeting becomes current with status 2 and
        // this number.
        waitFor(() -> "1".equals(lastAnswer(no)));
        assertEquals(2, MeetingEngine.get().getMeetingStatus());
        assertEquals(no, MeetingEngine.get().current().number);

        // Invited again to the meeting it is in: answered 4, no ringing.
        deliver(1, no, "m-" + no);
        // Answer "4" with no new call screen.
        waitFor(() -> "4".equals(lastAnswer(no)));
    }

    @Test
    public void invitationAnsweredInAMeetingStartedMeanwhileJoinsOnceConfirmed() throws Exception {
        JsActivity home = login("13800000001", "test1234");
        long no = number(), other = number();
        deliver(0, no, "m-" + no);
        // The system hands the screen its own copy of the invitation; a meeting starts before the screen is up.
        Parcel parcel = Parcel.obtain();
        // The intent is copied through a Parcel, as delivery through the system would copy it, so
        // the screen shares no objects with the app's own intent.
        startedIntent(InComingCallActivity.class).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent invitation = Intent.CREATOR.createFromParcel(parcel);
        // A different meeting is joined directly before the call screen is created.
        assertEquals(0, ZoomSDK.getInstance().getMeetingService().joinMeeting(home, String.valueOf(other), "Li Lei"));
        started(MyMeetingActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        InComingCallActivity call = host(InComingCallActivity.class, invitation);

        call.findViewById(R.id.btnAnswer).performClick();
        // Answering while in another meeting first asks; the positive button leaves that meeting,
        // then the invited one is joined and the screen finishes.
        assertFalse("the screen stays for the leave-the-meeting dialog", call.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        started(MyMeetingActivity.class);
        waitFor(() -> MeetingEngine.get().getMeetingStatus() == 2);
        assertEquals(no, MeetingEngine.get().current().number);
        assertTrue(call.isFinishing());
    }

    @Test
    public void trialUserAtTheCountLimitGetsTheDialogForAnInvitation() throws Exception {
        JsActivity home = login("13800000001", "test1234");
        // The limit is set to the server's current count, so this user is exactly at it.
        MyApplication.limitCount = meetingCount();
        while (shadowOf(home).getNextStartedActivity() != null) ;
        HomeScreenTest.answer(HomeScreenTest.loaded(home), "resetHandler", "");
        // The password change screen is in front when the invitation arrives; the limit dialog
        // must show over it with the sender's name, with no call screen and no meeting, and goOpen
        // opens the registration page.
        ModifyPasswordActivity change = startNext(home, ModifyPasswordActivity.class);
        long no = number();
        deliver(0, no, "m-" + no);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.whoInvite) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Li Lei", ((TextView) dialog.findViewById(R.id.whoInvite)).getText().toString());
        assertNull(shadowOf(change).getNextStartedActivity());
        assertEquals(0, MeetingEngine.get().getMeetingStatus());

        dialog.findViewById(R.id.goOpen).performClick();
        assertEquals(NewUserRegisterWebviewActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void meetingEndedOrRemovedNoticeReachesTheOneHomeScreen() throws Exception {
        JsActivity home = login("13800000001", "test1234");
        int[] notices = {R.string.m_portalhost_kick_you_out, R.string.m_portalhost_finish_meeting};
        // end 0 sends IsMeetingEnd false and end 1 sends true; each must show its own notice from
        // notices.
        for (int end = 0; end < 2; end++) {
            long no = number();
            // Joins through the page's joinHandler, and the message then names the current
            // meeting's id from MeetingEngine.
            MeetingTest.call(home.findViewById(R.id.webView), "joinHandler", "{\"meetingTPKey\":0,\"meetingNoKey\":\"" + no + "\"}");
            MyMeetingActivity meeting = started(MyMeetingActivity.class);
            shadowOf(Looper.getMainLooper()).idle();
            deliver(7, no, MeetingEngine.get().current().id, "IsMeetingEnd", end == 1);
            waitFor(() -> MeetingEngine.get().current() == null);
            assertTrue(meeting.isFinishing());
            // The finished meeting screen is destroyed by hand, as the host would do.
            new Instrumentation().callActivityOnDestroy(meeting);
            // The app brings back the existing home screen rather than a second one, and that
            // screen shows the notice.
            assertEquals(home, started(JsActivity.class));
            assertEquals(1, openScreens(JsActivity.class).size());
            assertEquals(home.getString(notices[end]),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }

    @Test
    public void invitationRejectedOrUnanswered() throws Exception {
        JsActivity home = login("13800000001", "test1234");
        long no = number();
        deliver(0, no, "m-" + no);
        started(InComingCallActivity.class).findViewById(R.id.btnReject).performClick();
        // Reject answers "0" and no meeting starts.
        waitFor(() -> "0".equals(lastAnswer(no)));
        assertEquals(0, MeetingEngine.get().getMeetingStatus());

        long other = number();
        deliver(1, other, "m-" + other);
        InComingCallActivity call = started(InComingCallActivity.class);
        // Left and back: the ring pauses meanwhile and plays on.
        new Instrumentation().callActivityOnPause(call);
        MediaPlayer ring = players.get(players.size() - 1);
        assertFalse(ring.isPlaying());
        new Instrumentation().callActivityOnResume(call);
        assertTrue(ring.isPlaying());
        // Unanswered: no answer at 59 s, answer "2" by 61 s, sent exactly once, and the screen
        // closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertNull(lastAnswer(other));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> "2".equals(lastAnswer(other)));
        assertTrue(call.isFinishing());
        assertEquals(1, answers(other).size());

        // A meeting starting meanwhile closes the incoming-call screen.
        deliver(0, no, "m-" + no);
        // Joining any meeting while the call screen is up finishes it; the meeting is left again
        // so that teardown starts from none.
        call = started(InComingCallActivity.class);
        MeetingService service = ZoomSDK.getInstance().getMeetingService();
        assertEquals(0, service.joinMeeting(home, String.valueOf(other), "Li Lei"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(call.isFinishing());
        service.leaveCurrentMeeting(true);
    }

    @Test
    public void passwordChangedOrLeftEnterpriseLogsOut() throws Exception {
        String[] messages = {"Your password was changed. Please log in again.", "You have left the enterprise. Please log in again."};
        for (int action = 5; action <= 6; action++) {
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
            JsActivity home = login("13800000001", "test1234");
            deliver(action, 0, "");
            LoginActivity login = started(LoginActivity.class);
            assertEquals(messages[action - 5], ((TextView) login.findViewById(R.id.tv_login_error)).getText().toString());
            assertTrue(home.isFinishing());
            // After the forced logout the IM client refuses delivery.
            assertFalse("IM logged out", EMClient.getInstance().deliverTextMessage("ysx_admin", "{}"));
        }
    }

    @Test
    public void scheduleUpdateReachesPageOnceAndEmptyIsIgnored() throws Exception {
        JsActivity home = login("13800000001", "test1234");
        int receipts = server.received(RECEIPT).size();
        // An empty message must be ignored without a receipt, so only the schedule message adds
        // one.
        EMClient.getInstance().deliverTextMessage("ysx_admin", "");
        String id = deliver(2, 0, "");
        waitFor(() -> sent(home).contains("\"handlerName\":\"updateSchedule\""));
        assertEquals(receipts + 1, server.received(RECEIPT).size());

        // Delivered again (already processed): the receipt is refused and the page is not told again.
        deliverAs(id, 2, 0, "");
        // Waits for the second receipt request, then gives any page message time to be queued
        // before reading.
        waitFor(() -> server.received(RECEIPT).size() == receipts + 2);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(sent(home).contains("updateSchedule"));
    }

    @Test
    public void imLoggedInElsewhereEndsAtLoginScreen() throws Exception {
        JsActivity home = login("13800000001", "test1234");
        // IM disconnect code 206 sends the user to login, with the code put before the message
        // text.
        EMClient.getInstance().disconnect(206);
        LoginActivity login = started(LoginActivity.class);
        assertEquals("206Your account has logged in on another device.",
                ((TextView) login.findViewById(R.id.tv_login_error)).getText().toString());
        assertTrue(home.isFinishing());
    }
}
