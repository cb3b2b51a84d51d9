/*
 * Binds image items into grid cells, loading each item's display image with Picasso at a cell size
 * worked out once from a stored screen width. Any cell whose image path equals the path saved
 * under ImagePath shows a marker. The constructor also scales a placeholder bitmap to that cell
 * size, and every bind reuses it.
 */
package notification.bar.changer.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import notification.bar.changer.R;
import notification.bar.changer.modal.Image_Item;

public class CardListGifAdapter extends RecyclerView.Adapter<CardListGifAdapter.CardlistAllHolderView> {
    public TextView txt_wallpaper;
    Bitmap bit, bit_final;
    Context context;
    Drawable dr;
    ArrayList<Image_Item> data = new ArrayList<>();
    SharedPreferences myPref;
    int img_height;
    int img_width;
    int layoutResourceId;
    int fix_width, fix_w, final_width;
    SharedPreferences imagePref;

    public CardListGifAdapter(Context context, ArrayList<Image_Item> data) {
        this.data = data;
        this.context = context;
        this.myPref = PreferenceManager.getDefaultSharedPreferences(context);
        this.imagePref = context.getSharedPreferences("ImagePref", Context.MODE_PRIVATE);

        // screenWidth comes from the default preferences and falls back to 480 when unset.
        this.img_width = this.myPref.getInt("screenWidth", 480);
        // Worked with 480: half is 240, 15% of that is 36, the width becomes 204, and the height
        // 204*680/320 truncates to 433 by integer division.
        fix_width = this.img_width / 2;
        fix_w = fix_width * 15 / 100;
        final_width = fix_width - fix_w;
        img_height = final_width * 680 / 320;

        this.bit = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_list_bg);
        // The placeholder is scaled to the same size passed to resize in onBindViewHolder, so a
        // cell keeps its size when the real image replaces it.
        this.bit_final = Bitmap.createScaledBitmap(this.bit, this.final_width, img_height, true);
        this.dr = new BitmapDrawable(context.getResources(), this.bit_final);
    }

    @NonNull
    @Override
    public CardlistAllHolderView onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_card_gif, viewGroup, false);
        return new CardlistAllHolderView(row);
    }

    @Override
    public void onBindViewHolder(@NonNull CardlistAllHolderView holder, int position) {
        Image_Item item = this.data.get(position);

        Picasso.with(this.context).load(item.getDisp_img()).noFade().placeholder(this.dr).resize(this.final_width, img_height).into(holder.imgcardsall);

        // The empty default matches only an item whose path is also empty, so with nothing saved
        // no marker shows.
        if (imagePref.getString("ImagePath", "").equals(item.getDisp_img())) {
            holder.img_set_gif.setVisibility(View.VISIBLE);
        } else {
            // Holders are recycled, so the marker must be hidden explicitly or a cell would keep
            // it from its previous item.
            holder.img_set_gif.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    public class CardlistAllHolderView extends RecyclerView.ViewHolder {
        public ImageView imgcardsall, img_set_gif;

        public CardlistAllHolderView(View v) {
            super(v);
            this.imgcardsall = v.findViewById(R.id.imgcardsall);
            this.img_set_gif = v.findViewById(R.id.img_set_gif);
        }
    }
}
