/*
 * Shows a menu of search categories and opens the search screen that matches the tapped row. This
 * activity listens for clicks on all six rows, and onClick picks the target by view id. The
 * title's left image closes the screen. onResume and onPause bracket analytics page timing under
 * one page name.
 */
package com.example.zxwfz.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.zxwfz.R;
import com.example.zxwfz.home.HomeVActivity;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.umeng.analytics.MobclickAgent;

public class CircleSearchActivity extends BaseActivity implements View.OnClickListener {
    private android.view.View.OnClickListener leftCilckListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.title_left_imageview) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_search);
        initView();
    }

    //初始化控件
    private void initView() {
        initTitle();
        // Each row shares this activity as its listener, so onClick must tell the rows apart by
        // id.
        findViewById(R.id.ll_find_partner).setOnClickListener(this);
        findViewById(R.id.ll_find_group).setOnClickListener(this);
        findViewById(R.id.ll_find_company).setOnClickListener(this);
        findViewById(R.id.ll_supply).setOnClickListener(this);
        findViewById(R.id.ll_want_buy).setOnClickListener(this);
        findViewById(R.id.ll_normal).setOnClickListener(this);
    }

    private void initTitle() {
        new TitleBuilder(this).setLeftImageRes(R.mipmap.back).setLeftTextOrImageListener(leftCilckListener).setMiddleTitleText("内容搜索");
    }

    /**
     * 控件的点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {

        // The company row opens HomeVActivity, and the supply, want-buy and normal rows each open
        // their own search screen. This screen stays on the back stack underneath.
        switch (view.getId()) {
            case R.id.ll_find_partner: //找伙伴

                break;
            case R.id.ll_find_group: //找团队

                break;
            case R.id.ll_find_company: //找公司
                startActivity(new Intent(this, HomeVActivity.class));
                break;
            case R.id.ll_supply: //供应

                startActivity(new Intent(this, CircleSearchSupplyActivity.class));

                break;
            case R.id.ll_want_buy: //求购
                startActivity(new Intent(this, CircleSearchWantBuyActivity.class));
                break;
            case R.id.ll_normal: //普通内容
                startActivity(new Intent(this, CircleSearchNormalActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Ends the page timing begun in onResume; both calls must use the same page name.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("圈子内容搜索");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("圈子内容搜索");
        MobclickAgent.onResume(this);
    }
}
