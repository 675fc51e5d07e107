/*
 * Adapts the banner library's ImageLoader so that each banner image is shown through PicassonShow.
 */
package com.example.zxwfz.ui.untils;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;
import com.tellalin.toolkit.util.PicassonShow;

public class BannerUntils {
    public static class PicImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Each banner item must be a String, or this cast throws ClassCastException.
            PicassonShow.show(
                    context, ((String) path), imageView);


        }
    }
}
