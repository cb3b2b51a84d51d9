/*
 * Draws a solid-colour overlay window as tall as the system status bar across the top of the
 * screen. On Android O and later, onCreate creates a min-importance channel and an ongoing
 * notification and enters the foreground. Each start command with a non-null intent reads the
 * saved type from AppPref; if it is non-empty, initView removes any strip and, 10 ms later, builds
 * a new RelativeLayout in the saved colour and adds it while the switch is on. viewAdded records
 * whether the strip is attached. When the switch is off, removeView and stopService leave the
 * foreground, cancel the notification and stop the service on O and later.
 */
package notification.bar.changer.Services;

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
import notification.bar.changer.statusbar.AppPref;

public class StatusBarServices extends Service {
    String CHANNEL_ID = "my_channel";
    int NOTIFICATION_ID = 999  ;
    CharSequence name = "Channel name";
    NotificationManager mNotificationManager;
    public RelativeLayout relativeLayout;

    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;

    Context context;

    ImageView imageView;
    Point point = new Point();

    /**
     * True only between addView and removeView, so removeView never asks the window manager to
     * remove a view it does not hold.
     */
    boolean viewAdded = false;

    AppPref appPref;

    Notification notification;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        appPref = new AppPref(this);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_MIN;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);

            mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);

            notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();

            // On O and later a started foreground service must call startForeground soon after
            // starting, so it is done here before any strip is added.
            startForeground(NOTIFICATION_ID, notification);

        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            String statusType = appPref.key_type();
            if (statusType != null && !statusType.isEmpty()) {
                initView(statusType);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void initView(final String type) {
        // removeView also calls stopService, which ends the service when the switch is already
        // off.
        if (viewAdded) removeView();
        if (appPref.switch_enable()) {
            // The Handler binds to the main thread's looper, since onStartCommand runs there, so
            // the strip is built and added on the UI thread after 10 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A start that came during the delay may have added a strip already.
                    if (viewAdded) removeView();
                    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    relativeLayout = new RelativeLayout(context);
                    imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    setStatusBarType(type);
                    // The switch is read again because setStatusBarType has already removed the
                    // strip and stopped the service when it was off.
                    if (appPref.switch_enable()) addView();
                }
            }, 10);
        }
    }

    private void setStatusBarType(final String type) {
        if (appPref.switch_enable()) {
            relativeLayout.setBackgroundColor(appPref.key_color());
        } else {
            removeView();
            stopService();
        }


    }

    private void removeView() {
        if (viewAdded && windowManager != null && relativeLayout != null) {
            windowManager.removeView(relativeLayout);
            stopService();
            viewAdded = false;
        }
    }

    private void addView() {
        // Fills point with the display size, and point.x becomes the window width so the strip
        // spans the screen.
        windowManager.getDefaultDisplay().getSize(point);

        int typeParam = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            typeParam = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        int addedFlags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            addedFlags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            addedFlags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        }
        // NOT_TOUCHABLE and NOT_FOCUSABLE let touches and key input pass to whatever is under the
        // strip, and TRANSLUCENT lets the colour's alpha show through.
        layoutParams = new WindowManager.LayoutParams(
                point.x, getStatusBarHeight(context),
                typeParam,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN | addedFlags,
                PixelFormat.TRANSLUCENT);

        layoutParams.gravity = Gravity.TOP;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From P onward SHORT_EDGES lets the strip extend into a display cutout along the top
            // edge, where the status bar sits.
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        windowManager.addView(relativeLayout, layoutParams);
        viewAdded = true;
    }

    /**
     * Reads the platform "status_bar_height" dimension in pixels; if the resource is not found the
     * result is 0, which gives a window of zero height.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return (resourceId > 0) ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the strip if it is attached; on O and later with the switch off, this also runs
        // stopService.
        removeView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mNotificationManager == null) {
                mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            mNotificationManager.cancel(NOTIFICATION_ID);

            // Passing true also removes the foreground notification, after the explicit cancel
            // above.
            stopForeground(true);
        }
    }

    private void stopService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (appPref.switch_enable() == false) {
                if (mNotificationManager == null) {
                    mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                }
                // DETACH leaves the notification in place but unbound from the service, so the
                // cancel below is what removes it.
                stopForeground(STOP_FOREGROUND_DETACH);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(NOTIFICATION_ID);
                }

                stopSelf();
            }
        }
    }



}
