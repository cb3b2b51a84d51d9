/*
 * Shows a two-column grid of theme images fetched from a server, and opens ThemeImagePreview for a
 * tapped image, first showing an interstitial ad when one is loaded. onCreateView decrypts the
 * server base URL into hostUrl, prepares the ad and sets up the grid. When online it runs
 * PrefetchData, which clears arrCards on the main thread, calls getCards in the background to post
 * a form and parse the JSON reply, then attaches a CardListGifAdapter if anything came back. A tap
 * records its index in pos, and the ad's close listener reads pos to open the same image after the
 * ad.
 */
package notification.bar.changer.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import notification.bar.changer.ItemClickSupport;
import notification.bar.changer.PrefManager;
import notification.bar.changer.R;
import notification.bar.changer.TheCardShop_Const;
import notification.bar.changer.ThemeImagePreview;
import notification.bar.changer.adapter.CardListGifAdapter;
import notification.bar.changer.modal.Image_Item;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GIFFragment extends Fragment {
    CardListGifAdapter cardListAllAdapter;
    SharedPreferences.Editor editor,imageEditor;
    RecyclerView list_card_all;
    String hostUrl = "";
    ArrayList<Image_Item> arrCards = new ArrayList<>();
    View view;
    SharedPreferences imagePref,spref;
    /**
     * pos holds the index of the last tapped cell; the interstitial close listener reads it later,
     * so it must be set before the ad shows.
     */
    int pos,ads_const;
    InterstitialAd mInterstitialAd;
    /**
     * Static, so every instance of this fragment shares the key last built by generateKey.
     */
    private static SecretKeySpec secret;

    /**
     * Reverses a Base64-wrapped AES ciphertext: it decodes with NO_WRAP, decrypts with ECB mode
     * and PKCS5 padding, and reads the plaintext bytes as UTF-8. Any failure throws, and
     * onCreateView catches it.
     */
    public String decryptMsg(String cipherText, SecretKey secret) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidParameterSpecException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException, UnsupportedEncodingException, InvalidAlgorithmParameterException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secret);

        byte[] decode = Base64.decode(cipherText, Base64.NO_WRAP);
        return new String(cipher.doFinal(decode), "UTF-8");
    }

    public static SecretKey generateKey() throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException {
        // The UTF-8 bytes of ItemClickSupport.password become the raw AES key with no derivation
        // step, so their count must be a valid AES key length (16, 24 or 32) or cipher.init
        // throws.
        secret = new SecretKeySpec(ItemClickSupport.password.getBytes("UTF-8"), "AES");
        return  secret;
    }

    /**
     * Loads the next interstitial, choosing a plain or non-personalized request by ads_const as
     * Rate_Activity does. It runs once at setup and again after each close, so a later tap can
     * find an ad ready.
     */
    private void requestNewInterstitial() {
        if (ads_const==0){
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }else {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                    .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }
    }


    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        return extras;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_gif, container, false);

        // ImagePref is the same preference file the adapter reads ImagePath from to mark the
        // current image.
        imagePref = getActivity().getSharedPreferences("ImagePref", Context.MODE_PRIVATE);
        imageEditor = imagePref.edit();

        try {
            // If decryption fails, hostUrl keeps its empty default and getCards posts to the bare
            // script name.
            hostUrl = decryptMsg(PrefManager.host_url, generateKey());
        }catch (Exception e){
            e.printStackTrace();
        }

        spref = getActivity().getSharedPreferences("pref_ads", Context.MODE_PRIVATE);
        ads_const = spref.getInt("ads_const",0);

        // The ad object is created even when ads are off; it then gets no unit and no load,
        // isLoaded stays false, and taps fall through to opening the preview directly.
        mInterstitialAd = new InterstitialAd(getActivity());
        if (TheCardShop_Const.isActive_adMob) {
            mInterstitialAd.setAdUnitId(TheCardShop_Const.INTRESTITIAL_AD_PUB_ID);
            mInterstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    // Requesting the next ad before starting the preview keeps an ad loading while
                    // the user is away.
                    requestNewInterstitial();

                    Intent i = new Intent(getContext(), ThemeImagePreview.class);
                    i.putExtra("ThemeType", 3);
                    // The preview receives ThemeType 3 and the image path of the tapped item,
                    // found through pos.
                    i.putExtra("ThemePath", arrCards.get(pos).getDisp_img());
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });
            requestNewInterstitial();
        }
        list_card_all = view.findViewById(R.id.list_card_all);
        list_card_all.setHasFixedSize(true);
        list_card_all.setLayoutFrozen(true);
        GridLayoutManager gridManager = new GridLayoutManager(getActivity(), 2);
        gridManager.setOrientation(RecyclerView.VERTICAL);
        list_card_all.setLayoutManager(gridManager);
        // Without a network the grid stays empty, and nothing here retries the fetch later.
        if (isOnline()) {
            new PrefetchData().execute();
        } else {
            Toast toast = Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }


        ItemClickSupport.addTo(list_card_all).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {


                pos=position;
                if (isOnline()){
                    if (mInterstitialAd == null) {
                        Intent i = new Intent(getContext(), ThemeImagePreview.class);
                        i.putExtra("ThemeType", 3);
                        i.putExtra("ThemePath", arrCards.get(pos).getDisp_img());
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    } else if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Intent i = new Intent(getContext(), ThemeImagePreview.class);
                        i.putExtra("ThemeType", 3);
                        i.putExtra("ThemePath", arrCards.get(pos).getDisp_img());
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                }else{
                    Toast toast = Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        return view;
    }

    private void getCards() {
        HttpClient httpclient = new DefaultHttpClient();
        // The script name is appended directly, so hostUrl must end with a path separator for the
        // address to be valid.
        HttpPost httppost = new HttpPost(hostUrl + "get_notification_detail.php");
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<>(3);
            nameValuePairs.add(new BasicNameValuePair("atoken", "bow"));
            nameValuePairs.add(new BasicNameValuePair("cat_id", "1")); //gif

            // The two fields are sent URL-encoded as a form body.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // If the request fails, the empty catch blocks below swallow the error and arrCards
            // stays empty, so onPostExecute attaches no adapter.
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            String responseBody = EntityUtils.toString(entity);
            JSONObject result = new JSONObject(responseBody);
            // A reply lacking a data array or an integer success field throws JSONException before
            // any item is added.
            JSONArray cards = result.getJSONArray("data");
            int isSuccess = result.getInt("success");
            Log.i("Response : ", "" + responseBody);
            // Items are appended to the arrCards field, which onPreExecute empties before each
            // fetch. A JSON error partway keeps the items already added.
            for (int i = 0; i < cards.length(); i++) {

                // Each element must carry integer id and cat_id and a string disp_img, or getInt
                // or getString throws.
                JSONObject c = cards.getJSONObject(i);
                int id = c.getInt("id");
                String disp_img = c.getString("disp_img");
                int cat_id = c.getInt("cat_id");

                Image_Item imageItem = new Image_Item();
                imageItem.setId(id);
                imageItem.setDisp_img(disp_img);
                imageItem.setCat_id(cat_id);

                arrCards.add(imageItem);
                Image_Item.setArrCardsItem(arrCards);
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e2) {
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isOnline() {
        // getActivity is dereferenced, so this only works while the fragment is attached; a
        // connecting network already counts as online.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    private class PrefetchData extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before doInBackground starts, so the clear
            // cannot overlap the background append.
            arrCards.clear();
        }

        /**
         * Runs on a background thread. arrCards is filled here and read in onPostExecute on
         * the main thread once this returns.
         */
        protected Void doInBackground(Void... params) {
            getCards();
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // An empty list, from a failed or empty fetch, leaves the grid with no adapter and no
            // message.
            if (!arrCards.isEmpty()) {
                // The adapter gets the arrCards list itself rather than a copy, so it reads
                // whatever that field holds later.
                cardListAllAdapter = new CardListGifAdapter(getActivity(), arrCards);
                list_card_all.setAdapter(cardListAllAdapter);
            }
        }
    }

}
