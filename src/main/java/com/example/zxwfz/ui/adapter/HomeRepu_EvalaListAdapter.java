/*
 * Reuses HomeOfferInfoAdapter's title-and-date rows for reputation evaluation lists, with no
 * behaviour of its own.
 */
package com.example.zxwfz.ui.adapter;

import android.content.Context;

import com.example.zxwfz.ui.model.HomeList;

import java.util.List;

/**
 * 信誉评价列表适配器：与会员报价列表一样显示标题和时间
 */
public class HomeRepu_EvalaListAdapter extends HomeOfferInfoAdapter {

	public HomeRepu_EvalaListAdapter(List<HomeList> list, Context context) {
		super(list, context);
	}
}
