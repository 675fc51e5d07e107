/*
 * Lists the user's published offers with their title and date, and shows per-row action buttons
 * chosen by a single status string given to the constructor, which applies to every row. Rows are
 * recycled through a ViewHolder tag, and each bind installs new listeners on the row's buttons.
 * Edit opens HomeOfferReleaseActivity for the offer id, delete and resend ask for confirmation and
 * then POST to server endpoints, and the cause button shows the audit remark. A successful delete
 * removes the offer from m_list and refreshes the list.
 */
package com.example.zxwfz.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.offerhome.HomeOfferReleaseActivity;
import com.example.zxwfz.ui.model.HomeList;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tellalin.toolkit.util.ToastUtil;
import com.tellalin.toolkit.view.MarqueeText;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOfferReleaseAdapter extends BaseAdapter{
	
	public List<HomeList> m_list;
	public Activity m_context;
	private LayoutInflater inflater;
	/**
	 * Compared against "0", "1" and "3" in getView; any other value hides all four actions.
	 */
	private String getStatus;

	public MyOfferReleaseAdapter(Activity context, List<HomeList> htlist, String status) {
		if (htlist!=null) {
			// A null list is replaced by an empty one so getCount returns 0.
			this.m_list = htlist;
		}else {
			m_list = new ArrayList<HomeList>();
		}			
		m_context = context;	
		inflater = LayoutInflater.from(context);
		getStatus = status;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();	
			// Inflated with parent and false, so the row XML's layout params apply without
			// attaching the view here.
			convertView = inflater.inflate(R.layout.my_offer_item, parent, false);
			holder.tv_supply_title = (MarqueeText) convertView.findViewById(R.id.tv_supply_title);
			holder.tv_supply_time = (TextView) convertView.findViewById(R.id.tv_supply_time);
			holder.tv_supply_amend = (TextView) convertView.findViewById(R.id.tv_supply_amend);
			holder.tv_supply_delete = (TextView) convertView.findViewById(R.id.tv_supply_delete);
			holder.tv_resend = (TextView) convertView.findViewById(R.id.tv_resend);
			holder.tv_show_cause = (TextView) convertView.findViewById(R.id.tv_show_cause);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
			
		// info is captured by the click listeners, so each one acts on the offer that was bound to
		// the row.
		final HomeList info = m_list.get(position);
		holder.tv_supply_time.setText(info.date);
		holder.tv_supply_title.setText(info.title);
		// 按状态显示操作按钮
		if (getStatus.equals("1")) {
			holder.tv_supply_amend.setVisibility(View.VISIBLE);
			holder.tv_supply_delete.setVisibility(View.VISIBLE);
			holder.tv_resend.setVisibility(View.VISIBLE);
			holder.tv_show_cause.setVisibility(View.GONE);
		}
		else if (getStatus.equals("0")) {
			holder.tv_supply_amend.setVisibility(View.VISIBLE);
			holder.tv_supply_delete.setVisibility(View.VISIBLE);
			holder.tv_resend.setVisibility(View.GONE);
			holder.tv_show_cause.setVisibility(View.GONE);
		}
		else if (getStatus.equals("3")) {
			holder.tv_supply_amend.setVisibility(View.VISIBLE);
			holder.tv_supply_delete.setVisibility(View.VISIBLE);
			holder.tv_resend.setVisibility(View.GONE);
			holder.tv_show_cause.setVisibility(View.VISIBLE);
		}
		else {
			holder.tv_supply_amend.setVisibility(View.GONE);
			holder.tv_supply_delete.setVisibility(View.GONE);
			holder.tv_resend.setVisibility(View.GONE);
			holder.tv_show_cause.setVisibility(View.GONE);
		}

		// Each bind sets the listener again, replacing the one left on a recycled view.
		holder.tv_supply_amend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_context.startActivity(new Intent(m_context, HomeOfferReleaseActivity.class).putExtra("amend", "amend").putExtra("msgId", info.id));
			}
		});
		
		holder.tv_supply_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder mDialog = new AlertDialog.Builder(m_context);
				mDialog.setTitle("系统提示");
				mDialog.setMessage("确认删除该条报价吗");
				//主要作用就是 设置按钮上显示的文字以及点击事件
				mDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The member id comes from the locally stored user record, read through
						// DbHelper at click time.
						DbHelper db = new DbHelper(m_context);
						String url = InterfaceUrl.FZurl +m_context.getResources().getString(R.string.Interface_deleteMyPrice);
						RequestParams params = new RequestParams();
						try {
							// The server key here is msgID, while the resend request uses msgId.
							params.put("memberId", db.getUserInfo().userId);
							params.put("msgID", info.id);
							AsyncHttpClient client = new AsyncHttpClient();							
							// The timeout is in milliseconds, so requests give up after 40 seconds
							// and land in onFailure.
							client.setTimeout(40000);
							client.post(url, params, new AsyncHttpResponseHandler() {			
								@Override
								public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
									try {
										String jsons = new String(responseBody);
										JSONObject jobj = new JSONObject(jsons);
										// getString throws JSONException if the body has no status
										// field, and the catch below reports that as a failed
										// delete.
										String status = jobj.getString("status");
										if (status.equals("-1")) {
											ToastUtil.showShort(m_context, "信息不完整!");
										}else if (status.equals("-2")) {
											ToastUtil.showShort(m_context, "删除失败");
										}else if (status.equals("-3")) {
											ToastUtil.showShort(m_context, "没有权限删除");
										}else {
											// Any status other than -1, -2 or -3 counts as
											// success.
											ToastUtil.showShort(m_context, "删除成功！");
											// Removes the offer bound to this row, so changes to
											// the list while the request was running do not matter.
											m_list.remove(info);
											notifyDataSetChanged();
										}
									} catch (JSONException e) {
										e.printStackTrace();
										ToastUtil.showShort(m_context, "删除失败,请稍后重试！");
									}
								}

								@Override
								public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
									// Covers timeouts, connection errors and non-2xx replies, and
									// leaves the list as it was.
									ToastUtil.showShort(m_context, "当前网络不佳,请稍后重试！");
								}

							});
						} catch (Exception e) {
							// Catches exceptions raised while reading the user record or while
							// building and sending the request, before any response arrives.
							ToastUtil.showShort(m_context, "服务器繁忙,请稍后重试！");
						}
					}
				});
				// A null listener means this button only closes the dialog; the deletion is wired
				// to the negative button above.
				mDialog.setPositiveButton("取消", null);
				mDialog.create().show();
			}
		});
		
		holder.tv_resend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder mDialog = new AlertDialog.Builder(m_context);
				mDialog.setTitle("系统提示");
				mDialog.setMessage("确认重发该条供求吗");
				//主要作用就是 设置按钮上显示的文字以及点击事件
				mDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String url = InterfaceUrl.FZurl +m_context.getResources().getString(R.string.Interface_spotSourcingRepeat);
						RequestParams params = new RequestParams();
						try {
							// Resend sends only the offer id, with no member id.
							params.put("msgId", info.id);
							AsyncHttpClient client = new AsyncHttpClient();							
							client.setTimeout(40000);							
							client.post(url, params, new AsyncHttpResponseHandler() {			
								@Override
								public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
									try {
										String jsons = new String(responseBody);
										JSONObject jobj = new JSONObject(jsons);
										String status = jobj.getString("status");
										if (status.equals("-1")) {
											ToastUtil.showShort(m_context, "信息ID为空!");
										}else if (status.equals("-2")) {
											ToastUtil.showShort(m_context, "重发失败");
										}else if (status.equals("-3")) {
											ToastUtil.showShort(m_context, "只有已发布的供求信息可以重发");
										}else {
											// Success only shows a toast, and the row stays in the
											// list unchanged.
											ToastUtil.showShort(m_context, "重发成功！");
										}
									} catch (JSONException e) {
										e.printStackTrace();
										ToastUtil.showShort(m_context, "重发失败,请稍后重试！");
									}
								}

								@Override
								public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
									ToastUtil.showShort(m_context, "当前网络不佳,请稍后重试！");
								}

							});
						} catch (Exception e) {
							ToastUtil.showShort(m_context, "服务器繁忙,请稍后重试！");
						}
					}
				});
				mDialog.setPositiveButton("取消", null);
				mDialog.create().show();
			}
		});
		
		holder.tv_show_cause.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder mDialog = new AlertDialog.Builder(m_context);
				mDialog.setTitle("系统提示");
				mDialog.setMessage(info.auditRemark);
				// The single button has no listener, so it just closes the remark dialog.
				mDialog.setNegativeButton("确定", null);
				mDialog.create().show();
			}
		});

		return convertView;
	}
	
	/**
	 * Holds the row's views so that a recycled row skips findViewById.
	 */
	private final class ViewHolder {
		public MarqueeText tv_supply_title;
		public TextView tv_supply_time;
		public TextView tv_supply_amend;
		public TextView tv_supply_delete;
		public TextView tv_resend;
		public TextView tv_show_cause;
	}

}
