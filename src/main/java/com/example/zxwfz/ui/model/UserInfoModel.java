/*
 * Holds one user's profile as public String fields: account ids, phone account and password,
 * display name, company, avatar, identity, position, synopsis and sex, plus province, city and
 * county ids and an area name. Each field also has a getter and setter that read or write it
 * directly, so either route gives the same result. Nothing is validated, derived or linked between
 * fields.
 */
package com.example.zxwfz.ui.model;

public class UserInfoModel {
	/**
	 * No constructor is declared, so every field starts null and stays null until it is assigned.
	 */
	public String productNum;
	public String   identityInfoId;
	public String 	identityName;
	public String 	getui_clientID;
	public String  	memberPosition;
	public String  	memberSynopsis;
	public String userId ;    //用户id
	public String userPhone ; //用户帐号
	public String userPassword ;  //用户密码
	public String realname ;   //用户名
	public String company_Name ;  //公司名称
	public String hx_memberId; //环信的ID
	public String query_addressbook; //模糊查询
	public String headPic; //头像
	/**
	 * provinceId, cityId and countyId are independent Strings, and areaName is a name rather than
	 * an id. No check ties a city to its province, so these values can disagree without any error.
	 */
	public String provinceId; //省ID
	public String cityId; //市ID
	public String areaName; //区名称
	public String approveIcon;
	public String sex;

	/**
	 * Accessor names keep the field spelling with its first letter capitalised and its underscores
	 * in place, which gives getGetui_clientID, getHx_memberId and getCompany_Name.
	 */
	public String getGetui_clientID() {
		return getui_clientID;
	}

	public void setGetui_clientID(String getui_clientID) {
		this.getui_clientID = getui_clientID;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getIdentityInfoId() {
		return identityInfoId;
	}

	public void setIdentityInfoId(String identityInfoId) {
		this.identityInfoId = identityInfoId;
	}

	public String getIdentityName() {
		return identityName;
	}

	public void setIdentityName(String identityName) {
		this.identityName = identityName;
	}

	public String getMemberPosition() {
		return memberPosition;
	}

	public void setMemberPosition(String memberPosition) {
		this.memberPosition = memberPosition;
	}

	public String getMemberSynopsis() {
		return memberSynopsis;
	}

	public void setMemberSynopsis(String memberSynopsis) {
		this.memberSynopsis = memberSynopsis;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getCompany_Name() {
		return company_Name;
	}

	public void setCompany_Name(String company_Name) {
		this.company_Name = company_Name;
	}

	public String getHx_memberId() {
		return hx_memberId;
	}

	public void setHx_memberId(String hx_memberId) {
		this.hx_memberId = hx_memberId;
	}

	public String getQuery_addressbook() {
		return query_addressbook;
	}

	public void setQuery_addressbook(String query_addressbook) {
		this.query_addressbook = query_addressbook;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getApproveIcon() {
		return approveIcon;
	}

	public void setApproveIcon(String approveIcon) {
		this.approveIcon = approveIcon;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCountyId() {
		return countyId;
	}

	public void setCountyId(String countyId) {
		this.countyId = countyId;
	}

	/**
	 * countyId is declared after its accessors; Java lets a field be used anywhere in the class
	 * body regardless of where it is declared.
	 */
	public String countyId;  //县ID


	public String getProductNum() {
		return productNum;
	}

	public void setProductNum(String productNum) {
		this.productNum = productNum;
	}
}
