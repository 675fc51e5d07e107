/*
 * Holds one page of circle posts as a list of nested data records. Each record carries a post's
 * text, images, counters, flags, share and shop fields, the fields of its parent post, and a list
 * of childData replies. Every method only reads or writes a single field, so the order of calls
 * does not matter. A list stays null until its setter is called.
 */
package com.example.zxwfz.ui.model.newmodel;

import java.util.List;

/**
 * Adds only the post list to what BaseModel declares.
 */
public class CircleListModel extends BaseModel {
	/**
	 * The element type is the nested class data below, not this field. The field has no access
	 * modifier, so code outside the package reaches it only through getData and setData.
	 */
	List<data> data;

	/**
	 * Returns the stored list itself, so a caller that changes it changes this model's contents;
	 * it returns null when nothing has been set.
	 */
	public List<data> getData() {
		return data;

	}

	/**
	 * Stores the given reference without copying; passing null clears the list.
	 */
	public void setData(List<data> data) {
		this.data = data;
	}

	/**
	 * This is a non-static inner class, so each instance is tied to an enclosing CircleListModel
	 * and cannot be created without one.
	 */
	public class data {
		String JGUserName;// 极光推送名称
		String upLogInfoID;// 点赞Id（判断上标是否变化）
		/**
		 * All images are held in one string, and this class does not split it.
		 */
		String imgList;// 图片
		String adUrl;// 广告詳情
		String mobileShop;// "是否是企业商铺(0否,1是)",
		String adTitle;// "广告标题",

		String realname;// 当前member昵称,
		String isFriend;// 是否是好友关系(0不是,1是),
		/**
		 * This count, upNum and commentNum are strings, so any arithmetic needs a parse step that
		 * can fail on empty or non-numeric text.
		 */
		String shareNum;// 分享次数,
		String upNum;// 点赞次数,
		String shopUrl;// 店铺链接,
		String isPurchase;// 是否可以购买产品（发布企业和园区帐号）,

		String shareDesc;// "店铺分享的描述",
		String address;// "当前会员地址",
		String identityName;// "当前members会员身份",
		String headPIC;// "头像",
		String shareTitle;// "店铺分享的标题",
		/**
		 * Flags such as this one, isFriend, mobileShop and isDel are strings, so tests must
		 * compare text, for example "1".equals(getIsDel()), which also copes with a null value.
		 */
		String isAd;// "是否是广告(0是,1否)",

		/**
		 * The element type is the top-level childData class in the same package; the list is null
		 * until setChildData is called.
		 */
		List<childData> childData;// "回复内容",
		String approveIcon;// "点赞头像",
		String commentNum;// "评论数",
		String friendCircleInfoID;// "朋友圈主键",
		String friendClass;// "1普通发布 2商品发布 3企业发布",
		String friendContent;// "朋友圈正文",
		String isDel;// "是否删除类型（0未删除1已删除）",
		String memberID;// "会员ID",
		/**
		 * This field, originalID and originalImg describe the parent post and are kept apart from
		 * this post's own content fields.
		 */
		String originalContent;// "父朋友圈内容",
		String originalID;// "父朋友圈Id",
		String originalImg;// "父朋友圈图像",
		String publishTime;// "上传时间"

		public String getJGUserName() {
			return JGUserName;
		}

		/**
		 * The parameter differs from the field only in case, so the plain assignment reaches the
		 * field without needing this.
		 */
		public void setJGUserName(String jGUserName) {
			JGUserName = jGUserName;
		}

		public String getUpLogInfoID() {
			return upLogInfoID;
		}

		public void setUpLogInfoID(String upLogInfoID) {
			this.upLogInfoID = upLogInfoID;
		}

		public String getImgList() {
			return imgList;
		}

		public void setImgList(String imgList) {
			this.imgList = imgList;
		}

		public String getAdUrl() {
			return adUrl;
		}

		public void setAdUrl(String adUrl) {
			this.adUrl = adUrl;
		}

		public String getMobileShop() {
			return mobileShop;
		}

		public String getAdTitle() {
			return adTitle;
		}

		public String getRealname() {
			return realname;
		}

		public void setMobileShop(String mobileShop) {
			this.mobileShop = mobileShop;
		}

		public String getIsFriend() {
			return isFriend;
		}

		public void setAdTitle(String adTitle) {
			this.adTitle = adTitle;
		}

		public String getShareNum() {
			return shareNum;
		}

		public void setRealname(String realname) {
			this.realname = realname;
		}

		public String getUpNum() {
			return upNum;
		}

		public void setIsFriend(String isFriend) {
			this.isFriend = isFriend;
		}

		public String getShopUrl() {
			return shopUrl;
		}

		public void setShareNum(String shareNum) {
			this.shareNum = shareNum;
		}

		public String getIsPurchase() {
			return isPurchase;
		}

		public void setUpNum(String upNum) {
			this.upNum = upNum;
		}

		public void setShopUrl(String shopUrl) {
			this.shopUrl = shopUrl;
		}

		public void setIsPurchase(String isPurchase) {
			this.isPurchase = isPurchase;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getIdentityName() {
			return identityName;
		}

		public void setIdentityName(String identityName) {
			this.identityName = identityName;
		}

		public String getHeadPIC() {
			return headPIC;
		}

		public void setHeadPIC(String headPIC) {
			this.headPIC = headPIC;
		}

		public String getShareDesc() {
			return shareDesc;
		}

		public String getShareTitle() {
			return shareTitle;
		}

		public void setShareDesc(String shareDesc) {
			this.shareDesc = shareDesc;
		}

		public void setShareTitle(String shareTitle) {
			this.shareTitle = shareTitle;
		}

		public String getIsAd() {
			return isAd;
		}

		public void setIsAd(String isAd) {
			this.isAd = isAd;
		}

		public List<childData> getChildData() {
			return childData;
		}

		public void setApproveIcon(String approveIcon) {
			this.approveIcon = approveIcon;
		}

		public void setChildData(List<childData> childData) {
			this.childData = childData;
		}

		public String getApproveIcon() {
			return approveIcon;
		}

		public void setCommentNum(String commentNum) {
			this.commentNum = commentNum;
		}

		public String getCommentNum() {
			return commentNum;
		}

		public void setFriendCircleInfoID(String friendCircleInfoID) {
			this.friendCircleInfoID = friendCircleInfoID;
		}

		public String getFriendCircleInfoID() {
			return friendCircleInfoID;
		}

		public void setFriendClass(String friendClass) {
			this.friendClass = friendClass;
		}

		public String getFriendClass() {
			return friendClass;
		}

		public void setFriendContent(String friendContent) {
			this.friendContent = friendContent;
		}

		public String getFriendContent() {
			return friendContent;
		}

		public String getIsDel() {
			return isDel;
		}

		public void setIsDel(String isDel) {
			this.isDel = isDel;
		}

		public String getMemberID() {
			return memberID;
		}

		public void setMemberID(String memberID) {
			this.memberID = memberID;
		}

		public String getOriginalContent() {
			return originalContent;
		}

		public void setOriginalContent(String originalContent) {
			this.originalContent = originalContent;
		}

		public String getOriginalID() {
			return originalID;
		}

		public void setOriginalID(String originalID) {
			this.originalID = originalID;
		}

		public String getOriginalImg() {
			return originalImg;
		}

		public void setOriginalImg(String originalImg) {
			this.originalImg = originalImg;
		}

		public String getPublishTime() {
			return publishTime;
		}

		public void setPublishTime(String publishTime) {
			this.publishTime = publishTime;
		}

	}
}
