// Backend stand-in (see Server): price offers (报价): categories, list, view rights, publish, my offers, share logs, paper factories.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static standin.Server.ok;
import static standin.Server.row;
import static standin.Server.status;

/**
 * Table "price": id, memberId, title, typeId, typeName, content, keyWord, companyList, price (元 for this one offer, from its
 * type), status ("1" published, "0" pending, "3" rejected), auditRemark, releaseTime, seq (order of release). New offers are
 * published at once. A member may view his own offers, one he shared (table "priceView" {memberId, priceId}), one he bought
 * (a paid single-offer order: table "order" {orderClass "price", memberID, msgId, state "1"}), and every offer of a type
 * while a membership of that type's grade runs (Payments' table "membership", the one the personal centre shows).
 * Seeded: "priceType" {typeId, typeName, parentId, price, memberType (the membership grade that sees it)},
 * "company" {companyID, companyName, areaId}.
 */
public class Offers {
	private static int seq;

	static void register(final Server s) {
		// getPriceType.ashx: parentId -> data[]{typeId, typeName}
		s.on("getPriceType", r -> {
			List<Map<String, String>> out = new ArrayList<>();
			for (Map<String, String> t : s.find("priceType", "parentId", r.get("parentId"))) {
				out.add(row("typeId", t.get("typeId"), "typeName", t.get("typeName")));
			}
			return out.isEmpty() ? status("-3", "暂无分类") : ok(out);
		});
		// getPriceList.ashx: title (keyword), lb (typeId, "" all), pageIndex, pageSize -> published offers, newest first
		s.on("getPriceList", r -> {
			List<Map<String, String>> all = new ArrayList<>();
			for (Map<String, String> p : newestFirst(s.find("price", "status", "1"))) {
				if ((r.get("lb").isEmpty() || r.get("lb").equals(p.get("typeId")))
						&& (p.get("title").contains(r.get("title")) || p.get("keyWord").contains(r.get("title")))) {
					all.add(row("priceId", p.get("id"), "title", p.get("title"), "releaseTime", p.get("releaseTime"),
							"shareTitle", p.get("title"), "shareDesc", digest(p)));
				}
			}
			List<Map<String, String>> page = page(all, r);
			return page.isEmpty() ? status("-3", "暂无数据") : ok(page);
		});
		// checkPriceViewPower2.ashx: id, userid -> 1 may view; -4 (+price) may share, buy it or buy a membership;
		// -5 no such offer; -6 not logged in; -7 no such member
		s.on("checkPriceViewPower2", r -> {
			if (r.get("userid").isEmpty()) {
				return status("-6", "会员没有登录");
			}
			Map<String, String> u = s.one("user", "id", r.get("userid"));
			if (u == null) {
				return status("-7", "会员不存在");
			}
			Map<String, String> p = s.one("price", "id", r.get("id"));
			if (p == null || !"1".equals(p.get("status"))) {
				return status("-5", "该报价不存在或已下架");
			}
			if (mayView(s, u, p)) {
				return status("1", "有权限");
			}
			Map<String, Object> m = status("-4", "您还不是会员，开通会员、单条购买或分享到朋友圈后即可查看");
			m.put("price", p.get("price"));
			return m;
		});
		// getPriceInfo.ashx: id, memberID (+ device fields) -> data[]{title, content, digest}; -1 not logged in; -3 none
		s.on("getPriceInfo", r -> {
			if (s.one("user", "id", r.get("memberID")) == null) {
				return status("-1", "会员没有登录");
			}
			Map<String, String> p = s.one("price", "id", r.get("id"));
			if (p == null || !"1".equals(p.get("status"))) {
				return status("-3", "没有数据");
			}
			return ok(row("title", p.get("title"), "content", p.get("content"), "digest", digest(p)));
		});
		// checkPricePublishPower.ashx: memberId, clickSource -> {status, msgDesc}: 1 may publish; -1 not logged in; -2 no profile
		s.on("checkPricePublishPower", r -> {
			Map<String, String> u = s.one("user", "id", r.get("memberId"));
			Map<String, Object> m;
			if (u == null) {
				m = status("-1", "会员没有登录");
				m.put("msgDesc", "您还没有登录，请先登录");
			} else if (u.get("realname").isEmpty()) {
				m = status("-2", "资料不完整");
				m.put("msgDesc", "请先完善个人资料再发布报价");
			} else {
				m = status("1", "可以发布");
				m.put("msgDesc", "");
			}
			return m;
		});
		// savePrice.ashx: memberId, title, typeId, typeName, content, keyWord, companyList [, priceId = edit] -> 1 saved;
		// -1 incomplete; -2 not saved (no such member, or not his offer). An edit goes back to the state a new offer gets
		// (status 1, no rejection reason) and keeps its factories when it sends no companyList.
		s.on("savePrice", r -> {
			if (r.get("memberId").isEmpty() || r.get("title").isEmpty() || r.get("typeId").isEmpty() || r.get("content").isEmpty()) {
				return status("-1", "信息不完整");
			}
			if (s.one("user", "id", r.get("memberId")) == null) {
				return status("-2", "保存失败");
			}
			Map<String, String> p;
			if (r.get("priceId").isEmpty()) {
				p = s.insert("price", row("memberId", r.get("memberId"), "status", "1", "auditRemark", "", "companyList", "",
						"releaseTime", now(), "seq", String.valueOf(++seq)));
			} else {
				p = s.one("price", "id", r.get("priceId"));
				if (p == null || !r.get("memberId").equals(p.get("memberId"))) {
					return status("-2", "保存失败");
				}
				p.put("status", "1");
				p.put("auditRemark", "");
			}
			p.put("title", r.get("title"));
			p.put("typeId", r.get("typeId"));
			p.put("typeName", r.get("typeName"));
			Map<String, String> type = s.one("priceType", "typeId", r.get("typeId"));
			p.put("price", type == null ? "" : type.get("price"));
			p.put("content", r.get("content"));
			p.put("keyWord", r.get("keyWord"));
			if (r.params.containsKey("companyList")) {
				p.put("companyList", r.get("companyList"));
			}
			return status("1", "保存成功");
		});
		// getPriceDetail.ashx: priceId -> data[0] with the form's fields; -1 incomplete; -3 none
		s.on("getPriceDetail", r -> {
			if (r.get("priceId").isEmpty()) {
				return status("-1", "信息不完整");
			}
			Map<String, String> p = s.one("price", "id", r.get("priceId"));
			if (p == null) {
				return status("-3", "没有数据");
			}
			return ok(row("typeId", p.get("typeId"), "typeName", p.get("typeName"), "title", p.get("title"),
					"content", p.get("content"), "description", digest(p), "keyWord", p.get("keyWord"), "imgPath", "",
					"industryID", "", "industryCode", "", "industryName", "", "provinceId", "", "provinceName", "",
					"cityId", "", "cityName", "", "countyId", "", "countyName", ""));
		});
		// getMyPriceList.ashx: memberId, getType (status), pageIndex, pageSize -> data[]{priceId, title, releaseTime, auditRemark}; -3 none
		s.on("getMyPriceList", r -> {
			List<Map<String, String>> all = new ArrayList<>();
			for (Map<String, String> p : newestFirst(s.find("price", "memberId", r.get("memberId")))) {
				if (p.get("status").equals(r.get("getType"))) {
					all.add(row("priceId", p.get("id"), "title", p.get("title"), "releaseTime", p.get("releaseTime"),
							"auditRemark", p.get("auditRemark")));
				}
			}
			List<Map<String, String>> page = page(all, r);
			return page.isEmpty() ? status("-3", "暂无数据") : ok(page);
		});
		// getMyPriceInfo.ashx: id, memberID -> data[]{title, content, digest}; -1 not his offer; -2 none
		s.on("getMyPriceInfo", r -> {
			Map<String, String> p = s.one("price", "id", r.get("id"));
			if (p == null) {
				return status("-2", "没有数据");
			}
			if (!p.get("memberId").equals(r.get("memberID"))) {
				return status("-1", "没有权限");
			}
			return ok(row("title", p.get("title"), "content", p.get("content"), "digest", digest(p)));
		});
		// deleteMyPrice.ashx: memberId, msgID -> 1 deleted; -1 incomplete; -2 none; -3 not his offer
		s.on("deleteMyPrice", r -> {
			if (r.get("memberId").isEmpty() || r.get("msgID").isEmpty()) {
				return status("-1", "信息不完整");
			}
			Map<String, String> p = s.one("price", "id", r.get("msgID"));
			if (p == null) {
				return status("-2", "删除失败");
			}
			if (!p.get("memberId").equals(r.get("memberId"))) {
				return status("-3", "没有权限删除");
			}
			s.table("price").remove(p);
			return status("1", "删除成功");
		});
		// spotSourcingRepeat.ashx: msgId (an offer, else a credit evaluation) -> 1 released again on top; -1 no id;
		// -2 none; -3 not published
		s.on("spotSourcingRepeat", r -> {
			if (r.get("msgId").isEmpty()) {
				return status("-1", "信息ID为空");
			}
			Map<String, String> p = s.one("price", "id", r.get("msgId"));
			if (p == null) {
				p = s.one("credit", "id", r.get("msgId"));
			}
			if (p == null) {
				return status("-2", "重发失败");
			}
			if (!"1".equals(p.get("status"))) {
				return status("-3", "只有已发布的信息可以重发");
			}
			p.put("releaseTime", now());
			p.put("seq", String.valueOf(++seq));
			return status("1", "重发成功");
		});
		// saveSharePriceLog.ashx: memberId, msgID, toWhere -> 1 + viewNum (the message shown); the sharer may view the offer
		s.on("saveSharePriceLog", r -> {
			if (r.get("memberId").isEmpty() || r.get("msgID").isEmpty()) {
				return status("-1", "信息不完整");
			}
			if (s.one("user", "id", r.get("memberId")) == null || s.one("price", "id", r.get("msgID")) == null) {
				return status("-2", "失败");
			}
			s.insert("priceShareLog", row("memberId", r.get("memberId"), "priceId", r.get("msgID"), "toWhere", r.get("toWhere"),
					"shareTime", now()));
			if (!isViewer(s, r.get("memberId"), r.get("msgID"))) {
				s.insert("priceView", row("memberId", r.get("memberId"), "priceId", r.get("msgID")));
			}
			Map<String, Object> m = status("1", "成功");
			m.put("viewNum", "分享成功，您已可以查看该条报价");
			return m;
		});
		// priceShare.ashx?mobile=: the page the shared link opens
		s.on("priceShare", r -> "<html><head><meta charset=\"utf-8\"><title>废纸报价</title></head><body><h3>废纸行业每日报价</h3>"
				+ "<p>下载废纸圈，查看最新报价。推荐人：" + r.get("mobile").replaceAll("[^0-9]", "") + "</p></body></html>");
		// getCompanyContactList.ashx: companyName (part), areaID (province/city/county code, "" all) -> data[]{companyID, companyName}
		s.on("getCompanyContactList", r -> {
			String area = r.get("areaID");
			while (area.endsWith("00")) {
				area = area.substring(0, area.length() - 2);
			}
			List<Map<String, String>> out = new ArrayList<>();
			for (Map<String, String> c : s.table("company")) {
				if (c.get("companyName").contains(r.get("companyName")) && c.get("areaId").startsWith(area)) {
					out.add(row("companyID", c.get("companyID"), "companyName", c.get("companyName")));
				}
			}
			return out.isEmpty() ? status("-3", "没有找到纸厂") : ok(out);
		});
		// saveFriendClickLog.ashx: memberId, getType -> logged; the app ignores the reply
		s.on("saveFriendClickLog", r -> {
			s.insert("friendClickLog", row("memberId", r.get("memberId"), "getType", r.get("getType"), "clickTime", now()));
			return status("1", "成功");
		});
	}

	static boolean mayView(Server s, Map<String, String> u, Map<String, String> p) {
		if (u.get("id").equals(p.get("memberId")) || isViewer(s, u.get("id"), p.get("id"))) {
			return true;
		}
		for (Map<String, String> o : s.find("order", "memberID", u.get("id"))) {
			if ("1".equals(o.get("state")) && "price".equals(o.get("orderClass")) && p.get("id").equals(o.get("msgId"))) {
				return true;
			}
		}
		Map<String, String> type = s.one("priceType", "typeId", p.get("typeId"));
		Map<String, String> running = My.membership(s, u.get("id"));
		Map<String, String> grade = running == null ? null : s.one("memberGrade", "gradeName", running.get("gradeName"));
		return type != null && grade != null && type.get("memberType").equals(grade.get("memberType"));
	}

	static boolean isViewer(Server s, String memberId, String priceId) {
		for (Map<String, String> v : s.find("priceView", "memberId", memberId)) {
			if (priceId.equals(v.get("priceId"))) {
				return true;
			}
		}
		return false;
	}

	static List<Map<String, String>> newestFirst(List<Map<String, String>> rows) {
		rows.sort((a, b) -> Integer.parseInt(b.get("seq")) - Integer.parseInt(a.get("seq")));
		return rows;
	}

	static List<Map<String, String>> page(List<Map<String, String>> all, Server.Request r) {
		int size = r.get("pageSize").isEmpty() ? 10 : Integer.parseInt(r.get("pageSize"));
		int from = (Math.max(1, r.get("pageIndex").isEmpty() ? 1 : Integer.parseInt(r.get("pageIndex"))) - 1) * size;
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	static String digest(Map<String, String> p) {
		String text = p.get("content").replaceAll("<[^>]*>", "").trim();
		return text.length() > 50 ? text.substring(0, 50) : text;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
