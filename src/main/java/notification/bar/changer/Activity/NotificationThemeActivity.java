/*
 * Puts a GIFFragment into the activity's content area only on first creation. On recreation the
 * saved state is non-null, so the fragment manager's restored fragment is kept and no duplicate is
 * added.
 */
package notification.bar.changer.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import notification.bar.changer.fragment.GIFFragment;

/**
 * Hosts the GIF theme grid.
 */
public class NotificationThemeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new GIFFragment())
                    .commit();
        }
    }
}
