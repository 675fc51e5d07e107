// Stand-in for youth banner's Banner (com.youth.banner.Banner): a pager with one ImageView per image, filled
// by the ImageLoader; a tap reports the page index. Indicator style/gravity, animation and autoplay are
// accepted but not drawn (the app turns autoplay off).
package com.youth.banner;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

public class Banner extends FrameLayout {

	private final ViewPager pager;
	private final List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<?> images = new ArrayList<Object>();
	private ImageLoader imageLoader;
	private OnBannerListener listener;

	public Banner(Context context) {
		this(context, null);
	}

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Ignored in this stub, while youth banner draws the indicator this style picks.
	 */
	public Banner setBannerStyle(int bannerStyle) {
		return this;
	}

	public Banner setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		return this;
	}

	public Banner setImages(List<?> images) {
		this.images = images;
		return this;
	}

	public Banner setBannerAnimation(Transformer transformer) {
		return this;
	}

	public Banner setDelayTime(int delayTime) {
		return this;
	}

	public Banner setIndicatorGravity(int gravity) {
		return this;
	}

	/**
	 * Ignored: this stub never turns pages by itself, while youth banner plays automatically
	 * unless told not to.
	 */
	public Banner isAutoPlay(boolean isAutoPlay) {
		return this;
	}

	public Banner setOnBannerListener(OnBannerListener listener) {
		this.listener = listener;
		return this;
	}

	public Banner start() {
		imageViews.clear();
		for (int i = 0; i < images.size(); i++) {
			final int position = i;
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.OnBannerClick(position);
					}
				}
			});
			if (imageLoader != null) {
				imageLoader.displayImage(getContext(), images.get(i), imageView);
			}
			imageViews.add(imageView);
		}
		// Pages stop at both ends here, whereas youth banner loops from the last image back to the
		// first.
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(imageViews.get(position));
				return imageViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setCurrentItem(0);
		return this;
	}
}
