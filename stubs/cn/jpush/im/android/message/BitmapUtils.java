// Stands in for the JMessage SDK's bitmap helper.
package cn.jpush.im.android.message;

import android.graphics.BitmapFactory;

public class BitmapUtils {
    /** The power-of-two sample size that brings the larger side of the image down to at most maxSide. */
    public static int calculateSampleSize(BitmapFactory.Options options, int maxSide) {
        int side = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (side / sampleSize > maxSide) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
