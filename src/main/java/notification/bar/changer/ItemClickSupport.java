/*
 * Gives a RecyclerView item-tap callbacks. addTo registers a child-attach listener that sets one
 * shared click listener on each item view as it is attached. That listener maps the tapped view
 * back to its adapter position before calling the OnItemClickListener. Calls chain, as in
 * addTo(grid).setOnItemClickListener(...).
 */
package notification.bar.changer;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps on a RecyclerView's items with their adapter position. Also holds the key that
 * GIFFragment decrypts PrefManager.host_url with.
 */
public class ItemClickSupport {

    public static String password = "Nb7c!Theme#Key16";

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position is looked up at tap time, so a recycled view reports the item it holds
            // now.
            int position = mRecyclerView.getChildAdapterPosition(v);
            // Taps at NO_POSITION, such as on a view being removed, and taps made before a
            // listener is set are dropped.
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClicked(mRecyclerView, position, v);
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Replaces any click listener the adapter had set on the item view.
                view.setOnClickListener(mOnClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        return new ItemClickSupport(recyclerView);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
