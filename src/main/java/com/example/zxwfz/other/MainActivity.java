/*
 * Hosts five tab fragments in one container and switches between them with show and hide. showTab
 * hides every other created fragment and either creates the chosen tab's fragment on first use or
 * shows it again. It then updates the selected state of the tab buttons and shows the scan button
 * only on the home tab. The "quan" and "offer" broadcasts can also switch tabs while the receiver
 * is registered, from onCreate to onDestroy.
 */
package com.example.zxwfz.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.circle.CircleIndustryActivity;
import com.example.zxwfz.home.CaptureActivity;
import com.example.zxwfz.home.HomeActivity;
import com.example.zxwfz.home.HydraulicOilActivity;
import com.example.zxwfz.my.MyActivity;
import com.example.zxwfz.offerhome.HomeNewOfferFrament;
import com.example.zxwfz.ui.untils.SysApplication;

/**
 * 主界面：首页、报价、液压油、圈子、我的 五个标签
 */
public class MainActivity extends BaseActivity implements OnClickListener {
	/**
	 * Position i in tabIds is the tab index used by fragments, showTab and newTab.
	 */
	private int[] tabIds = {R.id.tab_home, R.id.tab_offer, R.id.tab_oil, R.id.tab_circle, R.id.tab_my};
	/**
	 * Fragments are created lazily, so a slot stays null until its tab is first shown.
	 */
	private Fragment[] fragments = new Fragment[5];
	/**
	 * -1 means no tab has been shown yet, so the first showTab(0) is not skipped.
	 */
	private int current = -1;

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// "quan" opens the circle tab (3) and "offer" opens the offer tab (1).
			if ("quan".equals(intent.getAction())) {
				showTab(3);
			} else if ("offer".equals(intent.getAction())) {
				showTab(1);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		SysApplication.getInstance().addActivity(this);
		for (int id : tabIds) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.tv_scan).setOnClickListener(this);
		IntentFilter filter = new IntentFilter("quan");
		filter.addAction("offer");
		registerReceiver(mReceiver, filter);
		// After recreation the fragment manager has already restored the fragments. Finding them
		// by their "tab"+i tags keeps showTab from adding a second copy.
		if (savedInstanceState != null) {
			for (int i = 0; i < fragments.length; i++) {
				fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
			}
		}
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_scan) {
			startActivity(new Intent(this, CaptureActivity.class));
			return;
		}
		// There is no break, but the ids are distinct, so at most one tab matches.
		for (int i = 0; i < tabIds.length; i++) {
			if (tabIds[i] == v.getId()) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		// Reselecting the current tab does nothing.
		if (index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i != index && fragments[i] != null) {
				ft.hide(fragments[i]);
			}
		}
		if (fragments[index] == null) {
			fragments[index] = newTab(index);
			ft.add(R.id.main_content, fragments[index], "tab" + index);
		} else {
			ft.show(fragments[index]);
		}
		// The switch is allowed even after state has been saved, for example when a broadcast
		// arrives in the background. In that case the change may be lost if the activity is
		// recreated.
		ft.commitAllowingStateLoss();
		current = index;
		for (int i = 0; i < tabIds.length; i++) {
			findViewById(tabIds[i]).setSelected(i == index);
		}
		// The scan entry is visible only on the home tab, index 0.
		findViewById(R.id.tv_scan).setVisibility(index == 0 ? View.VISIBLE : View.GONE);
	}

	private Fragment newTab(int index) {
		switch (index) {
			case 1:
				return new HomeNewOfferFrament();
			case 2:
				return new HydraulicOilActivity();
			case 3:
				return new CircleIndustryActivity();
			case 4:
				return new MyActivity();
			// Index 0, and any index not listed above, gets the home fragment.
			default:
				return new HomeActivity();
		}
	}

	@Override
	public void onDestroy() {
		// The receiver is unregistered before super.onDestroy, so it cannot call showTab on a
		// destroyed activity.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
