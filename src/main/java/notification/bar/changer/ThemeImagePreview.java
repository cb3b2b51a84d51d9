/*
 * Loads the image URL from the "ThemePath" extra into the preview with Picasso. Apply writes that
 * path and the "ThemeType" extra (0 when absent) to the "ImagePref" preferences. It then stops and
 * restarts NotificationBarWindowService and closes the screen.
 */
package notification.bar.changer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import notification.bar.changer.Services.NotificationBarWindowService;

/**
 * Shows the theme image at "ThemePath"; apply stores it as the panel's image and restarts the
 * panel service.
 */
public class ThemeImagePreview extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_image_preview);

        final String themePath = getIntent().getStringExtra("ThemePath");
        final int themeType = getIntent().getIntExtra("ThemeType", 0);

        Picasso.with(this).load(themePath).into((ImageView) findViewById(R.id.imgPreview));

        findViewById(R.id.btnApply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = getSharedPreferences("ImagePref", MODE_PRIVATE).edit();
                editor.putString("ImagePath", themePath);
                editor.putInt("ImageType", themeType);
                // commit writes synchronously, so both values are saved before the service is
                // restarted below.
                editor.commit();
                // Stopping first makes the following start a fresh one rather than a repeat start
                // to a service that is already running.
                stopService(new Intent(getApplicationContext(), NotificationBarWindowService.class));
                startService(new Intent(getApplicationContext(), NotificationBarWindowService.class));
                finish();
            }
        });
    }
}
