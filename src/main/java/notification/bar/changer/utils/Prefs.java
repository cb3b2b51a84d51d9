/*
 * A thin typed wrapper over the "io_monster_sdk" preferences file for boolean and integer values.
 */
package notification.bar.changer.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    private SharedPreferences preferences;



    public Prefs(Context context) {
        this.preferences = context.getSharedPreferences("io_monster_sdk", Context.MODE_PRIVATE);
    }

    /**
     * Get boolean value from prefs
     */
    public Boolean getBoolean(String key, Boolean defaultValue) {
        // The default is unboxed for the call, so passing null throws NullPointerException.
        return this.preferences.getBoolean(key, defaultValue);
    }

    public Integer getInteger(String key, Integer defaultValue) {
        return this.preferences.getInt(key, defaultValue);
    }

    /**
     * Every setter opens its own editor and applies it, so each value is written separately and
     * asynchronously; a null value throws when it is unboxed.
     */
    public void setInteger(String key,Integer d){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key,d );
        editor.apply();
    }

    public void setBoolean(String key,Boolean d){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key,d );
        editor.apply();
    }
}
