// Stand-in for the meeting SDK (us.zoom.sdk): a small in-process meeting engine with only the members this app calls.
package us.zoom.sdk;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

/**
 * The meeting screen. The engine starts the app's subclass when a meeting opens and finishes it when the
 * meeting is left; it shows the subclass's layout.
 */
public abstract class MeetingActivity extends FragmentActivity {

    protected abstract int getLayout();

    protected boolean isAlwaysFullScreen() {
        return true;
    }

    protected boolean isSensorOrientationEnabled() {
        return true;
    }

    /** Called once the screen is created in a meeting (status 2, which its creation brings about). */
    protected void onMeetingConnected() {
    }

    protected void onSilentModeChanged(boolean inSilentMode) {
    }

    protected void onStartShare() {
    }

    protected void onStopShare() {
    }

    public void onToolbarVisiblilyChanged(boolean visible) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAlwaysFullScreen())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(isSensorOrientationEnabled() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
                : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setContentView(getLayout());
        MeetingEngine engine = MeetingEngine.get();
        engine.activity = this;
        if (engine.getMeetingStatus() == 1)
            engine.setStatus(2);
        if (engine.getMeetingStatus() == 2)
            onMeetingConnected();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (MeetingEngine.get().activity == this)
            MeetingEngine.get().activity = null;
    }

    /** Lists the participants' names in a dialog. */
    public void onClickParticipants() {
        InMeetingUserList list = MeetingEngine.get().getInMeetingUserList();
        int count = list == null ? 0 : list.getUserCount();
        String[] names = new String[count];
        for (int i = 0; i < count; i++)
            names[i] = list.getUserInfoByIndex(i).getUserName();
        // This stub shows a bare list of names with no actions, not the SDK's own participants
        // screen.
        new AlertDialog.Builder(this).setItems(names, null).show();
    }

    public void muteAudio(boolean mute) {
        MeetingEngine engine = MeetingEngine.get();
        engine.handleUserCmd(mute ? 46 : 47, engine.getMyUserID());
    }

    /** Closes the screen; leaving the meeting is a separate call. */
    public void finish(boolean animate) {
        finish();
    }
}
