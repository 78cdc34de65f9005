/*
 * Image helpers: fit a size inside a box keeping the aspect ratio, shrink an image file to a JPEG
 * whose longer side is at most 1280 pixels for upload, and take a frame from a video scaled to a
 * given size.
 */
package com.fenrerix.ecompany.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class BitmapUtils {
	private static final int MAX_SIDE = 1280;

	/** 图片按原比例缩放到不超过 maxWidth x maxHeight */
	public static Point calculateImgBestSize(int maxWidth, int maxHeight, int width, int height) {
		// A zero or negative size falls back to the full box.
		if (width <= 0 || height <= 0) {
			return new Point(maxWidth, maxHeight);
		}
		// The smaller ratio keeps both sides inside the box: 2000x1000 into 800x800 gives scale
		// 0.4 and 800x400.
		float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
		return new Point((int) (width * scale), (int) (height * scale));
	}

	/**
	 * 压缩为长边不超过 1280 的 JPEG，存到缓存目录，用于上传
	 */
	public static File compressToFile(Context context, String path) throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles the sample size until the longer side fits: a 4000x3000 image checks 4000, 2000,
		// then 1000, so inSampleSize ends at 4 and decodes to about 1000x750.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// A file that cannot be decoded comes back as null and is reported as not found.
		if (bitmap == null) {
			throw new FileNotFoundException(path);
		}
		// The name comes from the source file, so compressing the same file again overwrites the
		// earlier result.
		File file = new File(context.getCacheDir(), "upload_" + new File(path).getName() + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		// JPEG quality 80 of 100.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	public static Bitmap createVideoThumbnail(String url, int width, int height) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// A RuntimeException from an unreadable source returns null, and release() runs on
			// every path.
			retriever.setDataSource(url, new HashMap<String, String>());
			Bitmap bitmap = retriever.getFrameAtTime();
			return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
		} catch (RuntimeException e) {
			return null;
		} finally {
			try {
				retriever.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
