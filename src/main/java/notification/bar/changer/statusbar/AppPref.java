/*
 * Wraps the "StatusBar Preferences" file with typed access to three settings: whether the overlay
 * is enabled (default false), the type string (default AppConstant.FRAME) and the colour int
 * (default R.color.tap_to_start). Every setter uses apply(), so the new value can be read in this
 * process at once while the disk write happens later.
 */
package notification.bar.changer.statusbar;

import android.content.Context;
import android.content.SharedPreferences;

import notification.bar.changer.R;

public class AppPref {

    /**
     * This field is static, so building any AppPref reassigns it for every instance; each instance
     * keeps its own editor on the same named file.
     */
    private static SharedPreferences preferences;
    SharedPreferences.Editor editor;
    private final int tapToStart;

    public AppPref(Context context) {
        this.preferences = context.getSharedPreferences("StatusBar Preferences", Context.MODE_PRIVATE);
        this.editor = preferences.edit();
        // The default colour is resolved once here; Context.getColor needs API 23 or higher.
        this.tapToStart = context.getColor(R.color.tap_to_start);



    }

    public final boolean switch_enable() {
        return preferences.getBoolean("switch_enable", false);
    }

    public final void set_switch_enable(final boolean b) {
        editor.putBoolean("switch_enable", b);
        editor.apply();
    }

    public final String key_type() {
        return preferences.getString("key_type", AppConstant.FRAME);
    }

    public final void set_key_type(final String b) {
        editor.putString("key_type", b);
        editor.apply();
    }

    public final int key_color() {
        return preferences.getInt("key_color", tapToStart);
    }

    public final void set_key_color(final int b) {
        editor.putInt("key_color", b);
        editor.apply();
    }


}
