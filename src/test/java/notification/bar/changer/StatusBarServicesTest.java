/*
 * Checks the status-bar colour strip. The main screen's switch stores its state in AppPref and
 * starts StatusBarServices, and startFromSwitch replays that intent into whichever of the two
 * service classes a test names, so both run the same scenario. Windows are counted with
 * NotificationBarWindowServiceTest.windows, and idle() runs 10 ms of looper time after each start
 * command so that posted window work finishes before counting. The remaining tests cover a null
 * start intent and the running-service lookup.
 */
package notification.bar.changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;

import notification.bar.changer.statusbar.AppConstant;
import notification.bar.changer.statusbar.AppPref;
import notification.bar.changer.statusbar.StatusBarServices;

/** The status-bar colour strip, switched from the main screen, and its twin service. */
@RunWith(RobolectricTestRunner.class)
public class StatusBarServicesTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private <T extends Service> ServiceController<T> startFromSwitch(MainActivity main, Class<T> service) {
        main.findViewById(R.id.swStatusBar).performClick();
        // The intent must name the statusbar package's service; setClass then retargets it, so the
        // twin class gets identical extras.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(StatusBarServices.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(service, started.setClass(app, service));
    }

    /** The strip's life in one service class: on, strip drawn; a restart; off, strip and service gone; on again, then destroyed. */
    private void switchesTheStripOnAndOff(Class<? extends Service> serviceClass) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServiceController<? extends Service> controller = startFromSwitch(main, serviceClass).create();
        Service service = controller.get();
        assertTrue(new AppPref(app).switch_enable());
        // Creating the service puts it in the foreground with a notification on my_channel.
        assertEquals("my_channel", shadowOf(service).getLastForegroundNotification().getChannelId());

        controller.startCommand(0, 1);
        // Nothing is on screen right after the first command, so the strip comes from posted work;
        // one overlay after two commands shows that a repeat start does not add a second strip.
        assertTrue(NotificationBarWindowServiceTest.windows().isEmpty());
        idle();
        controller.startCommand(0, 2);
        idle();
        assertEquals(1, NotificationBarWindowServiceTest.windows().size());
        View strip = NotificationBarWindowServiceTest.windows().get(0);
        // The strip is coloured tap_to_start, spans the full window width and is as tall as
        // getStatusBarHeight reports, which must be positive.
        assertEquals(app.getColor(R.color.tap_to_start), ((ColorDrawable) strip.getBackground()).getColor());
        assertEquals(windowManager.getCurrentWindowMetrics().getBounds().width(), strip.getLayoutParams().width);
        assertEquals(StatusBarServices.getStatusBarHeight(app), strip.getLayoutParams().height);
        assertTrue(strip.getLayoutParams().height > 0);

        // Switching off stores false; the next command removes the strip, stops the service itself
        // and leaves no notification posted.
        main.findViewById(R.id.swStatusBar).performClick();
        assertFalse(new AppPref(app).switch_enable());
        controller.startCommand(0, 3);
        idle();
        assertTrue(NotificationBarWindowServiceTest.windows().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());

        // Switching on again and one more command redraw the strip on the same service object, and
        // destroying it removes the strip.
        main.findViewById(R.id.swStatusBar).performClick();
        controller.startCommand(0, 4);
        idle();
        assertEquals(1, NotificationBarWindowServiceTest.windows().size());
        controller.destroy();
        assertTrue(NotificationBarWindowServiceTest.windows().isEmpty());
    }

    @Test
    public void mainSwitchDrawsTheStripAndRemovesIt() {
        switchesTheStripOnAndOff(StatusBarServices.class);
    }

    @Test
    public void twinServiceDoesTheSame() {
        switchesTheStripOnAndOff(notification.bar.changer.Services.StatusBarServices.class);
    }

    @Test
    public void startWithNullIntentDrawsNothing() {
        // Even with the switch stored on, a null start intent leaves no strip.
        new AppPref(app).set_switch_enable(true);
        StatusBarServices service = Robolectric.buildService(StatusBarServices.class).create().get();
        service.onStartCommand(null, 0, 1);
        idle();
        assertTrue(NotificationBarWindowServiceTest.windows().isEmpty());
    }

    @Test
    public void isMyServiceRunningMatchesTheClassName() {
        // The shadow activity manager reports one running service; the check compares full class
        // names, so the same-named class in the Services package does not match.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, StatusBarServices.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(List.of(running));
        assertTrue(AppConstant.isMyServiceRunning(app, StatusBarServices.class));
        assertFalse(AppConstant.isMyServiceRunning(app, notification.bar.changer.Services.StatusBarServices.class));
    }
}
