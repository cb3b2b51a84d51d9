package notification.bar.changer.noti;

import android.graphics.Bitmap;

/**
 * Bitmaps handed between screens: the image to crop and the cropped result.
 */
public class Util {
    public static Bitmap bitmapimg;
    public static Bitmap bitmapsave;
}
