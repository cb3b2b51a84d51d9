/*
 * Shows a rating prompt with a medium-rectangle banner ad and two buttons. "No" closes the screen.
 * "Yes" opens the app's Play Store page when a network is active, or shows a toast when not, and
 * then closes. A stored ads_const value decides whether the ad request carries the
 * non-personalized-ads extra.
 */
package notification.bar.changer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Rate_Activity extends AppCompatActivity {

    RelativeLayout layout;
    SharedPreferences spref;
    int ads_const;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_dialog);

        spref = getSharedPreferences("pref_ads", MODE_PRIVATE);
        // A missing ads_const reads as 0, which sends a plain request; any other value adds the
        // npa bundle from getNonPersonalizedAdsBundle.
        ads_const = spref.getInt("ads_const",0);

        layout = findViewById(R.id.adView);

        if (TheCardShop_Const.isActive_adMob){
            // Any exception while building or loading the ad is swallowed, so the rating buttons
            // below are still wired up.
            try {
                if (ads_const==0){
                    AdView adView = new AdView(this);

                    adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                    adView.setAdUnitId(TheCardShop_Const.BANNER_AD_PUB_ID);

                    layout.addView(adView);

                    AdRequest adRequest =new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                }else {
                    AdView adView = new AdView(this);

                    adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                    adView.setAdUnitId(TheCardShop_Const.BANNER_AD_PUB_ID);

                    layout.addView(adView);

                    AdRequest adRequest =new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                            .build();
                    adView.loadAd(adRequest);
                }
            }catch (Exception e){}
        }
        LinearLayout lin_rate_no= findViewById(R.id.lin_rate_no);
        LinearLayout lin_rate_yes= findViewById(R.id.lin_rate_yes);

        lin_rate_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        lin_rate_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                if (isOnline()) {
                    // The store link is built from the running package name, so a package a.b
                    // yields details?id=a.b.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The finish call below runs in both branches, so the prompt closes whether or
                    // not the link was opened.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }

                finish();
            }
        });
    }
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is only connecting counts as online, so a true result does not mean the
        // store page will load.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        // The key npa with value "1" is the AdMob network extra that asks for non-personalized
        // ads.
        extras.putString("npa", "1");

        return extras;
    }
}
