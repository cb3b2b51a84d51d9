/*
 * Runs two overlay windows from a service: a short strip at the top of the screen that holds the
 * open button, and a full-height panel with a paged control grid over a background image. onCreate
 * inflates both views, loads the background chosen in the "ImagePref" preferences and, when
 * "enable_control" is on, adds the panel hidden and the strip visible. A touch on the strip shows
 * the panel with a slide-in, and a touch on the close button slides it out and hides it. The panel
 * view and the service are held in static fields, and show and display act on them. onStartCommand
 * and onDestroy reapply "enable_control" to the open button.
 */
package notification.bar.changer.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.viewpagerindicator.CirclePageIndicator;

import notification.bar.changer.adapter.ViewPagerAdapterSevice;
import notification.bar.changer.App;
import notification.bar.changer.R;
import notification.bar.changer.utils.HomeWatcher;
import notification.bar.changer.utils.Prefs;
import notification.bar.changer.utils.RoundedView;

public class NotificationBarWindowService extends Service {
    LinearLayout btnClose;
    LinearLayout layoutControls;

    RoundedView roundImage;

    ImageView imgBg;
    public ImageView btnOpen;
    SharedPreferences pref;
    private WindowManager wdMain;
    private View viewMain;

    private LayoutInflater inflater;

    private Prefs prefs;

    private FrameLayout openControlCenter;
    private HomeWatcher mHomeWatcher;
    /**
     * The control panel view, static and replaced on every onCreate; the listeners, show and
     * display switch its visibility.
     */
    public static View views;

    private ViewPager viewPager;
    private ViewPagerAdapterSevice viewPagerAdapterSevice;
    private CirclePageIndicator circle_indicator;


    /**
     * Set in onCreate and never cleared in this class, so it keeps pointing at the last created
     * service after onDestroy.
     */
    public static NotificationBarWindowService instance;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        wdMain = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent because the view becomes the root of its own window through
        // WindowManager.addView below.
        viewMain = inflater.inflate(R.layout.layout_open_notification_bar, null, true);

        openControlCenter = viewMain.findViewById(R.id.openControlCenter);

        btnOpen = viewMain.findViewById(R.id.btnOpen);
        prefs = new Prefs(getApplicationContext());


        views = inflater.inflate(R.layout.layout_control_toolbar_panel, null, true);
        layoutControls = views.findViewById(R.id.layoutControls);


        imgBg = views.findViewById(R.id.imgBg);


        pref = getApplicationContext().getSharedPreferences("ImagePref", MODE_PRIVATE);
        roundImage = views.findViewById(R.id.roundImage);
        roundImage.setBottomLeftCornerRadius(28f);
        roundImage.setBottomRightCornerRadius(28f);


        viewPager = views.findViewById(R.id.viewPager);
        circle_indicator = views.findViewById(R.id.circle_indicator);

        // A missing "enable_control" key counts as true, so the open button shows by default.
        if (prefs.getBoolean("enable_control", true)) {
            btnOpen.setVisibility(View.VISIBLE);
        } else {
            btnOpen.setVisibility(View.GONE);
        }


        viewPagerAdapterSevice = new ViewPagerAdapterSevice(getApplicationContext());
        viewPager.setAdapter(viewPagerAdapterSevice);
        // The pager starts on its first page, and the indicator bound below follows its page
        // changes.
        viewPager.setCurrentItem(0);

        circle_indicator.setViewPager(viewPager);


        circle_indicator.setFillColor(Color.WHITE);





        btnClose=views.findViewById(R.id.btnClose);

        // ImageType picks how this path is read: 1 parses it as a Uri, 2 decodes it as a file
        // path, and any other value, including the default 0, uses the bundled wallpaper drawable.
        String imagePath = pref.getString("ImagePath", "nnnn");

        int imageType = pref.getInt("ImageType", 0);

        Log.e("5555555555",""+imagePath);

        Log.e("5555555555","Typee "+imageType);

        if (imageType==1){
            Uri imageUri = Uri.parse(imagePath);
            imgBg.setImageURI(imageUri);
        }else if (imageType==2){
            // decodeFile returns null when the file is missing or cannot be decoded, and
            // setImageBitmap(null) then leaves the background empty.
            Bitmap myBitmap = BitmapFactory.decodeFile(imagePath);
            imgBg.setImageBitmap(myBitmap);
        }else {
            imgBg.setImageResource(R.drawable.wallpaper);

        }


            // The panel is added at full height and hidden straight away, so
            // opening it later only toggles visibility and replays an animation.
            if (prefs.getBoolean("enable_control", true)) {
                wdMain.addView(views, createParam(WindowManager.LayoutParams.MATCH_PARENT));
                views.setVisibility(View.GONE);

                // The open button comes back at once, but the panel is only set to GONE when the
                // slide_up animation on layoutControls ends, while SlideOutUp moves the whole
                // panel out at the same time.
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        btnOpen.setVisibility(View.VISIBLE);
                        // A fresh Animation is loaded on each close, so each one gets its own
                        // listener.
                        final Animation animationDrop = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                        animationDrop.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                                YoYo.with(Techniques.SlideOutUp)
                                        .duration(1000)
                                        .repeat(0)
                                        .playOn(views);

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                views.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        layoutControls.startAnimation(animationDrop);
                    }
                });


                // Only ACTION_DOWN closes the panel. Returning true consumes every touch event, so
                // the click listener above runs only for performClick.
                btnClose.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() != MotionEvent.ACTION_DOWN) return true;
                        btnOpen.setVisibility(View.VISIBLE);
                        final Animation animationDrop = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                        animationDrop.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                YoYo.with(Techniques.SlideOutUp)
                                        .duration(1000)
                                        .repeat(0)
                                        .playOn(views);

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                views.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        layoutControls.startAnimation(animationDrop);
                        return true;
                    }
                });

                // Only ACTION_DOWN opens the panel. Returning true consumes the touch, so the click
                // listener below runs only for performClick.
                openControlCenter.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            views.setVisibility(View.VISIBLE);
                            btnOpen.setVisibility(View.GONE);


                            YoYo.with(Techniques.SlideInDown)
                                    .duration(1000)
                                    .repeat(0)
                                    .playOn(views);
                        }
                        return true;
                    }
                });

                openControlCenter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        views.setVisibility(View.VISIBLE);
                        btnOpen.setVisibility(View.GONE);


                        YoYo.with(Techniques.SlideInDown)
                                .duration(1000)
                                .repeat(0)
                                .playOn(views);
                    }
                });

                // Both callbacks are empty, so home presses do not change the panel.
                mHomeWatcher = new HomeWatcher(getApplicationContext());
                mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
                    @Override
                    public void onHomePressed() {
                    }

                    @Override
                    public void onHomeLongPressed() {
                    }
                });
                mHomeWatcher.startWatch();

                // The strip is 56 pixels high whatever the screen density, because createParam
                // passes this value straight through as the window height.
                wdMain.addView(viewMain, createParam(56));
            } else {

                try {
                    // Any exception from the removal, such as when viewMain is not attached, is
                    // caught and printed, so a disabled setting never makes onCreate fail.
                    wdMain.removeView(viewMain);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


    }






    /**
     * Vibrates for 70 ms, then hides the panel and shows the open button, with no animation,
     * unlike the close listeners.
     */
    public void display() {
        vibration();
        views.setVisibility(View.GONE);
        btnOpen.setVisibility(View.VISIBLE);
    }

    public void vibration() {
        // Looks up the vibrator through App.getAppContext() rather than this service's own
        // context.
        Vibrator vibrator = (Vibrator) App.getAppContext().getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(70);

    }

    /**
     * The reverse of display, with no vibration and no slide-in animation.
     */
    public void show() {
        views.setVisibility(View.VISIBLE);
        btnOpen.setVisibility(View.GONE);
    }

    /**
     * dimension is the window height in pixels, or MATCH_PARENT. The overlay type is
     * TYPE_APPLICATION_OVERLAY from Android O and TYPE_PHONE before it, and both need overlay
     * permission. FLAG_NOT_FOCUSABLE keeps key input going to the app underneath.
     */
    private WindowManager.LayoutParams createParam(int dimension) {

        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                dimension,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.RGBA_8888);
        localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // TOP gravity anchors both windows at the top edge, so the 56-pixel strip covers the top
        // of the screen and the panel starts at the same line.
        localLayoutParams.gravity = Gravity.TOP;
        localLayoutParams.height = dimension;
        return localLayoutParams;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (prefs.getBoolean("enable_control", true)) {
            btnOpen.setVisibility(View.VISIBLE);
        } else {
            btnOpen.setVisibility(View.GONE);
        }
        // START_NOT_STICKY means the system does not recreate the service after its process is
        // killed until something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The watcher exists only when onCreate added both windows.
        if (mHomeWatcher != null) {
            mHomeWatcher.stopWatch();
            wdMain.removeView(viewMain);
            wdMain.removeView(views);
        }

        if (prefs.getBoolean("enable_control", true)) {
            btnOpen.setVisibility(View.VISIBLE);
        } else {
            btnOpen.setVisibility(View.GONE);
        }
    }
}
