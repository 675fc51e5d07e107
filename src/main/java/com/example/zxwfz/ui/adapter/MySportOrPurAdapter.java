/*
 * Binds HomeList items to rows of my_offer_item, showing each item's title and date and choosing
 * which action buttons appear from one status string passed in for the whole list. The delete and
 * resend buttons each open a confirmation dialog. Confirming posts the item's id to a server
 * endpoint through AsyncHttpClient and reports the JSON "status" code in a toast. A successful
 * delete also drops the item from m_list and refreshes the list. The cause button shows the item's
 * auditRemark.
 */
package com.example.zxwfz.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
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

/**
 * 我发布的供求适配器
 */
public class MySportOrPurAdapter extends BaseAdapter {
	
	/**
	 * Held by reference, not copied, so removals after a successful delete change the caller's
	 * list too. It is never null, because the constructor substitutes an empty list.
	 */
	public List<HomeList> m_list;
	public Activity m_context;
	private LayoutInflater inflater;
	/**
	 * One status applies to every row rather than to each item. getView compares it with "1", "0"
	 * and "3", so it must be non-null once rows are drawn.
	 */
	private String getStatus;
	
	/**
	 * Function:初始化
	 * @param context activity的上下文
	 * @param status 传进来的状态
	 * @param list 供求的供求集合
	 */
	public MySportOrPurAdapter(Activity context,List<HomeList> list,String status) {
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		if(list!=null){
			this.m_list=list;
		}else{
			this.m_list=new ArrayList<HomeList>();
		}
		this.m_context=context;
		this.inflater=LayoutInflater.from(m_context);
		this.getStatus=status;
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
		// Final so that the click listeners built below act on the item bound in this call; they
		// are replaced on every bind, so a recycled row never keeps an earlier item's actions.
		final HomeList info=m_list.get(position);
		ViewHolder holder=null;
		// Inflation and findViewById run only when no recycled row is offered; a recycled row
		// already carries its ViewHolder in its tag.
		if(convertView==null){
			holder=new ViewHolder();
			
			convertView=inflater.inflate(
					R.layout.my_offer_item, parent, false);
			
			holder.tv_supply_title=(MarqueeText)convertView.findViewById(R.id.tv_supply_title);
			holder.tv_supply_time=(TextView)convertView.findViewById(R.id.tv_supply_time);
			holder.tv_supply_amend=(TextView)convertView.findViewById(R.id.tv_supply_amend);
			holder.tv_supply_delete=(TextView)convertView.findViewById(R.id.tv_supply_delete);
			holder.tv_resend=(TextView)convertView.findViewById(R.id.tv_resend);
			holder.tv_show_cause=(TextView)convertView.findViewById(R.id.tv_show_cause);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
			holder.tv_supply_time.setText(info.date);
			holder.tv_supply_title.setText(info.title);
		
            // The amend button is hidden for every status, and each branch below sets all three
            // other buttons, so a recycled row keeps no visibility from before. Example: "3" shows
            // delete and cause and hides resend, while "2" hides all three.
            holder.tv_supply_amend.setVisibility(View.GONE);
                //是否根据状态显示是否重发
                if(getStatus.equals("1")){
            	holder.tv_supply_delete.setVisibility(View.VISIBLE);
            	holder.tv_resend.setVisibility(View.VISIBLE);
            	holder.tv_show_cause.setVisibility(View.GONE);
                }else if(getStatus.equals("0")){
                	holder.tv_supply_delete.setVisibility(View.VISIBLE);
                	holder.tv_resend.setVisibility(View.GONE);
                	holder.tv_show_cause.setVisibility(View.GONE);
                }else if(getStatus.equals("3")){
                	holder.tv_supply_delete.setVisibility(View.VISIBLE);
                	holder.tv_resend.setVisibility(View.GONE);
                	holder.tv_show_cause.setVisibility(View.VISIBLE);
                }else{
                	holder.tv_supply_delete.setVisibility(View.GONE);
                	holder.tv_resend.setVisibility(View.GONE);
                	holder.tv_show_cause.setVisibility(View.GONE);
                }
	
            
            
                    //删除供求信息
	                    holder.tv_supply_delete.setOnClickListener(new View.OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	// Nothing is sent on the first tap; the request is built only inside
		                	// the handler of the button labelled 确定.
		                	AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
		        			builder.setTitle("系统提示");
		        			builder.setMessage("确认删除该条评价吗");
		        			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
		        				@Override
		        				public void onClick(DialogInterface dialog,int which) {
		        					// memberId comes from the locally stored user record and msgID
		        					// from this row's item. Any exception thrown while reading
		        					// them or starting the request lands in the outer catch, which
		        					// shows a busy message.
		        					DbHelper dbHelper=new DbHelper(m_context);
	        	        			String url=InterfaceUrl.FZurl+m_context.getResources().getString(R.string.Interface_deleteMyCredit);
	        	        			
	        	        			RequestParams param=new RequestParams();
	        	        			try {
	        	        				//调用删除供求信息的接口
	        	        			param.put("memberId", dbHelper.getUserInfo().userId);
	        	        			param.put("msgID", info.id);
	        	        			AsyncHttpClient client = new AsyncHttpClient();
	                        		// The timeout is 40000 ms. A timeout or HTTP error ends in
	                        		// onFailure with a network message and leaves the list
	                        		// unchanged.
	                        		client.setTimeout(40000);
	        	        			client.post(url,param,new AsyncHttpResponseHandler(){
	        	        				@Override
	        	        				public void onFailure(int statusCode,
	        	        						Header[] headers, byte[] responseBody, Throwable t) {
	        	        					ToastUtil.showShort(m_context,"当前网络不佳,请稍后重试！");
	        	        				}

	        	        				@Override
	        	        				public void onSuccess(
	        	        						int statusCode,
	        	        						Header[] headers, byte[] responseBody) {
	        	        					try {
	        	        						// Decodes the body with the platform default charset
	        	        						// and reads its "status" field. A non-JSON body or a
	        	        						// missing field throws JSONException, which is
	        	        						// handled below.
	        	        						String json=new String(responseBody);
	        	        						JSONObject jo=new JSONObject(json);
	        	        						String str=jo.getString("status");
	        	        						// Only -1, -2 and -3 are treated as errors; any
	        	        						// other status value counts as a successful delete.
	        	        						if(str.equals("-1")){
	        	        							ToastUtil.showShort(m_context, "信息不完整!");
	        	        						}else if(str.equals("-2")){
	        	        							ToastUtil.showShort(m_context, "删除失败");
	        	        						}else if (str.equals("-3")){
	        	        							ToastUtil.showShort(m_context, "没有权限删除");
	        	        						}else{
	        	        							ToastUtil.showShort(m_context, "删除成功！");
	        	        							// Removes this row's item itself rather than its
	        	        							// bound position, since the list may have changed
	        	        							// before the reply arrived.
	        	        							m_list.remove(info);
	        	        							notifyDataSetChanged();
	        	        						}
	        	        					} catch (JSONException e) {
	        	        						e.printStackTrace();
	        	        						ToastUtil.showShort(m_context, "删除失败,请稍后重试！");
	        	        						
	        	        					}
	        	        				}
	        	        			});
	        	        			} catch (Exception e) {
	        	        				ToastUtil.showShort(m_context, "服务器繁忙,请稍后重试！");
	        	        			}
		        				}
		        			});
		        			// The cancel button has no listener, so it only closes the dialog.
		        			builder.setPositiveButton("取消", null);
		        			builder.create().show();
		                }
	                });
	                
	                // Resend posts only msgId to the repeat endpoint. Unlike delete, it sends no
	                // member id and leaves the list and row unchanged on success.
	                holder.tv_resend.setOnClickListener(new View.OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
		        			builder.setTitle("系统提示");
		        			builder.setMessage("确认重发该条供求吗");
		        			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
		        				@Override
		        				public void onClick(DialogInterface dialog,int which) {
		        					String url=InterfaceUrl.FZurl+m_context.getResources().getString(R.string.Interface_spotSourcingRepeat);
	        	        			
	        	        			RequestParams param=new RequestParams();
	        	        			try {
	        	        				param.put("msgId", info.id);
	        	        				AsyncHttpClient client = new AsyncHttpClient();
	                        		client.setTimeout(40000);
	        	        			client.post(url,param,new AsyncHttpResponseHandler(){
	        	        				@Override
	        	        				public void onFailure(int statusCode,Header[] headers, byte[] responseBody, Throwable t) {
	        	        					ToastUtil.showShort(m_context,"当前网络不佳,请稍后重试！");
	        	        				}

	        	        				@Override
	        	        				public void onSuccess(int statusCode,Header[] headers, byte[] responseBody) {
	        	        					try {
	        	        						String json=new String(responseBody);
	        	        						JSONObject jo=new JSONObject(json);
	        	        						String str=jo.getString("status");
	        	        						// Same scheme as delete: -1, -2 and -3 each get
	        	        						// their own message, and every other status is
	        	        						// reported as a successful resend.
	        	        						if(str.equals("-1")){
	        	        							ToastUtil.showShort(m_context, "信息ID为空!");
	        	        						}else if(str.equals("-2")){
	        	        							ToastUtil.showShort(m_context, "重发失败");
	        	        						}else if (str.equals("-3")){
	        	        							ToastUtil.showShort(m_context, "只有已发布的供求信息可以重发");
	        	        						}else{
	        	        							ToastUtil.showShort(m_context, "重发成功！");
	        	        						}
	        	        					} catch (JSONException e) {
	        	        						e.printStackTrace();
	        	        						ToastUtil.showShort(m_context, "删除失败,请稍后重试！");
	        	        					}
	        	        				}
	        	        			});
	        	        			} catch (Exception e) {
	        	        				ToastUtil.showShort(m_context, "服务器繁忙,请稍后重试！");
	        	        			}
		        				}
		        			});
		        			builder.setPositiveButton("取消", null);
		        			builder.create().show();
		                }
	                });
	                
	                // Shows the item's auditRemark in a dialog with one button. This button is
	                // visible only when the status is "3".
	                holder.tv_show_cause.setOnClickListener(new View.OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
	                    builder.setTitle("系统提示");
	        			builder.setMessage(info.auditRemark);
	                    builder.setNegativeButton("确定", null);
	                    builder.create().show();
		                }
	                });
                
        return convertView;
	}
	
	/**
	 * Stored in each row view's tag so that recycled rows skip the findViewById lookups.
	 */
	private final class ViewHolder{
		public MarqueeText tv_supply_title;
		public TextView tv_supply_time;
		public TextView tv_supply_amend;
		public TextView tv_supply_delete;
		public TextView tv_resend;    //重发
		public TextView tv_show_cause;    //显示失败原因
	
	}
}
