/*
 * Shows the bitmap that Util.bitmapimg holds at creation in a pan-and-zoom image view inside a
 * container layout. When the crop button is clicked, the activity renders that container to a new
 * bitmap and keeps it in Util.bitmapsave. It then stores the bitmap as Base64 PNG text in the
 * "pref_ads" preferences under "img_pref_gal", with "type" set to 3, and closes. Both static
 * helpers below do the rendering and encoding and depend on no activity state.
 */
package notification.bar.changer.noti;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;

import notification.bar.changer.R;

public class Crop_Activity extends AppCompatActivity {

    SharedPreferences spref;
    SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_);

        spref = getSharedPreferences("pref_ads", MODE_PRIVATE);
        editor = spref.edit();

        // The container is what gets captured, not the image view, so the saved picture is
        // whatever part of the panned and zoomed image shows within the container's bounds.
        final RelativeLayout relCrop = findViewById(R.id.relImgCrop);

        TouchImageView touch_img = findViewById(R.id.imgCrop);
        touch_img.setImageBitmap(Util.bitmapimg);

        touch_img.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override
            public void onMove() {

            }
        });


        View lin_crop = findViewById(R.id.lin_crop);
        lin_crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.bitmapsave = loadBitmapFromView(relCrop);

                // Two commits run in order: the first writes type 0 to disk, and the second leaves
                // type 3 next to the encoded image.
                editor.putInt("type", 0);
                editor.commit();

                editor.putInt("type", 3);
                editor.putString("img_pref_gal", encodeTobase64(Util.bitmapsave));
                editor.commit();
                finish();
            }
        });

    }


    /**
     * A view with no measured height yet is measured, laid out at the origin and drawn at its
     * measured size. A view that already has a size is drawn at its current width and height
     * without moving. Bitmap.createBitmap throws if either size is 0.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b;
        if (v.getMeasuredHeight() <= 0) {
            v.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.draw(c);
        } else {
            b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            v.draw(c);
        }
        return b;
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT puts line breaks in
     * the output, and decoding with the same flag accepts them.
     */
    public static String encodeTobase64(Bitmap image)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b,Base64.DEFAULT);

        Log.d("Image Log:", imageEncoded);
        return imageEncoded;
    }

}
