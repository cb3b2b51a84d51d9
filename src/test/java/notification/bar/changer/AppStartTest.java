/*
 * Robolectric tests of the start path. Each test builds SplashActivity, follows the intent it
 * starts into AppPermissionsActivity, and checks which grant screens the gate requests, by request
 * code: 101 for overlay, 3001 for writing settings, 201 for the permission dialog. It also checks
 * when the gate moves on to MainActivity. Grants are faked through shadows: canDrawOverlays,
 * granted runtime permissions, and the write-settings app-op. Native graphics mode lets screenshot
 * render real pixels.
 */
package notification.bar.changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import notification.bar.changer.Activity.AppPermissionsActivity;
import themeserver.ThemeServer;

/**
 * The app's start, from the launcher through the permission gate to the main screen. The first
 * test is the README's start example: it writes a PNG of each screen it reaches into target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /**
     * Granted together through the shadow application to mimic the user accepting the
     * runtime-permission dialog.
     */
    static final String[] RUNTIME = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA,
            Manifest.permission.POST_NOTIFICATIONS};

    private HttpServer server;

    @Before
    public void startThemeServer() throws IOException {
        // Started for each test on the fixed ThemeServer.PORT; the @After stop frees the port for
        // the next test.
        server = ThemeServer.start(ThemeServer.PORT);
    }

    @After
    public void stopThemeServer() {
        server.stop(0);
    }

    /** Grants or withholds system-settings writing as the system's grant screen does. */
    static void allowWriteSettings(boolean allowed) {
        Context context = RuntimeEnvironment.getApplication();
        // Sets the write-settings app-op for this app's uid and package: MODE_ALLOWED grants it
        // and MODE_IGNORED refuses it.
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), context.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    private static void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view, so this must run after setup has measured the
        // activity.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so a target folder must exist under the working directory.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The screens the gate opened for a result, by request code (201 is the permission dialog). */
    private static Map<Integer, Intent> requested(Activity gate) {
        Map<Integer, Intent> byCode = new HashMap<>();
        for (ShadowActivity.IntentForResult started; (started = shadowOf(gate).getNextStartedActivityForResult()) != null; ) {
            // Plain startActivity calls are also recorded here with request code -1; those are
            // skipped.
            if (started.requestCode >= 0) {
                byCode.put(started.requestCode, started.intent);
            }
        }
        // Drains the plain-start queue, which repeats the same intents, so a later
        // getNextStartedActivity sees only starts made after this call.
        while (shadowOf(gate).getNextStartedActivity() != null) {
            // the same screens, as plain starts
        }
        return byCode;
    }

    private ActivityController<AppPermissionsActivity> openGate() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // SplashActivity finishes in onCreate right after starting the gate.
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppPermissionsActivity.class.getName(), next.getComponent().getClassName());
        // Builds the gate from the splash's own intent, so it receives what the app would send it.
        return Robolectric.buildActivity(AppPermissionsActivity.class, next).setup();
    }

    @Test
    public void startGrantsEachPermissionAndReachesMainScreen() throws IOException {
        // Writing is refused and overlays are off by default, so the gate must stay open on this
        // first screen.
        allowWriteSettings(false);
        AppPermissionsActivity gate = openGate().get();
        assertFalse(gate.isFinishing());
        screenshot(gate, "screen-1-permission-gate");

        gate.findViewById(R.id.btnGrantPermission).performClick();
        ShadowActivity shadow = shadowOf(gate);
        Map<Integer, Intent> screens = requested(gate);
        // Set.of ignores order: one button press requests all three screens together.
        assertEquals(Set.of(101, 3001, 201), screens.keySet());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, screens.get(101).getAction());
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, screens.get(3001).getAction());

        // The user agrees on each screen, writing settings last.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RUNTIME);
        // Overlay and runtime grants arrive with the first result, yet nothing starts, because
        // writing settings is still refused.
        shadow.receiveResult(screens.get(101), Activity.RESULT_OK, null);
        assertNull(shadow.getNextStartedActivity());
        allowWriteSettings(true);
        // The last missing grant comes with this result, so the gate starts MainActivity and
        // finishes.
        shadow.receiveResult(screens.get(3001), Activity.RESULT_OK, null);

        Intent main = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(gate.isFinishing());
        screenshot(Robolectric.buildActivity(MainActivity.class, main).setup().get(), "screen-2-main");
    }

    @Test
    public void buttonOpensOnlyTheMissingGrantScreens() {
        // With overlays already allowed, 101 is missing from the button's requests.
        ShadowSettings.setCanDrawOverlays(true);
        allowWriteSettings(false);
        AppPermissionsActivity gate = openGate().get();
        gate.findViewById(R.id.btnGrantPermission).performClick();
        assertEquals(Set.of(3001, 201), requested(gate).keySet());
    }

    @Test
    public void refusedOverlayGrantUnticksItsBox() {
        AppPermissionsActivity gate = openGate().get();
        CheckBox cbDraw = gate.findViewById(R.id.cbDraw);
        // Ticking the box by itself requests only the overlay screen.
        cbDraw.setChecked(true);
        Map<Integer, Intent> screens = requested(gate);
        assertEquals(Set.of(101), screens.keySet());

        // A cancelled result with the grant still off unticks the box and keeps it enabled for
        // another try.
        shadowOf(gate).receiveResult(screens.get(101), Activity.RESULT_CANCELED, null);
        assertFalse(cbDraw.isChecked());
        assertTrue(cbDraw.isEnabled());
        assertFalse(gate.isFinishing());
    }

    @Test
    public void grantMadeOutsideTheGateIsTickedOnResume() {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RUNTIME);
        allowWriteSettings(false);
        ActivityController<AppPermissionsActivity> controller = openGate();
        AppPermissionsActivity gate = controller.get();
        // Only writing is missing here, yet setup alone requests just the 201 dialog and leaves
        // the gate open.
        assertEquals(Set.of(201), requested(gate).keySet());
        assertFalse(gate.isFinishing());

        allowWriteSettings(true);
        // Pausing and resuming makes the gate check again; with writing now allowed, it opens
        // MainActivity and ticks cbModify.
        controller.pause().resume();
        assertEquals(MainActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(((CheckBox) gate.findViewById(R.id.cbModify)).isChecked());
    }

    @Test
    public void gateOpensMainScreenAtOnceWhenAllWasGranted() {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RUNTIME);
        AppPermissionsActivity gate = openGate().get();
        // Here the gate finishes during setup itself, without any button press.
        assertTrue(gate.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
    }
}
