// Backend stand-in (see Server): the industry circle (posts, likes, comments, collects), its permission checks, the
// member profile page (getMemberInfo getType 3), SMS shares, the app-share log and the share pages.
package standin;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static standin.Server.ok;
import static standin.Server.row;
import static standin.Server.status;

public class Circle {

	static void register(final Server s) {
		// getCircleListForAndroid.ashx: friendClass ("" all), keyword, pageIndex, pageSize, memberID (viewer) -> posts newest
		// first, each with up to 4 comments as childData; the feed (friendType "0") has the ads ahead of page 1
		s.on("getCircleListForAndroid", r -> {
			List<Map<String, String>> posts = new ArrayList<>();
			for (Map<String, String> p : newestFirst(s.table("circle"))) {
				if ((r.get("friendClass").isEmpty() || r.get("friendClass").equals(p.get("friendClass")))
						&& p.get("friendContent").contains(r.get("keyword"))) {
					posts.add(p);
				}
			}
			List<Map<String, Object>> rows = new ArrayList<>();
			if (r.get("friendType").equals("0") && page(r) == 1) {
				for (Map<String, String> ad : s.table("circleAd")) {
					Map<String, Object> row = new HashMap<>(post(s, null, r.get("memberID")));
					row.putAll(row("isAd", "1", "friendCircleInfoID", ad.get("id"), "memberID", ad.get("memberID"),
							"adUrl", ad.get("adUrl"), "adTitle", ad.get("adTitle"), "shopUrl", ad.get("shopUrl"),
							"mobileShop", ad.get("mobileShop"), "shareTitle", ad.get("adTitle"), "shareDesc", ad.get("adTitle")));
					rows.add(row);
				}
			}
			for (Map<String, String> p : slice(posts, r)) {
				Map<String, Object> row = new HashMap<>(post(s, p, r.get("memberID")));
				List<Map<String, String>> child = new ArrayList<>();
				for (Map<String, String> c : s.find("circleComment", "msgID", p.get("id"))) {
					if (child.size() < 4) {
						child.add(comment(c));
					}
				}
				row.put("childData", child);
				rows.add(row);
			}
			Map<String, Object> answer = status("1", "成功");
			answer.put("data", rows);
			return answer;
		});
		// getMyCircleList.ashx: pageIndex, pageSize, memberId (or memberID), userid (viewer) -> that member's posts; -3 none
		s.on("getMyCircleList", r -> {
			String member = r.get("memberId").isEmpty() ? r.get("memberID") : r.get("memberId");
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> p : slice(newestFirst(s.find("circle", "memberID", member)), r)) {
				rows.add(post(s, p, r.get("userid")));
			}
			return rows.isEmpty() ? status("-3", "暂无信息") : ok(rows);
		});
		// getCircleInfo.ashx: friendCircleInfoID, memberId (viewer) -> the post; -1 no id, -3 no such post
		s.on("getCircleInfo", r -> {
			if (r.get("friendCircleInfoID").isEmpty()) {
				return status("-1", "信息id为空");
			}
			Map<String, String> p = s.one("circle", "id", r.get("friendCircleInfoID"));
			return p == null ? status("-3", "信息不存在") : ok(post(s, p, r.get("memberId")));
		});
		// getCommentList.ashx: pageIndex, pageSize, msgID -> the post's comments, oldest first
		s.on("getCommentList", r -> {
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> c : slice(s.find("circleComment", "msgID", r.get("msgID")), r)) {
				Map<String, String> u = user(s, c.get("createMemberId"));
				Map<String, String> row = comment(c);
				row.putAll(row("userid", c.get("createMemberId"), "realname", c.get("createName"),
						"createTime", c.get("createTime"), "headPIC", u.get("headPIC")));
				rows.add(row);
			}
			return ok(rows);
		});
		// getUpList.ashx: pageIndex, pageSize, msgID -> the members who liked the post
		s.on("getUpList", r -> {
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> up : slice(s.find("circleUp", "msgID", r.get("msgID")), r)) {
				Map<String, String> u = user(s, up.get("memberId"));
				rows.add(row("userid", up.get("memberId"), "realname", u.get("realname"), "createTime", up.get("createTime"),
						"identityName", u.get("identityName"), "headPIC", u.get("headPIC")));
			}
			return ok(rows);
		});
		// saveCircleInfo.ashx (multipart): memberId, friendContent, originalID (a repost), lon, lat, friendType, friendClass,
		// address, circleImage0..2 -> -1 incomplete, -2 over 300 characters, -3 failed (no such original)
		s.on("saveCircleInfo", r -> {
			String original = r.get("originalID");
			String content = r.params.containsKey("friendContent") ? r.params.get("friendContent") : "";
			if (s.one("user", "id", r.get("memberId")) == null || (content.trim().isEmpty() && original.isEmpty())) {
				return status("-1", "信息不完整");
			}
			if (content.length() > 300) {
				return status("-2", "内容的长度过长，应在300字以内");
			}
			if (!original.isEmpty() && s.one("circle", "id", original) == null) {
				return status("-3", "失败");
			}
			List<String> images = new ArrayList<>();
			for (int i = 0; r.files.containsKey("circleImage" + i); i++) {
				images.add(s.keepUpload("circle" + i + ".jpg", r.files.get("circleImage" + i)));
			}
			s.insert("circle", row("memberID", r.get("memberId"), "friendContent", content,
					"friendType", r.get("friendType"), "friendClass", r.get("friendClass").isEmpty() ? "0" : r.get("friendClass"),
					"imgList", String.join(",", images), "address", r.get("address"), "lon", r.get("lon"), "lat", r.get("lat"),
					"originalID", original, "publishTime", now()));
			return status("1", "发送成功");
		});
		// deleteCircleInfo.ashx: memberId, msgID (the feed sends msgId) -> -1 not the poster, -2 no such post
		s.on("deleteCircleInfo", r -> {
			Map<String, String> p = s.one("circle", "id", r.get("msgID").isEmpty() ? r.get("msgId") : r.get("msgID"));
			if (p == null) {
				return status("-2", "删除失败");
			}
			if (!p.get("memberID").equals(r.get("memberId"))) {
				return status("-1", "禁止删除");
			}
			s.table("circle").remove(p);
			s.table("circleComment").removeAll(s.find("circleComment", "msgID", p.get("id")));
			s.table("circleUp").removeAll(s.find("circleUp", "msgID", p.get("id")));
			return status("1", "删除成功");
		});
		// saveUp.ashx: memberId, msgID, msgType, JGUserName -> data[0].num (likes now); -4 not logged in, -3 incomplete,
		// -2 liked before
		s.on("saveUp", r -> {
			if (r.get("memberId").isEmpty()) {
				return status("-4", "会员没有登录");
			}
			Map<String, String> p = s.one("circle", "id", r.get("msgID"));
			if (p == null || s.one("user", "id", r.get("memberId")) == null) {
				return status("-3", "信息不完整");
			}
			if (liked(s, p, r.get("memberId"))) {
				return status("-2", "您已经赞过");
			}
			s.insert("circleUp", row("msgID", p.get("id"), "memberId", r.get("memberId"), "createTime", now()));
			return ok(row("num", String.valueOf(s.find("circleUp", "msgID", p.get("id")).size())));
		});
		// saveComment.ashx: memberId, msgID, msgContent (kept as the app escaped it), createName, oppositeName,
		// oppositeMemberId, pCommentLogInfoID (a reply) -> data[0]: num and the comment; -1 incomplete, -2 failed
		s.on("saveComment", r -> {
			Map<String, String> u = s.one("user", "id", r.get("memberId"));
			Map<String, String> p = s.one("circle", "id", r.get("msgID"));
			if (u == null || r.get("msgContent").isEmpty()) {
				return status("-1", "信息不完整");
			}
			if (p == null) {
				return status("-2", "评论失败");
			}
			Map<String, String> c = s.insert("circleComment", row("msgID", p.get("id"), "createMemberId", u.get("id"),
					"createName", r.get("createName").isEmpty() ? u.get("realname") : r.get("createName"),
					"msgContent", r.get("msgContent"), "oppositeMemberId", r.get("oppositeMemberId"),
					"oppositeName", r.get("oppositeName"), "pCommentLogInfoID", r.get("pCommentLogInfoID"),
					"commentType", r.get("pCommentLogInfoID").isEmpty() ? "0" : "1", "createTime", now()));
			Map<String, String> row = comment(c);
			row.put("num", String.valueOf(s.find("circleComment", "msgID", p.get("id")).size()));
			return ok(row);
		});
		// deleteComment.ashx: msgID (the comment), memberID -> data[0]: num, commentLogInfoID; -2 no such comment,
		// -3 not the author
		s.on("deleteComment", r -> {
			Map<String, String> c = s.one("circleComment", "id", r.get("msgID"));
			if (c == null) {
				return status("-2", "删除失败");
			}
			if (!c.get("createMemberId").equals(r.get("memberID"))) {
				return status("-3", "禁止删除");
			}
			s.table("circleComment").remove(c);
			return ok(row("num", String.valueOf(s.find("circleComment", "msgID", c.get("msgID")).size()),
					"commentLogInfoID", c.get("id")));
		});
		// saveCollect.ashx: memberId, msgID (a circle post or a credit evaluation), msgType -> -3 incomplete, -1 failed
		// (no such information), -2 collected before
		s.on("saveCollect", r -> {
			if (r.get("memberId").isEmpty() || r.get("msgID").isEmpty()) {
				return status("-3", "信息不完整");
			}
			if (s.one("circle", "id", r.get("msgID")) == null && s.one("credit", "id", r.get("msgID")) == null) {
				return status("-1", "收藏失败");
			}
			for (Map<String, String> c : s.find("collect", "msgID", r.get("msgID"))) {
				if (c.get("memberId").equals(r.get("memberId"))) {
					return status("-2", "已收藏过");
				}
			}
			s.insert("collect", row("memberId", r.get("memberId"), "msgID", r.get("msgID"), "msgType", r.get("msgType"),
					"createTime", now()));
			return status("1", "收藏成功");
		});
		// getAddress.ashx: lon, lat, coorType -> data[0].address of the nearest seeded city within 100 km; -1 incomplete,
		// -2 not found
		s.on("getAddress", r -> {
			double lon, lat;
			try {
				lon = Double.parseDouble(r.get("lon"));
				lat = Double.parseDouble(r.get("lat"));
			} catch (NumberFormatException e) {
				return status("-1", "信息不完整");
			}
			Map<String, String> best = null;
			double bestKm = 100;
			for (Map<String, String> c : s.table("cityPlace")) {
				double dLat = Math.toRadians(Double.parseDouble(c.get("lat")) - lat);
				double dLon = Math.toRadians(Double.parseDouble(c.get("lon")) - lon) * Math.cos(Math.toRadians(lat));
				double km = 6371 * Math.sqrt(dLat * dLat + dLon * dLon);
				if (km < bestKm) {
					best = c;
					bestKm = km;
				}
			}
			return best == null ? status("-2", "获取失败") : ok(row("address", best.get("address")));
		});
		// checkCirclePower.ashx: memberId, clickSource -> 1 may publish; -1 not logged in, -2 no permission (a member
		// publishes once the profile has a real name)
		s.on("checkCirclePower", r -> {
			Map<String, String> u = s.one("user", "id", r.get("memberId"));
			if (u == null) {
				return status("-1", "会员没有登录");
			}
			return u.get("realname").isEmpty() ? status("-2", "无权限") : status("1", "有权限");
		});
		// checkCircleSearchPower.ashx: memberId, getType -> 1 may search; -6 not logged in, -7 not registered, -2 profile
		// without a real name; msgDesc always
		s.on("checkCircleSearchPower", r -> {
			Map<String, String> u = s.one("user", "id", r.get("memberId"));
			Map<String, Object> answer = r.get("memberId").isEmpty() ? status("-6", "请先登录")
					: u == null ? status("-7", "请先注册") : u.get("realname").isEmpty() ? status("-2", "请先完善个人资料")
					: status("1", "有权限");
			answer.put("msgDesc", answer.get("desc"));
			return answer;
		});
		// getMemberInfo.ashx getType 3 (from the circle) and 5 (from the yellow pages): memberId (shown), userid (viewer) ->
		// the member, the latest offers (applyInfo, from getMyPriceList) and posts (share); -1 not logged in, -3 no such member
		Server.Api memberPage = r -> {
			if (r.get("userid").isEmpty()) {
				return status("-1", "请先登录");
			}
			Map<String, String> u = s.one("user", "id", r.get("memberId"));
			if (u == null) {
				return status("-3", "没有数据");
			}
			Map<String, Object> answer = ok(row("userid", u.get("id"), "headPIC", u.get("headPIC"), "realname", u.get("realname"),
					"identityName", u.get("identityName"), "mobile", u.get("mobile"), "company_Name", u.get("company_Name"),
					"isFriend", u.get("id").equals(r.get("userid")) ? "0" : "2", "hx_friendId", u.get("JGUserName"),
					"headBig", u.get("headPIC"), "paperMainBusiness", u.get("paperMainBusiness"),
					"approveIcon", approveIcon(u), "isPurchase", "", "JGUserName", u.get("JGUserName")));
			List<Map<String, String>> offers = new ArrayList<>();
			Object priced = s.call("getMyPriceList", row("memberId", u.get("id"), "pageIndex", "1", "pageSize", "3", "getType", "1"));
			if (priced instanceof Map && ((Map<?, ?>) priced).get("data") instanceof List) {
				for (Object o : (List<?>) ((Map<?, ?>) priced).get("data")) {
					Map<?, ?> price = (Map<?, ?>) o;
					offers.add(row("priceId", String.valueOf(price.get("priceId")), "title", String.valueOf(price.get("title")),
							"releaseTime", String.valueOf(price.get("releaseTime"))));
				}
			}
			answer.put("applyInfo", offers);
			List<Map<String, String>> posts = new ArrayList<>();
			for (Map<String, String> p : newestFirst(s.find("circle", "memberID", u.get("id")))) {
				if (posts.size() < 3) {
					posts.add(post(s, p, r.get("userid")));
				}
			}
			answer.put("share", posts);
			return answer;
		};
		s.on("getMemberInfo#3", memberPage);
		s.on("getMemberInfo#5", memberPage);
		// shareNode.ashx: selfPhone, invitePhone, url, sendType (1 a post, 2 an invitation, else the app) -> the SMS is kept
		// in table "sms"; -3 bad selfPhone, -4 bad invitePhone, -1 selfPhone is no member
		s.on("shareNode", r -> {
			if (!r.get("selfPhone").matches("1\\d{10}")) {
				return status("-3", "分享人手机号为空或格式不正确");
			}
			if (!r.get("invitePhone").matches("1\\d{10}")) {
				return status("-4", "输入的手机号为空或格式不正确");
			}
			Map<String, String> u = s.one("user", "mobile", r.get("selfPhone"));
			if (u == null) {
				return status("-1", "该会员不存在");
			}
			String what = r.get("sendType").equals("1") ? "向您分享了一条圈子信息" : r.get("sendType").equals("2") ? "邀请您加入废纸圈"
					: "向您推荐废纸圈APP";
			s.insert("sms", row("selfPhone", r.get("selfPhone"), "invitePhone", r.get("invitePhone"), "url", r.get("url"),
					"sendType", r.get("sendType"), "content", "您的好友" + u.get("realname") + what + "：" + r.get("url"),
					"createTime", now()));
			return status("1", "发送成功");
		});
		// saveAppShareLog.ashx (on the share host): memberId, toWhere (0 WeChat, 1 timeline, 2 SMS, 3 QQ, 4 Qzone)
		s.on("saveAppShareLog", r -> {
			if (s.one("user", "id", r.get("memberId")) == null) {
				return status("-1", "会员不存在");
			}
			s.insert("appShareLog", row("memberId", r.get("memberId"), "toWhere", r.get("toWhere"), "createTime", now()));
			return status("1", "分享成功");
		});
		// CircleShareApp.ashx?id=: the shared post as a web page
		s.on("CircleShareApp", r -> {
			Map<String, String> p = s.one("circle", "id", r.get("id"));
			if (p == null) {
				return page("废纸圈", "<p>信息不存在或已删除</p>");
			}
			Map<String, String> row = post(s, p, "");
			StringBuilder body = new StringBuilder("<h3>" + html(row.get("realname")) + "</h3><p>" + html(p.get("friendContent")) + "</p>");
			if (!p.get("originalID").isEmpty()) {
				body.append("<blockquote>").append(html(row.get("originalContent"))).append("</blockquote>");
			}
			for (String img : p.get("imgList").split(",")) {
				body.append(img.isEmpty() ? "" : "<img src=\"" + img + "\" width=\"30%\"/>");
			}
			return page("废纸圈", body + "<p>" + p.get("publishTime") + " " + html(p.get("address")) + "</p>");
		});
		// appShare.ashx?mobile=: the app's invitation page of the member with that phone
		s.on("appShare", r -> {
			Map<String, String> u = s.one("user", "mobile", r.get("mobile"));
			return page("废纸圈", "<p>" + (u == null ? "" : html(u.get("realname")) + "邀请您加入") + "废纸圈：废纸行业报价、设备、黄页一站式交易平台</p>"
					+ "<p><a href=\"http://app.example/download/paper.apk\">下载废纸圈APP</a></p>");
		});
		// QQlogo.ashx: the picture QQ shows with a share (the app's icon)
		s.on("QQlogo", r -> Files.readAllBytes(Paths.get("src/main/res/mipmap-xhdpi/push.png")));
		// headView.html?imgUrl=: a member's big head picture
		s.on("headView.html", r -> page("头像", r.get("imgUrl").isEmpty() ? "<p>暂无头像</p>" : "<img src=\"" + r.get("imgUrl") + "\" width=\"100%\"/>"));
		// circleAd.html?id=: the shop page of an ad in the circle feed
		s.on("circleAd.html", r -> {
			Map<String, String> ad = s.one("circleAd", "id", r.get("id"));
			return page(ad == null ? "废纸圈" : html(ad.get("adTitle")), ad == null ? "<p>广告已下线</p>"
					: "<h3>" + html(ad.get("adTitle")) + "</h3><img src=\"" + ad.get("adUrl") + "\" width=\"100%\"/>");
		});
	}

	/** A post as the lists read it, seen by the viewer; an ad row's post fields when p is null. */
	private static Map<String, String> post(Server s, Map<String, String> p, String viewer) {
		if (p == null) {
			return row("JGUserName", "", "upLogInfoID", "", "imgList", "", "adUrl", "", "mobileShop", "", "adTitle", "",
					"realname", "", "isFriend", "0", "shareNum", "0", "upNum", "0", "commentNum", "0", "shopUrl", "", "isPurchase", "",
					"shareDesc", "", "address", "", "identityName", "", "headPIC", "", "shareTitle", "", "isAd", "0",
					"approveIcon", "0", "friendClass", "", "friendContent", "", "isDel", "0", "originalContent", "", "originalID", "",
					"originalImg", "", "publishTime", "", "hx_friendId", "");
		}
		Map<String, String> u = user(s, p.get("memberID"));
		Map<String, String> original = p.get("originalID").isEmpty() ? null : s.one("circle", "id", p.get("originalID"));
		Map<String, String> row = post(s, null, viewer);
		row.putAll(row("friendCircleInfoID", p.get("id"), "memberID", p.get("memberID"), "friendContent", p.get("friendContent"),
				"friendClass", p.get("friendClass"), "imgList", p.get("imgList"), "address", p.get("address"),
				"publishTime", p.get("publishTime"), "originalID", p.get("originalID"),
				"originalContent", original == null ? (p.get("originalID").isEmpty() ? "" : "原文已删除") : original.get("friendContent"),
				"originalImg", original == null ? "" : original.get("imgList").split(",")[0],
				"shareNum", String.valueOf(s.find("circle", "originalID", p.get("id")).size()),
				"upNum", String.valueOf(s.find("circleUp", "msgID", p.get("id")).size()),
				"commentNum", String.valueOf(s.find("circleComment", "msgID", p.get("id")).size()),
				"upLogInfoID", liked(s, p, viewer) ? "0" : "", "isDel", p.get("memberID").equals(viewer) ? "1" : "0",
				"realname", u.get("realname"), "headPIC", u.get("headPIC"), "identityName", u.get("identityName"),
				"approveIcon", approveIcon(u), "JGUserName", u.get("JGUserName"), "hx_friendId", u.get("JGUserName")));
		return row;
	}

	private static Map<String, String> comment(Map<String, String> c) {
		return row("commentLogInfoID", c.get("id"), "commentType", c.get("commentType"), "createMemberId", c.get("createMemberId"),
				"createName", c.get("createName"), "msgContent", c.get("msgContent"), "oppositeMemberId", c.get("oppositeMemberId"),
				"oppositeName", c.get("oppositeName"));
	}

	private static boolean liked(Server s, Map<String, String> p, String member) {
		for (Map<String, String> up : s.find("circleUp", "msgID", p.get("id"))) {
			if (up.get("memberId").equals(member)) {
				return true;
			}
		}
		return false;
	}

	/** The member row, or a blank one for a member that is gone. */
	private static Map<String, String> user(Server s, String id) {
		Map<String, String> u = s.one("user", "id", id);
		return u != null ? u : row("id", id, "realname", "", "headPIC", "", "identityName", "", "approveIcon", "", "JGUserName", "");
	}

	private static String approveIcon(Map<String, String> u) {
		return u.get("approveIcon") == null || u.get("approveIcon").isEmpty() ? "0" : u.get("approveIcon");
	}

	private static List<Map<String, String>> newestFirst(List<Map<String, String>> rows) {
		List<Map<String, String>> out = new ArrayList<>(rows);
		Collections.reverse(out);
		return out;
	}

	private static int page(Server.Request r) {
		try {
			return Math.max(1, Integer.parseInt(r.get("pageIndex")));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/** The rows of page pageIndex (1-based) of pageSize rows. */
	private static List<Map<String, String>> slice(List<Map<String, String>> rows, Server.Request r) {
		int size;
		try {
			size = Math.max(0, Integer.parseInt(r.get("pageSize")));
		} catch (NumberFormatException e) {
			size = rows.size();
		}
		int from = Math.min(rows.size(), (page(r) - 1) * size);
		return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
	}

	private static String html(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
