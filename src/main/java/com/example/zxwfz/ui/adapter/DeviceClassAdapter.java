/*
 * Shows one text row per PriceClass, using its name, in the tv_item view of evaluate_list_item.
 * The list given to the constructor is kept by reference, so the row count and the rows follow
 * whatever it holds at each call.
 */
package com.example.zxwfz.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.ui.model.PriceClass;

import java.util.List;

/**
 * 设备分类选择列表适配器
 */
public class DeviceClassAdapter extends BaseAdapter {

	private List<PriceClass> m_list;
	private LayoutInflater inflater;

	public DeviceClassAdapter(List<PriceClass> list, Context context) {
		this.m_list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return m_list.size();
	}

	@Override
	public Object getItem(int position) {
		return m_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no recycled row is passed in; passing parent with false takes its
			// layout params without attaching the row yet.
			convertView = inflater.inflate(R.layout.evaluate_list_item, parent, false);
		}
		// Looked up on every call, recycled or new, because no holder is kept in the tag.
		TextView tv_item = (TextView) convertView.findViewById(R.id.tv_item);
		tv_item.setText(m_list.get(position).name);
		return convertView;
	}
}
