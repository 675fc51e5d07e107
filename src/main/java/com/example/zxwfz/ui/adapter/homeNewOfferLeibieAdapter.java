/*
 * Shows each PriceClass name as a row of nineclass_expandablegrouplist. Each row is tagged with
 * its item's id, so the id can be read back from the view's tag.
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

public class homeNewOfferLeibieAdapter extends BaseAdapter {

	/**
	 * Must be non-null, since getCount calls size() on it directly.
	 */
	private List<PriceClass> myList;
	private Context context;

	public homeNewOfferLeibieAdapter(List<PriceClass> myList, Context context) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater mInfalter = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is ignored, so no view is recycled.
		// The tag holds the id rather than a holder.
		convertView = mInfalter.inflate(R.layout.nineclass_expandablegrouplist,
				null);
		TextView mTextView=(TextView) convertView
				.findViewById(R.id.textView1);
		mTextView.setText(myList.get(position).name);
		convertView.setTag(myList.get(position).id);
		return convertView;
	}

}
