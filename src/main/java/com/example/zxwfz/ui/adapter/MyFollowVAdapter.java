/*
 * Binds a list of HomeList records to rows of contact details (name, identity, address and phone)
 * with an avatar picture. The constructor keeps the given list, or an empty one when none is
 * given, and rebuilds the static isChecked map. getView inflates and fills a fresh row for each
 * position.
 */
package com.example.zxwfz.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.ui.model.HomeList;
import com.example.zxwfz.ui.untils.myImageView;
import com.tellalin.toolkit.util.PicassonShow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFollowVAdapter extends BaseAdapter{
	
	public List<HomeList> m_list;
	Activity m_context;

	/**
	 * Shared by every instance, so each construction replaces it and it only reflects the list of
	 * the most recently built adapter.
	 */
	public static Map<Integer, Boolean> isChecked; 
	
	public MyFollowVAdapter(List<HomeList> htlist, Activity context) {
		if (htlist!=null) {
			this.m_list = htlist;
		}else {
			m_list = new ArrayList<HomeList>();
		}			
		m_context = context;	
		init();
	}
	
	/**
	 * Keys run from 0 to size-1 at construction time, each mapped to false, so rows added to
	 * m_list later get no entry.
	 */
	private void init(){  
        isChecked = new HashMap<Integer, Boolean>();  
        for(int i = 0; i < m_list.size(); i++){  
            isChecked.put(i, false);  
        }  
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
		final HomeList info = m_list.get(position);
		View mView = null;
		LayoutInflater mInflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call without reusing convertView, so nothing carries over
		// between rows.
		mView = mInflater.inflate(R.layout.home_exhibition_list_item, null);

		TextView real_name = (TextView) mView.findViewById(R.id.tv_name);	
		real_name.setText(info.realname);
		TextView identity_Name = (TextView) mView.findViewById(R.id.tv_identity);	
		identity_Name.setText(info.identityName);
		TextView address = (TextView) mView.findViewById(R.id.tv_address);	
		address.setText(info.address+"");
		TextView phone = (TextView) mView.findViewById(R.id.tv_phone);	
		phone.setText("手机："+info.phone);
		
		myImageView pic = (myImageView) mView.findViewById(R.id.iv_pic);
		// An empty pic string shows the bundled default avatar as a background; any other value is
		// passed to PicassonShow to load into the image view.
		if (info.pic.equals("")) {
			pic.setBackgroundResource(R.mipmap.userpic);
		}else {
			
			PicassonShow.show(m_context, info.pic, pic);
		}
		return mView;
	}

}
