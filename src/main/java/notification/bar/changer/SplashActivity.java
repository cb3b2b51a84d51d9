package notification.bar.changer;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import notification.bar.changer.Activity.AppPermissionsActivity;

/**
 * Launcher: sets up the shared ads, then hands over to the permission gate.
 */
public class SplashActivity extends AppCompatActivity {

    public static Ads_Class ads_class;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ads_class = new Ads_Class(getApplicationContext());
        startActivity(new Intent(this, AppPermissionsActivity.class));
        finish();
    }
}
