// Stand-in for youth banner's image loader (com.youth.banner.loader.ImageLoader): the app fills each page's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

	public abstract void displayImage(Context context, Object path, ImageView imageView);
}
