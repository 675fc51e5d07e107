/*
 * Device-list click callbacks: item, modify and check receive a materielid string; delete receives
 * an int.
 */
package com.example.zxwfz.entity;

public interface MyDeviceInterFace {
    //我的设备list列表接口
    void onClickItemListener(String materielid);

    //修改接口
    void onClickModifyListener(String materielid);

    //删除接口
    void onClickDeleteListener(int p);

    void onClickCheckListener(String materielid);

}
