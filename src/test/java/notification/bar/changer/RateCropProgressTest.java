/*
 * Tests three screens under native graphics so that bitmaps hold real pixels: the rate screen's
 * yes and no paths, the crop screen's pan, zoom and save, and the progress dialog singleton. The
 * crop test passes its source image through the static Util.bitmapimg, which must be set before
 * the activity is built. It reads the result back from Util.bitmapsave and from the pref_ads
 * preferences. touch() builds multi-pointer events, so pinch gestures can be dispatched straight
 * to the image view.
 */
package notification.bar.changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import notification.bar.changer.noti.Crop_Activity;
import notification.bar.changer.noti.TouchImageView;
import notification.bar.changer.noti.Util;

/** The rate screen, the crop screen and the progress dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RateCropProgressTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void rateScreenShowsAdAndYesOpensTheStore() {
        Rate_Activity rate = Robolectric.buildActivity(Rate_Activity.class).setup().get();
        ViewGroup adView = rate.findViewById(R.id.adView);
        assertTrue(adView.getChildAt(0) instanceof AdView);
        View yes = rate.findViewById(R.id.lin_rate_yes);
        int[] at = new int[2];
        yes.getLocationInWindow(at);
        // The yes button must have height and end within the decor view's height, so the ad above
        // it cannot push it off screen.
        assertTrue(yes.getHeight() > 0);
        assertTrue(at[1] + yes.getHeight() <= rate.getWindow().getDecorView().getHeight());
        // Yes opens the Play Store listing and finishes the screen.
        yes.performClick();
        Intent store = shadowOf(rate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=notification.bar.changer", store.getDataString());
        assertTrue(rate.isFinishing());

        Rate_Activity no = Robolectric.buildActivity(Rate_Activity.class).setup().get();
        // No finishes without starting anything.
        no.findViewById(R.id.lin_rate_no).performClick();
        assertTrue(no.isFinishing());
        assertNull(shadowOf(no).getNextStartedActivity());
    }

    @Test
    public void rateYesOfflineShowsToastAndCloses() {
        // With no active network, yes takes its offline branch: a toast ending in two dots, no
        // store intent, and the screen still finishes.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Rate_Activity rate = Robolectric.buildActivity(Rate_Activity.class).setup().get();
        rate.findViewById(R.id.lin_rate_yes).performClick();
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(rate).getNextStartedActivity());
        assertTrue(rate.isFinishing());
    }

    /**
     * Takes x,y pairs, one per pointer, with ids from 0 upward; an odd last coordinate is dropped
     * by the integer division. The trailing obtain arguments are meta state 0, button state 0, x
     * and y precision 1, device 0, edge flags 0, source 0 and flags 0.
     */
    private static void touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void cropSavesWhatThePannedAndZoomedViewShows() {
        // A solid red 100 by 100 image, so each saved pixel is either red or transparent (0) where
        // the image does not reach.
        Util.bitmapimg = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Util.bitmapimg.eraseColor(Color.RED);
        Activity crop = Robolectric.buildActivity(Crop_Activity.class).setup().get();
        TouchImageView image = crop.findViewById(R.id.imgCrop);
        int[] moves = new int[1];
        // Counts listener calls, so the test can tell how many moves the view reported.
        image.setOnTouchImageViewListener(() -> moves[0]++);

        // Dragging from (10,10) to (60,40) must shift the matrix by (50,30) and report exactly one
        // move, with no scaling.
        touch(image, MotionEvent.ACTION_DOWN, 10, 10);
        touch(image, MotionEvent.ACTION_MOVE, 60, 40);
        touch(image, MotionEvent.ACTION_UP, 60, 40);
        assertEquals(1, moves[0]);
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        assertEquals(50, values[Matrix.MTRANS_X], 0.01);
        assertEquals(30, values[Matrix.MTRANS_Y], 0.01);

        // With the image drawn at x 50 to 150 and y 30 to 130, (20,20) is empty, (55,35) and
        // (149,129) fall just inside the red square, and (151,131) lies just past its corner.
        crop.findViewById(R.id.lin_crop).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(0, Util.bitmapsave.getPixel(20, 20));
        assertEquals(Color.RED, Util.bitmapsave.getPixel(55, 35));
        assertEquals(Color.RED, Util.bitmapsave.getPixel(149, 129));
        assertEquals(0, Util.bitmapsave.getPixel(151, 131));
        // The save also stores type 3 and the image as Base64 PNG under img_pref_gal, which must
        // decode to the same pixels as bitmapsave.
        SharedPreferences prefAds = app.getSharedPreferences("pref_ads", 0);
        assertEquals(3, prefAds.getInt("type", 0));
        byte[] png = Base64.decode(prefAds.getString("img_pref_gal", ""), Base64.DEFAULT);
        assertTrue(Util.bitmapsave.sameAs(BitmapFactory.decodeByteArray(png, 0, png.length)));

        touch(image, MotionEvent.ACTION_DOWN, 10, 200);
        // A second pointer joins at (200,200) and moves out to x 310 in ten steps, widening the
        // gap from 190 to 300 pixels (about 1.58 times), so the scale must pass 1.2 and further
        // moves must be reported.
        touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 200, 200, 200);
        for (int x = 210; x <= 310; x += 10) {
            touch(image, MotionEvent.ACTION_MOVE, 10, 200, x, 200);
        }
        image.getImageMatrix().getValues(values);
        assertTrue(values[Matrix.MSCALE_X] > 1.2);
        assertTrue(moves[0] > 1);
    }

    @Test
    public void progressDialogShowsMessageAndHides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomProgress progress = CustomProgress.getInstance();
        // getInstance hands back one shared instance each time.
        assertSame(progress, CustomProgress.getInstance());
        // Shown with false as the third argument, the dialog must come up non-cancelable with an
        // indeterminate bar.
        progress.showProgress(activity, "Loading", false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Loading", ((TextView) dialog.findViewById(R.id.progress_text)).getText().toString());
        assertTrue(((ProgressBar) dialog.findViewById(R.id.progress_bar)).isIndeterminate());
        assertFalse(shadowOf(dialog).isCancelable());

        progress.hideProgress();
        assertFalse(dialog.isShowing());
        // A second hide after the dialog is dismissed must not throw.
        progress.hideProgress();
    }
}
