/*
 * Reports whether Wi-Fi, the GPS location provider, auto-rotate, airplane mode and Bluetooth are
 * currently on. Every method except isBluetooth uses the context from init, so init must run
 * before them, otherwise context is null and they throw.
 */
package notification.bar.changer.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public class GetUtil {

    private Context context;

    public void init(Context context) {
        this.context = context;
    }

    public boolean isWifi() {
        // A missing WifiManager is reported as Wi-Fi off rather than as an error.
        final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return false;
        }
        return wifiManager.isWifiEnabled();
    }

    public boolean isGps() {
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean isRotate() {

        // ACCELEROMETER_ROTATION is 1 when auto-rotate is on; a missing setting defaults to 0 and
        // reads as false.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0)==1;
    }

    //check airplane mode
    public boolean isAirplaneModeOn() {
        // Any nonzero value counts as on, and a missing value counts as off.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    //check bluetooth mode
    public boolean isBluetooth() {
        // Both a device with no Bluetooth adapter (null) and an exception while fetching one end
        // up as false.
        BluetoothAdapter bluetoothAdapter = null;
        try {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bluetoothAdapter == null) {
            return false;
        }
        return bluetoothAdapter.isEnabled();
    }

}
