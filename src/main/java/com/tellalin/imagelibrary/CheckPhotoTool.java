/*
 * Shows the shared static photos list full screen in a ViewPager built in code, under a bar with
 * back, a page counter and delete. onCreate closes at once on an empty list and otherwise opens
 * the page named by the Intent extra "ID", clamped into range. Delete removes the current entry
 * from the static list itself, sets RESULT_OK and has the adapter rebuild every page. The counter
 * is recomputed from the pager position and the list size after each page change and each
 * deletion.
 */
package com.tellalin.imagelibrary;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellalin.imagelibrary.pickerimage.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看已选图片（photos），从 Intent 的 "ID" 指定的那张开始，可以左右滑动、删除。
 * 删除过图片时返回 RESULT_OK，调用方据此刷新；删光后自动关闭。
 */
public class CheckPhotoTool extends Activity implements View.OnClickListener {
	/** 各发布页共用的已选图片 */
	public static List<PhotoInfo> photos = new ArrayList<PhotoInfo>();

	private ViewPager pager;
	private TextView title;
	private TextView back;
	private TextView delete;
	private PagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		float density = getResources().getDisplayMetrics().density;
		int pad = (int) (12 * density);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		back = barText("返回", pad);
		title = barText("", pad);
		title.setGravity(Gravity.CENTER);
		delete = barText("删除", pad);
		bar.addView(back);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(delete);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));

		pager = new ViewPager(this);
		adapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return photos.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(CheckPhotoTool.this);
				PhotoInfo info = photos.get(position);
				// A bitmap already set on the PhotoInfo wins; otherwise the file is decoded at
				// full size, and with neither the page stays blank.
				Bitmap bitmap = info.getBitmap();
				if (bitmap == null && info.getAbsolutePath() != null) {
					bitmap = BitmapFactory.decodeFile(info.getAbsolutePath());
				}
				image.setImageBitmap(bitmap);
				container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			// POSITION_NONE for every page makes notifyDataSetChanged drop and recreate all views;
			// with the default answer the pager would keep showing the deleted image at its old
			// index.
			@Override
			public int getItemPosition(Object object) {
				// 删除后所有页面重新生成
				return POSITION_NONE;
			}
		};
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateTitle();
			}
		});
		root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		back.setOnClickListener(this);
		delete.setOnClickListener(this);
		// The check comes before setCurrentItem because with no photos the upper bound size() - 1
		// would be -1.
		if (photos.isEmpty()) {
			finish();
			return;
		}
		// Clamping example: with 3 photos an "ID" of 5 opens index 2 and -1 opens index 0.
		pager.setCurrentItem(Math.min(Math.max(getIntent().getIntExtra("ID", 0), 0), photos.size() - 1));
		// Called directly because selecting page 0 on a fresh pager is no change and does not fire
		// onPageSelected.
		updateTitle();
	}

	private TextView barText(String text, int pad) {
		TextView view = new TextView(this);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		view.setPadding(pad, pad, pad, pad);
		return view;
	}

	private void updateTitle() {
		title.setText((pager.getCurrentItem() + 1) + "/" + photos.size());
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == delete) {
			// The static list is changed in place, so the opener sees the removal; RESULT_OK is
			// set before any finish, so an emptied list still reports a change.
			photos.remove(pager.getCurrentItem());
			setResult(RESULT_OK);
			if (photos.isEmpty()) {
				finish();
				return;
			}
			// After the rebuild the pager clamps its position, e.g. deleting page 3 of 3 lands on
			// index 1 and the title reads "2/2".
			adapter.notifyDataSetChanged();
			updateTitle();
		}
	}
}
