/*
 * Keeps the user on a checklist screen until three grants hold: drawing over other apps, changing
 * system settings, and the runtime media and camera permissions. Each check box stands for one
 * grant: ticking it opens the matching system settings screen or runtime request, and the grant
 * button starts all the missing ones at once. The field progress gains 25 for each grant confirmed
 * in onCheckPermission or onActivityResult, and onCheck uses it as a threshold. The launch check
 * runs at creation, after each settings screen returns, after the runtime result and on resume;
 * when all grants hold, it starts MainActivity with CLEAR_TOP and finishes.
 */
package notification.bar.changer.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

import notification.bar.changer.MainActivity;
import notification.bar.changer.R;

public class AppPermissionsActivity extends AppCompatActivity {

    private CheckBox cbDraw;
    private CheckBox cbModify;
    private CheckBox cbCamera;
    /**
     * Amount added per confirmed grant; three grants give 3 * 25 = 75, the total onCheck compares
     * against.
     */
    private int progressStep = 25;
    /**
     * Running total shared by onCheckPermission and onActivityResult; it starts at 0 each time the
     * activity instance is created, as it is not saved in the bundle.
     */
    private int progress = 0;

    /**
     * Runtime permissions that hasPermissions checks below API 33 (Tiramisu); all three must be
     * granted.
     */
    public static String[] permissionBelow33 = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };
    /**
     * Set checked on API 33 and up, where media image access takes the place of the two storage
     * permissions.
     */
    public static String[] permissionAbove33 = new String[]{
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.CAMERA
    };

    Button btnGrantPermission;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_permission);

        cbDraw = findViewById(R.id.cbDraw);
        cbModify = findViewById(R.id.cbModify);
        cbCamera = findViewById(R.id.cbCamera);
        btnGrantPermission = findViewById(R.id.btnGrantPermission);
        // Listeners are attached here, so later setChecked(true) calls in onCheckPermission and
        // onRequestPermissionsResult also run them; for the camera box that issues the runtime
        // request again.
        checkPermission();

        btnGrantPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each settings screen is opened only when its grant is missing; its request code
                // (101 here, 3001 below) picks the branch in onActivityResult.
                if (!Settings.canDrawOverlays(getApplicationContext())) {
                    String packageName = getPackageName();
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
                    startActivityForResult(intent, 101);
                }

                if (!Settings.System.canWrite(getApplicationContext())) {
                    String packageName = getPackageName();
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + packageName));
                    startActivityForResult(intent, 3001);
                }

                // The runtime request is issued on every tap, even when the settings screens above
                // were just started.
                AppPermissionsActivity.this.checkAndRequestPermissions();

            }
        });

        // Fast path: when everything is already granted at creation, go straight to MainActivity
        // without touching progress.
        if (Settings.System.canWrite(AppPermissionsActivity.this)  && Settings.canDrawOverlays(AppPermissionsActivity.this)) {
            if (hasPermissions(getApplicationContext(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? permissionAbove33 : permissionBelow33)) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(intent);
                this.finish();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first start and again on return from the settings screens and the permission
        // dialog, so grants made there are counted.
        onCheckPermission();
    }

    /**
     * Each box adds to progress only on its first unchecked-to-checked pass. It is then disabled,
     * so repeat calls do not count the same grant twice.
     */
    public void onCheckPermission() {
        // The camera box stands for the whole runtime set that hasPermissions checks, not only the
        // camera.
        if (!cbCamera.isChecked() && hasPermissions(getApplicationContext(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? permissionAbove33 : permissionBelow33)) {
            progress += progressStep;
            cbCamera.setChecked(true);
            cbCamera.setEnabled(false);
        }
        if (Settings.System.canWrite(AppPermissionsActivity.this)
                && !cbModify.isChecked()) {
            progress = progress + progressStep;
            cbModify.setChecked(true);
            cbModify.setEnabled(false);
        }
        if (Settings.canDrawOverlays(AppPermissionsActivity.this)
                && !cbDraw.isChecked()) {
            progress = progress + progressStep;
            cbDraw.setChecked(true);
            cbDraw.setEnabled(false);
        }
        // Worked example: all three grants present on the first resume give 0 + 25 + 25 + 25 = 75,
        // which passes onCheck on any API level.
        onCheck();
    }

    /**
     * Unchecking a box does nothing; checking one whose grant is missing opens its screen, and
     * checking one whose grant is present does nothing, except the camera box, which always sends
     * the runtime request.
     */
    public void checkPermission() {
        cbDraw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (!isChecked) {

                } else if (!Settings.canDrawOverlays(getApplicationContext()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(getApplicationContext())) {
                        String packageName = getPackageName();
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
                        startActivityForResult(intent, 101);
                    }
                }
            }
        });

        cbModify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (!isChecked) {
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && !Settings.System.canWrite(getApplicationContext())) {
                    String packageName = getPackageName();
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + packageName));
                    startActivityForResult(intent, 3001);
                }
            }
        });

        cbCamera.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    AppPermissionsActivity.this.checkAndRequestPermissions();
                }
            }
        });
    }

    /**
     * Returns true when context or permissions is null, or when the array is empty. Any entry
     * that is not PERMISSION_GRANTED gives false.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Below API 33 only write-storage and camera are requested; from 33 on, notification posting
     * is requested too, though the launch check does not include it.
     */
    private void checkAndRequestPermissions() {
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            listPermissionsNeeded.add(Manifest.permission.READ_MEDIA_IMAGES);
            listPermissionsNeeded.add(Manifest.permission.POST_NOTIFICATIONS);
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        } else {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // Activity.requestPermissions needs API 23; the answer comes back in
            // onRequestPermissionsResult with code 201.
            requestPermissions(listPermissionsNeeded.toArray(new String[0]), 201);
        }

    }

    /**
     * On API 23, progress must exceed 66, so all three 25-point steps (75) are needed. Other
     * levels need progress >= 75. Below the threshold nothing happens.
     */
    private void onCheck() {
        // Examples: 75 passes both branches (75 > 66 and 75 >= 75); 50 passes neither. The grants
        // are still read again before launching.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            if (progress > 66 && hasPermissions(getApplicationContext(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? permissionAbove33 : permissionBelow33)  && Settings.canDrawOverlays(AppPermissionsActivity.this) && Settings.System.canWrite(AppPermissionsActivity.this)) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(intent);
                this.finish();
            }
        } else if (progress >= 75) {
            if (hasPermissions(getApplicationContext(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? permissionAbove33 : permissionBelow33)  && Settings.canDrawOverlays(AppPermissionsActivity.this) && Settings.System.canWrite(AppPermissionsActivity.this)) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(intent);
                this.finish();
            }
        }

    }

    /**
     * The launch needs the two special settings and every runtime permission. Any non-empty
     * result marks the camera box done.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 201) {
            // An empty result array means the request was cancelled, so the box is left as it was.
            if (grantResults.length != 0) {
                // The box is locked even if the user denied; the launch condition below still
                // checks each permission itself.
                cbCamera.setChecked(true);
                cbCamera.setEnabled(false);
                if (Settings.System.canWrite(AppPermissionsActivity.this)  && Settings.canDrawOverlays(AppPermissionsActivity.this)
                        && hasPermissions(getApplicationContext(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? permissionAbove33 : permissionBelow33)) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.startActivity(intent);
                    this.finish();
                }

            }
        }
    }

    /**
     * resultCode is ignored; the grant state is read back from Settings, because the screens
     * opened with 101 and 3001 are judged only by what they change.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                if (!Settings.canDrawOverlays(AppPermissionsActivity.this)) {
                    // Denied: the box is unchecked and re-enabled so the user can try again; the
                    // listener's unchecked branch does nothing.
                    cbDraw.setChecked(false);
                    cbDraw.setEnabled(true);
                } else {
                    // Granted: progress rises and the box is locked; it stays checked only if the
                    // user ticked it to open this screen.
                    progress = progress + progressStep;
                    cbDraw.setEnabled(false);
                }
                break;
            case 3001:
                if (Settings.System.canWrite(AppPermissionsActivity.this)) {
                    progress += progressStep;
                    cbModify.setEnabled(false);
                    // Request codes other than 101 and 3001 skip the switch and go straight to the
                    // launch check.
                    break;
                } else {
                    cbModify.setChecked(false);
                    cbModify.setEnabled(true);
                }
        }
        // Shared launch check, reached after 101 and 3001.
        if (Settings.System.canWrite(AppPermissionsActivity.this)  && Settings.canDrawOverlays(AppPermissionsActivity.this)) {
            if (hasPermissions(getApplicationContext(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? permissionAbove33 : permissionBelow33)) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(intent);
                this.finish();
            }
        }

    }
}
