// Backend stand-in (see Server): the personal centre: member info, authentication, profile, invites, feedback.
package standin;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static standin.Server.ok;
import static standin.Server.row;
import static standin.Server.status;

public class My {

	/** Keys of an authentication application as getApproveData answers them, by type (1 personal, 2 merchant, 3 company). */
	private static final String[][] APPROVE_KEYS = {
			{"name", "sex", "IDNumber", "IDFront", "IDReverse", "picture", "auditOpinion"},
			{"approveMerchantName", "approveManageName", "approveRegisterNum", "approveAssuingAuthority", "approveApplyName",
					"approveLicenseFront", "auditOpinion"},
			{"approveCompanyName", "approveRegisterNum", "approveLegalRepresentative", "approveRegisterAuthority",
					"approveOrganizationCode", "approveApplyName", "approveLicenseFront", "auditOpinion"}};
	/** The key of the review state ("1" approved, "2" pending, "3" rejected) in each type's answer. */
	private static final String[] STATE_KEYS = {"approveState", "approveStatus", "approveComStatus"};
	private static final String NAME = "[\\u4e00-\\u9fa5A-Za-z]+";

	static void register(final Server s) {
		// getMemberInfo.ashx getType 0: the membership that runs today (Payments' table "membership": memberId, memberType "1" given
		// by the system / "2" paid, gradeName, startTime, endTime as yyyy-MM-dd), the VIP company badge (the user's isPurchase, a
		// mipmap name) and the authentication state (the member's latest "approve" row)
		s.on("getMemberInfo#0", r -> {
			if (r.get("memberId").isEmpty()) {
				return status("-1", "会员没有登录");
			}
			Map<String, String> u = s.one("user", "id", r.get("memberId"));
			if (u == null) {
				return status("-3", "没有数据");
			}
			Map<String, String> m = membership(s, u.get("id"));
			Map<String, String> out = row("memberType", "0", "gradeName", "", "startTime", "", "endTime", "", "allDay", "", "oldDay", "",
					"newDay", "");
			if (m != null) {
				LocalDate start = LocalDate.parse(m.get("startTime")), end = LocalDate.parse(m.get("endTime"));
				long allDay = ChronoUnit.DAYS.between(start, end), oldDay = ChronoUnit.DAYS.between(start, LocalDate.now());
				out.putAll(row("memberType", m.get("memberType"), "gradeName", m.get("gradeName"), "startTime", m.get("startTime"),
						"endTime", m.get("endTime"), "allDay", String.valueOf(allDay), "oldDay", String.valueOf(oldDay),
						"newDay", String.valueOf(allDay - oldDay)));
			}
			Map<String, String> a = latest(s.find("approve", "memberId", u.get("id")));
			out.put("isPurchase", u.getOrDefault("isPurchase", ""));
			out.put("approveIcon", u.get("approveIcon"));
			out.put("isApprove", a == null ? "" : a.get("type"));
			out.put("appAproveStatus", a == null ? "" : String.valueOf((Integer.parseInt(a.get("type")) - 1) * 3 + Integer.parseInt(a.get("state"))));
			return ok(out);
		});
		// getMemberInfo.ashx getType 1: the profile to edit
		s.on("getMemberInfo#1", r -> {
			if (r.get("memberId").isEmpty()) {
				return status("-1", "会员没有登录");
			}
			Map<String, String> u = s.one("user", "id", r.get("memberId"));
			if (u == null) {
				return status("-3", "没有数据");
			}
			return ok(row("userid", u.get("id"), "headPIC", u.get("headPIC"), "realname", u.get("realname"), "mobile", u.get("mobile"),
					"identityId", u.get("identityId"), "identityName", u.get("identityName"), "company_Name", u.get("company_Name"),
					"provinceId", u.get("provinceId"), "cityId", u.get("cityId"), "areaName", u.get("areaName"),
					"paperMainBusiness", u.get("paperMainBusiness"), "mainBusinessId", u.get("mainBusinessId")));
		});
		// saveMemberInfo.ashx: the edited profile (multipart, headPIC a file) -> top-level headPIC; -1 incomplete, -3/-4 too long
		s.on("saveMemberInfo", r -> {
			Map<String, String> u = s.one("user", "id", r.get("memberId"));
			if (u == null || r.get("realname").isEmpty() || r.get("identityId").isEmpty() || r.get("provinceId").isEmpty()
					|| r.get("cityId").isEmpty()) {
				return status("-1", "信息不完整");
			}
			if (r.get("realname").length() > 20) {
				return status("-4", "姓名长度过长");
			}
			if (r.get("companyName").length() > 30) {
				return status("-3", "公司名称长度过长");
			}
			if (r.files.containsKey("headPIC")) {
				u.put("headPIC", s.keepUpload("head.jpg", r.files.get("headPIC")));
			}
			u.put("realname", r.get("realname"));
			u.put("company_Name", r.get("companyName"));
			u.put("identityId", r.get("identityId"));
			u.put("identityName", r.get("identityName"));
			u.put("provinceId", r.get("provinceId"));
			u.put("cityId", r.get("cityId"));
			u.put("areaName", r.get("provinceName") + "-" + r.get("cityName"));
			u.put("paperMainBusiness", r.get("paperMainBusiness"));
			u.put("mainBusinessId", r.get("mainBusinessId"));
			Map<String, Object> answer = status("1", "保存成功");
			answer.put("headPIC", u.get("headPIC"));
			return answer;
		});
		// getApproveData.ashx: memberId, getType 1/2/3 -> the member's latest application of that type; -3 none
		s.on("getApproveData", r -> {
			if (r.get("memberId").isEmpty() || !r.get("getType").matches("[123]")) {
				return status("-1", "会员id或类型为空");
			}
			Map<String, String> a = null;
			for (Map<String, String> x : s.find("approve", "memberId", r.get("memberId"))) {
				if (x.get("type").equals(r.get("getType"))) {
					a = x;
				}
			}
			if (a == null) {
				return status("-3", "没有数据");
			}
			int t = Integer.parseInt(a.get("type")) - 1;
			Map<String, String> out = row(STATE_KEYS[t], a.get("state"));
			for (String k : APPROVE_KEYS[t]) {
				out.put(k, a.get(k));
			}
			return ok(out);
		});
		// savePersonalApprove.ashx: name, sex, IDNumber and three photos; stored as pending
		s.on("savePersonalApprove", r -> {
			if (r.get("name").isEmpty() || r.get("sex").isEmpty() || r.get("IDNumber").isEmpty() || !r.files.containsKey("picture")
					|| !r.files.containsKey("frontIDCard") || !r.files.containsKey("reverseIDCard")) {
				return status("-2", "信息不完整");
			}
			if (r.get("name").length() < 2 || r.get("name").length() > 5) {
				return status("-3", "姓名长度为2-5个字");
			}
			if (!r.get("IDNumber").matches("\\d{17}[\\dXx]")) {
				return status("-4", "身份证号格式错误");
			}
			return apply(s, r, "1", row("name", r.get("name"), "sex", r.get("sex"), "IDNumber", r.get("IDNumber"),
					"picture", s.keepUpload("face.jpg", r.files.get("picture")),
					"IDFront", s.keepUpload("idfront.jpg", r.files.get("frontIDCard")),
					"IDReverse", s.keepUpload("idreverse.jpg", r.files.get("reverseIDCard"))));
		});
		// saveMerchantApprove.ashx: merchant data and the licence photo; stored as pending
		s.on("saveMerchantApprove", r -> {
			if (missing(r, "merchantName", "manageName", "registerNum", "assuingAuthority", "applyName") || !r.files.containsKey("licenseFront")) {
				return status("-2", "信息不完整");
			}
			if (!(r.get("merchantName") + r.get("manageName") + r.get("assuingAuthority") + r.get("applyName")).matches(NAME)) {
				return status("-4", "商户名称、经营者名称、发证机关、申请人姓名只允许汉字或英文");
			}
			return apply(s, r, "2", row("approveMerchantName", r.get("merchantName"), "approveManageName", r.get("manageName"),
					"approveRegisterNum", r.get("registerNum"), "approveAssuingAuthority", r.get("assuingAuthority"),
					"approveApplyName", r.get("applyName"), "approveLicenseFront", s.keepUpload("licence.jpg", r.files.get("licenseFront"))));
		});
		// saveCompanyApprove.ashx: company data and the licence photo; stored as pending
		s.on("saveCompanyApprove", r -> {
			if (missing(r, "companyName", "registerNum", "representative", "registerAuthority", "organizationCode", "applyName")
					|| !r.files.containsKey("licenseFront")) {
				return status("-2", "信息不完整");
			}
			if (!(r.get("companyName") + r.get("representative") + r.get("registerAuthority") + r.get("applyName")).matches(NAME)) {
				return status("-4", "企业名称、法人代表、登记机关、申请人姓名只允许汉字或英文");
			}
			return apply(s, r, "3", row("approveCompanyName", r.get("companyName"), "approveRegisterNum", r.get("registerNum"),
					"approveLegalRepresentative", r.get("representative"), "approveRegisterAuthority", r.get("registerAuthority"),
					"approveOrganizationCode", r.get("organizationCode"), "approveApplyName", r.get("applyName"),
					"approveLicenseFront", s.keepUpload("licence.jpg", r.files.get("licenseFront"))));
		});
		// getRecommendList.ashx: the members registered with this member's phone as referrer; type 1 authenticated, 2 who hold or
		// held a membership; sum = all of them
		s.on("getRecommendList", r -> {
			if (r.get("memberId").isEmpty()) {
				Map<String, Object> answer = status("-1", "会员ID为空");
				answer.put("sum", "0");
				return answer;
			}
			Map<String, String> me = s.one("user", "id", r.get("memberId"));
			if (me == null) {
				Map<String, Object> answer = status("-3", "当前登录会员不存在");
				answer.put("sum", "0");
				return answer;
			}
			List<Map<String, String>> invited = s.find("user", "recommendPhone", me.get("mobile"));
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> u : invited) {
				boolean approved = u.get("approveIcon").matches("[123]");
				boolean member = !s.find("membership", "memberId", u.get("id")).isEmpty();
				if (r.get("type").isEmpty() || r.get("type").equals("1") && approved || r.get("type").equals("2") && member) {
					rows.add(row("userid", u.get("id"), "createtime", u.getOrDefault("createTime", ""), "mobile", u.get("mobile"),
							"statusName", member ? "已合作" : approved ? "已审核" : "未审核"));
				}
			}
			int size = Integer.parseInt(r.get("pageSize")), from = (Integer.parseInt(r.get("pageIndex")) - 1) * size;
			Map<String, Object> answer = rows.size() <= from ? status("-4", "没有邀请记录") : ok(rows.subList(from, Math.min(rows.size(), from + size)));
			answer.put("sum", String.valueOf(invited.size()));
			return answer;
		});
		// saveFeedBack.ashx: memberId (may be empty), fbTitle, fbContent
		s.on("saveFeedBack", r -> {
			if (r.get("fbTitle").isEmpty() || r.get("fbContent").isEmpty()) {
				return status("-1", "信息不完整");
			}
			s.insert("feedback", row("memberId", r.get("memberId"), "fbTitle", r.get("fbTitle"), "fbContent", r.get("fbContent"),
					"createTime", now()));
			return status("1", "反馈成功");
		});
	}

	/** Stores an application of the type as pending; -1 when the member is unknown or already has one pending or approved. */
	private static Map<String, Object> apply(Server s, Server.Request r, String type, Map<String, String> data) {
		if (s.one("user", "id", r.get("memberId")) == null) {
			return status("-1", "认证失败");
		}
		for (Map<String, String> a : s.find("approve", "memberId", r.get("memberId"))) {
			if (!a.get("state").equals("3")) {
				return status("-1", "认证失败");
			}
		}
		data.put("memberId", r.get("memberId"));
		data.put("type", type);
		data.put("state", "2");
		data.put("auditOpinion", "");
		s.insert("approve", data);
		return status("1", "已提交");
	}

	private static boolean missing(Server.Request r, String... names) {
		for (String n : names) {
			if (r.get(n).isEmpty()) {
				return true;
			}
		}
		return false;
	}

	private static Map<String, String> latest(List<Map<String, String>> rows) {
		return rows.isEmpty() ? null : rows.get(rows.size() - 1);
	}

	/** The member's membership that runs today (the one ending last), or null. */
	static Map<String, String> membership(Server s, String memberId) {
		Map<String, String> current = null;
		String today = LocalDate.now().toString();
		for (Map<String, String> m : s.find("membership", "memberId", memberId)) {
			if (m.get("startTime").compareTo(today) <= 0 && m.get("endTime").compareTo(today) >= 0
					&& (current == null || m.get("endTime").compareTo(current.get("endTime")) > 0)) {
				current = m;
			}
		}
		return current;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
