package com.example.zxwfz.home;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.zxwfz.Robo;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.fail;

/** What the home-area tests do on screens: read the texts of shown views, tap, answer dialogs. */
final class Ui {
	private Ui() {
	}

	/** Texts of the shown TextViews with this id under root, in screen order. */
	static List<String> texts(View root, int id) {
		List<String> out = new ArrayList<>();
		collect(root, id, out);
		return out;
	}

	private static void collect(View v, int id, List<String> out) {
		// A hidden or gone view is skipped together with everything under it, so screens that are
		// not shown contribute no texts.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v.getId() == id && v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}

	/** The shown view whose text is exactly text, or null. */
	static TextView find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Only the whole text matches, not part of it. The search is depth-first, so the first
		// match in child order wins.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits for a shown dialog (of the activity's windows) with a view reading text, and returns that dialog. */
	static Dialog dialogWith(final String text) {
		// The one-element array lets the lambda hand back the dialog it last checked.
		final Dialog[] found = new Dialog[1];
		Robo.waitUntil(() -> {
			// Only the latest dialog is checked, so a matching dialog underneath a newer one is
			// never found.
			Dialog d = ShadowDialog.getLatestDialog();
			found[0] = d;
			return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null;
		});
		return found[0];
	}

	/** Taps the view reading text in the dialog. */
	static void tap(Dialog dialog, String text) {
		TextView v = find(dialog.getWindow().getDecorView(), text);
		if (v == null) {
			// fail throws, so performClick is never reached with null.
			fail("no \"" + text + "\" in the dialog");
		}
		v.performClick();
	}

	/** Taps a view that ignores a second tap within 800 ms (CommonUtils.isFastDoubleClick), after the pause a user leaves. */
	static void tapAfterPause(View v) {
		try {
			// 900 ms is longer than the 800 ms window, so the tap counts even right after an
			// earlier one.
			Thread.sleep(900);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		v.performClick();
	}

	/** A finger put down on the view and lifted (ArcMenu items react to touches, not clicks). */
	static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Down and up at the same point (1,1), 50 ms apart, so it reads as a tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/**
	 * A device published by the member through the stand-in (set-up only), returning its row. Extra pairs override the
	 * plain supply listing of a new, normally used machine in 广东省-广州市-天河区.
	 */
	static Map<String, String> device(String memberId, String title, String... extra) {
		List<String> kv = new ArrayList<>(Arrays.asList("memberId", memberId, "title", title, "equipmentType", "0",
				"provinceId", "440000", "provinceName", "广东省", "cityId", "440100", "cityName", "广州市", "countyId", "44010004",
				"countyName", "天河区", "price", "32000", "degree", "全新", "manufacturer", "江苏华宏", "equipmentStatus", "0",
				"contactPerson", "张三", "contactPhone", "13400001234", "content", "卧式液压打包机，箱体完好", "equipmentInfoId", "",
				"deleteImg", ""));
		// Each pair replaces the default value that follows its key, so keys should be among those
		// listed above. A trailing odd entry is ignored.
		for (int i = 0; i + 1 < extra.length; i += 2) {
			kv.set(kv.indexOf(extra[i]) + 1, extra[i + 1]);
		}
		// The row is found by member and title, so if a member has two devices with the same
		// title, the first one is returned.
		Robo.post("saveEquipment", kv.toArray(new String[0]));
		List<Map<String, String>> mine = Robo.server().find("equipment", "memberId", memberId);
		for (Map<String, String> d : mine) {
			if (d.get("title").equals(title)) {
				return d;
			}
		}
		throw new AssertionError("device not stored");
	}

	/** A member whose certification lets the stand-in approve their devices at once. */
	static Map<String, String> certified(String phone) {
		Map<String, String> u = Robo.signIn(phone);
		// The flag goes on the member's own row, and saving a device reads it then. Devices saved
		// before it was set stay pending.
		u.put("approveIcon", "1");
		return u;
	}
}
