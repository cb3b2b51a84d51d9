/*
 * Robolectric tests of the GIF theme flow against a local ThemeServer on port 8099. The settings
 * row opens NotificationThemeActivity, whose fragment fetches the theme list and fills a
 * two-column grid. The helpers alternate real sleeps with main-looper idling, so replies from the
 * server can arrive and be bound. The tests cover the first category's three cards, the
 * applied-card marker, preview and apply, file download, offline, and a stopped server.
 */
package notification.bar.changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import notification.bar.changer.Activity.NotificationSetting_Activity;
import notification.bar.changer.Activity.NotificationThemeActivity;
import notification.bar.changer.Services.NotificationBarWindowService;
import themeserver.ThemeServer;

/** GIF themes from the theme-server stand-in: grid, marker, preview and apply. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifThemeTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
    private HttpServer server;

    @Before
    public void startThemeServer() throws IOException {
        server = ThemeServer.start(ThemeServer.PORT);
    }

    @After
    public void stopThemeServer() {
        server.stop(0);
    }

    /** Opens the theme screen from the settings screen's row; awaitCards waits up to 5 s for the fetch. */
    private RecyclerView openThemes() throws InterruptedException {
        // Set by hand because SplashActivity, which sets this field in the app, is not run here.
        SplashActivity.ads_class = new Ads_Class(app);
        Activity settings = Robolectric.buildActivity(NotificationSetting_Activity.class).setup().get();
        settings.findViewById(R.id.ln_notificationtheme).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(NotificationThemeActivity.class.getName(), intent.getComponent().getClassName());
        Activity themes = Robolectric.buildActivity(NotificationThemeActivity.class, intent).setup().get();
        return awaitCards(themes.findViewById(R.id.list_card_all));
    }

    private static RecyclerView awaitCards(RecyclerView grid) throws InterruptedException {
        // Waits up to 50 × 100 ms = 5 s for the adapter. Sleeping gives the fetch real time, and
        // idle runs whatever it has posted to the main looper.
        for (int i = 0; i < 50 && grid.getAdapter() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Then ten rounds of 300 ms of looper time plus 50 ms of real time let the card images
        // load and bind.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(50);
        }
        // Returns even when no adapter arrived, so tests can assert a null adapter.
        return grid;
    }

    private static int markedCards(RecyclerView grid) {
        int marked = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).findViewById(R.id.img_set_gif).getVisibility() == View.VISIBLE) {
                // A bitmask by adapter position: a marker on card 1 alone gives 1 << 1 = 2, and
                // markers on cards 0 and 2 give 1 + 4 = 5.
                marked += 1 << grid.getChildAdapterPosition(grid.getChildAt(i));
            }
        }
        return marked;
    }

    @Test
    public void gridShowsCategoryOneAndAppliedCardCarriesTheMarker() throws InterruptedException {
        RecyclerView grid = openThemes();
        // Three cards in two columns, all three attached as children at once.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getChildCount());
        ImageView first = grid.getChildAt(0).findViewById(R.id.imgcardsall);
        // The first card's top-left pixel checks that a real server bitmap was bound, not a
        // placeholder.
        assertEquals(Color.parseColor("#E53935"), ((BitmapDrawable) first.getDrawable()).getBitmap().getPixel(0, 0));
        assertEquals(0, markedCards(grid));

        grid.getChildAt(1).performClick();
        Intent preview = shadowApp.getNextStartedActivity();
        assertEquals(ThemeImagePreview.class.getName(), preview.getComponent().getClassName());
        // Tapping card 1 opens the preview with theme type 3 and that card's image URL.
        assertEquals(3, preview.getIntExtra("ThemeType", 0));
        assertEquals("http://localhost:8099/images/gif2.png", preview.getStringExtra("ThemePath"));

        Activity previewScreen = Robolectric.buildActivity(ThemeImagePreview.class, preview).setup().get();
        previewScreen.findViewById(R.id.btnApply).performClick();
        assertTrue(previewScreen.isFinishing());
        assertEquals("http://localhost:8099/images/gif2.png", app.getSharedPreferences("ImagePref", 0).getString("ImagePath", ""));
        assertEquals(3, app.getSharedPreferences("ImagePref", 0).getInt("ImageType", 0));
        // Apply both stops and starts the service, but only the start appears in the
        // started-services queue.
        assertEquals(NotificationBarWindowService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

        RecyclerView again = openThemes();
        // After apply, only card 1 carries the marker.
        assertEquals(1 << 1, markedCards(again));

        Fragment gif = ((AppCompatActivity) again.getContext()).getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Detaching and attaching recreates the fragment's view; the grid must then be fetched
        // again rather than restored.
        gif.getParentFragmentManager().beginTransaction().detach(gif).commitNow();
        gif.getParentFragmentManager().beginTransaction().attach(gif).commitNow();
        assertEquals("a recreated grid fetches anew", 3, awaitCards(gif.getView().findViewById(R.id.list_card_all)).getAdapter().getItemCount());
    }

    @Test
    public void downloadFileSavesTheBodyInTheAppsExternalFolder() {
        NotificationSetting_Activity.downloadFile("http://localhost:8099/images/gif1.png", "gif1.png");
        // Compares the served file's size with the copy saved under getExternalFilesDir, right
        // after the call returns.
        assertEquals(new File("stubs/server/images/gif1.png").length(), new File(app.getExternalFilesDir(null), "gif1.png").length());
    }

    @Test
    public void offlineShowsToastAndFetchesNothing() throws InterruptedException {
        // With no active network, the fragment shows a toast and never sets an adapter.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        RecyclerView grid = openThemes();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(grid.getAdapter());
    }

    @Test
    public void serverDownLeavesTheGridEmpty() throws InterruptedException {
        // With the server stopped before the screen opens, the fetch gets no reply, awaitCards
        // gives up after about 5 s, and the adapter stays null.
        server.stop(0);
        assertNull(openThemes().getAdapter());
    }
}
