/*
 * Holds one circle-list item as plain mutable state: every field is public and also has a getter
 * and setter that read or write that same field directly, so both routes see the same value.
 * Except newsMap, which holds a Bitmap, every value is a String, counts and flags included. Each
 * field stays null until something assigns it. No method checks, converts or derives anything, and
 * the accessors can be called in any order.
 */
package com.example.zxwfz.ui.model;

import android.graphics.Bitmap;

/**
 * No constructor is declared, so Java supplies the default no-argument one; a new instance starts
 * with every field null and is filled in field by field afterwards.
 */
public class CircleListModel {

	public String shareTitle;
	public String shareDesc;
	public String areaName;
	public String mobileShop;
	/**
	 * isAttention, isViewBtn, isHasAccount, isAd and isDel are Strings, not booleans, so callers
	 * compare text and must allow for null; nothing in this class limits which strings are
	 * accepted.
	 */
	public String isAttention;
	public String shopUrl;
	public String isViewBtn;
	public String isHasAccount;
	public String infoId;
	public String memberID;
	/**
	 * imgList is a single String, not a collection, and this class does no splitting of it into
	 * separate images.
	 */
	public String imgList;
	public String friendContent;
	public String publishTime;//时间
	public String createTime;
	public String address;
	public String isAd;
	public String adUrl;
	public  String adTitle;
	public  String approveIcon;
	public String hx_friendId;  //好友的帐号id

	public String getHx_friendId() {
		return hx_friendId;
	}

	public void setHx_friendId(String hx_friendId) {
		this.hx_friendId = hx_friendId;
	}

	public String getIsAd() {
		return isAd;
	}

	public void setIsAd(String isAd) {
		this.isAd = isAd;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public String getApproveIcon() {
		return approveIcon;
	}

	public void setApproveIcon(String approveIcon) {
		this.approveIcon = approveIcon;
	}

	public String getAdTitle() {
		return adTitle;
	}

	public void setAdTitle(String adTitle) {
		this.adTitle = adTitle;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareDesc() {
		return shareDesc;
	}

	public void setShareDesc(String shareDesc) {
		this.shareDesc = shareDesc;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getMobileShop() {
		return mobileShop;
	}

	public void setMobileShop(String mobileShop) {
		this.mobileShop = mobileShop;
	}

	public String getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(String isAttention) {
		this.isAttention = isAttention;
	}

	public String getShopUrl() {
		return shopUrl;
	}

	public void setShopUrl(String shopUrl) {
		this.shopUrl = shopUrl;
	}

	public String getIsViewBtn() {
		return isViewBtn;
	}

	public void setIsViewBtn(String isViewBtn) {
		this.isViewBtn = isViewBtn;
	}

	public String getIsHasAccount() {
		return isHasAccount;
	}

	public void setIsHasAccount(String isHasAccount) {
		this.isHasAccount = isHasAccount;
	}

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public String getMemberID() {
		return memberID;
	}

	public void setMemberID(String memberID) {
		this.memberID = memberID;
	}

	public String getImgList() {
		return imgList;
	}

	public void setImgList(String imgList) {
		this.imgList = imgList;
	}

	public String getFriendContent() {
		return friendContent;
	}

	public void setFriendContent(String friendContent) {
		this.friendContent = friendContent;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * The counters shareNum, upNum, commentNum and spareNum are Strings too, so a count of 12 is
	 * held as the text "12" and must be parsed before any arithmetic; Integer.parseInt on a null
	 * or non-numeric value throws NumberFormatException in the caller.
	 */
	public String shareNum;
	public String upNum;
	public String commentNum;
	public String headPIC;
	public String realname;
	public String isAuthentication;
	public String isVIPCompany;
	public String identityName;
	public String friendClass;


	public String  isDel ;
	/**
	 * originalID, originalContent and originalImg are kept beside this item's own infoId,
	 * friendContent and imgList as separate fields, so setting one group leaves the other
	 * untouched.
	 */
	public String  originalID;
	public String  originalContent;
	public String  originalImg;
	public String  upLogInfoID;
	public String spareNum;




	/**
	 * This accessor comes before the newsMap declaration; Java resolves field names across the
	 * whole class body, so the order of fields and accessors has no effect.
	 */
	public Bitmap getNewsMap() {
		return newsMap;
	}

	/**
	 * Stores the given Bitmap reference itself with no copy, so the caller and this model share
	 * one bitmap object, and recycling it elsewhere affects what getNewsMap returns.
	 */
	public void setNewsMap(Bitmap newsMap) {
		this.newsMap = newsMap;
	}

	public Bitmap newsMap;
	public String friendType;  //好友的类型

	public String getSpareNum() {
		return spareNum;
	}

	public void setSpareNum(String spareNum) {
		this.spareNum = spareNum;
	}

	public String getFriendType() {
		return friendType;
	}

	public void setFriendType(String friendType) {
		this.friendType = friendType;
	}

	public String getShareNum() {
		return shareNum;
	}
	public void setShareNum(String shareNum) {
		this.shareNum = shareNum;
	}
	public String getUpNum() {
		return upNum;
	}
	public void setUpNum(String upNum) {
		this.upNum = upNum;
	}
	public String getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}
	public String getHeadPIC() {
		return headPIC;
	}
	public void setHeadPIC(String headPIC) {
		this.headPIC = headPIC;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getIsAuthentication() {
		return isAuthentication;
	}
	public void setIsAuthentication(String isAuthentication) {
		this.isAuthentication = isAuthentication;
	}
	public String getIsVIPCompany() {
		return isVIPCompany;
	}
	public void setIsVIPCompany(String isVIPCompany) {
		this.isVIPCompany = isVIPCompany;
	}
	public String getIdentityName() {
		return identityName;
	}
	public void setIdentityName(String identityName) {
		this.identityName = identityName;
	}
	public String getFriendClass() {
		return friendClass;
	}
	public void setFriendClass(String friendClass) {
		this.friendClass = friendClass;
	}

	public String getIsDel() {
		return isDel;
	}

	public void setIsDel(String isDel) {
		this.isDel = isDel;
	}

	public String getOriginalID() {
		return originalID;
	}

	public void setOriginalID(String originalID) {
		this.originalID = originalID;
	}

	public String getOriginalContent() {
		return originalContent;
	}

	public void setOriginalContent(String originalContent) {
		this.originalContent = originalContent;
	}

	public String getOriginalImg() {
		return originalImg;
	}

	public void setOriginalImg(String originalImg) {
		this.originalImg = originalImg;
	}

	public String getUpLogInfoID() {
		return upLogInfoID;
	}

	public void setUpLogInfoID(String upLogInfoID) {
		this.upLogInfoID = upLogInfoID;
	}
}
