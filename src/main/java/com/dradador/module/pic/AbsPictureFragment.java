/*
 * Lets a fragment get an image from the camera or the gallery and hands back a file path.
 * picWindowVisvible builds the chooser dialog when it is first needed. The chosen item starts an
 * external activity, and onActivityResult reads back the bitmap. clip cuts a centred square,
 * shrinks it, writes a JPEG to the cache and passes the path to clipsuccess. pop_win is non-null
 * while the chooser is showing.
 */
package com.dradador.module.pic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.dradador.module.main.BaseFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选图基类：picWindowVisvible 弹出“拍照 / 从相册选择”，取得的图片居中裁成正方形、缩到不超过 800 像素，
 * 存为 JPEG 后交给 clipsuccess
 */
public abstract class AbsPictureFragment extends BaseFragment {

	/**
	 * These request codes tell camera and gallery results apart; results with any other code are
	 * ignored.
	 */
	private static final int REQUEST_CAMERA = 1101;
	private static final int REQUEST_GALLERY = 1102;
	/**
	 * Longest side, in pixels, of the saved square; smaller images are never scaled up.
	 */
	private static final int MAX_SIZE = 800;

	protected View mView;

	private AlertDialog chooser;

	/** 选图方式窗口的视图，显示时非空（问吧提问页据此先收起它） */
	protected View pop_win;

	/** 子类在 onCreateView 中给 mView 赋值后调用：准备选图方式对话框 */
	protected void init() {
		chooser = new AlertDialog.Builder(getActivity())
				.setItems(new String[] {"拍照", "从相册选择", "取消"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The third item (cancel) has no branch; the item click already closes the
						// dialog.
						if (which == 0) {
							startForImage(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
						} else if (which == 1) {
							startForImage(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
									.setType("image/*"), REQUEST_GALLERY);
						}
					}
				}).create();
	}

	/** 弹出选图方式 */
	public void picWindowVisvible() {
		// Built here when missing, so a subclass that never called init still gets a dialog.
		if (chooser == null) {
			init();
		}
		chooser.show();
		// The decor view exists once show() has run, so pop_win stays non-null from here until
		// popMiss.
		pop_win = chooser.getWindow().getDecorView();
	}

	/** 收起选图方式窗口 */
	public void popMiss() {
		if (chooser != null) {
			chooser.dismiss();
		}
		pop_win = null;
	}

	private void startForImage(Intent intent, int requestCode) {
		// With no app to handle the intent, startActivityForResult would throw
		// ActivityNotFoundException, so a toast is shown instead.
		if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
			Toast.makeText(getActivity(), "没有可用的应用", Toast.LENGTH_SHORT).show();
			return;
		}
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, results with no data and codes this class did not send all end here
		// with no message.
		if (resultCode != Activity.RESULT_OK || data == null
				|| (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY)) {
			return;
		}
		Bitmap picked = null;
		if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
			// No output uri is passed to the camera, so the image comes from the "data" extra as a
			// small thumbnail.
			picked = (Bitmap) data.getExtras().get("data");
		} else if (requestCode == REQUEST_GALLERY && data.getData() != null) {
			picked = decode(data.getData());
		}
		// A failure to get or to save the bitmap ends in the same toast; clipsuccess is called
		// only with a path that was written.
		String path = picked == null ? null : clip(picked);
		if (path == null) {
			Toast.makeText(getActivity(), "图片读取失败", Toast.LENGTH_SHORT).show();
		} else {
			clipsuccess(path);
		}
	}

	private Bitmap decode(Uri uri) {
		// try-with-resources closes the stream; decodeStream gives null for data it cannot decode,
		// which is treated like an unreadable uri.
		try (InputStream in = getActivity().getContentResolver().openInputStream(uri)) {
			return in == null ? null : BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	/** 居中裁成正方形并缩小，保存到缓存目录，返回文件路径 */
	private String clip(Bitmap source) {
		// The side is the shorter edge. For example, 1200x900 gives side 900 and a crop at x
		// offset 150, y 0, which is then scaled to 800x800; 600x400 gives side 400 and offset 100,
		// and stays 400.
		int side = Math.min(source.getWidth(), source.getHeight());
		Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
		int target = Math.min(side, MAX_SIZE);
		Bitmap scaled = Bitmap.createScaledBitmap(square, target, target, true);
		// The timestamp gives each clip its own file, so earlier clips stay in the cache folder.
		File file = new File(clipDir(), "clip_" + System.currentTimeMillis() + ".jpg");
		// Creates cache/clip the first time; without it the FileOutputStream would fail.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		}
	}

	private File clipDir() {
		return new File(getActivity().getCacheDir(), "clip");
	}

	/** 裁剪好的图片路径 */
	public abstract void clipsuccess(String picPath);
}
