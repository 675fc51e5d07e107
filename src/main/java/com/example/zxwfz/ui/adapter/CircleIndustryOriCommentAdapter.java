/*
 * Binds a list of Notice comments to rows showing avatar, name, time and content, plus the
 * replied-to name for replies. Rows are recycled through a ViewHolder kept in each row's tag, so
 * every field that can change is set again on each bind.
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
import com.tellalin.toolkit.util.Unicode;

import java.util.List;

/**
 * 评论列表适配器（圈子详情、信誉评价详情）
 */
public class CircleIndustryOriCommentAdapter extends BaseAdapter {

	/**
	 * Read directly by getCount and getView, so the caller must call notifyDataSetChanged after
	 * changing the list.
	 */
	private List<Notice> m_list;
	private Context m_context;
	private LayoutInflater inflater;

	/**
	 * @param infoId 信息id（评论所属的信息，删除和回复由页面处理）
	 */
	public CircleIndustryOriCommentAdapter(Context context, List<Notice> list, String infoId) {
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
		// On first use the row is inflated and its child views are cached; later binds reuse them
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.circle_industry_original_comment_item, parent, false);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
			holder.tv_oppositeName = (TextView) convertView.findViewById(R.id.tv_oppositeName);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Notice info = m_list.get(position);
		// An empty headPIC shows the bundled default avatar; any other value is handed to
		// PicassonShow.
		if ("".equals(info.headPIC)) {
			holder.iv_pic.setImageResource(R.mipmap.userpic);
		} else {
			PicassonShow.show(m_context, info.headPIC, holder.iv_pic);
		}
		holder.tv_name.setText(info.title);
		holder.tv_time.setText(info.time);
		// commentType为"1"是回复别人的评论
		if ("1".equals(info.commentType)) {
			holder.tv_reply.setVisibility(View.VISIBLE);
			holder.tv_oppositeName.setVisibility(View.VISIBLE);
			// The colon is appended here, so an oppositeName of "name" shows as "name:".
			holder.tv_oppositeName.setText(info.oppositeName + ":");
		} else {
			// Hidden explicitly because a recycled row may still show the previous reply.
			holder.tv_reply.setVisibility(View.GONE);
			holder.tv_oppositeName.setVisibility(View.GONE);
		}
		// 评论内容以Unicode转义保存，解不出文字时显示原文
		String content = info.content == null ? "" : Unicode.unicode2String(info.content);
		// If content is null it becomes "" before decoding, so the check finds it blank and passes
		// the original null to setText.
		holder.tv_content.setText("".equals(content.trim()) ? info.content : content);
		return convertView;
	}

	/**
	 * Holds one row's child views, so findViewById runs only when the row is inflated.
	 */
	private final class ViewHolder {
		ImageView iv_pic;
		TextView tv_name;
		TextView tv_reply;
		TextView tv_oppositeName;
		TextView tv_time;
		TextView tv_content;
	}
}
