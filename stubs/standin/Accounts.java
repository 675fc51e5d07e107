// Backend stand-in (see Server): accounts, login, SMS codes, passwords, the profile, the update check, the launch ad and its pages.
package standin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static standin.Server.ok;
import static standin.Server.row;
import static standin.Server.status;

public class Accounts {

	static void register(final Server s) {
		// reg.ashx: tel, password, recommendPhone -> data[0]{userid, mobile, hx_password}; -1 empty, -3 phone taken
		s.on("reg", r -> {
			if (r.get("tel").isEmpty() || r.get("password").isEmpty()) {
				return status("-1", "手机号或密码为空");
			}
			if (s.one("user", "mobile", r.get("tel")) != null) {
				return status("-3", "该手机号已注册");
			}
			Map<String, String> u = s.insert("user", row("mobile", r.get("tel"), "password", r.get("password"),
					"recommendPhone", r.get("recommendPhone"), "realname", "", "headPIC", "", "company_Name", "",
					"identityId", "", "identityName", "", "provinceId", "", "cityId", "", "areaName", "",
					"paperMainBusiness", "", "mainBusinessId", "", "approveIcon", "", "isAdminMember", "0",
					"JGUserName", "fz_" + r.get("tel"), "JGPassword", UUID.randomUUID().toString().substring(0, 8),
					"createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
			return ok(row("userid", u.get("id"), "mobile", u.get("mobile"), "hx_password", u.get("JGPassword")));
		});
		// login.ashx: tel, password -> the member; -1 empty, -2 no such user, -3 wrong password
		s.on("login", r -> {
			if (r.get("tel").isEmpty() || r.get("password").isEmpty()) {
				return status("-1", "手机号或密码为空");
			}
			Map<String, String> u = s.one("user", "mobile", r.get("tel"));
			if (u == null) {
				return status("-2", "不存在该用户");
			}
			if (!u.get("password").equals(r.get("password"))) {
				return status("-3", "密码错误");
			}
			Map<String, String> ad = activeAd(s);
			return ok(row("userid", u.get("id"), "mobile", u.get("mobile"), "realname", u.get("realname"),
					"headPIC", u.get("headPIC"), "company_Name", u.get("company_Name"), "identityName", u.get("identityName"),
					"isGo", u.get("realname").isEmpty() ? "1" : "0", "getui_clientID", r.get("clientID"),
					"areaName", u.get("areaName"), "viewAD", ad == null ? "0" : "1",
					"setType", ad == null ? "" : ad.get("setType"), "btnText", ad == null ? "" : ad.get("btnText"),
					"btnUrl", ad == null ? "" : ad.get("btnUrl"), "mobileShop", ad == null ? "" : ad.get("mobileShop"),
					"shareTitle", ad == null ? "" : ad.get("shareTitle"), "shareDesc", ad == null ? "" : ad.get("shareDesc"),
					"paperMainBusiness", u.get("paperMainBusiness"), "approveIcon", u.get("approveIcon"),
					"JGUserName", u.get("JGUserName"), "JGPassword", u.get("JGPassword"), "isAdminMember", u.get("isAdminMember")));
		});
		// getUpdate.ashx: verson_movemain -> "flag;apkUrl;notes" when a newer version is published, else "0"
		s.on("getUpdate", r -> {
			Map<String, String> latest = null;
			for (Map<String, String> v : s.table("version")) {
				if (latest == null || compare(v.get("version"), latest.get("version")) > 0) {
					latest = v;
				}
			}
			if (latest == null || compare(latest.get("version"), r.get("verson_movemain")) <= 0) {
				return "0";
			}
			return latest.get("flag") + ";" + latest.get("apkUrl") + ";" + latest.get("notes");
		});
		// checkAD.ashx -> status 1 with the launch ad, 0 when there is none
		s.on("checkAD", r -> {
			Map<String, String> ad = activeAd(s);
			return ad == null ? status("0", "暂无广告") : ok(ad);
		});
		// getMsgCode.ashx: Phone, isCheckUser (1 = registering) -> data[0]{code}; -1 empty or bad phone, -2 already registered
		s.on("getMsgCode", r -> {
			String phone = r.get("Phone");
			if (!phone.matches("1[3-9]\\d{9}")) {
				return status("-1", "手机号为空或格式错误");
			}
			if ("1".equals(r.get("isCheckUser")) && s.one("user", "mobile", phone) != null) {
				return status("-2", "用户已存在");
			}
			s.table("msgcode").removeAll(s.find("msgcode", "mobile", phone));
			Map<String, String> sent = s.insert("msgcode", row("mobile", phone, "code", String.valueOf(100000 + RANDOM.nextInt(900000))));
			return ok(row("code", sent.get("code")));
		});
		// findPassword.ashx: mobile, newPassword -> sets the password of a phone that was sent a code
		s.on("findPassword", r -> {
			String pw = r.get("newPassword");
			if (r.get("mobile").isEmpty()) {
				return status("-1", "手机号为空");
			}
			if (pw.isEmpty()) {
				return status("-2", "新密码为空");
			}
			if (pw.length() < 6 || pw.length() > 20) {
				return status("-3", "密码长度为6-20字符");
			}
			Map<String, String> u = s.one("user", "mobile", r.get("mobile"));
			if (u == null) {
				return status("-4", "该用户不存在");
			}
			List<Map<String, String>> codes = s.find("msgcode", "mobile", r.get("mobile"));
			if (codes.isEmpty()) {
				return status("-6", "验证用户信息失败");
			}
			s.table("msgcode").removeAll(codes);
			u.put("password", pw);
			return status("1", "找回密码成功");
		});
		// modiPassword.ashx: memberId, oldPassword, newPassword, confirmPassword
		s.on("modiPassword", r -> {
			String pw = r.get("newPassword");
			if (r.get("memberId").isEmpty()) {
				return status("-1", "会员id为空");
			}
			if (r.get("oldPassword").isEmpty()) {
				return status("-2", "旧密码为空");
			}
			if (pw.isEmpty() || r.get("confirmPassword").isEmpty()) {
				return status("-3", "新密码或重复密码为空");
			}
			if (!pw.equals(r.get("confirmPassword"))) {
				return status("-4", "两次密码不一致");
			}
			if (pw.length() < 6 || pw.length() > 20) {
				return status("-5", "密码长度为6-20字符");
			}
			Map<String, String> u = s.one("user", "id", r.get("memberId"));
			if (u == null) {
				return status("-6", "不存在该用户");
			}
			if (!u.get("password").equals(r.get("oldPassword"))) {
				return status("-7", "旧密码错误");
			}
			u.put("password", pw);
			return status("1", "修改成功");
		});
		// getMemberInfo.ashx getType 4 (completing the profile): memberId -> the profile; -1 no id, -3 no such member
		s.on("getMemberInfo#4", r -> {
			if (r.get("memberId").isEmpty()) {
				return status("-1", "会员id或类型为空");
			}
			Map<String, String> u = s.one("user", "id", r.get("memberId"));
			if (u == null) {
				return status("-3", "没有数据");
			}
			return ok(row("realname", u.get("realname"), "headPIC", u.get("headPIC"), "provinceId", u.get("provinceId"),
					"cityId", u.get("cityId"), "company_Name", u.get("company_Name"), "identityId", u.get("identityId"),
					"identityName", u.get("identityName"), "paperMainBusiness", u.get("paperMainBusiness"),
					"mainBusinessId", u.get("mainBusinessId")));
		});
		// getIdentity.ashx -> the identities (seed); -1 when there are none
		s.on("getIdentity", r -> s.table("identity").isEmpty() ? status("-1", "没有数据") : ok(s.table("identity")));
		// getMainBusiness.ashx -> the main businesses (seed); -1 when there are none
		s.on("getMainBusiness", r -> s.table("mainBusiness").isEmpty() ? status("-1", "没有数据") : ok(s.table("mainBusiness")));
		// savePerfectData.ashx (multipart): memberId, name, companyName, identity, province, city, main businesses, headPIC file
		s.on("savePerfectData", r -> {
			Map<String, String> u = s.one("user", "id", r.get("memberId"));
			if (u == null || r.get("name").isEmpty() || r.get("identityId").isEmpty() || r.get("provinceId").isEmpty()
					|| r.get("cityId").isEmpty() || !r.files.containsKey("headPIC")) {
				return status("-1", "信息不完整");
			}
			if (r.get("name").length() > 20) {
				return status("-4", "姓名长度过长");
			}
			u.putAll(row("realname", r.get("name"), "company_Name", r.get("companyName"), "identityId", r.get("identityId"),
					"identityName", r.get("identityName"), "provinceId", r.get("provinceId"), "cityId", r.get("cityId"),
					"areaName", r.get("provinceName") + "-" + r.get("cityName"), "paperMainBusiness", r.get("paperMainBusiness"),
					"mainBusinessId", r.get("mainBusinessId"), "headPIC", s.keepUpload("head.jpg", r.files.get("headPIC"))));
			return ok(row("headPIC", u.get("headPIC"), "areaName", u.get("areaName")));
		});
		// the pages: page/adPage.html (the launch ad), page/serverProtocol.aspx and aboutus.ashx (seeded texts)
		s.on("adPage.html", r -> page(activeAd(s) == null ? row("title", "暂无活动", "content", "") : activeAd(s)));
		s.on("serverProtocol.aspx", r -> page(s.one("page", "name", "serverProtocol")));
		s.on("aboutus", r -> page(s.one("page", "name", "aboutus")));
	}

	private static final Random RANDOM = new Random();

	/** A page row (title, content) as the HTML the app's web views load. */
	static String page(Map<String, String> p) {
		return "<html><head><meta charset=\"utf-8\"><title>" + p.get("title") + "</title></head><body><h3>" + p.get("title")
				+ "</h3><p>" + p.get("content") + "</p></body></html>";
	}

	static Map<String, String> activeAd(Server s) {
		List<Map<String, String>> ads = s.find("ad", "state", "1");
		return ads.isEmpty() ? null : ads.get(ads.size() - 1);
	}

	/** Compares dotted version numbers ("1.10" > "1.9"). */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}
}
