// Stand-in for the meeting SDK (us.zoom.sdk): a small in-process meeting engine with only the members this app calls.
package us.zoom.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.zipow.videobox.confapp.ConfUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * The one engine behind MeetingService, InMeetingService, PreMeetingService and the com.zipow stand-ins.
 * It keeps the meetings started or joined here (a left meeting stays joinable until it ends or empties),
 * the current meeting with its users, and the scheduled meetings. Every callback is posted to the main looper.
 * Besides the SDK calls, addUser/removeUser let the IM side or a test act as other participants.
 */
public class MeetingEngine implements MeetingService, InMeetingService, PreMeetingService {

    /** A meeting's state; public so the com.zipow stand-ins (and tests) can read it. */
    public static final class Meeting {
        public final long number;
        public final String id = UUID.randomUUID().toString();
        public final List<InMeetingUserInfo> users = new ArrayList<>();
        public final List<String> chat = new ArrayList<>();
        public String topic, password;
        public long host, spotlight;
        public boolean locked, privateChatOff, muteOnEntry;

        Meeting(long number) {
            this.number = number;
        }
    }

    private static MeetingEngine sInstance;
    private final Random random = new Random();
    private final Map<Long, Meeting> meetings = new HashMap<>();
    private final List<MeetingItem> scheduled = new ArrayList<>();
    private final List<MeetingServiceListener> meetingListeners = new ArrayList<>();
    private final List<InMeetingServiceListener> inMeetingListeners = new ArrayList<>();
    private final List<DialOutStatusListener> dialOutListeners = new ArrayList<>();
    private final List<PreMeetingServiceListener> preMeetingListeners = new ArrayList<>();
    private final List<ConfUI.IConfUIListener> confUIListeners = new ArrayList<>();
    private Meeting current;
    private InMeetingUserInfo me;
    private int status;
    private long nextUserId = 1;
    private boolean dialing;
    MeetingActivity activity;

    public static synchronized MeetingEngine get() {
        if (sInstance == null)
            sInstance = new MeetingEngine();
        return sInstance;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static <T> void add(List<T> listeners, T listener) {
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    private static <T> void fire(final List<T> listeners, final Consumer<T> call) {
        post(() -> {
            for (T l : new ArrayList<>(listeners))
                call.accept(l);
        });
    }

    void setStatus(final int s) {
        status = s;
        fire(meetingListeners, l -> l.onMeetingEvent(s, 0, 0));
    }

    /** The current meeting, or null. */
    public Meeting current() {
        return current;
    }

    // ---- MeetingService

    public void addListener(MeetingServiceListener listener) { add(meetingListeners, listener); }
    public void removeListener(MeetingServiceListener listener) { meetingListeners.remove(listener); }
    public void addDialOutListener(DialOutStatusListener listener) { add(dialOutListeners, listener); }
    public void removeDialOutListener(DialOutStatusListener listener) { dialOutListeners.remove(listener); }

    public int startMeeting(Context c, String no) { return open(c, no, null, null, null, true); }
    public int startMeeting(Context c, String no, StartMeetingOptions o) { return open(c, no, null, null, o, true); }
    public int startMeeting(Context c, String no, InstantMeetingOptions o) { return open(c, no, null, null, o, true); }
    /**
     * userId, token and userType are ignored in this stub, unlike the real SDK, which uses them to
     * sign the start in; only the meeting number and name are used here.
     */
    public int startMeeting(Context c, String userId, String token, int userType, String no, String name) { return open(c, no, name, null, null, true); }
    public int startMeeting(Context c, String userId, String token, int userType, String no, String name, StartMeetingOptions o) { return open(c, no, name, null, o, true); }
    public int startInstantMeeting(Context c) { return open(c, null, null, null, null, true); }
    public int startInstantMeeting(Context c, InstantMeetingOptions o) { return open(c, null, null, null, o, true); }
    public int startInstantMeeting(Context c, String userId, String token, int userType, String name) { return open(c, null, name, null, null, true); }
    public int startInstantMeeting(Context c, String userId, String token, int userType, String name, InstantMeetingOptions o) { return open(c, null, name, null, o, true); }
    public int joinMeeting(Context c, String no, String name) { return open(c, no, name, null, null, false); }
    public int joinMeeting(Context c, String no, String name, String psw) { return open(c, no, name, psw, null, false); }
    public int joinMeeting(Context c, String no, String name, JoinMeetingOptions o) { return open(c, no, name, null, o, false); }
    public int joinMeeting(Context c, String no, String name, String psw, JoinMeetingOptions o) { return open(c, no, name, psw, o, false); }

    /**
     * Starts (host) or joins meeting number no; an empty number starts a new meeting with a new random number.
     * Returns 0, 1 for a bad number, or 2 while already in a meeting. Status goes 1, and the app's meeting
     * screen (string resource zm_config_conf_activity) is started; it connects (status 2) once created.
     */
    private int open(Context c, String no, String name, String psw, MeetingOptions o, boolean start) {
        if (current != null)
            return 2;
        long n = 0;
        if (no != null && !no.trim().isEmpty()) {
            try {
                n = Long.parseLong(no.trim());
            } catch (NumberFormatException e) {
                return 1;
            }
        } else if (!start) {
            return 1;
        }
        // An existing meeting is joined whatever password is given, since this stub never compares
        // psw with m.password, while the real SDK keeps a wrong meeting password out.
        Meeting m = meetings.get(n);
        if (m == null) {
            while (n == 0 || meetings.containsKey(n))
                n = 100000000L + random.nextInt(900000000);
            m = new Meeting(n);
            m.password = psw == null ? "" : psw;
            MeetingItem item = getMeetingItemByNumber(n);
            if (item != null) {
                m.topic = item.getMeetingTopic();
                m.password = item.getPassword();
            }
            meetings.put(n, m);
        }
        ZoomSDK sdk = ZoomSDK.getInstance();
        me = new InMeetingUserInfo(m, nextUserId++, name != null ? name : sdk.isLoggedIn() ? sdk.account : "");
        me.email = sdk.isLoggedIn() ? sdk.account : null;
        me.muted = o != null && o.no_audio;
        me.video = o == null || !o.no_video;
        if (start || user(m, m.host) == null)
            m.host = me.id;
        me.muted |= m.muteOnEntry && m.host != me.id;
        m.users.add(me);
        current = m;
        setStatus(1);
        show(c);
        return 0;
    }

    private void show(Context c) {
        String cls = c.getString(c.getResources().getIdentifier("zm_config_conf_activity", "string", c.getPackageName()));
        c.startActivity(new Intent().setClassName(c, cls)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    public int getMeetingStatus() {
        return status;
    }

    /** Leaves; the meeting ends when end is set or nobody is left, else the host passes on. */
    public void leaveCurrentMeeting(boolean end) {
        Meeting m = current;
        if (m == null)
            return;
        m.users.remove(me);
        if (end || m.users.isEmpty())
            meetings.remove(m.number);
        else if (m.host == me.id)
            m.host = m.users.get(0).id;
        current = null;
        me = null;
        dialing = false;
        if (activity != null)
            activity.finish();
        setStatus(0);
    }

    /** Pausing stops my video, resuming starts it. */
    public void pauseCurrentMeeting() { video(me, false); }
    public void resumeCurrentMeeting() { video(me, true); }

    public void returnToMeeting(Context c) {
        if (current != null)
            show(c);
    }

    public long getCurrentMeetingID() { return getCurrentRtcMeetingNumber(); }
    public long getCurrentRtcMeetingNumber() { return current == null ? 0 : current.number; }
    public String getCurrentRtcMeetingID() { return current == null ? null : current.id; }

    public String getCurrentMeetingUrl() {
        return current == null ? null : "https://" + ZoomSDK.getInstance().getDomain() + "/j/" + current.number;
    }

    public boolean isCurrentMeetingLocked() { return current != null && current.locked; }
    public boolean isCurrentMeetingHost() { return me != null && me.isHost(); }
    public boolean isDialOutInProgress() { return dialing; }
    public boolean tryRetrieveMicrophone() { return me != null; }

    /** Calls a phone: status 1, then the phone user joins (audio type 2) and status 2. */
    public boolean dialOutUser(final String number, final String name, boolean showUI) {
        // No phone is called in this stub: the phone user just joins on a later main-looper turn,
        // and showUI is ignored, while the real SDK dials the number over the telephone network.
        if (current == null || dialing)
            return false;
        dialing = true;
        final Meeting m = current;
        fire(dialOutListeners, l -> l.onDialOutStatusChanged(1));
        post(() -> {
            if (dialing && current == m) {
                dialing = false;
                join(name != null ? name : number, 2);
                fire(dialOutListeners, l -> l.onDialOutStatusChanged(2));
            }
        });
        return true;
    }

    public boolean cancelDialOut(boolean showUI) {
        if (!dialing)
            return false;
        dialing = false;
        fire(dialOutListeners, l -> l.onDialOutStatusChanged(3));
        return true;
    }

    // ---- InMeetingService

    public void addListener(InMeetingServiceListener listener) { add(inMeetingListeners, listener); }
    public void removeListener(InMeetingServiceListener listener) { inMeetingListeners.remove(listener); }
    public long getMyUserID() { return me == null ? 0 : me.id; }
    public boolean isHostUser(long userId) { return current != null && current.host == userId; }
    public InMeetingUserInfo getMyUserInfo() { return me; }
    public InMeetingUserInfo getUserInfoById(long userId) { return user(current, userId); }

    public InMeetingUserList getInMeetingUserList() {
        return current == null ? null : new InMeetingUserList(new ArrayList<>(current.users));
    }

    public boolean makeHost(long userId) {
        return handleUserCmd(30, userId);
    }

    private static InMeetingUserInfo user(Meeting m, long id) {
        if (m != null)
            for (InMeetingUserInfo u : m.users)
                if (u.id == id)
                    return u;
        return null;
    }

    /**
     * The user commands: 29 expel, 30 make host, 46/47 mute/unmute, 48/49 mute/unmute everyone but the host
     * (userId ignored; 49 also ends mute on entry), 55/61 stop video, 56/62 start video.
     */
    public boolean handleUserCmd(int cmd, final long userId) {
        if (current == null)
            return false;
        if (cmd == 48 || cmd == 49) {
            for (InMeetingUserInfo u : current.users)
                if (!u.isHost())
                    mute(u, cmd == 48);
            current.muteOnEntry &= cmd == 48;
            return true;
        }
        InMeetingUserInfo u = user(current, userId);
        if (u == null)
            return false;
        switch (cmd) {
            case 29:
                return removeUser(userId);
            case 30:
                current.host = userId;
                fire(inMeetingListeners, l -> l.onMeetingHostChanged(userId));
                return true;
            case 46:
            case 47:
                mute(u, cmd == 46);
                return true;
            case 55:
            case 61:
                video(u, false);
                return true;
            case 56:
            case 62:
                video(u, true);
                return true;
            default:
                return false;
        }
    }

    /** The conference commands: 79 mutes participants who join later. */
    public boolean handleConfCmd(int cmd) {
        if (current == null || cmd != 79)
            return false;
        current.muteOnEntry = true;
        return true;
    }

    private void mute(final InMeetingUserInfo u, boolean on) {
        if (u != null && u.muted != on) {
            u.muted = on;
            fire(inMeetingListeners, l -> l.onUserAudioStatusChanged(u.id));
        }
    }

    private void video(final InMeetingUserInfo u, boolean on) {
        if (u != null && u.video != on) {
            u.video = on;
            fire(inMeetingListeners, l -> l.onUserVideoStatusChanged(u.id));
        }
    }

    /** Spotlights userId's video (on) or clears the spotlight. */
    public boolean setSpotlight(final boolean on, long userId) {
        if (user(current, userId) == null)
            return false;
        current.spotlight = on ? userId : 0;
        fire(inMeetingListeners, l -> l.onSpotlightVideoChanged(on));
        return true;
    }

    /** Another participant joins the current meeting (video off); returns the new user id, or 0 without a meeting. */
    public long addUser(String name) {
        return current == null ? 0 : join(name, 0).id;
    }

    private InMeetingUserInfo join(String name, long audioType) {
        final InMeetingUserInfo u = new InMeetingUserInfo(current, nextUserId++, name);
        u.audioType = audioType;
        u.muted = current.muteOnEntry;
        current.users.add(u);
        fire(inMeetingListeners, l -> l.onMeetingUserJoin(u.id));
        fire(confUIListeners, l -> l.onUserEvent(0, u.id, 0));
        return u;
    }

    /** Another participant leaves (or is expelled); if it was the host, I become host. */
    public boolean removeUser(final long userId) {
        InMeetingUserInfo u = user(current, userId);
        if (u == null || u == me)
            return false;
        current.users.remove(u);
        fire(inMeetingListeners, l -> l.onMeetingUserLeave(userId));
        fire(confUIListeners, l -> l.onUserEvent(1, userId, 0));
        if (current.host == userId)
            handleUserCmd(30, me.id);
        return true;
    }

    public boolean rename(final long userId, String name) {
        InMeetingUserInfo u = user(current, userId);
        if (u == null)
            return false;
        u.name = name;
        fire(inMeetingListeners, l -> l.onMeetingUserUpdated(userId));
        return true;
    }

    /** I send a chat message to userId (0 = everyone); it is kept in the meeting's chat. */
    public boolean sendChat(final long userId, final String text) {
        final InMeetingUserInfo to = user(current, userId);
        if (me == null || (userId != 0 && to == null))
            return false;
        final InMeetingUserInfo from = me;
        final long time = System.currentTimeMillis();
        current.chat.add(from.name + (to == null ? "" : " > " + to.name) + ": " + text);
        fire(confUIListeners, l -> l.onChatMessageReceived(UUID.randomUUID().toString(), from.id, from.name,
                userId, to == null ? null : to.name, text, time));
        return true;
    }

    public void addConfUIListener(ConfUI.IConfUIListener listener) {
        add(confUIListeners, listener);
    }

    public void removeConfUIListener(ConfUI.IConfUIListener listener) {
        confUIListeners.remove(listener);
    }

    // ---- PreMeetingService

    public void addListener(PreMeetingServiceListener listener) { add(preMeetingListeners, listener); }
    public void removeListener(PreMeetingServiceListener listener) { preMeetingListeners.remove(listener); }

    /** Keeps the item, giving it a new meeting number and id. */
    public boolean scheduleMeeting(MeetingItem item) {
        long n;
        do
            n = 100000000L + random.nextInt(900000000);
        while (meetings.containsKey(n) || getMeetingItemByNumber(n) != null);
        item.setMeetingNo(n);
        item.setOriginalMeetingNo(n);
        item.setMeetingId(UUID.randomUUID().toString());
        scheduled.add(item);
        fire(preMeetingListeners, l -> l.onScheduleMeeting(0));
        return true;
    }

    /** meetingId is the scheduled meeting's id or number; the item keeps that number and id. */
    public boolean editMeeting(String meetingId, MeetingItem item) {
        for (int i = 0; i < scheduled.size(); i++) {
            MeetingItem old = scheduled.get(i);
            if (old.getMeetingId().equals(meetingId) || String.valueOf(old.getMeetingNo()).equals(meetingId)) {
                item.setMeetingNo(old.getMeetingNo());
                item.setOriginalMeetingNo(old.getOriginalMeetingNo());
                item.setMeetingId(old.getMeetingId());
                scheduled.set(i, item);
                fire(preMeetingListeners, l -> l.onUpdateMeeting(0));
                return true;
            }
        }
        return false;
    }

    public boolean deleteMeeting(MeetingItem item) {
        MeetingItem old = getMeetingItemByNumber(item.getMeetingNo());
        if (old == null)
            return false;
        scheduled.remove(old);
        fire(preMeetingListeners, l -> l.onDeleteMeeting(0));
        return true;
    }

    public boolean listMeeting() {
        fire(preMeetingListeners, l -> l.onListMeeting(0));
        return true;
    }

    public int getMeetingCount() {
        return scheduled.size();
    }

    public MeetingItem getMeetingItemByIndex(int index) {
        return index >= 0 && index < scheduled.size() ? scheduled.get(index) : null;
    }

    public MeetingItem getMeetingItemByNumber(long meetingNo) {
        for (MeetingItem item : scheduled)
            if (item.getMeetingNo() == meetingNo)
                return item;
        return null;
    }
}
