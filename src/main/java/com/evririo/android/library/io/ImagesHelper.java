package com.evririo.android.library.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.evririo.android.library.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagesHelper extends ImagesHelperCore {

	/**
	 * A camera picture is often stored sideways with the turn written in its EXIF orientation.
	 * Such a picture is scaled down to about imageQuality pixels on its longer side, turned
	 * upright and written back into the same file as JPEG. A picture that needs no turn, or that
	 * cannot be read, is left as it is. Returns the file either way.
	 */
	public static File createRotateMediaImageFile(File file, Context context, int imageQuality) {
		int degrees = getExifRotation(file);
		if (degrees == 0) {
			return file;
		}

		Bitmap bitmap = loadImageFromFile(file, imageQuality);
		if (bitmap == null) {
			return file;
		}

		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			Logger.e("ImagesHelper.createRotateMediaImageFile", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Logger.e("ImagesHelper.createRotateMediaImageFile", e);
				}
			}
		}

		if (rotated != bitmap) {
			bitmap.recycle();
		}
		rotated.recycle();
		return file;
	}

	private static int getExifRotation(File file) {
		try {
			ExifInterface exif = new ExifInterface(file.getAbsolutePath());
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			Logger.e("ImagesHelper.getExifRotation", e);
			return 0;
		}
	}
}
