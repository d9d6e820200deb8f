/*
 * Saves a PNG snapshot of the screen to the public Pictures directory. It captures the
 * NofLoginDialog window while that dialog is showing and the activity's window otherwise.
 */
package com.teldetro.gamesdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import com.teldetro.gamesdk.dialog.NofLoginDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截屏（新账号和密码）保存到手机相册
 */
public class NofScreenShortUtils {

	public static void copytocustompicturelib(Activity activity) throws IOException {
		NofLoginDialog dialog = NofLoginDialog.getInstance();
		View view = (dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView();
		// A zero-sized view cannot back a bitmap, so a window that has not been laid out is
		// reported as an IOException.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			throw new IOException("screen not laid out");
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		// The millisecond timestamp in the name keeps successive shots from overwriting each
		// other.
		FileOutputStream out = new FileOutputStream(new File(dir, "nof_account_" + System.currentTimeMillis() + ".png"));
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
