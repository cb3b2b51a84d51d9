/*
 * Checks connectivity through the application-wide context held by App.
 */
package notification.bar.changer.news;

import android.content.Context;
import android.net.ConnectivityManager;

import notification.bar.changer.App;

public class UtilityMethods {
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) App.getMyTimesApplicationInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The null check comes first because getActiveNetworkInfo returns null when no network is
        // active.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }
}
