// Backend stand-in (see Server): accounts, login, the update check and the launch ad.
package standin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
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
