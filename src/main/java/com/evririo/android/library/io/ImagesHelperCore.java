/*
 * Builds the server URLs for original and square-thumbnail images from the configured base files
 * URL, and decodes image files into bitmaps downsampled by a power of two.
 */
package com.evririo.android.library.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.evririo.android.library.network.NetworkHelper;

import java.io.File;
import java.io.FileInputStream;

public class ImagesHelperCore {

	public static String getImageOrgUrlPrefix(final Context context) {
		return NetworkHelper.getBaseFilesUrl(context.getResources()) + "/media/org";
	}

	public static String getImageThumbUrlPrefix(final Context context) {
		return NetworkHelper.getBaseFilesUrl(context.getResources()) + "/media/thumbs";
	}

	/**
	 * @return If imageName is null, empty or already starts with "http" just return it. If not return the full image
	 *         url: base_files_url + /media/org + imageName
	 */
	public static String getOrgURL(String imageName, Context context) {
		if (imageName != null && !imageName.startsWith("http") && !imageName.equals("")) {
			String orgImageUrlPrefix = getImageOrgUrlPrefix(context);
			imageName = orgImageUrlPrefix + imageName;
		}
		return imageName;
	}

	/**
	 * Builds the square thumbnail url for an image name; null, empty and "http" names are returned unchanged.
	 */
	public static String getThumbSquareUrl(String imageName, Context context, Integer resolution) {
		if (imageName != null && !imageName.startsWith("http") && !imageName.equals("")) {
			String baseFilesUrl = NetworkHelper.getBaseFilesUrl(context.getResources());
			String thumbName = imageName.substring(0, imageName.length() - 4);
			// Example with resolution 100: /org/2/photo.jpg becomes base +
			// /thumbs/2/photo_square100.jpg. A plain photo.jpg has no slash, so it becomes base +
			// /media/thumbs + photo_square100.jpg.
			if (thumbName.contains("/") && thumbName.substring(0, thumbName.lastIndexOf("/")).contains("org")) {
				thumbName = thumbName.replace("org", "thumbs");
			} else {
				baseFilesUrl = getImageThumbUrlPrefix(context);
			}
			String thumbSuffix = "_square" + resolution + ".jpg";
			imageName = baseFilesUrl + thumbName + thumbSuffix;
		}
		return imageName;
	}
	
	/**
	 * Reads the file twice: once for its bounds only, then to decode with the computed sample
	 * size. Any exception is logged and null is returned.
	 */
	public static Bitmap loadImageFromFile(File file, Integer imageQuality) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			FileInputStream boundsStream = new FileInputStream(file);
			try {
				BitmapFactory.decodeStream(boundsStream, null, options);
			} finally {
				boundsStream.close();
			}

			int sampleSize = 1;
			// Picks the power of two nearest to the shrink ratio, on a log scale. Example with
			// limit 1000: a 4000 px image gives round(2) = 2, so the sample size is 4; a 1400 px
			// image gives round(0.49) = 0, so it is decoded at full size.
			if (options.outHeight > imageQuality || options.outWidth > imageQuality) {
				sampleSize = (int) Math.pow(
						2,
						(int) Math.round(Math.log((double) imageQuality
								/ Math.max(options.outHeight, options.outWidth))
								/ Math.log(0.5)));
			}

			// Decode bit map with inSampleSize set
			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			options.inPurgeable = true;
			options.inInputShareable = true;
			FileInputStream stream = new FileInputStream(file);
			try {
				bitmap = BitmapFactory.decodeStream(stream, null, options);
			} finally {
				stream.close();
			}
		} catch (Exception e) {
			Log.e("ImagesHelperCore", "Could not load image from file " + file, e);
		}
		return bitmap;
	}
	
}
