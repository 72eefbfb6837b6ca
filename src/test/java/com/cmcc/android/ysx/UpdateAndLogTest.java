/*
 * Checks the splash screen's update flow, crash logging, and the version and log services. Each
 * update test publishes a version on the server and opens WelcomeActivity, then waits for its
 * ConfirmDialog. It presses button1 to download or button2 to cancel, and then inspects the
 * install intent, the progress dialog or the error dialog that follows. The @After method
 * publishes 1.0 with code 1 again, so the next test starts from the old version. The crash test
 * swaps in a recording default handler to see what CrashHandler passes on. The last test waits for
 * the version result, posts a log entry, and looks for it among the recorded requests.
 */
package com.cmcc.android.ysx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.cmcc.android.ysx.activity.LoginActivity;
import com.cmcc.android.ysx.activity.WelcomeActivity;
import com.cmcc.android.ysx.http.HttpCallBack;
import com.cmcc.android.ysx.http.IVersionListener;
import com.cmcc.android.ysx.log.CrashHandler;
import com.cmcc.android.ysx.log.LogCollector;
import com.cmcc.android.ysx.log.LogInfo;
import com.cmcc.android.ysx.log.LogValue;
import com.cmcc.android.ysx.util.ConfirmDialog;
import com.cmcc.android.ysx.util.UpdateVersionDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;

public class UpdateAndLogTest extends AppTest {

    @After
    public void oldVersionAgain() {
        server.publishVersion("1.0", 1);
    }

    /** Opens the splash screen with version 1.1 published and waits for its update dialog. */
    private static WelcomeActivity offered(int versionCode, String md5) throws Exception {
        // versionCode 1 is an optional update and 2 a forced one, going by
        // cancelGoesToLoginUnlessUpdateIsForced.
        server.publishVersion("1.1", versionCode);
        // null keeps the MD5 that publishVersion computed for the newly built file.
        if (md5 != null) server.setApkMd5(md5);
        return offered();
    }

    /** Opens the splash screen with the version as published and waits for its update dialog. */
    private static WelcomeActivity offered() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The update offer is taken to be the latest dialog once it is a ConfirmDialog and
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        return welcome;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToInstaller() throws Exception {
        final WelcomeActivity welcome = offered(1, null);
        // The offer text must end with the published version name.
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.content).endsWith("1.1"));
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent install = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertTrue(apk.length() > 0);
        UpdateVersionDialog progress = null;
        // Keeps the last UpdateVersionDialog shown, which holds the progress text; it must read
        // 100% once the installer intent is sent.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof UpdateVersionDialog) progress = (UpdateVersionDialog) d;
        }
        assertEquals("100%", text(progress, R.id.tv_progress));
        // The splash screen must finish after handing the file to the installer.
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void md5InLowerCaseIsAccepted() throws Exception {
        server.publishVersion("1.1", 1);
        byte[] apk;
        // The file is fetched directly so its MD5 can be computed here.
        try (InputStream in = new URL(server.root() + "/api/update/app.apk").openStream()) {
            apk = in.readAllBytes();
        }
        // %032x writes the digest in lower case, padded with zeros to 32 characters; for example,
        // a first byte of 0x0a gives a leading 0a. The app must therefore accept the lower-case
        // form.
        server.setApkMd5(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk))));
        final WelcomeActivity welcome = offered();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(welcome).getNextStartedActivity().getAction());
    }

    @Test
    public void wrongMd5ShowsErrorAndOffersDownloadAgain() throws Exception {
        // A checksum that cannot match the download must bring a new ConfirmDialog ending in the
        // update error message. The installer must not start and the splash screen must not
        // finish.
        final WelcomeActivity welcome = offered(1, "0123");
        final Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.button1).performClick();
        // Comparing with the first dialog makes the wait end only once a new dialog has replaced
        // the offer.
        waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.content).endsWith(welcome.getString(R.string.update_error_message)));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertFalse(welcome.isFinishing());
    }

    @Test
    public void versionWithoutSizeShowsErrorAndOffersDownloadAgain() throws Exception {
        server.publishVersion("1.1", 1);
        // null leaves the size out of the version answer; the download must then fail the same way
        // as a wrong checksum.
        server.setApkSize(null);
        final WelcomeActivity welcome = offered();
        final Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.button1).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.content).endsWith(welcome.getString(R.string.update_error_message)));
    }

    @Test
    public void cancelGoesToLoginUnlessUpdateIsForced() throws Exception {
        WelcomeActivity welcome = offered(1, null);
        // button2 cancels; with versionCode 1 the app moves on to LoginActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        welcome = offered(2, null);
        // With versionCode 2, cancelling starts nothing and finishes the splash screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void crashIsWrittenToLogAndHandedOn() throws Exception {
        // The log goes to external storage, so storage is reported mounted and StatFs is given
        // 100000 blocks with 50000 free and available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // The current default handler is expected to be the app's CrashHandler, so it is kept
        // before a recorder replaces it as the default.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        final Object[] handedOn = new Object[2];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { handedOn[0] = t; handedOn[1] = e; });
        ((CrashHandler) handler).init();
        // nanoTime makes the message unique, so finding it in the log cannot match an entry from
        // an earlier run.
        Throwable crash = new IllegalStateException("test crash " + System.nanoTime());
        handler.uncaughtException(Thread.currentThread(), crash);
        assertEquals(Thread.currentThread(), handedOn[0]);
        assertEquals(crash, handedOn[1]);
        String log = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "temp/log/zhumu_lite.log").toPath()), "UTF-8");
        assertTrue(log, log.contains(crash.getMessage()));
    }

    @Test
    public void versionAndLogServicesAnswerOverHttps() throws Exception {
        final String[] got = new String[2];
        IVersionListener listener = (name, url) -> { got[0] = name; got[1] = url; };
        // The listener is removed in finally so that a failed wait does not leave it registered.
        HttpCallBack.getInstance().addVersionListener(listener);
        try {
            openLogin();
            waitFor(() -> got[0] != null);
        } finally {
            HttpCallBack.getInstance().removeVersionListener(listener);
        }
        assertEquals("1.0", got[0]);
        // The version URL must point at the app.apk path on the server.
        assertTrue(got[1].endsWith("/api/update/app.apk"));

        final String event = "upload " + System.nanoTime();
        LogInfo info = new LogInfo();
        info.setLogevent(event);
        LogValue value = new LogValue();
        value.setPage("test");
        // The entry must reach the log path with level Error; the content field arrives
        // URL-encoded, hence the decode before searching for the unique event text.
        LogCollector.uploadE(info, value);
        waitFor(() -> {
            for (Map<String, String> f : server.received("/logger/log")) {
                if (URLDecoder.decode(f.get("content"), "UTF-8").contains(event) && "Error".equals(f.get("level"))) return true;
            }
            return false;
        });
    }
}
