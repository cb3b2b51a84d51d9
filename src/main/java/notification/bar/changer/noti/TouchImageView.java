/*
 * Keeps one Matrix as the image transform and edits it in place. The ScaleGestureDetector scales
 * it about the pinch focus, and one-finger drags translate it by the distance moved since the last
 * event. Each change is pushed to the view with setImageMatrix and then reported to the listener's
 * onMove. ScaleType.MATRIX is set in the constructor, so this matrix alone places the image.
 */
package notification.bar.changer.noti;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose image is panned by a drag and zoomed by a pinch, through its image matrix.
 */
public class TouchImageView extends AppCompatImageView {

    private final Matrix matrix = new Matrix();
    /**
     * Last seen touch point. Each move translates by the gap from it, so it is reset on down, on
     * every move and when a finger lifts.
     */
    private final PointF last = new PointF();
    private final ScaleGestureDetector scaleDetector;
    private OnTouchImageViewListener touchImageViewListener;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // postScale multiplies the current scale, so a factor of 1.1 on an image at 2x
                // gives 2.2x, with the focus point held fixed on screen.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                changed();
                return true;
            }
        });
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
        touchImageViewListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fed every event first, so isInProgress is up to date for the move check below.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves with two or more fingers, or during a pinch, are not panned, so a pinch
                // does not also slide the image.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    changed();
                }
                // Updated even when no pan happened, so a drag after a pinch starts from where the
                // finger is now instead of jumping.
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Goes on from the finger that stays down.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(stays), event.getY(stays));
                break;
        }
        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }

    private void changed() {
        setImageMatrix(matrix);
        if (touchImageViewListener != null) {
            touchImageViewListener.onMove();
        }
    }

    public interface OnTouchImageViewListener {
        void onMove();
    }
}
