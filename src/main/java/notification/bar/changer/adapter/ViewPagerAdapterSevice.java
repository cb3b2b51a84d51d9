/*
 * Builds the control panel's quick-setting pages in code: five tiles split three per page, which
 * gives two pages. Each page is a horizontal LinearLayout of equal-width TextViews. paint reads
 * each tile's live state through GetUtil and colours the tile from it. A tap either flips rotation
 * or opens the tile's settings screen, then repaints the tile and calls display on
 * NotificationBarWindowService's static instance.
 */
package notification.bar.changer.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import notification.bar.changer.Services.NotificationBarWindowService;
import notification.bar.changer.utils.GetUtil;
import notification.bar.changer.utils.Prefs;

/**
 * Pages of the control panel's quick-setting tiles. A tile that is on has the "button_color"
 * colour; auto-rotate flips its setting, the others open their settings screen. Each tap closes
 * the panel.
 */
public class ViewPagerAdapterSevice extends PagerAdapter {

    /**
     * Changing this changes both getCount and the slice of tiles each page takes.
     */
    private static final int TILES_PER_PAGE = 3;
    private static final int OFF_COLOR = 0x50808080;
    /**
     * TILES, SETTINGS and the cases in paint share one index. A new tile needs an entry in
     * SETTINGS and, unless it is GPS, a case in paint, because paint's default case reads GPS.
     */
    private static final String[] TILES = {"Wi-Fi", "Bluetooth", "Airplane", "Rotate", "GPS"};
    /**
     * The null at index ROTATE is never read, because the rotate tile is handled without an
     * intent.
     */
    private static final String[] SETTINGS = {Settings.ACTION_WIFI_SETTINGS,
            Settings.ACTION_BLUETOOTH_SETTINGS, Settings.ACTION_AIRPLANE_MODE_SETTINGS, null,
            Settings.ACTION_LOCATION_SOURCE_SETTINGS};
    private static final int ROTATE = 3;

    private final Context context;
    private final GetUtil getUtil = new GetUtil();
    private final Prefs prefs;

    public ViewPagerAdapterSevice(Context context) {
        this.context = context;
        getUtil.init(context);
        prefs = new Prefs(context);
    }

    @Override
    public int getCount() {
        // Ceiling division: (5 + 3 - 1) / 3 = 2 pages.
        return (TILES.length + TILES_PER_PAGE - 1) / TILES_PER_PAGE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(context);
        // Page 0 holds tiles 0–2. Page 1 runs from 3 up to min(5, 6) = 5, so it holds tiles 3 and
        // 4, and the last page is short.
        int end = Math.min(TILES.length, (position + 1) * TILES_PER_PAGE);
        for (int i = position * TILES_PER_PAGE; i < end; i++) {
            // Copied to a final local so each click listener captures its own tile's index.
            final int tile = i;
            final TextView view = new TextView(context);
            view.setText(TILES[tile]);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            paint(view, tile);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tile == ROTATE) {
                        // Writes the inverse of the current state; writing system settings
                        // requires the write-settings grant.
                        Settings.System.putInt(context.getContentResolver(),
                                Settings.System.ACCELEROMETER_ROTATION, getUtil.isRotate() ? 0 : 1);
                    } else {
                        context.startActivity(new Intent(SETTINGS[tile]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                    // After a settings screen opens the state has not changed yet, so this repaint
                    // shows the old colour. The rotate tile is repainted after its write and so
                    // shows the new state.
                    paint(view, tile);
                    // Requires the service's static instance to be set whenever a tile is tapped.
                    NotificationBarWindowService.instance.display();
                }
            });
            // Zero width with weight 1 splits the page equally among its tiles, so the two tiles
            // on the short last page are each wider.
            page.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    private void paint(TextView view, int tile) {
        boolean on;
        switch (tile) {
            case 0: on = getUtil.isWifi(); break;
            case 1: on = getUtil.isBluetooth(); break;
            case 2: on = getUtil.isAirplaneModeOn(); break;
            case ROTATE: on = getUtil.isRotate(); break;
            default: on = getUtil.isGps(); break;
        }
        // A tile that is on gets the stored "button_color", which defaults to 0 (fully
        // transparent). A tile that is off gets a fixed translucent grey with alpha 0x50.
        view.setBackgroundColor(on ? prefs.getInteger("button_color", 0) : OFF_COLOR);
    }
}
