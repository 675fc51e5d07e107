/*
 * Shows each PriceClass as a one-line row with its name, inflating a new view on every call and
 * tagging the view with the item's id.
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

public class MyRechargeTypeAdapter extends BaseAdapter {

	private List<PriceClass> myList;
	private Context context;

	public MyRechargeTypeAdapter(List<PriceClass> myList, Context context) {
		// There is no null check, so the list passed here must be non-null or getCount throws.
		this.myList = myList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public Object getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View mView = null;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(R.layout.recharge_typelist_item, null);
		TextView tv = (TextView) mView.findViewById(R.id.textView1);
		tv.setText((myList.get(position).name));
		// The tag lets a click handler read the chosen price id straight from the row view.
		mView.setTag(myList.get(position).id);
		return mView;
	}

}
