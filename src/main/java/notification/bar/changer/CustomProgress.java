/*
 * Keeps one indeterminate progress dialog on screen at a time. Callers reach it through a static
 * instance, which getInstance creates on first use and then reuses. showProgress builds a fresh
 * untitled dialog from the custom_progress layout with the given text, and hideProgress dismisses
 * that dialog and clears the reference.
 */
package notification.bar.changer;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CustomProgress {

    private Dialog mDialog;
    public static CustomProgress customProgress;
    private ProgressBar mProgressBar;

    public static CustomProgress getInstance() {
        if (customProgress == null) {
            customProgress = new CustomProgress();
            return customProgress;
        }
        return customProgress;
    }

    public void showProgress(Context context, String message, boolean cancelable) {
        // A dialog still showing from an earlier call is dismissed before the new one is built.
        hideProgress();
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.custom_progress);
        mProgressBar = mDialog.findViewById(R.id.progress_bar);
        TextView text = mDialog.findViewById(R.id.progress_text);
        // Concatenating with an empty string turns a null message into the text "null" instead of
        // throwing.
        text.setText("" + message);
        text.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setIndeterminate(true);
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.show();
    }

    public void hideProgress() {
        if (mDialog != null) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {
            } finally {
                // Clearing in finally drops the reference even when dismiss throws, so a later
                // hide does nothing.
                mDialog = null;
            }
        }
    }

}
