/*
 * Lets the user pick local images from a grid built in code. onCreate reads the mode from the
 * Intent. It loads candidate paths from the media store and from a recursive scan of the public
 * Pictures and DCIM folders, then shows either an empty message or a three-column grid of
 * thumbnails. In single mode the first tap returns; in multi mode taps toggle paths in selected up
 * to maxCount, and the done button returns them. finishWithResult is the only exit that carries
 * data, putting the paths and the from_local flag into the result Intent that PickerContract
 * reads.
 */
package com.tellalin.imagelibrary.pickerimage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellalin.imagelibrary.pickerimage.model.PickerContract;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 从本机图片中选图：列出媒体库和公共图片目录（Pictures、DCIM）中的图片，
 * 多选时最多 maxCount 张，点“完成”后以 RESULT_OK 返回，结果用 PickerContract.getPhotos(data) 读取，
 * 并带 boolean 参数 "from_local" = true。单选时点一张即返回。
 */
public class PickImageActivity extends Activity implements View.OnClickListener {
	private static final String EXTRA_MULTI_SELECT = "multi_select";
	private static final String EXTRA_MAX_COUNT = "max_count";

	private final List<String> images = new ArrayList<String>();
	/**
	 * Paths are kept in tap order, in an ArrayList so the list can go straight into
	 * putStringArrayListExtra.
	 */
	private final ArrayList<String> selected = new ArrayList<String>();
	private boolean multiSelect;
	private int maxCount;
	private TextView back;
	private TextView done;
	private BaseAdapter adapter;

	/**
	 * @param from            图片来源，1 为本地相册（目前只支持本地）
	 * @param outPath         输出文件名（本地选图不需要）
	 * @param supportOriginal 是否支持原图（选图直接返回原文件）
	 * @param crop            是否裁剪（不裁剪），outX / outY 为裁剪尺寸
	 */
	public static void start(Activity activity, int requestCode, int from, String outPath, boolean multiSelect, int maxCount,
							 boolean supportOriginal, boolean crop, int outX, int outY) {
		Intent intent = new Intent(activity, PickImageActivity.class);
		intent.putExtra(EXTRA_MULTI_SELECT, multiSelect);
		intent.putExtra(EXTRA_MAX_COUNT, maxCount);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		multiSelect = getIntent().getBooleanExtra(EXTRA_MULTI_SELECT, false);
		// Single mode always allows 1. In multi mode a missing or non-positive extra becomes 1,
		// e.g. 9 stays 9 and 0 becomes 1.
		maxCount = multiSelect ? Math.max(getIntent().getIntExtra(EXTRA_MAX_COUNT, 1), 1) : 1;
		// Must run before the empty check below, which chooses between the message and the grid.
		loadImages();

		float density = getResources().getDisplayMetrics().density;
		int pad = (int) (12 * density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(Color.parseColor("#333333"));
		back = barText("返回", pad);
		TextView title = barText("选择图片", pad);
		title.setGravity(Gravity.CENTER);
		done = barText("", pad);
		bar.addView(back);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(done);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));

		// With no images the grid and adapter are never created; the tap handler that uses adapter
		// exists only in the grid branch.
		if (images.isEmpty()) {
			TextView empty = new TextView(this);
			empty.setText("没有找到图片");
			empty.setGravity(Gravity.CENTER);
			root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		} else {
			// Three square cells per row, e.g. a screen 1080 px wide gives 360 px cells.
			final int size = getResources().getDisplayMetrics().widthPixels / 3;
			GridView grid = new GridView(this);
			grid.setNumColumns(3);
			adapter = new BaseAdapter() {
				@Override
				public int getCount() {
					return images.size();
				}

				@Override
				public Object getItem(int position) {
					return images.get(position);
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// A new cell gets the image as child 0 and the check overlay as child 1; the
					// binding below relies on that order for recycled cells too.
					FrameLayout cell = (FrameLayout) convertView;
					if (cell == null) {
						cell = new FrameLayout(PickImageActivity.this);
						cell.setLayoutParams(new GridView.LayoutParams(size, size));
						ImageView image = new ImageView(PickImageActivity.this);
						image.setScaleType(ImageView.ScaleType.CENTER_CROP);
						cell.addView(image, new FrameLayout.LayoutParams(size, size));
						TextView check = new TextView(PickImageActivity.this);
						check.setText("✓");
						check.setTextColor(Color.WHITE);
						check.setGravity(Gravity.CENTER);
						check.setBackgroundColor(Color.parseColor("#8800a0e9"));
						cell.addView(check, new FrameLayout.LayoutParams(size, size));
					}
					String path = images.get(position);
					((ImageView) cell.getChildAt(0)).setImageBitmap(thumbnail(path, size));
					cell.getChildAt(1).setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
					return cell;
				}
			};
			grid.setAdapter(adapter);
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String path = images.get(position);
					if (!multiSelect) {
						selected.add(path);
						finishWithResult();
					} else if (selected.remove(path)) {
						adapter.notifyDataSetChanged();
					} else if (selected.size() >= maxCount) {
						Toast.makeText(PickImageActivity.this, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
					} else {
						selected.add(path);
						adapter.notifyDataSetChanged();
					}
					// Runs after every branch, keeping the done counter in step with selected.
					updateDone();
				}
			});
			root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		}
		setContentView(root);
		back.setOnClickListener(this);
		done.setOnClickListener(this);
		// The done button appears only in multi-select mode; single mode returns on the first tap.
		done.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
		updateDone();
	}

	private TextView barText(String text, int pad) {
		TextView view = new TextView(this);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		view.setPadding(pad, pad, pad, pad);
		return view;
	}

	private void updateDone() {
		done.setText("完成(" + selected.size() + "/" + maxCount + ")");
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == done) {
			if (selected.isEmpty()) {
				Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
			} else {
				finishWithResult();
			}
		}
	}

	private void finishWithResult() {
		Intent data = new Intent();
		data.putStringArrayListExtra(PickerContract.EXTRA_PHOTO_PATHS, selected);
		data.putExtra(PickerContract.EXTRA_FROM_LOCAL, true);
		setResult(RESULT_OK, data);
		finish();
	}

	/** 媒体库中的图片，加上 Pictures、DCIM 目录下的图片文件，按修改时间从新到旧 */
	private void loadImages() {
		// LinkedHashSet drops a path found both by the query and by the scans, as long as the two
		// strings are identical.
		Set<String> paths = new LinkedHashSet<String>();
		Cursor cursor = null;
		try {
			// Only the file path column is read; rows whose path is null or no longer a regular
			// file are skipped.
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).isFile()) {
					paths.add(path);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), paths);
		scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), paths);
		images.addAll(paths);
		// Newest first: when a was modified later than b, Long.compare(b, a) is negative and a
		// sorts ahead. Each comparison reads the times from disk.
		Collections.sort(images, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return Long.compare(new File(b).lastModified(), new File(a).lastModified());
			}
		});
	}

	private void scan(File dir, Set<String> paths) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Lower-casing lets a name such as "IMG.JPG" match; subdirectories are scanned at
			// every depth.
			String name = file.getName().toLowerCase();
			if (file.isDirectory()) {
				scan(file, paths);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp")) {
				paths.add(file.getAbsolutePath());
			}
		}
	}

	/** 按格子大小缩小读取 */
	private static Bitmap thumbnail(String path, int size) {
		// The bounds-only pass reads the size without the pixels. The sample doubles while one
		// more halving keeps both sides at least size. With 4000x3000 and size 360, 2000x1500,
		// 1000x750 and 500x375 qualify but 250x187 does not, so the sample is 8 and the thumbnail
		// is 500x375.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
