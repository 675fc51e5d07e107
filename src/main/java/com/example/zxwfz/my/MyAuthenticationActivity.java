/*
 * Shows three authentication entries (personal, shop, company) and adapts them to the isApprove
 * and appAproveStatus intent extras. Only the row for the chosen type stays clickable, and the
 * other two titles are recolored to R.color.qianhui. A status text is shown on that row. When that
 * type's status is the "not passed" code, all rows are re-enabled and their titles set back to
 * black. Tapping an enabled row opens that type's own authentication activity, and the title bar's
 * back image closes the page.
 */
package com.example.zxwfz.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.ui.untils.SysApplication;
import com.example.zxwfz.ui.untils.TitleBuilder;

/**
 * @describe 认证页面
 */
public class MyAuthenticationActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_person_aut;//个人认证
    private RelativeLayout rl_shop_aut;//商户认证
    private RelativeLayout rl_company_aut;//企业认证
    private TextView tv_gr_state;//个人认证状态
    private TextView tv_sh_state;//商户认证状态
    private TextView tv_qy_state;//企业认证状态

    private TextView tv_gr_title;//个人认证标题
    private TextView tv_sh_title;//商户认证标题
    private TextView tv_qy_title;//企业认证标题

    /**
     * Both fields start as empty strings but are overwritten in initView by the raw intent extras
     * before any comparison.
     */
    private String isApprove = "";
    private String appAproveStatus = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_authentication);
        SysApplication.getInstance().addActivity(this);
        initView();
    }

    /**
     * Views must be bound before the listeners are attached and before the state block below
     * enables, disables or recolors them.
     */
    private void initView() {
        initTitle();
        rl_person_aut = (RelativeLayout) findViewById(R.id.rl_person_aut);
        rl_shop_aut = (RelativeLayout) findViewById(R.id.rl_shop_aut);
        rl_company_aut = (RelativeLayout) findViewById(R.id.rl_company_aut);
        tv_gr_state = (TextView) findViewById(R.id.tv_gr_state);
        tv_sh_state = (TextView) findViewById(R.id.tv_sh_state);
        tv_qy_state = (TextView) findViewById(R.id.tv_qy_state);
        tv_gr_title= (TextView) findViewById(R.id.tv_gr_title);
        tv_sh_title= (TextView) findViewById(R.id.tv_sh_title);
        tv_qy_title= (TextView) findViewById(R.id.tv_qy_title);

        rl_person_aut.setOnClickListener(this);
        rl_shop_aut.setOnClickListener(this);
        rl_company_aut.setOnClickListener(this);

        // If isApprove is empty or holds anything other than "1", "2" or "3", no branch runs and
        // the rows keep the enabled state and colors from the layout.
        Intent intent = getIntent();
        isApprove = intent.getStringExtra("isApprove");//1为个人认证，2为商户认证，3为企业认证
        appAproveStatus = intent.getStringExtra("appAproveStatus");//  1代表个人已审核 2代表个人审核中 3,代表个人未审核 4代表商家已审 5代表商家审核中,6代表商家未审核 7企业已审核8企业审核中9企业未审核

        /**
         * 判断状态
         */
        if (!isApprove.equals("")) {
            if (isApprove.equals("1")) {//个人认证
                // Locks the page to the personal type: only this row takes clicks until a status
                // of "3" re-enables the others.
                rl_person_aut.setEnabled(true);
                rl_shop_aut.setEnabled(false);
                rl_company_aut.setEnabled(false);

                tv_sh_title.setTextColor(this.getResources().getColor(R.color.qianhui));
                tv_qy_title.setTextColor(this.getResources().getColor(R.color.qianhui));

                // Only the codes "1" to "3" apply here; a code from another type, e.g. "5", sets
                // no status text and leaves the lock in place.
                if (appAproveStatus.equals("1")) {//个人认证已通过
                    tv_gr_state.setVisibility(View.VISIBLE);
                    tv_gr_state.setText("个人认证已通过");
                } else if (appAproveStatus.equals("2")) {//个人认证审核中
                    tv_gr_state.setVisibility(View.VISIBLE);
                    tv_gr_state.setText("个人认证审核中");
                } else if (appAproveStatus.equals("3")) {//个人认证未通过
                    tv_gr_state.setVisibility(View.VISIBLE);
                    tv_gr_state.setText("个人认证未通过");

                    // A rejected personal application frees the user to choose any type. Example:
                    // isApprove "1" and appAproveStatus "3" give the text 个人认证未通过, three clickable
                    // rows and black shop and company titles.
                    rl_person_aut.setEnabled(true);
                    rl_shop_aut.setEnabled(true);
                    rl_company_aut.setEnabled(true);

                    tv_sh_title.setTextColor(this.getResources().getColor(R.color.black));
                    tv_qy_title.setTextColor(this.getResources().getColor(R.color.black));
                }
            } else if (isApprove.equals("2")) {//商户认证
                // The shop branch mirrors the personal one, with status codes "4" to "6".
                rl_person_aut.setEnabled(false);
                rl_shop_aut.setEnabled(true);
                rl_company_aut.setEnabled(false);

                tv_gr_title.setTextColor(this.getResources().getColor(R.color.qianhui));
                tv_qy_title.setTextColor(this.getResources().getColor(R.color.qianhui));

                if (appAproveStatus.equals("4")) {//商户认证已通过
                    tv_sh_state.setVisibility(View.VISIBLE);
                    tv_sh_state.setText("商户认证已通过");
                } else if (appAproveStatus.equals("5")) {//商户认证审核中
                    tv_sh_state.setVisibility(View.VISIBLE);
                    tv_sh_state.setText("商户认证审核中");
                } else if (appAproveStatus.equals("6")) {//商户认证未通过
                    tv_sh_state.setVisibility(View.VISIBLE);
                    tv_sh_state.setText("商户认证未通过");

                    // Status "6" undoes the lock set above for the shop branch.
                    rl_person_aut.setEnabled(true);
                    rl_shop_aut.setEnabled(true);
                    rl_company_aut.setEnabled(true);

                    tv_gr_title.setTextColor(this.getResources().getColor(R.color.black));
                    tv_qy_title.setTextColor(this.getResources().getColor(R.color.black));
                }
            } else if (isApprove.equals("3")) {//企业认证
                // The company branch uses status codes "7" to "9", and "9" unlocks all rows.
                rl_person_aut.setEnabled(false);
                rl_shop_aut.setEnabled(false);
                rl_company_aut.setEnabled(true);

                tv_gr_title.setTextColor(this.getResources().getColor(R.color.qianhui));
                tv_sh_title.setTextColor(this.getResources().getColor(R.color.qianhui));

                if (appAproveStatus.equals("7")) {//企业认证已通过
                    tv_qy_state.setVisibility(View.VISIBLE);
                    tv_qy_state.setText("企业认证已通过");
                } else if (appAproveStatus.equals("8")) {//企业认证审核中
                    tv_qy_state.setVisibility(View.VISIBLE);
                    tv_qy_state.setText("企业认证审核中");
                } else if (appAproveStatus.equals("9")) {//企业认证未通过
                    tv_qy_state.setVisibility(View.VISIBLE);
                    tv_qy_state.setText("企业认证未通过");

                    rl_person_aut.setEnabled(true);
                    rl_shop_aut.setEnabled(true);
                    rl_company_aut.setEnabled(true);

                    tv_gr_title.setTextColor(this.getResources().getColor(R.color.black));
                    tv_sh_title.setTextColor(this.getResources().getColor(R.color.black));
                }
            }
        }
    }

    /**
     * @describe 初始化头部
     * @used 给导航按钮添加点击事件
     */
    private void initTitle() {
        // Builds the title bar with a back image, the page title, and leftCilckListener on the
        // left control.
        TitleBuilder title = new TitleBuilder(this);
        title.setLeftImageRes(R.mipmap.back)
                .setLeftTextOrImageListener(leftCilckListener)
                .setMiddleTitleText("认证");
    }

    /**
     * 点击事件处理
     */
    private View.OnClickListener leftCilckListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reacts only when the clicked view is title_left_imageview, and finishing returns to
            // the previous screen.
            switch (v.getId()) {
                case R.id.title_left_imageview:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        Intent i;
        int id = v.getId();
        // Each row starts its activity without extras. A row disabled in initView receives no
        // click, so only the unlocked types can be opened.
        switch (id) {
            case R.id.rl_person_aut://个人认证
                i = new Intent(this, MyPersonAuthenticationActivity.class);
                startActivity(i);
                break;
            case R.id.rl_shop_aut://商户认证
                i = new Intent(this, MyShopAuthenticationActivity.class);
                startActivity(i);
                break;
            case R.id.rl_company_aut://企业认证
                i = new Intent(this, MyCompanyAuthenticationActivity.class);
                startActivity(i);
                break;
        }
    }
}
