// Backend stand-in (see Server): the home tab's notices, devices (list, detail, contact check, publish, my devices, share log),
// hydraulic oil (products, orders) and the picture list of a post.
package standin;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static standin.Server.ok;
import static standin.Server.row;
import static standin.Server.status;

public class Home {

	/** Contact details of this many devices a member may see each day without sharing or owning them. */
	static final int FREE_VIEWS_PER_DAY = 3;

	static void register(final Server s) {
		// pictures of the seeded products and ads (stubs/standin/img/NAME.png served as http://api.example/NAME.png)
		File[] images = new File("stubs/standin/img").listFiles();
		for (final File image : images == null ? new File[0] : images) {
			s.on(image.getName(), r -> Files.readAllBytes(image.toPath()));
		}
		// getExtensionList.ashx (home tab, no getType) -> top-level notice text and the share button image
		s.on("getExtensionList", r -> {
			List<Map<String, String>> rows = s.table("extension");
			if (rows.isEmpty()) {
				return status("-1", "暂无公告");
			}
			Map<String, Object> m = status("1", "成功");
			m.put("msgContent", rows.get(0).get("msgContent"));
			m.put("btnImg", rows.get(0).get("btnImg"));
			return m;
		});
		// getExtensionList.ashx getType=1 (hydraulic-oil tab) -> data[]{noticeContent}
		s.on("getExtensionList#1", r -> ok(s.table("hydraulicNotice")));

		// getEquipmentList.ashx: getType 99 all / 0 supply / 1 seek / 2 new / 3 used; approved devices only, newest first
		s.on("getEquipmentList", r -> {
			List<Map<String, String>> found = new ArrayList<>();
			for (Map<String, String> d : newestFirst(s.find("equipment", "status", "1"))) {
				String t = r.get("getType");
				if (t.equals("99") || t.equals("") || (t.equals("0") || t.equals("1")) && t.equals(d.get("equipmentType"))
						|| t.equals("2") && d.get("degree").equals("全新") || t.equals("3") && !d.get("degree").equals("全新")) {
					found.add(d);
				}
			}
			List<Map<String, String>> common = new ArrayList<>();
			for (Map<String, String> d : page(found, r)) {
				common.add(row("equipmentInfoId", d.get("id"), "title", d.get("title"), "areaName", d.get("areaName")));
			}
			// the picture grid of the header: the newest devices of this filter that have pictures, on the first page
			List<Map<String, String>> img = new ArrayList<>();
			for (Map<String, String> d : found) {
				if (img.size() < 6 && pageIndex(r) == 1 && !d.get("bigImgList").isEmpty()) {
					img.add(row("equipmentInfoId", d.get("id"), "title", d.get("title"), "bigImgList", d.get("bigImgList").split(",")[0]));
				}
			}
			Map<String, Object> m = status("1", "成功");
			m.put("common", common);
			m.put("ad", s.table("equipmentAd"));
			m.put("img", img);
			return m;
		});
		// getEquipmentInfo.ashx: equipmentInfoId, memberId -> the device; the phone only for its owner (others ask checkEquipmentPower)
		s.on("getEquipmentInfo", r -> {
			Map<String, String> d = s.one("equipment", "id", r.get("equipmentInfoId"));
			boolean own = d != null && d.get("memberId").equals(r.get("memberId"));
			if (d == null || !own && !d.get("status").equals("1")) {
				return status("-1", "该设备不存在或未通过审核");
			}
			return ok(row("title", d.get("title"), "price", d.get("price"), "degree", d.get("degree"),
					"manufacturer", d.get("manufacturer"), "contactPerson", d.get("contactPerson"),
					"contactPhone", own ? d.get("contactPhone") : "", "areaName", d.get("areaName"),
					"equipmentStatusName", d.get("equipmentStatus").equals("1") ? "维修后使用" : "正常使用",
					"releaseTime", d.get("releaseTime"), "details", d.get("details"), "bigImgList", d.get("bigImgList"),
					"shareUrl", "http://share-host.example/page/deviceShare.aspx?equipmentInfoId=" + d.get("id"),
					"shareTitle", d.get("title"), "shareDesc", "价格：" + d.get("price") + "元  " + d.get("areaName")));
		});
		// checkEquipmentPower.ashx: memberId, equipmentInfoId -> 1 with the seller's phone as desc (own device, shared, seen before,
		// or one of the day's free views); -1 not logged in / no device; -4 free views used up (buy or share to see)
		s.on("checkEquipmentPower", r -> {
			Map<String, String> d = s.one("equipment", "id", r.get("equipmentInfoId"));
			if (d == null) {
				return status("-1", "该设备不存在");
			}
			String member = r.get("memberId");
			if (member.isEmpty() || s.one("user", "id", member) == null) {
				return status("-1", "请先登录后查看");
			}
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			int viewedToday = 0;
			boolean seen = d.get("memberId").equals(member);
			for (Map<String, String> v : s.find("equipmentView", "memberId", member)) {
				seen |= v.get("equipmentInfoId").equals(d.get("id"));
				viewedToday += v.get("date").equals(today) ? 1 : 0;
			}
			for (Map<String, String> share : s.find("equipmentShare", "memberId", member)) {
				seen |= share.get("equipmentInfoId").equals(d.get("id"));
			}
			if (!seen && viewedToday >= FREE_VIEWS_PER_DAY) {
				return status("-4", "您今天的免费查看次数已用完，在线购买会员或分享该设备后即可查看联系方式");
			}
			if (!seen) {
				s.insert("equipmentView", row("memberId", member, "equipmentInfoId", d.get("id"), "date", today));
			}
			return status("1", d.get("contactPhone"));
		});
		// saveShareEquipmentLog.ashx: memberId, equipmentInfoId -> the share is logged; the sharer may now see the phone
		s.on("saveShareEquipmentLog", r -> {
			Map<String, String> d = s.one("equipment", "id", r.get("equipmentInfoId"));
			if (d == null || s.one("user", "id", r.get("memberId")) == null) {
				return status("-1", "分享记录失败");
			}
			s.insert("equipmentShare", row("memberId", r.get("memberId"), "equipmentInfoId", d.get("id"), "time", now()));
			d.put("shareNum", String.valueOf(Integer.parseInt(d.get("shareNum")) + 1));
			return status("1", "分享成功，您现在可以查看该设备的联系方式了");
		});
		// getEquipmentDetail.ashx: equipmentInfoId -> the device as the publish form edits it
		s.on("getEquipmentDetail", r -> {
			Map<String, String> d = s.one("equipment", "id", r.get("equipmentInfoId"));
			if (d == null) {
				return status("-1", "该设备不存在");
			}
			return ok(row("equipmentInfoId", d.get("id"), "title", d.get("title"), "bigImgList", d.get("bigImgList"),
					"price", d.get("price"), "degree", d.get("degree"), "manufacturer", d.get("manufacturer"),
					"equipmentStatus", d.get("equipmentStatus"), "provinceId", d.get("provinceId"), "cityId", d.get("cityId"),
					"countyId", d.get("countyId"), "areaName", d.get("areaName"), "contactPerson", d.get("contactPerson"),
					"contactPhone", d.get("contactPhone"), "details", d.get("details"), "equipmentType", d.get("equipmentType")));
		});
		// saveEquipment.ashx (multipart): a new device (equipmentInfoId "") -> 1, a change of one's own -> 2; deleteImg drops
		// pictures, imgPath0..3 add pictures; then the review: 1 approved, 2 pending, 3 rejected with auditOpinion
		s.on("saveEquipment", r -> {
			Map<String, String> user = s.one("user", "id", r.get("memberId"));
			if (user == null) {
				return status("-1", "请先登录");
			}
			Map<String, String> d = s.one("equipment", "id", r.get("equipmentInfoId"));
			if (!r.get("equipmentInfoId").isEmpty() && (d == null || !d.get("memberId").equals(user.get("id")))) {
				return status("-1", "只能修改自己发布的设备");
			}
			if (r.get("title").isEmpty() || r.get("countyId").isEmpty() || r.get("contactPhone").isEmpty()) {
				return status("-1", "信息不完整");
			}
			boolean added = d == null;
			if (added) {
				d = s.insert("equipment", row("memberId", user.get("id"), "bigImgList", "", "shareNum", "0"));
			}
			List<String> pictures = new ArrayList<>();
			for (String url : d.get("bigImgList").split(",")) {
				if (!url.isEmpty() && !("," + r.get("deleteImg") + ",").contains("," + url + ",")) {
					pictures.add(url);
				}
			}
			for (int i = 0; i < 4; i++) {
				if (r.files.containsKey("imgPath" + i)) {
					pictures.add(s.keepUpload("device" + i + ".jpg", r.files.get("imgPath" + i)));
				}
			}
			for (String key : new String[]{"title", "equipmentType", "provinceId", "cityId", "countyId", "price", "degree",
					"manufacturer", "equipmentStatus", "contactPerson", "contactPhone"}) {
				d.put(key, r.get(key));
			}
			d.put("details", r.get("content"));
			d.put("areaName", r.get("provinceName") + "-" + r.get("cityName") + "-" + r.get("countyName"));
			d.put("bigImgList", String.join(",", pictures));
			d.put("releaseTime", now());
			review(d, user);
			return status(added ? "1" : "2", added ? "发布成功" : "修改成功");
		});
		// getMyEquipmentList.ashx: memberId, getType (2 pending / 1 approved / 3 rejected), pageIndex, pageSize
		s.on("getMyEquipmentList", r -> {
			List<Map<String, String>> mine = new ArrayList<>();
			for (Map<String, String> d : newestFirst(s.find("equipment", "memberId", r.get("memberId")))) {
				if (d.get("status").equals(r.get("getType"))) {
					mine.add(d);
				}
			}
			List<Map<String, String>> data = new ArrayList<>();
			for (Map<String, String> d : page(mine, r)) {
				data.add(row("equipmentInfoId", d.get("id"), "bigImgList", d.get("bigImgList").split(",")[0], "title", d.get("title"),
						"releaseTime", d.get("releaseTime"), "price", d.get("price"), "auditOpinion", d.get("auditOpinion")));
			}
			return ok(data);
		});
		// deleteEquipment.ashx: memberId, equipmentInfoId -> only one's own device
		s.on("deleteEquipment", r -> {
			Map<String, String> d = s.one("equipment", "id", r.get("equipmentInfoId"));
			if (d == null || !d.get("memberId").equals(r.get("memberId"))) {
				return status("-1", "删除失败");
			}
			s.table("equipment").remove(d);
			return status("1", "删除成功");
		});

		// getHydraulicList.ashx: pageIndex, pageSize -> data[]{hydraulicInfoId, hydraulicName, orderPrice, bigImgList}
		s.on("getHydraulicList", r -> ok(page(s.table("hydraulic"), r)));
		// saveHydraulicOrder.ashx: memberId, mobile, hydraulicInfoId, orderNum (barrels), orderPrice (must be the product's price)
		s.on("saveHydraulicOrder", r -> {
			Map<String, String> user = s.one("user", "id", r.get("memberId"));
			Map<String, String> oil = s.one("hydraulic", "hydraulicInfoId", r.get("hydraulicInfoId"));
			if (user == null) {
				return status("-1", "请先登录");
			}
			if (oil == null || !r.get("orderNum").matches("[1-9]\\d{0,4}")) {
				return status("-2", "订单信息有误");
			}
			if (!oil.get("orderPrice").equals(r.get("orderPrice"))) {
				return status("-3", "价格已变动，请刷新后重新下单");
			}
			s.insert("hydraulicOrder", row("memberId", user.get("id"), "mobile", r.get("mobile"), "hydraulicInfoId",
					oil.get("hydraulicInfoId"), "orderNum", r.get("orderNum"), "orderPrice", oil.get("orderPrice"),
					"createTime", now(), "orderStatusName", "待处理"));
			return status("1", "下单成功！" + oil.get("hydraulicName") + " " + r.get("orderNum") + "桶，共"
					+ new java.math.BigDecimal(oil.get("orderPrice")).multiply(new java.math.BigDecimal(r.get("orderNum"))).toPlainString()
					+ "元，客服将尽快与您联系");
		});
		// getHydraulicOrder.ashx: memberId, pageIndex, pageSize -> the member's orders, newest first
		s.on("getHydraulicOrder", r -> {
			List<Map<String, String>> data = new ArrayList<>();
			for (Map<String, String> o : page(newestFirst(s.find("hydraulicOrder", "memberId", r.get("memberId"))), r)) {
				Map<String, String> oil = s.one("hydraulic", "hydraulicInfoId", o.get("hydraulicInfoId"));
				data.add(row("hydraulicOrderId", o.get("id"), "hydraulicName", oil.get("hydraulicName"), "bigImgList",
						oil.get("bigImgList"), "orderNum", o.get("orderNum"), "orderPrice", o.get("orderPrice"),
						"orderStatusName", o.get("orderStatusName"), "createTime", o.get("createTime")));
			}
			return ok(data);
		});

		// getImages.ashx: msgType 0 (a circle post), msgID -> data[]{imgList: one URL}
		s.on("getImages", r -> {
			if (r.get("msgID").isEmpty()) {
				return status("-1", "信息为空");
			}
			Map<String, String> post = s.one("circle", "id", r.get("msgID"));
			if (post == null || post.get("imgList") == null || post.get("imgList").isEmpty()) {
				return status("-3", "没有数据");
			}
			List<Map<String, String>> data = new ArrayList<>();
			for (String url : post.get("imgList").split(",")) {
				data.add(row("imgList", url));
			}
			return ok(data);
		});
	}

	/**
	 * The review of a published device: contact details in the title or details -> rejected (3) with the reason; a member
	 * without certification (approveIcon) -> pending (2) for a manual review; otherwise approved (1).
	 */
	static void review(Map<String, String> d, Map<String, String> user) {
		if ((d.get("title") + d.get("details")).matches("(?s).*(\\d{7,}|微信|QQ|qq).*")) {
			d.put("status", "3");
			d.put("auditOpinion", "标题和详细信息中不能含有联系方式，请修改后重新提交");
		} else if (user.get("approveIcon") == null || user.get("approveIcon").isEmpty()) {
			d.put("status", "2");
			d.put("auditOpinion", "");
		} else {
			d.put("status", "1");
			d.put("auditOpinion", "");
		}
	}

	static List<Map<String, String>> newestFirst(List<Map<String, String>> rows) {
		List<Map<String, String>> sorted = new ArrayList<>(rows);
		sorted.sort((a, b) -> Integer.parseInt(b.get("id")) - Integer.parseInt(a.get("id")));
		return sorted;
	}

	static int pageIndex(Server.Request r) {
		return r.get("pageIndex").matches("\\d+") ? Math.max(Integer.parseInt(r.get("pageIndex")), 1) : 1;
	}

	/** The rows of the asked page (pageIndex from 1, pageSize 30 when absent). */
	static List<Map<String, String>> page(List<Map<String, String>> rows, Server.Request r) {
		int size = r.get("pageSize").matches("\\d+") ? Integer.parseInt(r.get("pageSize")) : 30;
		int from = Math.min((pageIndex(r) - 1) * size, rows.size());
		return new ArrayList<>(rows.subList(from, Math.min(from + size, rows.size())));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
