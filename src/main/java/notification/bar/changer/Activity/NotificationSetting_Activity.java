/*
 * Settings screen for the notification bar overlay: a switch stores the "enable_control" flag in
 * Prefs and then stops and restarts NotificationBarWindowService, and a row opens
 * NotificationThemeActivity. On creation it logs an analytics screen-open event, loads a banner
 * ad, seeds a default button colour and restores the switch, which onResume restores again. The
 * options menu offers a contact mail, the privacy policy, the store listing and a share text, with
 * the last two gated on connectivity. A static helper downloads a URL to a file in the app's
 * external files folder.
 */
package notification.bar.changer.Activity;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import notification.bar.changer.App;
import notification.bar.changer.Privacy_Policy_activity;
import notification.bar.changer.R;
import notification.bar.changer.Services.NotificationBarWindowService;
import notification.bar.changer.SplashActivity;
import notification.bar.changer.utils.Prefs;

public class NotificationSetting_Activity extends AppCompatActivity {


    /**
     * Container that receives the banner ad.
     */
    RelativeLayout layout;
    SwitchCompat swControlCenter;
    LinearLayout ln_notificationtheme;
    FirebaseAnalytics mFirebaseAnalytics;

    Toolbar toolbar;

    private Prefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting_);

        final Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(this.getResources().getColor(R.color.status_bar_color));


        //firebase init
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putInt("NotibarOpenNotificationbarScreenId", 4);
        mFirebaseAnalytics.logEvent("NotibarOpenNotificationbarScreen", bundle);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        layout = findViewById(R.id.adView);


        // Any failure while loading the banner is swallowed, so the screen still opens without an
        // ad.
        try {
            SplashActivity.ads_class.loadBanner(this, layout);
        }catch (Exception e){}

        // Must be created before the switch listener and the state restore below, which both read
        // or write it.
        prefs = new Prefs(this);

        swControlCenter = findViewById(R.id.swControlCenter);
        ln_notificationtheme = findViewById(R.id.ln_notificationtheme);
        ln_notificationtheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent in = new Intent(NotificationSetting_Activity.this, NotificationThemeActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);

            }
        });

        // Both branches restart the service the same way; only the stored flag differs. The
        // listener is set before the state is restored below, so a restore that changes the switch
        // runs it too.
        swControlCenter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (swControlCenter.isChecked()) {
                    prefs.setBoolean("enable_control", true);
                    stopService(new Intent(getApplicationContext(), NotificationBarWindowService.class));
                    startService(new Intent(getApplicationContext(), NotificationBarWindowService.class));
                } else {
                    prefs.setBoolean("enable_control", false);
                    stopService(new Intent(getApplicationContext(), NotificationBarWindowService.class));
                    startService(new Intent(getApplicationContext(), NotificationBarWindowService.class));
                }

            }
        });

        // 0 is read as unset, since it is the default passed here; a stored colour of exactly 0
        // (fully transparent) is replaced again on every creation.
        if (prefs.getInteger("button_color", 0) == 0) {
            prefs.setInteger("button_color",Color.parseColor("#5002b184"));
        }


        // The default true means the switch shows on when the flag was never stored.
        if (prefs.getBoolean("enable_control", true))
        {
            swControlCenter.setChecked(true);
        }
        else
        {
            swControlCenter.setChecked(false);
        }


    }


    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads the flag on each resume; setChecked fires the listener only when this changes
        // the switch, so an unchanged flag does not restart the service.
        if (prefs.getBoolean("enable_control", true))
        {
            swControlCenter.setChecked(true);
        }
        else
        {
            swControlCenter.setChecked(false);
        }

    }

    /**
     * True when the running-service list has any entry at all, not when a particular service is
     * running.
     */
    private boolean isNotificationServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        return manager.getRunningServices(Integer.MAX_VALUE).size() > 0;
    }



    /**
     * Blocking network and file I/O on the calling thread; Android throws
     * NetworkOnMainThreadException if this is run on the main thread. Every exception ends the
     * download silently, and a partly written file stays on disk.
     */
    public static void downloadFile(String fileURL, String fileName)
    {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(fileURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // a non-200 response is only logged; the body is still saved
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d(
                        "Server returned HTTP",
                        connection.getResponseCode()
                                + " "

                                + connection.getResponseMessage());

            }


            // download the file
            input = connection.getInputStream();

            // The file goes to the app's folder on the primary external storage.
            File rootPath = new File(App.getAppContext().getExternalFilesDir(null), fileName);

            // FileOutputStream overwrites any earlier file with the same name.
            output = new FileOutputStream(rootPath);

            // 4 KB buffer; total is only for logging, e.g. three full reads and one of 100 bytes
            // log 4096, 8192, 12288 and 12388.
            byte data[] = new byte[4096];
            long total = 0;
            int count;

            Log.d("TOTAL SIZE", fileURL);

            while ((count = input.read(data)) != -1) {

                total += count;

                Log.d("File size", "" + (total));

                output.write(data, 0, count);


            }
        } catch (Exception e) {
        } finally {
            // Output is closed first; an IOException while closing it skips closing the input.
            try {

                if (output != null)
                    output.close();
                if (input != null)
                    input.close();


            } catch (IOException ignored) {
            }

            // Runs even when closing threw, since that exception is caught just above.
            if (connection != null)
                connection.disconnect();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

        try {

            // Errors while showing the interstitial are only printed, so leaving the screen still
            // works.
            SplashActivity.ads_class.Show_Inter(this);

        }catch (Exception e)
        { e.printStackTrace();}
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            // The toolbar up arrow goes through onBackPressed, so it takes the same interstitial
            // path.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.contact:
                // The rfc822 type keeps the chooser to mail apps; subject and body start empty.
                intent = new Intent(Intent.ACTION_SEND);

                intent.setType("message/rfc822");

                intent.putExtra(Intent.EXTRA_EMAIL,

                        new String[] { "support@mail.example" });


                intent.putExtra(Intent.EXTRA_SUBJECT, "");

                intent.putExtra(Intent.EXTRA_TEXT, "");

                try {

                    // Without a matching app, ActivityNotFoundException is caught and nothing
                    // happens.
                    startActivity(Intent.createChooser(intent, "Send mail..."));

                }

                catch (ActivityNotFoundException ex) {
                }

                return true;
            case R.id.privacy:
                Intent in = new Intent(getApplicationContext(), Privacy_Policy_activity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                // Unlike the other items, this case breaks out, so the method returns whatever
                // super.onOptionsItemSelected gives.
                break;
            case R.id.rate:
                // Rating and sharing check connectivity first and show a centred toast when there
                // is none.
                if (isOnline()) {


                     intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" +
                                    getApplicationContext().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                return true;
            case R.id.share:
                if (isOnline()) {


                     intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT,
                            "Hi! I'm using a Notification and statusbar changer Application. Check it out:" + "http://play.google.com/store/apps/details?id=" +
                            getApplicationContext().getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(Intent.createChooser(intent, "Share with Friends"));
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            default:
                break;
        }


        return super.onOptionsItemSelected(item);
    }
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // False when there is no active network; true for a network that is connected or still
        // connecting.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


}
