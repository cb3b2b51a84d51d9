/*
 * A service that draws a full-width, non-touchable strip at the top of the screen, as tall as the
 * system status bar and filled with AppPref.key_color. On API 26+, onCreate first posts a
 * min-importance ongoing notification and enters the foreground. Each start with a non-null intent
 * and a non-empty key_type runs initView, which removes any existing strip and rebuilds it 10 ms
 * later. viewAdded records whether relativeLayout is attached to the WindowManager. The service
 * stops itself only from stopService, and only once switch_enable is false.
 */
package notification.bar.changer.statusbar;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.NotificationCompat;

import notification.bar.changer.R;

public class StatusBarServices extends Service {
    String CHANNEL_ID = "my_channel";
    /**
     * The same id is used for startForeground and for each cancel, so all of them act on one
     * notification.
     */
    int NOTIFICATION_ID=999;
    CharSequence name = "Channel name";
    NotificationManager mNotificationManager;
    Notification notification;
    AppPref appPref;
    public RelativeLayout relativeLayout;
    ImageView imageView;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    Context context;


    Point point = new Point();
    /**
     * removeView checks this flag so that WindowManager.removeView is never called for a strip
     * that is not attached, which would throw.
     */
    boolean viewAdded = false; //for view added or removed

    @Override
    public IBinder onBind(Intent intent) {
        // The service only supports being started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = StatusBarServices.this;
        appPref = new AppPref(this);
        // Creating Notification using NotificationCompat.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_MIN;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
            notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();


            startForeground(NOTIFICATION_ID, notification);
        }


    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the system restarts the service it can pass a null intent, and then the strip is
        // not rebuilt.
        if (intent!=null) {
            String value = appPref.key_type();
            if (value != null && !value.isEmpty()) {
                initView(value);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void initView(final String type) {
        if (viewAdded)
            removeView();

        if (appPref.switch_enable()) {
            // new Handler() binds to the looper of the calling thread, and onStartCommand runs on
            // the main thread, so the view work below runs there too.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // A start that came during the delay may have added a strip already.
                    if (viewAdded) removeView();
                    windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
                    relativeLayout = new RelativeLayout(context);
                    imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    setStatusBarType(type);
                    // setStatusBarType may have torn down the strip because the switch was off, so
                    // this check keeps a strip from being added afterwards.
                    if (appPref.switch_enable()) addView();
                }
            }, 10);

        }
    }


    /**
     * When the overlay is enabled, only the background colour is set; otherwise the strip is
     * removed and the service is asked to stop.
     */
    private void setStatusBarType(final String type) {
        if (appPref.switch_enable()) {
            relativeLayout.setBackgroundColor(appPref.key_color());

        } else {
            removeView();
            stopService();
        }

    }



    /**
     * Each removal also calls stopService, but that call does nothing while switch_enable is true,
     * so a rebuild keeps the service running.
     */
    private void removeView(){
        if (viewAdded) {
            if (windowManager != null && relativeLayout != null) {
                windowManager.removeView(relativeLayout);
                stopService();
                viewAdded = false;
            }
        }
    }

    private void addView(){

        // The display width becomes the strip width; for example, a 1080 px wide display with a 63
        // px status_bar_height gives a 1080×63 window.
        windowManager.getDefaultDisplay().getSize(point);
        final int LAYOUT_FLAG;
        // API 26+ requires TYPE_APPLICATION_OVERLAY for windows drawn over other apps. Without the
        // draw-over-other-apps permission, addView throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        int translucentStatusFlag=0, translucentNavigationFlag=0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            translucentStatusFlag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            translucentNavigationFlag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;

        }
        // FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCHABLE let touches and key input pass through to
        // whatever is underneath, and TRANSLUCENT lets an alpha in the colour show through.
        layoutParams = new WindowManager.LayoutParams(
                point.x,getStatusBarHeight(context),
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | translucentNavigationFlag | translucentStatusFlag
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);

        layoutParams.gravity = Gravity.TOP;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // SHORT_EDGES lets the strip reach into a display cutout at the top edge.
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }


        windowManager.addView(relativeLayout, layoutParams);
        viewAdded = true;
    }


    /**
     * Reads the framework's "status_bar_height" dimension in pixels and returns 0 if it is
     * missing, which gives a zero-height strip.
     */
    public static int getStatusBarHeight(final Context context) {
        int result = 0;
        final int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the switch is still on, removeView detaches the strip without stopping anything; the
        // notification is then cancelled and foreground state ended here.
        removeView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mNotificationManager == null) {
                mNotificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            mNotificationManager.cancel(NOTIFICATION_ID);

            stopForeground(true);
        }
    }

    /**
     * Below API 26 this never stops the service, because no foreground notification was ever
     * started.
     */
    private void stopService(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!appPref.switch_enable()) {

                if (mNotificationManager == null) {
                    mNotificationManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                }
                // DETACH leaves the notification in place after leaving the foreground, which is
                // why it is cancelled explicitly next; stopSelf then leads to onDestroy.
                stopForeground(Service.STOP_FOREGROUND_DETACH);
                NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (nMgr != null) {
                    nMgr.cancel(NOTIFICATION_ID);
                }
                stopSelf();
            }
        }
    }

}
