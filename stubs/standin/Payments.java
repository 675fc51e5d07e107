// Backend stand-in (see Server): the yellow pages and the orders paid through WeChat or Alipay (memberships, yellow-page views, single offers).
package standin;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static standin.Server.ok;
import static standin.Server.row;
import static standin.Server.status;

/**
 * Table "order": out_trade_no, orderClass (member / company / price), payType ("1" WeChat, "2" Alipay), memberID, mobile,
 * amount, subject, the bought item (memberType + openLengthId + days, buyNum, or msgId), state ("0" awaiting payment,
 * "1" paid, "2" failed), dealType, createTime. Payments are never confirmed here: the billing stand-ins answer unpaid,
 * so an order turns paid (and a membership starts) only when a test writes it so.
 * Table "companyView": memberId, visitMemberId, date, paid ("1" when it used a bought view).
 */
public class Payments {

	static void register(final Server s) {
		// checkJoinComList.ashx: no params -> "0" while the yellow pages are open
		s.on("checkJoinComList", r -> {
			String open = config(s).get("joinComList");
			return status(open, "0".equals(open) ? "已开放" : "敬请期待");
		});
		// getEnterpriseList.ashx: areaId (province or city), identityId, pageIndex, pageSize -> members with a profile, newest first
		s.on("getEnterpriseList", r -> {
			List<Map<String, String>> rows = new ArrayList<>();
			List<Map<String, String>> users = s.table("user");
			for (int i = users.size() - 1; i >= 0; i--) {
				Map<String, String> u = users.get(i);
				String area = r.get("areaId");
				if (str(u, "realname").isEmpty() || !r.get("identityId").isEmpty() && !r.get("identityId").equals(u.get("identityId"))
						|| !area.isEmpty() && !area.equals(u.get("provinceId")) && !area.equals(u.get("cityId"))) {
					continue;
				}
				rows.add(row("memberId", u.get("id"), "hx_friendId", str(u, "JGUserName"), "realname", u.get("realname"),
						"identityName", str(u, "identityName"), "areaName", str(u, "areaName"), "mobile", str(u, "mobile"),
						"headPIC", str(u, "headPIC")));
			}
			int size = number(r.get("pageSize"), 30), from = (number(r.get("pageIndex"), 1) - 1) * size;
			if (from < 0 || from >= rows.size()) {
				return status("-1", "暂无数据");
			}
			return ok(new ArrayList<>(rows.subList(from, Math.min(from + size, rows.size()))));
		});
		// checkCompanyViewPower.ashx: memberId, visitMemberId -> 1 may view (a member seen today again is free), -2 free views
		// of the day and bought views used up, -1 the other member's information is incomplete, -3 not logged in
		s.on("checkCompanyViewPower", r -> {
			Map<String, String> viewer = s.one("user", "id", r.get("memberId"));
			Map<String, String> target = s.one("user", "id", r.get("visitMemberId"));
			if (viewer == null) {
				return status("-3", "请先登录");
			}
			if (target == null || str(target, "realname").isEmpty() || str(target, "mobile").isEmpty()) {
				return status("-1", "对方信息不完整");
			}
			String today = LocalDate.now().toString();
			int freeToday = 0, paidViews = 0, bought = 0;
			for (Map<String, String> v : s.find("companyView", "memberId", viewer.get("id"))) {
				if (v.get("visitMemberId").equals(target.get("id")) && today.equals(v.get("date"))) {
					return status("1", "可以查看");
				}
				if ("1".equals(v.get("paid"))) {
					paidViews++;
				} else if (today.equals(v.get("date"))) {
					freeToday++;
				}
			}
			for (Map<String, String> o : s.find("order", "memberID", viewer.get("id"))) {
				bought += "company".equals(o.get("orderClass")) && "1".equals(o.get("state")) ? number(o.get("buyNum"), 0) : 0;
			}
			String paid = freeToday < number(config(s).get("freeViews"), 0) ? "0" : paidViews < bought ? "1" : null;
			if (paid == null) {
				return status("-2", "今日免费查看次数已用完");
			}
			s.insert("companyView", row("memberId", viewer.get("id"), "visitMemberId", target.get("id"), "date", today, "paid", paid));
			return status("1", "可以查看");
		});
		// getPayCompanyValue.ashx -> the tiers of yellow-page views {buyNum, original, discount, remark}
		s.on("getPayCompanyValue", r -> s.table("companyValue").isEmpty() ? status("-1", "没有数据") : ok(s.table("companyValue")));
		// companyPay.ashx (WeChat) / companySign.ashx (Alipay): ip, openLength (= buyNum), orderType, memberID, mobile; error "ERROR"
		s.on("companyPay", r -> companyOrder(s, r, true));
		s.on("companySign", r -> companyOrder(s, r, false));
		// getOpenGrade.ashx: getType (the starter's jumpmark), memberID, source -> the grades, the one for getType first (setGrade)
		s.on("getOpenGrade", r -> {
			List<Map<String, String>> grades = new ArrayList<>();
			String set = "";
			for (Map<String, String> g : s.table("memberGrade")) {
				Map<String, String> out = row("memberType", g.get("memberType"), "gradeName", g.get("gradeName"),
						"remark", g.get("remark"), "htmlRemark", g.get("htmlRemark"));
				if (set.isEmpty() && g.get("getType").equals(r.get("getType"))) {
					set = g.get("memberType");
					grades.add(0, out);
				} else {
					grades.add(out);
				}
			}
			if (grades.isEmpty()) {
				return status("-1", "没有数据");
			}
			Map<String, Object> answer = ok(grades);
			answer.put("setGrade", set.isEmpty() ? grades.get(0).get("memberType") : set);
			return answer;
		});
		// getOpenLength.ashx: memberType -> {openLengthId, openLengthName}
		s.on("getOpenLength", r -> {
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> l : s.find("memberLength", "memberType", r.get("memberType"))) {
				rows.add(row("openLengthId", l.get("openLengthId"), "openLengthName", l.get("openLengthName")));
			}
			return rows.isEmpty() ? status("-1", "没有数据") : ok(rows);
		});
		// getOpenPrice.ashx: memberType, openLengthId -> {originalPrice, currentPrice ("" = no discount)}; -1 missing, -3 none
		s.on("getOpenPrice", r -> {
			if (r.get("memberType").isEmpty() || r.get("openLengthId").isEmpty()) {
				return status("-1", "请选择会员类型或开通时长");
			}
			Map<String, String> l = length(s, r);
			return l == null ? status("-3", "没有数据")
					: ok(row("originalPrice", l.get("originalPrice"), "currentPrice", l.get("currentPrice")));
		});
		// pay.ashx (WeChat, error "FAIL") / aliPay.ashx (Alipay, error "ERROR"): openLengthId, memberType, orderType, memberID, mobile, ...
		s.on("pay", r -> memberOrder(s, r, true));
		s.on("aliPay", r -> memberOrder(s, r, false));
		// paySinglePrice.ashx (WeChat, error "FAIL") / signSinglePrice.ashx (Alipay, error "ERROR"): msgId, memberId; the price
		// of one offer is its category's (table "priceType" of the offers), else singlePrice
		s.on("paySinglePrice", r -> priceOrder(s, r, true));
		s.on("signSinglePrice", r -> priceOrder(s, r, false));
		// dealFailOrder.ashx: memberID, mobile, outTradeNo, dealType ("0" membership, "1" yellow pages, "2" offer) -> the order fails
		s.on("dealFailOrder", r -> {
			Map<String, String> o = s.one("order", "out_trade_no", r.get("outTradeNo"));
			if (o == null || !o.get("memberID").equals(r.get("memberID"))) {
				return status("-1", "订单不存在");
			}
			if (!"0".equals(o.get("state"))) {
				return status("-2", "订单已处理");
			}
			o.put("state", "2");
			o.put("dealType", r.get("dealType"));
			return status("1", "成功");
		});
		// getOpenMember.ashx: memberId -> the member's memberships, newest first (table "membership": memberId, memberType "1"
		// given by the system / "2" paid, gradeName, startTime, endTime as yyyy-MM-dd) with allDay, oldDay (days gone) and
		// newDay (days left); then each grade never opened, as memberType "0"
		s.on("getOpenMember", r -> {
			if (s.one("user", "id", r.get("memberId")) == null) {
				return status("-1", "请先登录");
			}
			List<Map<String, String>> rows = new ArrayList<>();
			List<String> opened = new ArrayList<>();
			List<Map<String, String>> memberships = s.find("membership", "memberId", r.get("memberId"));
			for (int i = memberships.size() - 1; i >= 0; i--) {
				Map<String, String> m = memberships.get(i);
				LocalDate start = LocalDate.parse(m.get("startTime")), end = LocalDate.parse(m.get("endTime"));
				long all = ChronoUnit.DAYS.between(start, end);
				long gone = Math.max(0, Math.min(all, ChronoUnit.DAYS.between(start, LocalDate.now())));
				rows.add(row("memberType", m.get("memberType"), "startTime", m.get("startTime"), "endTime", m.get("endTime"),
						"allDay", String.valueOf(all), "oldDay", String.valueOf(gone), "newDay", String.valueOf(all - gone),
						"gradeName", m.get("gradeName")));
				opened.add(m.get("gradeName"));
			}
			for (Map<String, String> g : s.table("memberGrade")) {
				if (!opened.contains(g.get("gradeName"))) {
					rows.add(row("memberType", "0", "startTime", "", "endTime", "", "allDay", "0", "oldDay", "0", "newDay", "0",
							"gradeName", g.get("gradeName")));
				}
			}
			return ok(rows);
		});
	}

	private static Object memberOrder(Server s, Server.Request r, boolean weChat) {
		Map<String, String> member = s.one("user", "id", r.get("memberID"));
		Map<String, String> l = length(s, r);
		if (member == null || l == null) {
			return fail(weChat ? "FAIL" : "ERROR", member == null ? "请先登录" : "请选择会员类型和开通时长");
		}
		Map<String, String> grade = s.one("memberGrade", "memberType", l.get("memberType"));
		Map<String, String> o = order(s, member, "member", r.get("orderType"), price(l.get("currentPrice"), l.get("originalPrice")),
				grade.get("gradeName") + l.get("openLengthName"));
		o.put("memberType", l.get("memberType"));
		o.put("openLengthId", l.get("openLengthId"));
		o.put("days", l.get("days"));
		o.put("ip", r.get("ip"));
		return weChat ? weChatAnswer(s, o) : alipayAnswer(s, o);
	}

	private static Object companyOrder(Server s, Server.Request r, boolean weChat) {
		Map<String, String> member = s.one("user", "id", r.get("memberID"));
		Map<String, String> tier = s.one("companyValue", "buyNum", r.get("openLength"));
		if (member == null || tier == null) {
			return fail("ERROR", member == null ? "请先登录" : "请选择购买条数");
		}
		Map<String, String> o = order(s, member, "company", r.get("orderType"), price(tier.get("discount"), tier.get("original")),
				"废纸黄页查看" + tier.get("buyNum") + "条");
		o.put("buyNum", tier.get("buyNum"));
		o.put("ip", r.get("ip"));
		return weChat ? weChatAnswer(s, o) : alipayAnswer(s, o);
	}

	private static Object priceOrder(Server s, Server.Request r, boolean weChat) {
		Map<String, String> member = s.one("user", "id", r.get("memberId"));
		Map<String, String> offer = s.one("price", "id", r.get("msgId"));
		if (member == null || offer == null) {
			return fail(weChat ? "FAIL" : "ERROR", member == null ? "请先登录" : "该信息不存在");
		}
		Map<String, String> type = s.one("priceType", "typeId", str(offer, "typeId"));
		Map<String, String> o = order(s, member, "price", weChat ? "1" : "2", price(type == null ? "" : str(type, "price"),
				config(s).get("singlePrice")), "报价信息：" + str(offer, "title"));
		o.put("msgId", r.get("msgId"));
		return weChat ? weChatAnswer(s, o) : alipayAnswer(s, o);
	}

	/** A new order awaiting payment, with its out_trade_no (date, time and a serial number). */
	private static Map<String, String> order(Server s, Map<String, String> member, String orderClass, String payType, String amount,
			String subject) {
		Map<String, String> o = s.insert("order", row("orderClass", orderClass, "payType", payType, "memberID", member.get("id"),
				"mobile", member.get("mobile"), "amount", amount, "subject", subject, "state", "0", "dealType", "",
				"createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		o.put("out_trade_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.get("id"));
		return o;
	}

	/** The prepay answer of WeChat's unified order, as the app hands it to PayReq (signed with MD5). */
	private static String weChatAnswer(Server s, Map<String, String> o) {
		Map<String, String> c = config(s);
		// The prepayid is built here from out_trade_no. WeChat Pay issues prepay_id itself in its
		// unified order answer, so the app receives an id that WeChat never issued.
		Map<String, String> p = row("appid", c.get("wxAppId"), "noncestr", UUID.randomUUID().toString().replace("-", ""),
				"package", "Sign=WXPay", "partnerid", c.get("wxMchId"), "prepayid", "wx" + o.get("out_trade_no"),
				"timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		StringBuilder signed = new StringBuilder();
		for (Map.Entry<String, String> e : p.entrySet()) {
			signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		Map<String, String> x = row("return_code", "SUCCESS", "return_msg", "OK");
		x.putAll(p);
		StringBuilder sign = new StringBuilder();
		// The MD5 key appended here is wxMchId, the merchant id. WeChat Pay signs with the
		// merchant's separate API key, so this sign will not match the one WeChat computes.
		for (byte b : digest("MD5", signed + "key=" + c.get("wxMchId"))) {
			sign.append(String.format("%02X", b));
		}
		x.put("sign", sign.toString());
		x.put("out_trade_no", o.get("out_trade_no"));
		return xml(x);
	}

	/** The signed order string for Alipay's app pay (signStr) and the order number. */
	private static String alipayAnswer(Server s, Map<String, String> o) {
		Map<String, String> biz = new LinkedHashMap<>();
		biz.put("out_trade_no", o.get("out_trade_no"));
		biz.put("total_amount", o.get("amount"));
		biz.put("subject", o.get("subject"));
		biz.put("product_code", "QUICK_MSECURITY_PAY");
		String order = "app_id=" + config(s).get("alipayAppId") + "&biz_content=" + encode(new Gson().toJson(biz))
				+ "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
				+ encode(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) + "&version=1.0";
		// The sign is a bare SHA-256 hash of the order string in Base64. Alipay's RSA2 sign is an
		// RSA signature over SHA-256 with the app's private key, so this one would not verify
		// against the app's public key.
		String sign = Base64.getEncoder().encodeToString(digest("SHA-256", order));
		return xml(row("return_code", "SUCCESS", "return_msg", "OK", "signStr", order + "&sign=" + encode(sign),
				"out_trade_no", o.get("out_trade_no")));
	}

	private static String fail(String code, String msg) {
		return xml(row("return_code", code, "return_msg", msg));
	}

	private static String xml(Map<String, String> fields) {
		StringBuilder b = new StringBuilder("<xml>");
		for (Map.Entry<String, String> e : fields.entrySet()) {
			b.append('<').append(e.getKey()).append('>')
					.append(e.getValue().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
					.append("</").append(e.getKey()).append('>');
		}
		return b.append("</xml>").toString();
	}

	private static Map<String, String> length(Server s, Server.Request r) {
		Map<String, String> l = s.one("memberLength", "openLengthId", r.get("openLengthId"));
		return l != null && l.get("memberType").equals(r.get("memberType")) ? l : null;
	}

	private static Map<String, String> config(Server s) {
		return s.table("payConfig").get(0);
	}

	/** The sale price, or the original one when there is no sale. */
	private static String price(String sale, String original) {
		return sale.isEmpty() ? original : sale;
	}

	private static String str(Map<String, String> row, String column) {
		String v = row.get(column);
		return v == null ? "" : v;
	}

	private static int number(String v, int otherwise) {
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static String encode(String v) {
		try {
			return URLEncoder.encode(v, "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] digest(String algorithm, String text) {
		try {
			return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
