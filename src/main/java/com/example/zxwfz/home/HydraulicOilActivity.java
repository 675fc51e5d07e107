/*
 * Lists hydraulic oil products in a paged, pull-to-refresh list, shows a scrolling notice ticker,
 * and lets a user with a stored account order a quantity by the barrel. initView sets everything
 * up once the host activity exists. It builds the title bar, binds the adapter to lv_data,
 * requests the first page, and attaches the refresh, load and scroll listeners. getData posts a
 * page request and either replaces or extends lv_data, and page and EverySize carry paging state
 * between calls. An order goes from a quantity dialog to saveOrder's post and then to a
 * confirmation dialog.
 */
package com.example.zxwfz.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.zxwfz.R;
import com.example.zxwfz.circle.CirclePicActivity;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.entity.HydraulicOilInterFace;
import com.example.zxwfz.ui.adapter.nnew.HydraulicOilAdapter;
import com.example.zxwfz.ui.model.newmodel.BaseModel;
import com.example.zxwfz.ui.model.newmodel.HydraulicOilModel;
import com.example.zxwfz.ui.untils.AccessRecord;
import com.example.zxwfz.ui.untils.ExitDialog;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.SysApplication;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.example.zxwfz.ui.untils.VerticalMarqueeView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.tellalin.toolkit.util.CallPhoneUtils;
import com.tellalin.toolkit.util.ToastUtil;
import com.tellalin.toolkit.util.dialog.LoadDialog;
import com.tellalin.toolkit.view.GeneralDialog;
import com.tellalin.toolkit.view.refresh.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class HydraulicOilActivity extends Fragment implements View.OnClickListener {
	private VerticalMarqueeView mVertical;
	private XRecyclerView list;
	private HydraulicOilAdapter adapter;
	/**
	 * Notice texts for the marquee; getNotice appends to this list without clearing it.
	 */
	private List<String> items = new ArrayList<String>();
	/**
	 * Passed to the adapter once and then changed in place by getData, which calls
	 * notifyDataSetChanged after each response.
	 */
	private List<HydraulicOilModel.data> lv_data = new ArrayList<HydraulicOilModel.data>();
	/**
	 * One-based pageIndex sent to the server.
	 */
	private int page = 1;
	private DbHelper db;
	/**
	 * Item count of the last successful page. It starts at 0, so the scroll listener cannot
	 * auto-load before the first response arrives.
	 */
	int EverySize;
	/**
	 * Root view from onCreateView; initView looks up its widgets here, so it must run after
	 * inflation.
	 */
	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_hydraulic_oil_list, container,false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here because getActivity() is attached by this point and initView needs it for
		// dialogs, the database and the adapter.
		SysApplication.getInstance().addActivity(getActivity());
		initView();
	}
	private void initView() {
		initTitle();
		// Must exist before getData(0), which reads the stored user through it.
		db = new DbHelper(getActivity());
		mVertical = (VerticalMarqueeView) view.findViewById(R.id.hydraulic_oil_vertical);
		list = (XRecyclerView) view.findViewById(R.id.hydraulic_oil_list);
		list.setVerticalLinearLayout();
		// The adapter is set before the first request so its response can notify it, and before
		// adapterListListener, which needs adapter non-null.
		setlistItemAdapter();
		// Type 0 is the first load and 1 is a refresh; both clear the list. Type 2 appends and
		// rolls page back on failure.
		getData(0);
		list.setOnRefreshLoadListener(new XRecyclerView.OnRefreshLoadListener() {
			@Override
			public void onRefresh() {
				page = 1;
				getData(1);
			}

			@Override
			public void onLoad() {
				// The page is advanced before the request. getData steps it back if the load fails,
				// so the next load asks for this page again.
				page = page + 1;
				getData(2);

			}
		});
		
		list.setOnRefreshLoadRecyclerViewScrollListener(new XRecyclerView.OnRefreshLoadRecyclerViewScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				//当滑动到最后一个（2/3）时候实现自动加载更多
                if(recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0)) >= ((lv_data.size()/3)*2)) {
                	// 30 equals the pageSize sent in getData, so a full page suggests more remain.
                	// EverySize is zeroed first so further scroll events cannot fire again before
                	// the next response sets it.
                	if(EverySize >= 30) {//表示有下一页
                		EverySize = 0;
                		page++;
                		getData(2);
                	}
                }
			}
		});
		// Independent of the list; its result only feeds the marquee.
		getNotice();
		adapterListListener();
	}

	private void initTitle() {
		new TitleBuilder(getActivity())
		.setMiddleTitleText("液压油")
		.setRightText("联系客服")
		.setRightTextOrImageListener(this);
	}
	@Override 
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_textview:
			MobclickAgent.onEvent(getActivity(), "oil_call");
			GeneralDialog generalDialog=new GeneralDialog(getActivity(),android.R.style.Theme_InputMethod);
			generalDialog.setContentTxt("您是否立即拨打客服电话?");
			generalDialog.setOnButtnClickListener(new GeneralDialog.OnButtnClickListener() {
				
				@Override
				public void onYesFontButtoClick(GeneralDialog generalDialog) {
					generalDialog.dismiss();
					// Dials the customer service number from string resources once the user
					// confirms.
					CallPhoneUtils.DIALPhone(getActivity(), getResources().getString(R.string.kefuPhone));
				}
				
				@Override
				public void onNoFontButtoClick(GeneralDialog generalDialog) {
					generalDialog.dismiss();
				}
				
				@Override
				public void onCenterFontButtoClick(GeneralDialog generalDialog) {
					
				}
			});
			generalDialog.show();
			
			break;

		default:
			break;
		}
	}
	
	private void getData(final int type){
		String url = InterfaceUrl.FZurl + getResources().getString(R.string.getHydraulicList);
		Map<String, String> params = new HashMap<>();
		// memberId is sent empty when no user row is stored.
		if(db.selectById()>0){
			params.put("memberId", db.getUserInfo().userId);
		}else
			params.put("memberId", "");
		// pageSize here must stay in step with the 30 checked in the scroll listener.
		params.put("pageIndex", page+"");
		params.put("pageSize", "30");
		params.put("log", AccessRecord.longitude);
		params.put("lat", AccessRecord.latitude);
		params.put("termType", "安卓");
		params.put("versions", getResources().getString(R.string.verson_movemain));
		params.put("phoneModel", AccessRecord.phonemodel);
		params.put("networkType", AccessRecord.networkType);
		params.put("systemVersion", Build.VERSION.RELEASE);
		OkHttpUtils.post().url(url)
		.params(params)
		.build()
		.execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception arg1, int arg2) {
				LoadDialog.dismiss(getActivity());
				if(type == 2) {
					// Only a load-more advanced page, so only that case steps it back; the next
					// load then asks for the same page. completed() ends the refresh or load
					// indicator in every case.
					page--;
				}
				list.completed();
			}
			
			@Override
			public void onResponse(String response, int arg1) {
				LoadDialog.dismiss(getActivity());
					HydraulicOilModel model = new Gson().fromJson(response,HydraulicOilModel.class);
					// The list is cleared before the status check, so a refresh the server rejects
					// leaves the list empty.
					if(type ==0 || type==1)
						lv_data.clear();
				if("1".equals(model.getStatus())) {
					// Set only on success, which keeps the scroll listener's threshold based on
					// the last page that really arrived.
					EverySize = model.getData().size();
					lv_data.addAll(model.getData());
				}else {
					if(type == 2) {
						page--;
					}
					ToastUtil.showShort(getActivity(), model.getDesc());
				}
				if (adapter!=null) {
					adapter.notifyDataSetChanged();
				}
				list.completed();
			}
		});
	}
	
	private void setlistItemAdapter() {
		adapter = new HydraulicOilAdapter(getActivity(), lv_data);
		list.setAdapter(adapter);
	}
	
	//公告信息
	private void getNotice(){
		// Asks for getType 1 notices and starts the marquee with each noticeContent. Network or
		// parsing failures are ignored, leaving the ticker as it was.
		String url=InterfaceUrl.FZurl+getResources().getString(R.string.getExtensionList);
    	Map<String, String> params=new HashMap<String, String>();
		params.put("getType", "1");
		OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback() {

			@Override
			public void onError(Call arg0, Exception arg1, int arg2) {
			}

			@Override
			public void onResponse(String arg0, int arg1) {
				try {
					JSONObject json = new JSONObject(arg0);
					if(json.getString("status").equals("1")){
					JSONArray array=json.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj=array.getJSONObject(i);
						String versionName=obj.getString("noticeContent");
						items.add(versionName);
					}
					mVertical.startWithList(items);
					}
				} catch (Exception e) {
				}
			}
		});
	}
	
	private void adapterListListener() {
		adapter.setOnClickLisener(new HydraulicOilInterFace() {
			@Override
			public void onClickBigPictureListener(int position,int id) {
				// Opens the picture viewer with the tapped id and that row's bigImgList.
				Intent intent = new Intent(getActivity(), CirclePicActivity.class);
				intent.putExtra("ID", id);
				intent.putExtra("infoid", "");
				intent.putExtra("bigImgList", lv_data.get(position).getBigImgList());
				startActivity(intent);
			}
			@Override
			public void onClickOrderListener(View view,final int HolderPosition) {
				MobclickAgent.onEvent(getActivity(), "oil_order");
				// Ordering needs a stored user row; otherwise ExitDialog is shown instead of the
				// quantity dialog.
				if(db.selectById() > 0){
					final GeneralDialog dialog = new GeneralDialog(getActivity(), android.R.style.Theme_InputMethod);
					dialog.setContentEnable(true);
					dialog.setContentHint("请输入订单数量");
					dialog.setTitleTxt("请输入数量（单位：桶）");
					dialog.setContentInputType(InputType.TYPE_CLASS_NUMBER);
					dialog.setYes("立即下单");
					dialog.setNo("我在看看");
					dialog.setOnButtnClickListener(new GeneralDialog.OnButtnClickListener() {
						
						@Override
						public void onYesFontButtoClick(GeneralDialog arg0) {
							// Accepts only a non-empty, nonzero number: "0" is rejected with a
							// toast and the dialog stays open, while "3" closes it and places the
							// order.
							if (!TextUtils.isEmpty(arg0.getContentTxt())&&Double.parseDouble(arg0.getContentTxt())!=0) {
								arg0.dismiss();
								saveOrder(HolderPosition, arg0.getContentTxt());
							}else {
								ToastUtil.showShort(getActivity(), "请重新输入订单量");
							}
						}
						
						@Override
						public void onNoFontButtoClick(GeneralDialog arg0) {
							arg0.dismiss();
						}
						
						@Override
						public void onCenterFontButtoClick(GeneralDialog arg0) {
							
						}
					});
					dialog.show();
				}else{
					ExitDialog.exitDialog(getActivity());
				}
			}
		});
	}
	
	//插入订单
	private void saveOrder(int position,String num){
		LoadDialog.show(getActivity());
		String url = InterfaceUrl.FZurl + getResources().getString(R.string.saveHydraulicOrder);
		Map<String, String> params = new HashMap<>();
		try {
			if(db.selectById()>0){
				params.put("memberId", db.getUserInfo().userId);
				params.put("mobile", db.getUserInfo().userPhone);
			}else{
				params.put("memberId", "");
				params.put("mobile", "");
			}
			params.put("hydraulicInfoId", lv_data.get(position).getHydraulicInfoId());
			params.put("orderNum", num);
			params.put("orderPrice", lv_data.get(position).getOrderPrice());
			OkHttpUtils.post().url(url)
			.params(params)
			.build()
			.execute(new StringCallback() {
				@Override
				public void onError(Call call, Exception arg1, int arg2) {
					LoadDialog.dismiss(getActivity());
					ToastUtil.showShort(getActivity(), "当前网络不佳,请稍后再试!");
				}
				
				@Override
				public void onResponse(String response, int arg1) {
					LoadDialog.dismiss(getActivity());
					BaseModel model = new Gson().fromJson(response,BaseModel.class);
					// On success the server's desc appears in a one-button dialog; otherwise it
					// appears as a toast.
					if("1".equals(model.getStatus())) {
						setSucceeds(model.getDesc());
					}else {
						ToastUtil.showShort(getActivity(), model.getDesc());
					}
				}
			});
		} catch (Exception e) {
		}
	}
	
	private void setSucceeds(String str) {
		// One-button dialog showing the server's message, which either button simply dismisses.
		final GeneralDialog dialog = new GeneralDialog(getActivity(), android.R.style.Theme_InputMethod);
		dialog.setContentTxt(str);
		dialog.setNoCure();
		dialog.setContentEnable(false);
		dialog.setYes("确定");
		dialog.setOnButtnClickListener(new GeneralDialog.OnButtnClickListener() {
			
			@Override
			public void onYesFontButtoClick(GeneralDialog arg0) {
				arg0.dismiss();
			}
			
			@Override
			public void onNoFontButtoClick(GeneralDialog arg0) {
				arg0.dismiss();
			}
			
			@Override
			public void onCenterFontButtoClick(GeneralDialog arg0) {
				
			}
		});
		dialog.show();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics library times each visit to this list.
		MobclickAgent.onPageStart("液压油列表");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("液压油列表");
	}
}
