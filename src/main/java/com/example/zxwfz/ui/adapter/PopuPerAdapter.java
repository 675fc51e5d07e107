/*
 * Shows PopuPersonListDTO entries as rows of my_popularized_person_item with their date, mobile
 * and status text. Each field is set as given, with no formatting.
 */
package com.example.zxwfz.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.ui.model.PopuPersonListDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的推广人适配器
 */

public class PopuPerAdapter  extends BaseAdapter{

	/**
	 * Held by reference. A null list becomes an empty one, so getCount returns 0.
	 */
	public List<PopuPersonListDTO> m_list;
	private Context m_context;
	private LayoutInflater inflater;
	
	/**
	 * Function:初始化
	 * @param list 推广人的信息
	 * @param context 上下文
	 */
	public PopuPerAdapter(List<PopuPersonListDTO> list,Context context) {
		if(list!=null){
			this.m_list=list;
		}else{
			this.m_list=new ArrayList<PopuPersonListDTO>();
		}
		this.m_context=context;
		this.inflater=LayoutInflater.from(m_context);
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
		ViewHolder holder=null;
		// Rows are inflated against the parent for layout params but not attached to it. Recycled
		// rows reuse the ViewHolder stored in their tag.
		if(convertView==null){
			holder=new ViewHolder();
			
			convertView=inflater.inflate(
					R.layout.my_popularized_person_item, parent, false);
			
			holder.tv_popper_time=(TextView)convertView.findViewById(R.id.tv_popper_time);
			holder.tv_popper_phone=(TextView)convertView.findViewById(R.id.tv_popper_phone);
			holder.tv_popper_state=(TextView)convertView.findViewById(R.id.tv_popper_state);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
			// All three fields are rewritten on every bind, so a recycled row never keeps an
			// earlier entry's text.
			PopuPersonListDTO info=m_list.get(position);
			holder.tv_popper_time.setText(info.date);
			holder.tv_popper_phone.setText(info.mobile);
			holder.tv_popper_state.setText(info.status);
		
        return convertView;
			}
	private final class ViewHolder{
		public TextView tv_popper_time;
		public TextView tv_popper_phone;
		public TextView tv_popper_state;
	
	}

}
