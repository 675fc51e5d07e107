/*
 * Shows HomeList items as rows with their title and date, using home_offer_info_item;
 * HomeRepu_EvalaListAdapter reuses it unchanged. Rows are recycled: the first inflation stores a
 * ViewHolder in the view's tag, and later calls read it back, so each row view looks up its two
 * TextViews only once.
 */
package com.example.zxwfz.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.ui.model.HomeList;

import java.util.List;

/**
 * 标题和时间的列表适配器（会员发布的报价；信誉评价列表也用它）
 */
public class HomeOfferInfoAdapter extends BaseAdapter {

	private List<HomeList> m_list;
	private LayoutInflater inflater;

	public HomeOfferInfoAdapter(List<HomeList> list, Context context) {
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
		// The id is just the position, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.home_offer_info_item, parent, false);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			// Relies on every recycled convertView having come from this adapter, whose rows
			// always carry a ViewHolder tag.
			holder = (ViewHolder) convertView.getTag();
		}
		HomeList info = m_list.get(position);
		holder.tv_title.setText(info.title);
		holder.tv_date.setText(info.date);
		return convertView;
	}

	private final class ViewHolder {
		TextView tv_title;
		TextView tv_date;
	}
}
