/*
 * Exercises meetings end to end under Robolectric. The home page's bridge handlers start or join a
 * meeting, and the meeting screen and its host-control and participant pages act on it. Both the
 * posts to the server and the messages sent back to the page are checked. Pages are driven by
 * feeding bridge messages to BridgeWebView and reading the view's last loaded URL. The SDK is
 * reached through the ZoomSDK and ZmSDK singletons, and server traffic is filtered by meeting
 * number. ask stores the meeting screen in a shared field that later steps of the same test use,
 * so it must run before them.
 */
package com.cmcc.android.ysx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.jsbridge.BridgeWebView;
import com.android.zhumu.ZmInstantMeetingOptions;
import com.android.zhumu.ZmMeetingItem;
import com.android.zhumu.ZmMeetingService;
import com.android.zhumu.ZmMeetingServiceListener;
import com.android.zhumu.ZmPreMeetingService;
import com.android.zhumu.ZmPreMeetingServiceListener;
import com.android.zhumu.ZmSDK;
import com.android.zhumu.ZmStartMeetingOptions;
import com.cmcc.android.ysx.activity.JsActivity;
import com.cmcc.android.ysx.activity.MeetingControl;
import com.cmcc.android.ysx.activity.MyApplication;
import com.cmcc.android.ysx.activity.MyMeetingActivity;
import com.cmcc.android.ysx.activity.ParticipantActivity;
import com.cmcc.android.ysx.activity.SetMeetingActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.InMeetingUserInfo;
import us.zoom.sdk.MeetingEngine;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.ZoomSDK;

/** Meetings from the home screen, the meeting screen, host control and participants, over the SDK stand-in. */
public class MeetingTest extends AppTest {
    /**
     * Lets test bodies passed as lambdas throw checked exceptions, which Runnable would not allow.
     */
    interface Step {
        void run() throws Exception;
    }

    @Before
    public void grantCamera() {
        // Runs before each test and grants CAMERA to the application, since every test here opens
        // a meeting screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    static MeetingService meetings() {
        return ZoomSDK.getInstance().getMeetingService();
    }

    static InMeetingService inMeeting() {
        return ZoomSDK.getInstance().getInMeetingService();
    }

    static void idle() {
        // Runs everything already due on the main looper without moving the clock, so posted SDK
        // callbacks and UI updates land before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    JsActivity home() throws Exception {
        JsActivity home = login("13800000001", "test1234");
        // Moves the main looper clock on by one second, so tasks the home screen posted with
        // delays up to that time run before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return home;
    }

    <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        return startNext(from, type);
    }

    /** The page calls one of the app's handlers. */
    static void call(BridgeWebView page, String handler, String data) {
        // data is embedded as a quoted JSON string, not as an object, and every call uses the same
        // callbackId, js_cb_1.
        page.handleMessageFromPage("{\"handlerName\":\"" + handler + "\",\"data\":" + JSONObject.quote(data)
                + ",\"callbackId\":\"js_cb_1\"}");
    }

    /** Runs steps while the page loads; returns what the app sent the page meanwhile. */
    static String told(BridgeWebView page, Step steps) throws Exception {
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Only what the steps cause between onPageStarted and onPageFinished is captured; the
        // result is read after the finish callback.
        client.onPageStarted(page, "about:blank", null);
        steps.run();
        client.onPageFinished(page, "about:blank");
        // Only the last URL the view loaded is returned, with %23 and %25 turned back into # and
        // %, so JSON and text can be matched in it.
        return shadowOf(page).getLastLoadedUrl().replace("%23", "#").replace("%25", "%");
    }

    /** The meeting screen that the last ask created. */
    private MyMeetingActivity meeting;

    /** The home page asks for a meeting, and the host then creates the meeting screen; returns what the page is told till it is in. */
    String ask(JsActivity home, String data) throws Exception {
        BridgeWebView page = home.findViewById(R.id.webView);
        return told(page, () -> {
            call(page, "joinHandler", data);
            waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
            // Assigns the shared meeting field; the home screen's next started intent is consumed
            // here, so each ask needs a newly started one.
            meeting = open(home, MyMeetingActivity.class);
            // The step ends only once the meeting service reports status 2, so callers can read
            // the current meeting number and ID right away.
            waitFor(() -> meetings().getMeetingStatus() == 2);
        });
    }

    /** A participants page handler; returns the user list it sends back to the page, by user id. */
    static Map<Long, JSONObject> command(BridgeWebView page, String handler, String data) throws Exception {
        // The regular expression drops everything before the first [ and a trailing ); so, for
        // example, x([a]); becomes [a], which is parsed as the array of messages.
        JSONArray told = new JSONArray(told(page, () -> {
            call(page, handler, data);
            idle();
        }).replaceAll("^[^\\[]*|\\);$", ""));
        Map<Long, JSONObject> users = new HashMap<>();
        for (int i = 0; i < told.length(); i++) {
            // Each updateHandler message replaces the whole map, so only the last user list sent
            // during the command is returned.
            if ("updateHandler".equals(told.getJSONObject(i).optString("handlerName"))) {
                users.clear();
                // data is itself a JSON string, so it is parsed a second time to reach listKey;
                // users are keyed by their Id.
                JSONArray list = new JSONObject(told.getJSONObject(i).getString("data")).getJSONArray("listKey");
                for (int j = 0; j < list.length(); j++) {
                    users.put(list.getJSONObject(j).getLong("Id"), list.getJSONObject(j));
                }
            }
        }
        return users;
    }

    /** What the server was sent at path about meeting number no. */
    static List<Map<String, String>> sent(String path, long no) {
        List<Map<String, String>> r = new ArrayList<>();
        // Posts are matched on their MeetingNo field as text, so other meetings' traffic on the
        // same path is ignored.
        for (Map<String, String> f : server.received("/api" + path)) {
            if (String.valueOf(no).equals(f.get("MeetingNo"))) {
                r.add(f);
            }
        }
        return r;
    }

    /** The meeting statuses the server was told for meeting no, in order (a screen left from another test may repeat each). */
    static String statuses(long no) {
        String s = "";
        for (Map<String, String> f : sent("/message/meetingStatusChange", no)) {
            s += f.get("Status");
        }
        // Runs of one repeated character collapse to one: 33777 gives 37, while 3737 stays 3737
        // because no two neighbours match.
        return s.replaceAll("(.)\\1+", "$1");
    }

    /** Whether the page was told statusHandler with this status of meeting id, number no. */
    static boolean says(String told, String status, String id, long no) {
        // The fields sit inside a JSON string embedded in the URL, so each quote is matched as
        // backslash-quote; the status must come right before the ID and number keys.
        return told.contains(status + "\\\",\\\"meetingIDKey\\\":\\\"" + id + "\\\",\\\"meetingNoKey\\\":\\\"" + no + "\\\"");
    }

    @Test
    public void startFromHomeScreenReturnAndLeave() throws Exception {
        JsActivity home = home();
        String told = ask(home, "{\"meetingTPKey\":1,\"topic\":\"周会\",\"participants\":\"100002\"}");
        long no = meetings().getCurrentRtcMeetingNumber();
        String id = meetings().getCurrentRtcMeetingID();
        // split counts the occurrences of statusHandler: text with two of them splits into three
        // pieces.
        assertEquals("one statusHandler for each of the events 1 and 2: " + told, 2, told.split("statusHandler").length - 1);
        assertTrue(told, says(told, "meetingOn", id, no));
        // Waits for both the createInstantMeeting post and status 3; the post carries the page's
        // topic and participants plus the SDK meeting ID.
        waitFor(() -> !sent("/meeting/createInstantMeeting", no).isEmpty() && statuses(no).equals("3"));
        Map<String, String> created = sent("/meeting/createInstantMeeting", no).get(0);
        assertEquals("周会 100002 " + id, created.get("Topic") + " " + created.get("Participants") + " " + created.get("MeetingId"));

        // Asking again while already in the meeting must bring back the same meeting rather than
        // start another.
        ask(home, "{\"meetingTPKey\":1}");
        assertEquals(no, meetings().getCurrentRtcMeetingNumber());

        BridgeWebView page = home.findViewById(R.id.webView);
        told = told(page, () -> {
            meetings().leaveCurrentMeeting(false);
            // Leaving adds status 7 after 3 for this meeting number.
            waitFor(() -> statuses(no).equals("37"));
        });
        assertTrue(told, says(told, "meetingOff", id, no));
        assertTrue(meeting.isFinishing());
    }

    @Test
    public void joinByNumberWithTheSettingsThenReturn() throws Exception {
        JsActivity home = home();
        call(home.findViewById(R.id.webView), "settingHandler", "");
        SetMeetingActivity settings = open(home, SetMeetingActivity.class);
        // Turns on auto-mute and camera-off in the settings screen; these settings govern the
        // start and joins below.
        settings.findViewById(R.id.chkAutoMuteMic).performClick();
        settings.findViewById(R.id.chkNotOpenCamera).performClick();
        ask(home, "{\"meetingTPKey\":1}");
        long no = meetings().getCurrentRtcMeetingNumber();
        // With camera-off set, the started meeting leaves own video not sending.
        assertFalse(inMeeting().getMyUserInfo().getVideoStatus().isSending());
        // This added participant is the second of the two users counted after the join below.
        MeetingEngine.get().addUser("李娜");
        meetings().leaveCurrentMeeting(false);
        waitFor(() -> statuses(no).equals("37")); // the posts go out on their own threads: one at a time

        // meetingTPKey 0 with meetingNoKey joins the existing meeting by its number instead of
        // starting one.
        ask(home, "{\"meetingTPKey\":0,\"meetingNoKey\":\"" + no + "\"}");
        InMeetingUserInfo me = inMeeting().getMyUserInfo();
        assertEquals(no, meetings().getCurrentRtcMeetingNumber());
        assertEquals(2, inMeeting().getInMeetingUserList().getUserCount());
        // The join applies the auto-mute setting, and the next line checks camera-off and that the
        // joiner is not host.
        assertTrue(me.getAudioStatus().isMuted());
        assertFalse(me.getVideoStatus().isSending() || me.isHost());
        waitFor(() -> statuses(no).equals("373"));
        // A join reports status 3 again but sends no createInstantMeeting post.
        assertTrue(sent("/meeting/createInstantMeeting", no).isEmpty());

        meeting.findViewById(R.id.myBtnControl).performClick();
        // As a non-host, the control button only shows a dialog with the host-only text and starts
        // no screen.
        TextView warning = ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg);
        assertEquals(meeting.getString(R.string.m_host_can_control_meeting), warning.getText().toString());
        assertNull(shadowOf(meeting).getNextStartedActivity());
        meeting.onClickParticipants();
        BridgeWebView people = open(meeting, ParticipantActivity.class).findViewById(R.id.webview_parvicitant);
        // A load error with code -2 shows a dialog whose button2 reloads; the reload must keep the
        // non-host participant page.
        shadowOf(people).getWebViewClient().onReceivedError(people, -2, "", "");
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        assertTrue("reload keeps the non-host page", shadowOf(people).getLastLoadedUrl().contains("/participantNoHost.html?"));

        ask(home, "{\"meetingTPKey\":0,\"meetingNoKey\":\"" + no + "\"}");
        // Joining the same number again while inside keeps the same own user info.
        assertEquals(me, inMeeting().getMyUserInfo());
        String id = meetings().getCurrentRtcMeetingID();
        String told = told(home.findViewById(R.id.webView), () -> {
            meetings().leaveCurrentMeeting(false);
            // The statuses now read 3737: a start and leave, then a join and leave.
            waitFor(() -> statuses(no).equals("3737"));
        });
        assertTrue(told, says(told, "meetingOff", id, no));
    }

    @Test
    public void hostControlAndParticipantCommandsChangeTheMeeting() throws Exception {
        JsActivity home = home();
        ask(home, "{\"meetingTPKey\":1}");
        // Two more users join through the meeting engine; idle lets the meeting screen handle
        // their join events.
        long myId = inMeeting().getMyUserID(), li = MeetingEngine.get().addUser("李娜"), zhao = MeetingEngine.get().addUser("赵磊");
        idle();

        meeting.findViewById(R.id.myBtnControl).performClick();
        MeetingControl control = open(meeting, MeetingControl.class);
        BridgeWebView page = control.findViewById(R.id.control_webView);
        // listHandler and meetingIDHandler reply during one page load; the reply must name both
        // added users and the current meeting ID.
        String told = told(page, () -> {
            call(page, "listHandler", "");
            call(page, "meetingIDHandler", "");
        });
        assertTrue(told, told.contains("李娜") && told.contains("赵磊") && told.contains(meetings().getCurrentRtcMeetingID()));
        // backHandler finishes the host-control screen.
        call(page, "backHandler", "");
        assertTrue(control.isFinishing());

        meeting.onClickParticipants();
        ParticipantActivity participants = open(meeting, ParticipantActivity.class);
        BridgeWebView people = participants.findViewById(R.id.webview_parvicitant);
        // Mute-all mutes the other users but leaves the host's own audio on.
        Map<Long, JSONObject> users = command(people, "muteAllHandler", "");
        assertTrue(users.get(li).getBoolean("IsMuted") && users.get(zhao).getBoolean("IsMuted"));
        assertFalse(users.get(myId).getBoolean("IsMuted"));
        // audioKey 1 unmutes 李娜, and videoKey 1 below starts 赵磊's video.
        users = command(people, "audioHandler", "{\"zhumuIDKey\":" + li + ",\"audioKey\":1}");
        assertFalse(users.get(li).getBoolean("IsMuted"));
        users = command(people, "videoHandler", "{\"zhumuIDKey\":" + zhao + ",\"videoKey\":1}");
        assertTrue(users.get(zhao).getBoolean("IsSending"));
        // Removing 赵磊 leaves the host and 李娜 in the returned list.
        users = command(people, "removeHandler", "{\"zhumuIDKey\":" + zhao + "}");
        assertEquals(2, users.size());
        assertFalse(users.containsKey(zhao));
        // Here zhumuIDKey is sent as a JSON string rather than a number; the spotlighted user's
        // video becomes the source.
        call(people, "spotlightHandler", "{\"zhumuIDKey\":\"" + li + "\"}");
        idle();
        assertTrue(inMeeting().getUserInfoById(li).getVideoStatus().isSource());

        // Invite shows an alert whose message combines the meeting URL and number.
        call(people, "inviteHandler", "");
        idle();
        long no = meetings().getCurrentRtcMeetingNumber();
        assertEquals("Join my meeting: " + meetings().getCurrentMeetingUrl() + " (meeting ID: " + no + ")",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Handing host to 李娜 takes host from the current user and finishes the participants
        // screen.
        users = command(people, "hostHandler", "{\"zhumuIDKey\":" + li + "}");
        assertTrue(users.get(li).getBoolean("IsHost"));
        assertFalse(users.get(myId).getBoolean("IsHost"));
        assertTrue(participants.isFinishing());
        // Destroying the screen clears the static ParticipantActivity.instance.
        new Instrumentation().callActivityOnDestroy(participants);
        assertNull(ParticipantActivity.instance);
    }

    @Test
    public void trialMeetingWarnsFiveMinutesBeforeItEndsAtThirty() throws Exception {
        JsActivity home = home();
        ask(home, "{\"meetingTPKey\":1}");
        String warning = meeting.getString(R.string.fiveminutesleft);
        // After 24 minutes 50 seconds no warning has shown; 15 seconds more reaches 25:05, past
        // the 25-minute mark, and the toast must be there while the meeting still runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(24 * 60 + 50));
        assertFalse(ShadowToast.showedToast(warning));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(ShadowToast.showedToast(warning));
        assertEquals(2, meetings().getMeetingStatus());
        // Five more minutes reach 30:05, past 30 minutes, so the meeting has ended with status 0
        // and its screen is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(0, meetings().getMeetingStatus());
        assertTrue(meeting.isFinishing());
    }

    @Test
    public void trialUserAtTheCountLimitGetsTheDialogInstead() throws Exception {
        JsActivity home = home();
        // The limit is set one above what meetingCount() reports, so the meeting started below is
        // allowed, and the next request, made after it ends, must show the goOpen dialog instead.
        MyApplication.limitCount = meetingCount() + 1;
        ask(home, "{\"meetingTPKey\":1}");
        long no = meetings().getCurrentRtcMeetingNumber();
        waitFor(() -> statuses(no).equals("3"));
        meetings().leaveCurrentMeeting(true);
        idle();

        call(home.findViewById(R.id.webView), "joinHandler", "{\"meetingTPKey\":1}");
        // The limit dialog is recognised by its goOpen view; no meeting starts and home starts no
        // screen.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.goOpen) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, meetings().getMeetingStatus());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void facadeSchedulesListsAndStartsThroughTheSdk() throws Exception {
        JsActivity home = home();
        List<String> results = new ArrayList<>();
        ZmPreMeetingService pre = ZmSDK.getInstance().getPreMeetingService();
        // Each callback appends its name and error code; onUpdateMeeting records nothing since
        // nothing is updated.
        pre.addListener(new ZmPreMeetingServiceListener() {
            public void onScheduleMeeting(int errorCode) {
                results.add("schedule " + errorCode);
            }

            public void onUpdateMeeting(int errorCode) {
            }

            public void onDeleteMeeting(int errorCode) {
                results.add("delete " + errorCode);
            }

            public void onListMeeting(int errorCode) {
                results.add("list " + errorCode);
            }
        });
        ZmMeetingItem item = new ZmMeetingItem();
        item.setMeetingTopic("评审");
        // Both requests return true at once; their callbacks arrive only when the main looper is
        // idled.
        assertTrue(pre.scheduleMeeting(item) && pre.listMeeting());
        idle();
        // The scheduled meeting is the last one listed and has been given a non-zero number.
        ZmMeetingItem listed = pre.getMeetingItemByIndex(pre.getMeetingCount() - 1);
        assertEquals("评审", listed.getMeetingTopic());
        assertNotEquals(0, listed.getMeetingNo());

        ZmMeetingService service = ZmSDK.getInstance().getMeetingService();
        List<Integer> events = new ArrayList<>();
        // Records the event code of every meeting status change until the listener is removed.
        ZmMeetingServiceListener listener = (event, error, internal) -> events.add(event);
        service.addListener(listener);
        ZmInstantMeetingOptions instant = new ZmInstantMeetingOptions();
        // no_video starts the instant meeting with own video not sending.
        instant.no_video = true;
        assertEquals(0, service.startInstantMeeting(home, "", "", 99, "张伟", instant));
        open(home, MyMeetingActivity.class);
        idle();
        assertFalse(inMeeting().getMyUserInfo().getVideoStatus().isSending());
        service.leaveCurrentMeeting(true);
        // The scheduled meeting is started by its number; afterwards getCurrentMeetingID returns
        // that number.
        assertEquals(0, service.startMeeting(home, String.valueOf(listed.getMeetingNo()), new ZmStartMeetingOptions()));
        open(home, MyMeetingActivity.class);
        idle();
        assertEquals(listed.getMeetingNo(), service.getCurrentMeetingID());
        // The listener is removed before the delete, so only the events of the two starts and one
        // leave are recorded.
        service.removeListener(listener);
        assertTrue(pre.deleteMeeting(listed));
        idle();
        assertEquals("[schedule 0, list 0, delete 0]", results.toString());
        // 1 and 2 come from the instant meeting, 0 from leaving it, then 1 and 2 from the
        // scheduled one.
        assertEquals("[1, 2, 0, 1, 2]", events.toString());
    }
}
