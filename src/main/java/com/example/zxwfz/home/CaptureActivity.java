/*
 * Runs a full-screen camera QR scanner and routes each decoded code to a screen or a toast.
 * onResume creates the CameraManager, and once the preview surface exists, initCamera opens the
 * driver and creates the CaptureActivityHandler, which passes results back through handleDecode.
 * onPause quits that handler and closes the driver, so each resume builds a fresh manager and
 * handler. hasSurface decides whether the camera opens directly on resume or later in
 * surfaceCreated.
 */
package com.example.zxwfz.home;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.example.zxwfz.R;
import com.example.zxwfz.circle.CircleIndustryMyInfoActivity;
import com.example.zxwfz.my.MyAboutActivity;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.scan.camera.CameraManager;
import com.example.zxwfz.scan.decoding.CaptureActivityHandler;
import com.example.zxwfz.scan.decoding.InactivityTimer;
import com.example.zxwfz.scan.view.ViewfinderView;
import com.example.zxwfz.ui.untils.SysApplication;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.loopj.android.http.Base64;
import com.tellalin.toolkit.util.CheckPhoneFormatUtil;
import com.tellalin.toolkit.util.ToastUtil;

import java.io.IOException;
import java.util.Vector;

public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback{

	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	/**
	 * Vibration length in milliseconds for each successful decode.
	 */
	private static final long VIBRATE_DURATION = 200L;
	private boolean vibrate;
	private SurfaceView surfaceView;
	CameraManager cameraManager;
	/** 扫码结果 */
	public static final String QR_RESULT = "RESULT";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_capture);
		SysApplication.getInstance().addActivity(CaptureActivity.this);
		
		// Any exception during view setup only shows the toast; the activity stays open.
		try {

			initTitle();
			surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
			viewfinderView = (ViewfinderView) findViewById(R.id.viewfinderview);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			hasSurface = false;
			inactivityTimer = new InactivityTimer(this);

		} catch (Exception e) {
			ToastUtil.showShort(CaptureActivity.this, "当前网络不佳，请稍后重试");

		}
	}

	private void initTitle() {
		TitleBuilder builder = new TitleBuilder(CaptureActivity.this);
		builder.setLeftImageRes(R.mipmap.back).setLeftTextOrImageListener(leftCilckListener).setMiddleTitleText("扫一扫");
	}

	private View.OnClickListener leftCilckListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.title_left_imageview)
				CaptureActivity.this.finish();

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Forces portrait on every resume if another orientation was requested.
		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		cameraManager = new CameraManager(getApplication());
		viewfinderView.setCameraManager(cameraManager);

		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			// Push-buffer type is what older camera preview surfaces need; newer platform versions
			// ignore this call.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Any ringer mode other than normal, meaning silent or vibrate, disables the beep;
		// vibration is still re-enabled below.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		// Pairs with openDriver in initCamera, releasing the camera while the activity is in the
		// background.
		cameraManager.closeDriver();
	}

	@Override
	public void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	/**
	 * If openDriver throws an IOException or RuntimeException, this returns without creating a
	 * handler, so no decoding starts. A handler is only created when none exists, and onPause
	 * clears it, so each successful resume gets one new handler.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			cameraManager.openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag allows one initCamera per surface lifetime; surfaceDestroyed clears it so the
		// next surface opens the camera again.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	/**
	 * Entry point for a decoded result: notifies the inactivity timer, gives beep and vibration
	 * feedback, then dispatches on the content.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		showResult(rawResult, barcode);
	}

	private void showResult(Result rawResult, Bitmap barcode) {
		
		// ZXing's Result.toString returns the decoded text, so this string is the raw QR content.
		String resultString = "" + rawResult;
		// Order of checks: a URL accepted by isFZURLValid opens the in-app web page, a pure number
		// is only toasted and the scanner stays open, and anything else is Base64-decoded and
		// matched.
		if (CheckPhoneFormatUtil.isFZURLValid(resultString)) {
			Intent intent = new Intent(CaptureActivity.this, MyAboutActivity.class);
			intent.putExtra("url", resultString);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			CaptureActivity.this.finish();
		} else {
			if (CheckPhoneFormatUtil.isnumber(resultString)) {
				ToastUtil.showShort(CaptureActivity.this, resultString);
			} else {
				// 二维码内容base64解码
				String resultstring;
				try {
					resultstring = new String(Base64.decode(resultString.getBytes(), Base64.DEFAULT));
				} catch (IllegalArgumentException e) {
					resultstring = ""; // 不是base64，按不能识别处理
				}
				// The marker is matched anywhere in the decoded text; the first comma-separated
				// segment, with the marker removed, becomes memberId. Example:
				// "toMemberInfo:42,abc,x" gives memberId "42" and name "abc", and segments after
				// the second are dropped.
				if (resultstring.contains("toMemberInfo:")) {
					// The decoded text is expected as "toMemberInfo:<id>,<name>". With no comma,
					// the name is passed as empty.
					String[] uid = resultstring.split(",");
					Intent intent = new Intent(CaptureActivity.this, CircleIndustryMyInfoActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.putExtra("memberId", uid[0].replace("toMemberInfo:", ""));
					intent.putExtra("name", uid.length > 1 ? uid[1] : "");
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					CaptureActivity.this.finish();
				} else {
					ToastUtil.showShort(CaptureActivity.this, "不能识别此二维码");
					CaptureActivity.this.finish();
				}
			}
		}
	}

	/**
	 * Posts message code 8 to the decode handler after delayMS milliseconds; does nothing while no
	 * handler exists, that is while paused or after the camera failed to open.
	 */
	public void restartPreviewAfterDelay(long delayMS) {
		if (handler != null) {
			handler.sendEmptyMessageDelayed(8, delayMS);
		}

	}

	/**
	 * Prepares the beep player only when playBeep is set and no player exists yet; a failed asset
	 * load sets mediaPlayer back to null, so playback is skipped.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			try {
				AssetFileDescriptor file = getAssets().openFd("qrbeep.ogg");
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				mediaPlayer.setVolume(0.1f, 0.1f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * Rewinds the player after each beep so the next start plays from the beginning.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Focus and camera hardware keys are consumed and ignored while scanning.
		case KeyEvent.KEYCODE_FOCUS:
		case KeyEvent.KEYCODE_CAMERA:
			return true;
		case KeyEvent.KEYCODE_BACK:

			// Back reports RESULT_CANCELED to any caller that started this screen for a result.
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}


		return super.onKeyDown(keyCode, event);
	}
	

}
