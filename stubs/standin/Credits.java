// Backend stand-in (see Server): credit evaluations (信誉评价), their comments and content reports.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.Server.ok;
import static standin.Server.row;
import static standin.Server.status;

/**
 * Table "credit": id, memberId, title, content, imgList, bigImgList, status ("0" under review, "1" approved, "3" rejected),
 * auditRemark, releaseTime (set again when Offers' spotSourcingRepeat resends it). Table "creditComment": id, creditId, memberId, content (kept as the app sends it), pId,
 * oppositeMemberId, createTime. Table "report": memberId, friendCircleInfoID, reportType, explain, createTime.
 * The audit rule, applied when an evaluation is saved: text with a word of {@link #BANNED} is rejected; one with
 * photos (evidence) is approved at once; one without photos stays under review.
 */
public class Credits {

	static final String[] BANNED = {"加微信", "代开发票", "http://"};

	static void register(final Server s) {
		// getCreditList.ashx: pageIndex, pageSize, memberId -> approved evaluations, newest first; -3 when the page is empty
		s.on("getCreditList", r -> {
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> c : page(newest(s.find("credit", "status", "1")), r)) {
				rows.add(row("creditRatingId", c.get("id"), "msgTitle", c.get("title"), "publishTime", c.get("releaseTime")));
			}
			return rows.isEmpty() ? status("-3", "暂无数据") : ok(rows);
		});
		// checkCreditViewPower.ashx: memberId, creditRatingId, getType -> {status, msgDesc}
		s.on("checkCreditViewPower", r -> {
			Map<String, String> c = s.one("credit", "id", r.get("creditRatingId"));
			if (r.get("memberId").isEmpty()) {
				return power("-6", "请先登录");
			}
			if (s.one("user", "id", r.get("memberId")) == null) {
				return power("-7", "您还不是会员，请先注册");
			}
			if (r.get("creditRatingId").isEmpty()) {
				return power("-3", "信息不完整");
			}
			if (c == null || !(c.get("status").equals("1") || c.get("memberId").equals(r.get("memberId")))) {
				return power("-2", "该评价不存在或未通过审核");
			}
			return power("1", "");
		});
		// getCreditInfo.ashx: creditRatingId, memberId -> data[0] the evaluation with its author; -1 not logged in, -3, -4
		s.on("getCreditInfo", r -> {
			if (r.get("memberId").isEmpty()) {
				return status("-1", "会员没有登录");
			}
			if (r.get("creditRatingId").isEmpty()) {
				return status("-3", "信息不完整");
			}
			Map<String, String> c = s.one("credit", "id", r.get("creditRatingId"));
			if (c == null || !(c.get("status").equals("1") || c.get("memberId").equals(r.get("memberId")))) {
				return status("-4", "信息不存在");
			}
			Map<String, String> u = member(s, c.get("memberId"));
			return ok(row("userid", c.get("memberId"), "headPIC", u.get("headPIC"), "realname", u.get("realname"),
					"approveIcon", u.get("approveIcon"), "isPurchase", u.get("isPurchase"), "identityName", u.get("identityName"),
					"imgList", c.get("imgList"), "bigImgList", c.get("bigImgList"), "publishTime", c.get("releaseTime"),
					"msgContent", c.get("content"), "commentNum", String.valueOf(s.find("creditComment", "creditId", c.get("id")).size())));
		});
		// getCreditCommentList.ashx: pageIndex, pageSize, msgID -> the comments in the order they were written
		s.on("getCreditCommentList", r -> {
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> m : page(s.find("creditComment", "creditId", r.get("msgID")), r)) {
				Map<String, String> u = member(s, m.get("memberId"));
				rows.add(row("userid", m.get("memberId"), "realname", u.get("realname"), "headPIC", u.get("headPIC"),
						"createTime", m.get("createTime"), "msgContent", m.get("content"), "commentLogInfoID", m.get("id"),
						"commentType", m.get("pId").isEmpty() ? "0" : "1", "oppositeMemberId", m.get("oppositeMemberId"),
						"oppositeName", member(s, m.get("oppositeMemberId")).get("realname")));
			}
			return ok(rows);
		});
		// saveCreditComment.ashx: memberId, msgID, msgContent (+ pCommentLogInfoID for a reply) -> data[0].num; -1 incomplete, -2 failed
		s.on("saveCreditComment", r -> {
			if (r.get("memberId").isEmpty() || r.get("msgID").isEmpty() || r.get("msgContent").isEmpty()) {
				return status("-1", "信息不完整");
			}
			Map<String, String> parent = s.one("creditComment", "id", r.get("pCommentLogInfoID"));
			if (s.one("credit", "id", r.get("msgID")) == null || s.one("user", "id", r.get("memberId")) == null
					|| (!r.get("pCommentLogInfoID").isEmpty() && parent == null)) {
				return status("-2", "评论失败");
			}
			s.insert("creditComment", row("creditId", r.get("msgID"), "memberId", r.get("memberId"), "content", r.params.get("msgContent"),
					"pId", r.get("pCommentLogInfoID"), "oppositeMemberId", parent == null ? "" : parent.get("memberId"), "createTime", now()));
			return ok(row("num", String.valueOf(s.find("creditComment", "creditId", r.get("msgID")).size())));
		});
		// deleteCreditComment.ashx: msgID (the comment), memberID -> data[0].num; -2 failed, -3 not the writer's
		s.on("deleteCreditComment", r -> {
			Map<String, String> m = s.one("creditComment", "id", r.get("msgID"));
			if (m == null) {
				return status("-2", "删除失败");
			}
			if (!m.get("memberId").equals(r.get("memberID"))) {
				return status("-3", "禁止删除");
			}
			s.table("creditComment").remove(m);
			return ok(row("num", String.valueOf(s.find("creditComment", "creditId", m.get("creditId")).size())));
		});
		// saveCredit.ashx (multipart): memberId, title, content, circleImage0..2 -> -1 log in, -2 not certified, -3 incomplete
		s.on("saveCredit", r -> {
			Map<String, String> u = s.one("user", "id", r.get("memberId"));
			if (u == null) {
				return status("-1", "请先登录");
			}
			if (u.get("approveIcon").isEmpty()) {
				return status("-2", "会员没有认证");
			}
			if (r.get("title").isEmpty() || r.get("content").isEmpty()) {
				return status("-3", "信息不完整");
			}
			List<String> urls = new ArrayList<>();
			for (int i = 0; i < 3; i++) {
				if (r.files.containsKey("circleImage" + i)) {
					urls.add(s.keepUpload("credit" + i + ".jpg", r.files.get("circleImage" + i)));
				}
			}
			String state = urls.isEmpty() ? "0" : "1", remark = "";
			for (String word : BANNED) {
				if ((r.get("title") + r.get("content")).contains(word)) {
					state = "3";
					remark = "含有违规内容：" + word;
				}
			}
			s.insert("credit", row("memberId", u.get("id"), "title", r.get("title"), "content", r.get("content"),
					"imgList", String.join(",", urls), "bigImgList", String.join(",", urls), "status", state,
					"auditRemark", remark, "releaseTime", now()));
			return status("1", "发布成功");
		});
		// getMyCreditList.ashx: memberId, pageIndex, pageSize, getType (1 approved, 0 under review, 3 rejected) -> -3 when empty
		s.on("getMyCreditList", r -> {
			List<Map<String, String>> mine = new ArrayList<>();
			for (Map<String, String> c : s.find("credit", "memberId", r.get("memberId"))) {
				if (c.get("status").equals(r.get("getType"))) {
					mine.add(c);
				}
			}
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> c : page(newest(mine), r)) {
				rows.add(row("priceId", c.get("id"), "title", c.get("title"), "releaseTime", c.get("releaseTime"),
						"auditRemark", c.get("auditRemark")));
			}
			return rows.isEmpty() ? status("-3", "暂无数据") : ok(rows);
		});
		// deleteMyCredit.ashx: memberId, msgID -> -1 incomplete, -2 not found, -3 not the author's
		s.on("deleteMyCredit", r -> {
			if (r.get("memberId").isEmpty() || r.get("msgID").isEmpty()) {
				return status("-1", "信息不完整");
			}
			Map<String, String> c = s.one("credit", "id", r.get("msgID"));
			if (c == null) {
				return status("-2", "删除失败");
			}
			if (!c.get("memberId").equals(r.get("memberId"))) {
				return status("-3", "没有权限删除");
			}
			s.table("credit").remove(c);
			s.table("creditComment").removeAll(s.find("creditComment", "creditId", c.get("id")));
			return status("1", "删除成功");
		});
		// saveReportInfo.ashx: memberId, friendCircleInfoID (a circle post or an evaluation), reportType, explain -> -1 incomplete, -2 failed
		s.on("saveReportInfo", r -> {
			if (r.get("memberId").isEmpty() || r.get("friendCircleInfoID").isEmpty()) {
				return status("-1", "信息不完整");
			}
			String id = r.get("friendCircleInfoID");
			if (s.one("credit", "id", id) == null && s.one("circle", "id", id) == null) {
				return status("-2", "举报失败");
			}
			s.insert("report", row("memberId", r.get("memberId"), "friendCircleInfoID", id, "reportType", r.get("reportType"),
					"explain", r.get("explain"), "createTime", now()));
			return status("1", "举报成功");
		});
	}

	private static Map<String, Object> power(String status, String msgDesc) {
		Map<String, Object> m = status(status, msgDesc);
		m.put("msgDesc", msgDesc);
		return m;
	}

	/** The member row, or one of empty values when there is none (a reply's opposite of a top comment). */
	private static Map<String, String> member(Server s, String id) {
		Map<String, String> u = s.one("user", "id", id);
		Map<String, String> m = row("realname", "", "headPIC", "", "approveIcon", "", "identityName", "", "isPurchase", "");
		if (u != null) {
			for (String k : m.keySet()) {
				m.put(k, u.get(k) == null ? "" : u.get(k));
			}
		}
		return m;
	}

	private static List<Map<String, String>> newest(List<Map<String, String>> rows) {
		rows.sort((a, b) -> {
			int t = b.get("releaseTime").compareTo(a.get("releaseTime"));
			return t != 0 ? t : Integer.compare(Integer.parseInt(b.get("id")), Integer.parseInt(a.get("id")));
		});
		return rows;
	}

	/** Rows of page pageIndex (from 1) of pageSize rows. */
	private static List<Map<String, String>> page(List<Map<String, String>> rows, Server.Request r) {
		int size = Integer.parseInt(r.get("pageSize").isEmpty() ? "10" : r.get("pageSize"));
		int from = (Math.max(Integer.parseInt(r.get("pageIndex").isEmpty() ? "1" : r.get("pageIndex")), 1) - 1) * size;
		return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(from + size, rows.size())));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}
}
