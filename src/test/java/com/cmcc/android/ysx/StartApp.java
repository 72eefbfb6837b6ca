/*
 * Walks the app's start-up the way a user would. It builds the launcher screen, then repeatedly
 * waits for what the app starts next. Services are run directly; activities are created or, for a
 * single-top intent to an open one, given the intent. Each screen's shown text is printed and a
 * PNG of it is saved. The open map carries the live controllers between iterations so that open
 * can tell a fresh start from a new intent. The loop types the credentials once on the login
 * screen and ends at a JsActivity or when the login screen appears again.
 */
package com.cmcc.android.ysx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cmcc.android.ysx.activity.JsActivity;
import com.cmcc.android.ysx.activity.LoginActivity;
import com.cmcc.android.ysx.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The README's start command, not a test of the default run: starts the app from its launcher against
 * the stand-in server, does the host's part, logs in with -Dmobile and -Dpassword, and for each screen
 * prints its visible texts and saves a PNG under target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    /**
     * Controllers by activity class name; only the last one built for each class is kept.
     */
    private final Map<String, ActivityController<? extends Activity>> open = new HashMap<>();
    /**
     * Numbers the saved screenshots so their file names sort in the order the screens were shown.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        show(Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get());
        boolean typed = false;
        while (true) {
            // Blocks until the app has started an activity or a service. Services are taken first,
            // so every pending service runs before the next screen is opened.
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null || shadowOf(app).peekNextStartedService() != null);
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                System.out.println("== service " + service.getComponent().getShortClassName() + " started");
                // Creates the service and runs one start command with flags 0 and start id 1.
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(android.app.Service.class),
                        service).create().startCommand(0, 1);
                continue;
            }
            Activity screen = open(shadowOf(app).getNextStartedActivity());
            show(screen);
            // Ending on a login screen that comes back after typing keeps the loop from typing the
            // credentials a second time.
            if (screen instanceof JsActivity || (typed && screen instanceof LoginActivity)) {
                return;
            }
            if (screen instanceof LoginActivity) {
                ((EditText) screen.findViewById(R.id.et_mobile)).setText(System.getProperty("mobile", ""));
                ((EditText) screen.findViewById(R.id.et_password)).setText(System.getProperty("password", ""));
                System.out.println("== typed the mobile and password, pressed " + ((TextView) screen.findViewById(R.id.btn_login)).getText());
                screen.findViewById(R.id.btn_login).performClick();
                typed = true;
            }
        }
    }

    /** The host's part: creates the started activity, or hands the intent to the open one it is for. */
    private Activity open(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        ActivityController<? extends Activity> controller = open.get(name);
        // The existing instance receives the intent through newIntent only if it is still open,
        // the intent has FLAG_ACTIVITY_SINGLE_TOP, and the instance is not finishing; otherwise a
        // new instance is built and replaces it in the map.
        if (controller != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                && !controller.get().isFinishing()) {
            controller.newIntent(intent);
        } else {
            controller = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
            open.put(name, controller);
        }
        return controller.get();
    }

    private void show(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        System.out.println("== screen " + screen.getClass().getSimpleName());
        print(root);
        // The bitmap takes the decor view's laid-out size. The class's NATIVE graphics mode is
        // what makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", (++shots) + "-" + screen.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }

    private static void print(View view) {
        // Hidden views and everything under them are skipped, so only what is on screen is
        // printed.
        if (!view.isShown()) {
            return;
        }
        // A WebView is printed as its URL, since it has no text of its own.
        if (view instanceof WebView) {
            System.out.println("   [page] " + ((WebView) view).getUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
