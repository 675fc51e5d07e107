/*
 * Binds PerfectInfoModel items to rows of nineclass_expandablegrouplist showing title and id,
 * recycling rows through a ViewHolder kept in each row's tag. Each construction creates the static
 * isSelected map empty, and no other code in this class reads or writes it.
 */
package com.example.zxwfz.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.ui.model.PerfectInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择身份的适配器
 */
public class selectIdentityAdapter extends BaseAdapter {
	Context mContext;
	List<PerfectInfoModel> m_list;
	/**
	 * Static, so each new adapter replaces the map for every instance.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	
	/**
	 * Function:初始化
	 * 
	 * @param mContext 上下文
	 * @param list 身份集合
	 */
	public selectIdentityAdapter(Context mContext,List<PerfectInfoModel> list) {
		this. mContext = mContext;
		isSelected = new HashMap<Integer, Boolean>();
		// A null list becomes an empty one, so getCount returns 0.
		if(list!=null){
			this.m_list=list;
		}else{
			this.m_list=new ArrayList<PerfectInfoModel>();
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
		// A recycled row reuses its holder from the tag. The id tag set first is overwritten by
		// the holder, so the id remains visible only as tv_tag's text.
		if(convertView == null) {
			holder=new ViewHolder();
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.nineclass_expandablegrouplist, null);
			convertView.setTag(m_list.get(position).id);
			holder.tv = (TextView)convertView.findViewById(R.id.textView1); 
			holder.tv_tag=(TextView)convertView.findViewById(R.id.list_tv_tag);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// Both texts are rewritten on every bind, so a recycled row never shows an earlier item.
		holder.tv.setText(m_list.get(position).title);
		holder.tv_tag.setText(m_list.get(position).id);
	
		return convertView;
	}
	
	public class ViewHolder {
		public TextView tv = null;
		public TextView tv_tag=null;
	}
	
}
