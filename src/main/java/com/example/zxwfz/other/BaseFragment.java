/*
 * Base fragment that, when created, refreshes the JMessageClient unread count and records the same
 * screen figures as BaseActivity, plus helpers for starting an activity and naming a fragment
 * class.
 */
package com.example.zxwfz.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;

import com.example.zxwfz.JGApplication;

public class BaseFragment extends Fragment {
	protected int mWidth;
	protected int mHeight;
	protected float mDensity;
	protected int mDensityDpi;
	private UserInfo myInfo;
	protected float mRatio;
	protected int mAvatarSize;
	private Context mContext;// 上下文
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = JGApplication.context;
		JMessageClient.registerEventReceiver(this);
		// The global unread count is refreshed on every fragment creation.
		JGApplication.allUnReadMsgCount = JMessageClient.getAllUnReadMsgCount();
		DisplayMetrics metric = new DisplayMetrics();
        // The fragment is already attached when onCreate runs, so getActivity() supplies the
        // window for the display metrics.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        mDensity = metric.density;
        mDensityDpi = metric.densityDpi;

        mWidth = metric.widthPixels;
        mHeight = metric.heightPixels;

        mRatio = Math.min((float) mWidth / 720, (float) mHeight / 1280);
        mAvatarSize = (int)(50 * mDensity);
	}
	/**
	 * Starts the target without finishing the host activity.
	 */
	public void goToActivity(Context context, Class cls) {
		Intent intent = new Intent(context, cls);
		startActivity(intent);
	}
	public String getCurrentFragmentName(BaseFragment baseFragment){
	    // Class.toString() yields "class com.example.zxwfz.x.HomeFragment", and the text after the
	    // last dot gives "HomeFragment".
	    String fragmentName = baseFragment.getClass().toString();
	    return fragmentName.substring(fragmentName.lastIndexOf(".")+1,fragmentName.length());
	}

}
