/*
 * Provides helpers for starting a service and for checking whether a service class is running. It
 * also defines string keys for status-bar settings; AppPref uses FRAME as its default type.
 */
package notification.bar.changer.statusbar;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class AppConstant {


    /**
     * On API 28 and later it first tries startForegroundService. If that throws, it falls back to
     * startService, and it logs and swallows a failure there too. Below API 28 it calls plain
     * startService with no catch, so exceptions reach the caller.
     */
    public static void startServices(Intent intent, final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                context.startForegroundService(intent);
            }catch (Exception e){
                e.printStackTrace();
                try {
                context.startService(intent);
                }catch (Exception e1){
                    e1.printStackTrace();
                }
            }
        } else {
            context.  startService(intent);
        }

    }

    /**
     * Compares fully qualified class names, so a class with the same simple name in another
     * package does not match. Integer.MAX_VALUE asks for every running service the system will
     * report.
     */
    public static boolean isMyServiceRunning(Context context,Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }




    public static final String STATUS_BAR_TYPE = "STATUS_BAR_TYPE";
    public static final String COLOR_CODE = "COLOR_CODE";
    public static final String STATUS_BAR_HEIGHT = "STATUS_BAR_HEIGHT";
    public static final String GRADIENT_COLOR1 = "GRADIENT_COLOR1";
    public static final String GRADIENT_COLOR2 = "GRADIENT_COLOR2";
    public static final String GRADIENT_COLOR3 = "GRADIENT_COLOR3";
    public static final String GRADIENT_COLOR4 = "GRADIENT_COLOR4";
    public static final String GRADIENT_STYLE = "GRADIENT_STYLE";
    public static final String GIF = "GIF";
    public static final String FRAME = "FRAME";
    public static final String STYLE = "STYLE";
}
