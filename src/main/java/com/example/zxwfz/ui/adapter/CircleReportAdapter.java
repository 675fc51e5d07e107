/*
 * Lists six fixed report categories, each with a selection icon; selectedPosition marks the chosen
 * row. setSelectedPosition only stores the index, so the caller must refresh the list for the
 * icons to change.
 */
package com.example.zxwfz.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zxwfz.R;

/**
 * 举报类别适配器；每行的tag是举报类别的值(reportType)
 */
public class CircleReportAdapter extends BaseAdapter {

	/**
	 * Order matters, because a row's position is the value stored in its tag.
	 */
	private static final String[] REPORT_TYPES = {"色情低俗", "广告骚扰", "政治敏感", "谣言欺诈", "违法犯罪", "其他"};
	private LayoutInflater inflater;
	/**
	 * -1 means nothing is selected, so every row shows the quan2 icon.
	 */
	private int selectedPosition = -1;

	public CircleReportAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return REPORT_TYPES.length;
	}

	@Override
	public Object getItem(int position) {
		return REPORT_TYPES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.circle_report_list_item, parent, false);
		}
		TextView tv_item = (TextView) convertView.findViewById(R.id.tv_item);
		ImageView iv_item = (ImageView) convertView.findViewById(R.id.iv_item);
		tv_item.setText(REPORT_TYPES[position]);
		// 选中的行显示选中图标
		if (position == selectedPosition) {
			iv_item.setBackgroundResource(R.mipmap.quan1);
		} else {
			iv_item.setBackgroundResource(R.mipmap.quan2);
		}
		// The tag is the row index as a string, for example "1" for 广告骚扰 and "5" for 其他.
		convertView.setTag(String.valueOf(position));
		return convertView;
	}

	public void setSelectedPosition(int position) {
		// Does not call notifyDataSetChanged, so the icons change only when the list is redrawn.
		selectedPosition = position;
	}
}
