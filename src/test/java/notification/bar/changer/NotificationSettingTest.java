/*
 * Checks the notification-bar settings screen as it is reached from the main screen. open() clicks
 * the main screen's entry, confirms the queued intent targets the settings activity and builds
 * that activity from it. Every build of the screen stops and then starts the panel service, and
 * assertServiceRestarted takes one entry from each of the shadow application's stopped and started
 * queues; each switch toggle repeats that pair. Menu tests read outgoing intents from the screen's
 * shadow, and the network test clears the active network to reach the offline branch.
 */
package notification.bar.changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import notification.bar.changer.Activity.NotificationSetting_Activity;
import notification.bar.changer.Activity.NotificationThemeActivity;
import notification.bar.changer.Services.NotificationBarWindowService;
import notification.bar.changer.utils.Prefs;

/** The notification-bar settings screen, as the main screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
    /**
     * The app's preference wrapper; the screen writes enable_control and button_color through it.
     */
    private final Prefs prefs = new Prefs(app);

    private NotificationSetting_Activity open() {
        SplashActivity.ads_class = new Ads_Class(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ln_notificationbar).performClick();
        // The main screen only queues the intent, and the settings activity is built from it so it
        // receives the same extras.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationSetting_Activity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NotificationSetting_Activity.class, intent).setup().get();
    }

    /**
     * The stopped and started queues are separate, so each call consumes one entry from each; if a
     * step skipped either, the queue returns null and the getComponent call throws.
     */
    private void assertServiceRestarted() {
        assertEquals(NotificationBarWindowService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        assertEquals(NotificationBarWindowService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }

    /**
     * Pops the next activity the screen started and returns its class name; with nothing queued
     * this throws NullPointerException.
     */
    private static String startedClass(NotificationSetting_Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void screenStartsThePanelAndOpensThemesAndPrivacy() {
        NotificationSetting_Activity screen = open();
        // Exactly one event for this screen, read back from log lines written under the
        // FirebaseAnalytics tag.
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .filter(item -> item.msg.contains("NotibarOpenNotificationbarScreen")).count());
        assertTrue(((ViewGroup) screen.findViewById(R.id.adView)).getChildAt(0) instanceof AdView);
        // The control switch starts checked, opening restarts the service, and with no stored
        // colour the screen seeds button_color to #5002b184.
        assertTrue(((SwitchCompat) screen.findViewById(R.id.swControlCenter)).isChecked());
        assertServiceRestarted();
        assertEquals(Color.parseColor("#5002b184"), (int) prefs.getInteger("button_color", 0));

        screen.findViewById(R.id.ln_notificationtheme).performClick();
        assertEquals(NotificationThemeActivity.class.getName(), startedClass(screen));

        // The privacy item's intent is built into the policy screen, whose first text view under
        // the content root must show the privacy_policy string.
        shadowOf(screen).clickMenuItem(R.id.privacy);
        Intent privacy = shadowOf(screen).getNextStartedActivity();
        ViewGroup content = Robolectric.buildActivity(Privacy_Policy_activity.class, privacy).setup().get()
                .findViewById(android.R.id.content);
        TextView policy = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(app.getString(R.string.privacy_policy), policy.getText().toString());

        // Contact opens a chooser that wraps an email intent; its message/rfc822 type and first
        // EXTRA_EMAIL address are checked.
        assertTrue(shadowOf(screen).clickMenuItem(R.id.contact));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Home finishes the screen and starts nothing.
        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void switchStoresEachToggleAndRestartsThePanel() {
        SwitchCompat swControlCenter = open().findViewById(R.id.swControlCenter);
        assertServiceRestarted();

        // Each click flips the switch, stores the new state under enable_control and pairs a
        // service stop with a start; the getBoolean defaults oppose the expected value, so a
        // missing key fails the check.
        swControlCenter.performClick();
        assertFalse(prefs.getBoolean("enable_control", true));
        assertServiceRestarted();

        swControlCenter.performClick();
        assertTrue(prefs.getBoolean("enable_control", false));
        assertServiceRestarted();
    }

    @Test
    public void buttonColorIsSeededOnlyWhileItReadsZero() {
        // A stored non-zero colour is left alone, because seeding happens only while the stored
        // value reads 0.
        prefs.setInteger("button_color", Color.RED);
        open();
        assertEquals(Color.RED, (int) prefs.getInteger("button_color", 0));
    }

    @Test
    public void rateAndShareNeedTheNetwork() {
        NotificationSetting_Activity screen = open();
        // Rate opens this link with ACTION_VIEW, and share puts it at the end of the shared text.
        String store = "http://play.google.com/store/apps/details?id=notification.bar.changer";
        assertTrue(shadowOf(screen).clickMenuItem(R.id.rate));
        Intent rate = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(store, rate.getDataString());
        assertTrue(shadowOf(screen).clickMenuItem(R.id.share));
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));

        // A null active network makes the screen's connectivity check fail for both menu items.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (int item : new int[]{R.id.rate, R.id.share}) {
            // Clears earlier toasts so that each pass checks only its own centred No Internet
            // Connection toast and finds that no activity was started.
            ShadowToast.reset();
            assertTrue(shadowOf(screen).clickMenuItem(item));
            assertNull(shadowOf(screen).getNextStartedActivity());
            assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
            assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        }
    }
}
