/*
 * Shows a fixed menu of icon-and-label rows from two parallel arrays, and reuses recycled row
 * views through a ViewHolder stored as the view's tag. The second row gets an unread-message hint
 * when the application-wide unread count is above zero.
 */
package com.example.zxwfz.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zxwfz.JGApplication;
import com.example.zxwfz.R;

public class MyItemAdapter extends BaseAdapter {
	private int[] mItemImgs;
	private String[] mItemTexts;
	private LayoutInflater inflater;

	public MyItemAdapter(Context context, String[] txt, int[] img) {
		inflater = LayoutInflater.from(context);
		this.mItemTexts = txt;
		this.mItemImgs = img;
	}

	@Override
	public int getCount() {
		// The row count comes from the text array, so the image array needs at least as many
		// entries or getView throws ArrayIndexOutOfBoundsException.
		return mItemTexts.length;
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no item object, so callers must work from the position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();	
			convertView = inflater.inflate(R.layout.my_list_item, parent, false);
			holder.iv_my_item = (ImageView) convertView.findViewById(R.id.iv_my_item);
			holder.tv_my_item = (TextView) convertView.findViewById(R.id.tv_my_item);
			holder.my_news_hint = (TextView) convertView.findViewById(R.id.my_news_hint);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.iv_my_item.setBackgroundResource(mItemImgs[position]);
		holder.tv_my_item.setText(mItemTexts[position]);
		
		// Visibility is set in both branches because a recycled view may still show the hint from
		// the row it displayed before.
		if (position==1 && JGApplication.allUnReadMsgCount>0) {
			holder.my_news_hint.setVisibility(View.VISIBLE);
		}else {
			holder.my_news_hint.setVisibility(View.GONE);
		}
		return convertView;
	}



	private final class ViewHolder {
		public ImageView iv_my_item;
		public TextView tv_my_item;
		private TextView my_news_hint;
	}

}
