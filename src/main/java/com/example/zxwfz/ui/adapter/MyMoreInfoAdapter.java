/*
 * Renders one membership-grade card per MoreInfoModel with its start and end dates, a progress bar
 * of days used out of total days, and a remaining-days label placed along the bar. memberType "0",
 * "1" or "2" decides which of the open and renew actions and the remaining label show, and which
 * backgrounds the two ends use. Both actions log an analytics event and open RechargeActivity.
 * Like the follow-list adapter, the constructor rebuilds a static isChecked map with false for
 * each index.
 */
package com.example.zxwfz.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.my.RechargeActivity;
import com.example.zxwfz.ui.model.MoreInfoModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMoreInfoAdapter extends BaseAdapter {
	public List<MoreInfoModel> m_list;
	Activity m_context;

	public static Map<Integer, Boolean> isChecked;

	public MyMoreInfoAdapter(List<MoreInfoModel> htlist, Activity context) {
		if (htlist != null) {
			this.m_list = htlist;
		} else {
			m_list = new ArrayList<MoreInfoModel>();
		}
		m_context = context;
		init();
	}

	private void init() {
		isChecked = new HashMap<Integer, Boolean>();
		for (int i = 0; i < m_list.size(); i++) {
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
		final MoreInfoModel info = m_list.get(position);
		View mView = null;
		LayoutInflater mInflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a fresh row without reusing convertView.
		mView = mInflater.inflate(R.layout.my_moreinfo_list_item, null);

		RelativeLayout rl_progress = (RelativeLayout) mView.findViewById(R.id.rl_progress);
		TextView grade_name = (TextView) mView.findViewById(R.id.tv_gradeName);
		TextView tv_right = (TextView) mView.findViewById(R.id.tv_right);
		TextView tv_left = (TextView) mView.findViewById(R.id.tv_left);
		TextView start_time = (TextView) mView.findViewById(R.id.tv_starttime);		
		TextView end_time = (TextView) mView.findViewById(R.id.tv_endtime);
		TextView tv_renew = (TextView) mView.findViewById(R.id.tv_renew);
		TextView tv_open = (TextView) mView.findViewById(R.id.tv_open);
		TextView tv_moretime = (TextView) mView.findViewById(R.id.tv_moretime);
		tv_moretime.setVisibility(View.GONE);
		TextView tv_surplustime = (TextView) mView.findViewById(R.id.tv_surplustime);	
		ProgressBar progress_bar = (ProgressBar) mView.findViewById(R.id.pb_progressbar);

		grade_name.setText(info.gradeName);
		// allDay and oldDay must be decimal integer strings, because Integer.parseInt throws
		// NumberFormatException otherwise.
		int alldays = Integer.parseInt(info.allDay);
		int oldDays = Integer.parseInt(info.oldDay);
		
		tv_surplustime.setText("剩余"+info.newDay+"天");
		
		// The bar spans the total days and fills to the days already used. For example, max 120
		// with progress 30 shows a quarter.
		progress_bar.setMax(alldays);
		progress_bar.setProgress(oldDays);
		progress_bar.setIndeterminate(false);
		
		// 判断是否开通会员
		if (info.memberType.equals("0")) {
			// Type "0" offers only the open action and shows the dates without labels. A
			// memberType other than "0", "1" or "2" leaves these views as the layout defines them.
			tv_open.setVisibility(View.VISIBLE);
			tv_renew.setVisibility(View.GONE);
			tv_surplustime.setVisibility(View.GONE);
			// Empty dates are skipped, which leaves the layout's own text in place.
			if (!info.startTime.equals("")) {
				start_time.setText(info.startTime);
			}
			if (!info.endTime.equals("")) {
				end_time.setText(info.endTime);
			}
		}else if (info.memberType.equals("1")) {
			// Type "1" shows renew and the remaining-days label. Type "2" below shows renew but
			// hides the label.
			tv_open.setVisibility(View.GONE);
			tv_renew.setVisibility(View.VISIBLE);
			tv_surplustime.setVisibility(View.VISIBLE);
			if (!info.startTime.equals("")) {
				start_time.setText("开始时间：\n"+info.startTime);
			}
			if (!info.endTime.equals("")) {
				end_time.setText("结束时间：\n"+info.endTime);
			}
		}else if (info.memberType.equals("2")) {
			tv_open.setVisibility(View.GONE);
			tv_renew.setVisibility(View.VISIBLE);
			tv_surplustime.setVisibility(View.GONE);
			if (!info.startTime.equals("")) {
				start_time.setText("开始时间：\n"+info.startTime);
			}
			if (!info.endTime.equals("")) {
				end_time.setText("结束时间：\n"+info.endTime);
			}
		}

		if (info.memberType.equals("1") || info.memberType.equals("2")) {
			tv_left.setBackgroundResource(R.mipmap.oval);
		}else {
			tv_left.setBackgroundResource(R.drawable.shape_left_oval);
		}
		
		if (info.memberType.equals("2")) {
			tv_right.setBackgroundResource(R.drawable.shape_right_oval);
		}else {
			tv_right.setBackgroundResource(R.drawable.shape_left_oval);
		}
		
		WindowManager wm = (WindowManager) m_context.getSystemService(Context.WINDOW_SERVICE);  
		// The integer division runs first, so a 1080-pixel-wide display gives 1080/3*2 = 720.
		int width = wm.getDefaultDisplay().getWidth()/3*2;
		// Measured after setText, so the width covers the current remaining-days text.
		int tv_width = (int) tv_surplustime.getPaint().measureText(tv_surplustime.getText().toString());
		int view_width = width + tv_width;
		
		// 剩余天数标签按已用天数比例向右偏移
		int left =0;
		// The zero check keeps a zero-day plan from dividing by zero, and the label then sits at
		// the start of the bar.
		if (alldays==0) {
			left = 0;
		}else {
			// Multiplying before dividing keeps precision. With view_width 820, oldDays 30 and
			// alldays 120, the margin is 820*30/120 = 205 pixels.
			left = view_width * oldDays / alldays;
		}
		
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.setMargins(left, 0, 0, 0);
		tv_surplustime.setLayoutParams(mLayoutParams);
		
		LinearLayout.LayoutParams mLayoutParams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);	
		// The bar container is inset by half the label width less 20 on the left and by a full
		// label width on the right, so a 100-pixel label gives insets of 30 and 100.
		mLayoutParams1.setMargins(tv_width/2-20, 0, tv_width, 0);		
		rl_progress.setLayoutParams(mLayoutParams1);
		
		// Both actions log the same "my_renewal" event and start RechargeActivity with jumpmark
		// "0" and the same source label.
		tv_renew.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(m_context, "my_renewal");
				m_context.startActivity(new Intent(m_context,RechargeActivity.class).putExtra("jumpmark", "0").putExtra("source", "已开通会员列表"));
			}
		});
		
		tv_open.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(m_context, "my_renewal");
				m_context.startActivity(new Intent(m_context,RechargeActivity.class).putExtra("jumpmark", "0").putExtra("source", "已开通会员列表"));
			}
		});

		return mView;
	}

}
