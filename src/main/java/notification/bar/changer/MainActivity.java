/*
 * The stored status-bar flag is read into the switch before its listener is attached, so that
 * first setChecked neither writes the flag nor starts a service. Each later toggle writes the new
 * flag through AppPref and then asks AppConstant.startServices to start StatusBarServices. The
 * service is started for both on and off, so only the stored flag tells the two apart.
 */
package notification.bar.changer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import notification.bar.changer.Activity.NotificationSetting_Activity;
import notification.bar.changer.statusbar.AppConstant;
import notification.bar.changer.statusbar.AppPref;
import notification.bar.changer.statusbar.StatusBarServices;

/**
 * Main screen: leads to the notification-bar settings and switches the status-bar colour strip.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Declared final so the switch listener below can capture it.
        final AppPref appPref = new AppPref(this);

        findViewById(R.id.ln_notificationbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, NotificationSetting_Activity.class));
            }
        });

        SwitchCompat swStatusBar = findViewById(R.id.swStatusBar);
        // Set before the listener is attached, so restoring the saved state is not treated as a
        // user toggle.
        swStatusBar.setChecked(appPref.switch_enable());
        swStatusBar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is written first and the service is started afterwards.
                appPref.set_switch_enable(isChecked);
                AppConstant.startServices(new Intent(getApplicationContext(), StatusBarServices.class), getApplicationContext());
            }
        });
    }
}
