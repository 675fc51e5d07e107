/*
 * Holds one entry of an information list: the entry's own title, pictures, contact person,
 * company, address, phone, price, currency and release time, plus a second set of extend-prefixed
 * fields that the existing comments tie to promotion, and balance, a view-phone flag and
 * applyInfoId. Every field is a public String, and each getter and setter passes the value
 * straight through, so nothing is validated, converted or computed.
 */
package com.example.zxwfz.ui.model;

/**
 * 液压信息列表的内容
 */
public class HomeListInfo {
	public String infoTitle;//标题
	/**
	 * picture and imgList are two separate Strings; setting one does not change the other.
	 */
	public String picture;//图片的地址
	public String imgList;//图片的地址
	/**
	 * ContactPerson, Company, ContactPhone, Price and Num start with a capital letter, unlike the
	 * other fields. Their setters still work without this. because Java names are case-sensitive,
	 * so a parameter such as contactPerson does not hide the field ContactPerson.
	 */
	public String ContactPerson;//联系人
	public String Company;//公司名称
	public String detailAddress;//详细地址
	public String ContactPhone;//电话
	public String isVIPCompany;//这个公司是不是VIP商家
	public String isAuthentication;//这个公司是否已认证
	public String releaseTime;//发布时间
	/**
	 * Price and balance are Strings, so an amount like 99.50 is kept as the text "99.50". currency
	 * is held in its own field, and nothing here combines it with the price or parses the number.
	 */
	public String Price;//信息的价格
	public String  memberId; //用户的id
 	public String currency; //币种
	public String Num;//代表，信息的编号
	/**
	 * The extend-prefixed fields parallel the title, contact person, company and picture fields
	 * but are stored independently, so one entry can carry both sets at once.
	 */
	public String  extendInfoId ; //推广信息id
	public String  extendTitle ; //推广信息的标题
	public String  extendContactPerson ; //推广信息联系人
	public String  extendCompany; //推广信息 企业名称
	public String  extendPicture ;  //推广信息企图片
	public String  balance ;  //余额信息
	public String  isViewPhone ;  //是否可以查看电话

	public String getisViewPhone() {
		return isViewPhone;
	}

	public void setIsViewPhone(String isViewPhone) {
		this.isViewPhone = isViewPhone;
	}

	public String getApplyInfoId() {
		return applyInfoId;
	}

	public void setApplyInfoId(String applyInfoId) {
		this.applyInfoId = applyInfoId;
	}

	/**
	 * applyInfoId is declared after its accessors; the position of a field inside a class body
	 * does not matter to Java.
	 */
	public String applyInfoId;

	public String getInfoTitle() {
		return infoTitle;
	}

	public void setInfoTitle(String infoTitle) {
		this.infoTitle = infoTitle;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getImgList() {
		return imgList;
	}

	public void setImgList(String imgList) {
		this.imgList = imgList;
	}

	public String getContactPerson() {
		return ContactPerson;
	}

	public void setContactPerson(String contactPerson) {
		ContactPerson = contactPerson;
	}

	public String getCompany() {
		return Company;
	}

	public void setCompany(String company) {
		Company = company;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	public String getContactPhone() {
		return ContactPhone;
	}

	public void setContactPhone(String contactPhone) {
		ContactPhone = contactPhone;
	}

	public String getIsVIPCompany() {
		return isVIPCompany;
	}

	public void setIsVIPCompany(String isVIPCompany) {
		this.isVIPCompany = isVIPCompany;
	}

	public String getIsAuthentication() {
		return isAuthentication;
	}

	public void setIsAuthentication(String isAuthentication) {
		this.isAuthentication = isAuthentication;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	public String getNum() {
		return Num;
	}

	public void setNum(String num) {
		Num = num;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getExtendInfoId() {
		return extendInfoId;
	}

	public void setExtendInfoId(String extendInfoId) {
		this.extendInfoId = extendInfoId;
	}

	public String getExtendTitle() {
		return extendTitle;
	}

	public void setExtendTitle(String extendTitle) {
		this.extendTitle = extendTitle;
	}

	public String getExtendContactPerson() {
		return extendContactPerson;
	}

	public void setExtendContactPerson(String extendContactPerson) {
		this.extendContactPerson = extendContactPerson;
	}

	public String getExtendCompany() {
		return extendCompany;
	}

	public void setExtendCompany(String extendCompany) {
		this.extendCompany = extendCompany;
	}

	public String getExtendPicture() {
		return extendPicture;
	}

	public void setExtendPicture(String extendPicture) {
		this.extendPicture = extendPicture;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}
}
