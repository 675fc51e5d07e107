/*
 * Lists PerfectInfoModel items as rows showing title, id and a checkbox, where the checked state
 * comes from a map keyed by position rather than from the items. The constructor fills that map so
 * that positions whose id equals the given id start checked, and initDate unchecks every position.
 * The map is static, so all instances share it and each new adapter replaces it. Other code reads
 * it or swaps it out through the static getter and setter.
 */
package com.example.zxwfz.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.ui.model.PerfectInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//完善信息的适配器
public class PerfectInfoAdapter extends BaseAdapter {
	Context mContext;
	List<PerfectInfoModel> m_list;
	public CheckBox box;
	/**
	 * Keys are positions 0..size-1. getView unboxes the stored value, so every displayed position
	 * needs an entry.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	
	/**
	 * Function:初始化CheckBox状态，与id相同的项为选中，其余为非选中
	 */
	public PerfectInfoAdapter(Context context,List<PerfectInfoModel> list,String id) {
		this. mContext = context;
		isSelected = new HashMap<Integer, Boolean>();
		if(list!=null){
			this.m_list=list;
		}else{
			this.m_list=new ArrayList<PerfectInfoModel>();
		}
		// id must be non-null when the list has items. Example: ids "a","b","c" with id "b" give
		// {0:false, 1:true, 2:false}; if several items share the id, all of them start checked.
		for(int i=0;i<m_list.size();i++){
			if(id.equals(m_list.get(i).id)){
				getIsSelected().put(i, true);
			}else{
			getIsSelected().put(i, false);
			}
		}
	}

	/**
	 * Visible checkboxes change only on the next getView, since this method does not call
	 * notifyDataSetChanged.
	 */
	public void initDate() {
		for (int i = 0; i < m_list.size(); i++) {
			getIsSelected().put(i, false);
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
		ViewHolder holder = null;
		if(convertView == null) {
			holder=new ViewHolder();
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_perfect_info_item, null);
			convertView.setTag(m_list.get(position).id);
			holder.tv = (TextView)convertView.findViewById(R.id.tv); 
			holder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
			holder.tv_tag=(TextView)convertView.findViewById(R.id.tv_tag);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		holder.tv.setText(m_list.get(position).title);
		holder.tv_tag.setText(m_list.get(position).id);
		// Reapplied on every bind so that a recycled row shows this position's state.
		holder.cb.setChecked(getIsSelected().get(position));
		return convertView;
	}
	
	public class ViewHolder {
		public TextView tv = null;
		public TextView tv_tag=null;
		public CheckBox cb = null;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		PerfectInfoAdapter.isSelected = isSelected;
	}

}
