/*
 * Plain holder for list rows shared by several screens; fields are public and may be set directly
 * or through the setters. The adapters here read only title and date.
 */
package com.example.zxwfz.ui.model;

/**
 * 列表条目（报价、信誉评价、关注的人等共用）
 */
public class HomeList {
	public String id;//信息id
	public String title;//标题
	public String date;//发布时间
	public String auditRemark;//审核意见
	public String realname;//姓名
	public String identityName;//身份
	public String address;//地址
	public String phone;//手机
	public String pic;//头像
	public String isFriend;//是否是好友(0不是,1是)

	/**
	 * Only id has a getter; the other fields are read directly.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setAuditRemark(String auditRemark) {
		this.auditRemark = auditRemark;
	}

	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}
}
