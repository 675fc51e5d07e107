/*
 * Robolectric tests for HomeCreditRatingActivity, the screen that publishes an evaluation. Before
 * each test, camera and storage permissions are granted and two copies of the app's PNG are
 * written to the public Pictures folder, so the image picker has items to show. The main test
 * picks two images, takes one photo, hits the three-photo limit, deletes one in the preview and
 * publishes, then checks the stored credit row. The other test checks the refusals for missing
 * fields and for an uncertified member. withText and findGrid search view trees depth-first,
 * because the library screens are matched by text or by type.
 */
package com.example.zxwfz.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.tellalin.imagelibrary.CheckPhotoTool;
import com.tellalin.imagelibrary.pickerimage.PickImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreditPublishTest {

	/**
	 * The PNG bytes, written to Pictures in setup and reused as the camera's output.
	 */
	private byte[] png;

	@Before
	public void allowPhotos() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		png = Files.readAllBytes(Paths.get("src/main/res/mipmap-xhdpi/userpic.png"));
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The folder may not exist on the test device, and Files.write does not create parent
		// folders.
		pictures.mkdirs();
		Files.write(new File(pictures, "sheet1.png").toPath(), png);
		Files.write(new File(pictures, "sheet2.png").toPath(), png);
	}

	static View withText(View v, String prefix) {
		// Matches on a prefix, so a label only needs to start with the given text.
		if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix)) {
			return v;
		}
		// Visits children in order, and the first match found wins. Returns null if nothing in the
		// tree matches.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), prefix);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static void type(Activity a, String title, String content) {
		((EditText) a.findViewById(R.id.et_title)).setText(title);
		((EditText) a.findViewById(R.id.et_content)).setText(content);
	}

	@Test
	public void publishWithPickedAndTakenPhotos() throws Exception {
		Map<String, String> me = Robo.signIn("13500000301");
		// Setting approveIcon on the signed-in member allows publishing. refusals leaves it unset
		// and is refused.
		me.put("approveIcon", "1");
		HomeReputationEvaluationList list = Robo.launch(HomeReputationEvaluationList.class, new Intent());
		list.findViewById(R.id.title_right_textview).performClick();
		HomeCreditRatingActivity a = Robo.launch(HomeCreditRatingActivity.class, Robo.waitForStart(HomeCreditRatingActivity.class));
		ShadowActivity shadow = shadowOf(a);
		type(a, "东莞某纸厂", "按时结款，磅数准确");
		// The 9-character content leaves 291, so the limit is 300 characters and the 5-character
		// title is not counted.
		assertEquals("您还可以输入:291字", ((TextView) a.findViewById(R.id.tv_zi)).getText().toString());

		a.findViewById(R.id.credit_release_photo_album).performClick();
		// The album button starts the picker for a result. The test runs the picker itself and
		// hands its result code and intent back through receiveResult.
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		PickImageActivity picker = Robo.launch(PickImageActivity.class, pick.intent);
		GridView images = findGrid(picker.getWindow().getDecorView());
		// Selects the first two images, the two PNGs written in setup.
		images.performItemClick(null, 0, 0);
		images.performItemClick(null, 1, 1);
		withText(picker.getWindow().getDecorView(), "完成").performClick();
		shadow.receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		a.findViewById(R.id.credit_release_camera).performClick();
		ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Writes the PNG to the EXTRA_OUTPUT path the activity chose, as a camera would, then
		// returns RESULT_OK with no data intent.
		Files.write(Paths.get(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), png);
		shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
		GridView photos = (GridView) a.findViewById(R.id.noScrollgridview);
		// Two picked plus one taken makes three.
		assertEquals(3, photos.getAdapter().getCount());

		a.findViewById(R.id.credit_release_photo_album).performClick();
		// A fourth image is refused with the three-image toast.
		assertEquals("最多上传3张图片！", ShadowToast.getTextOfLatestToast());

		photos.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult view = shadow.getNextStartedActivityForResult();
		CheckPhotoTool preview = Robo.launch(CheckPhotoTool.class, view.intent);
		// Deleting in the preview leaves two photos, shown as 1/2. The grid drops to two only
		// after the preview's result is delivered back.
		withText(preview.getWindow().getDecorView(), "删除").performClick();
		assertTrue(withText(preview.getWindow().getDecorView(), "1/2") != null);
		withText(preview.getWindow().getDecorView(), "返回").performClick();
		shadow.receiveResult(view.intent, shadowOf(preview).getResultCode(), null);
		assertEquals(2, photos.getAdapter().getCount());

		a.findViewById(R.id.title_right_textview).performClick();
		// The screen finishes after the server accepts the evaluation.
		Robo.waitUntil(a::isFinishing);
		assertEquals("发送成功!", ShadowToast.getTextOfLatestToast());
		List<Map<String, String>> mine = Robo.server().find("credit", "memberId", me.get("id"));
		assertEquals(1, mine.size());
		assertEquals("东莞某纸厂", mine.get(0).get("title"));
		assertEquals("按时结款，磅数准确", mine.get(0).get("content"));
		// imgList is comma-separated, one URL per remaining photo.
		assertEquals(2, mine.get(0).get("imgList").split(",").length);
		assertEquals("1", mine.get(0).get("status"));
	}

	static GridView findGrid(View v) {
		// Returns the first GridView met depth-first. The test relies on the picker's image grid
		// being the first one.
		if (v instanceof GridView) {
			return (GridView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			GridView found = findGrid(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void refusals() {
		Map<String, String> me = Robo.signIn("13500000311");
		HomeCreditRatingActivity a = Robo.launch(HomeCreditRatingActivity.class, new Intent());
		// Empty content is tried with a title present, then an empty title with content, so each
		// check is exercised alone. With both fields filled, the server refuses the uncertified
		// member and no credit row is stored.
		type(a, "标题", "");
		a.findViewById(R.id.title_right_textview).performClick();
		assertEquals("请填写内容!", ShadowToast.getTextOfLatestToast());
		type(a, "", "内容");
		a.findViewById(R.id.title_right_textview).performClick();
		assertEquals("请填写标题!", ShadowToast.getTextOfLatestToast());
		type(a, "标题", "内容");
		a.findViewById(R.id.title_right_textview).performClick();
		Robo.waitUntil(() -> "会员没有认证，暂时没有权限发布!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Robo.server().find("credit", "memberId", me.get("id")).isEmpty());
	}
}
