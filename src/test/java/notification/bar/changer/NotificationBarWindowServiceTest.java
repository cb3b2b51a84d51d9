/*
 * Drives the control-panel overlay service through Robolectric, starting it the way the settings
 * screen does and then inspecting the overlay windows the shadow window manager holds. start()
 * builds the settings activity so its switch queues the service intent, then replays that intent
 * into a built service; windows() filters the shadow's views down to application-overlay windows,
 * and the status-bar tests reuse it. Every test reads the static
 * NotificationBarWindowService.views, which each start() replaces. Timed steps such as the close
 * slide-out only finish when idle() moves the main looper's clock forward.
 */
package notification.bar.changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import notification.bar.changer.Activity.NotificationSetting_Activity;
import notification.bar.changer.Services.NotificationBarWindowService;
import notification.bar.changer.utils.Prefs;

/** The control-panel overlay, started by the settings screen's switch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationBarWindowServiceTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Holds ImageType and ImagePath, the keys the panel's background is chosen from; Robolectric
     * resets shared preferences between tests, so each test starts with neither set.
     */
    private final SharedPreferences imagePref = app.getSharedPreferences("ImagePref", 0);

    @Before
    public void grantOverlay() {
        // Runs before every test so the shadow settings report overlay permission as granted,
        // which Android requires before TYPE_APPLICATION_OVERLAY windows can be added.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** This app's overlay windows, in the order they were added. */
    static List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> overlays = new ArrayList<>();
        // The shadow lists every view added through the window manager, whatever its window type;
        // only views whose layout params carry the overlay type are kept, so activity windows from
        // start() are not counted.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    private NotificationBarWindowService start() {
        // Seeded before the settings screen is built, as every path here that creates the screen
        // or the service does first.
        SplashActivity.ads_class = new Ads_Class(app);
        Robolectric.buildActivity(NotificationSetting_Activity.class).setup();
        // The screen's setup queues the service start; the intent is checked to name the service
        // and then handed to buildService unchanged, with flags 0 and start id 1.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NotificationBarWindowService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(NotificationBarWindowService.class, started).create().startCommand(0, 1).get();
    }

    /**
     * Moves the main looper's fake clock ahead, running every posted task and animation frame due
     * within that many milliseconds.
     */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Matches any view whose text contains the label, ignoring case, and takes the first in
     * traversal order; an absent label throws IndexOutOfBoundsException.
     */
    private static View tile(String label) {
        ArrayList<View> found = new ArrayList<>();
        NotificationBarWindowService.views.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void stripOpensThePanelAndItsCloseBarSlidesItOut() {
        NotificationBarWindowService service = start();
        View panel = NotificationBarWindowService.views;
        List<View> windows = windows();
        // Two overlays: the full-height panel added first, then the 56-pixel strip that opens it.
        assertEquals(2, windows.size());
        assertEquals(panel, windows.get(0));
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, panel.getLayoutParams().height);
        assertEquals(56, windows.get(1).getLayoutParams().height);
        assertEquals(View.GONE, panel.getVisibility());

        long now = SystemClock.uptimeMillis();
        // A lone ACTION_DOWN on the strip is enough to show the panel and hide the open button.
        windows.get(1).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, service.btnOpen.getVisibility());

        // Close starts a slide-out, so right after the click the panel is still visible; 2000 ms
        // of looper time lets it finish, hide the panel and bring the open button back.
        panel.findViewById(R.id.btnClose).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        idle(2000);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, service.btnOpen.getVisibility());

        // Destroying the service removes both overlays.
        service.onDestroy();
        assertTrue(windows().isEmpty());
    }

    @Test
    public void panelBackgroundFollowsImageType() throws IOException {
        // A 6 by 4 PNG gives a width of 6 that the checks can recognise after the file is decoded
        // again.
        File file = File.createTempFile("panel", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Type 2 reads ImagePath as a plain file path; commit() writes synchronously, so the next
        // start() sees the value.
        imagePref.edit().putInt("ImageType", 2).putString("ImagePath", file.getPath()).commit();
        start();
        ImageView imgBg = NotificationBarWindowService.views.findViewById(R.id.imgBg);
        assertEquals(6, imgBg.getDrawable().getIntrinsicWidth());

        imagePref.edit().putInt("ImageType", 1).putString("ImagePath", "file://" + file.getPath()).commit();
        start();
        imgBg = NotificationBarWindowService.views.findViewById(R.id.imgBg);
        assertEquals(6, imgBg.getDrawable().getIntrinsicWidth());

        // Type 3 shows the bundled wallpaper drawable, identified by the resource id the shadow
        // drawable was created from.
        imagePref.edit().putInt("ImageType", 3).commit();
        start();
        imgBg = NotificationBarWindowService.views.findViewById(R.id.imgBg);
        assertEquals(R.drawable.wallpaper, shadowOf(imgBg.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void controlOffAddsNoWindowAndHidesTheButton() {
        // With enable_control false, a service built without any start intent adds no overlay and
        // keeps its open button hidden.
        new Prefs(app).setBoolean("enable_control", false);
        SplashActivity.ads_class = new Ads_Class(app);
        NotificationBarWindowService service = Robolectric.buildService(NotificationBarWindowService.class).create().get();
        assertTrue(windows().isEmpty());
        assertEquals(View.GONE, service.btnOpen.getVisibility());
    }

    @Test
    public void tilesShowStatesActAndCloseThePanel() {
        // Auto-rotation starts off, so the Rotate tile starts unlit and a click has to switch it
        // on.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        NotificationBarWindowService service = start();
        service.show();
        idle(100);
        // The settings screen built by start() seeds button_color when it reads 0, so this lit
        // colour is non-zero here.
        int lit = new Prefs(app).getInteger("button_color", 0);

        View rotate = tile("Rotate");
        assertTrue(((ColorDrawable) rotate.getBackground()).getColor() != lit);
        // One click writes rotation 1 to system settings, paints the tile in the lit colour,
        // vibrates for 70 ms and closes the panel.
        rotate.performClick();
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
        assertEquals(lit, ((ColorDrawable) rotate.getBackground()).getColor());
        assertEquals(70, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        assertEquals(View.GONE, NotificationBarWindowService.views.getVisibility());
        assertEquals(View.VISIBLE, service.btnOpen.getVisibility());

        service.show();
        // Wi-Fi opens the system Wi-Fi settings; the new-task flag is needed because the activity
        // is started from a service context rather than an activity.
        tile("Wi-Fi").performClick();
        Intent wifi = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, wifi.getAction());
        assertTrue((wifi.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(View.GONE, NotificationBarWindowService.views.getVisibility());
    }
}
