/*
 * Binds a list of Notice entries for the users who liked a post to rows showing avatar, name,
 * identity and time. Rows are recycled through a ViewHolder stored in each view's tag. The four
 * fields are set again on every bind, so no value is left over from a previous row.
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
import com.example.zxwfz.ui.model.Notice;
import com.tellalin.toolkit.util.PicassonShow;

import java.util.List;

/**
 * 点赞的人列表适配器
 */
public class CircleIndustryOriZambiaAdapter extends BaseAdapter {

	/**
	 * Read on each getCount and getView, so the caller must call notifyDataSetChanged after
	 * changing the list.
	 */
	private List<Notice> m_list;
	private Context m_context;
	private LayoutInflater inflater;

	public CircleIndustryOriZambiaAdapter(Context context, List<Notice> list) {
		this.m_context = context;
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
		ViewHolder holder;
		// Child views are looked up once, when a row is inflated, and cached in the holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.circle_industry_original_zambia_item, parent, false);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_identity = (TextView) convertView.findViewById(R.id.tv_identity);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Notice info = m_list.get(position);
		// An empty headPIC shows the bundled default avatar; any other value is passed to
		// PicassonShow.
		if ("".equals(info.headPIC)) {
			holder.iv_pic.setImageResource(R.mipmap.userpic);
		} else {
			PicassonShow.show(m_context, info.headPIC, holder.iv_pic);
		}
		// The name comes from title, and the identity label comes from status.
		holder.tv_name.setText(info.title);
		holder.tv_identity.setText(info.status);
		holder.tv_time.setText(info.time);
		return convertView;
	}

	/**
	 * Caches the four child views of one row.
	 */
	private final class ViewHolder {
		ImageView iv_pic;
		TextView tv_name;
		TextView tv_identity;
		TextView tv_time;
	}
}
