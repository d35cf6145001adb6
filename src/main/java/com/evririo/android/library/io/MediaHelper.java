/*
 * Turns a photo picked from the gallery or taken with the camera into a downsampled bitmap.
 * Gallery images are decoded through a content file descriptor and rotated by their MediaStore
 * orientation. Camera images go through a fixed temp file and ImagesHelperCore.
 * SelectPhotoSourceDialogFragment lets the user choose a source and reports the choice to
 * whichever host implements SelectPhotoSourceCallback.
 */
package com.evririo.android.library.io;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evririo.android.library.app.BaseDialogFragment;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.BaseAdapter;
import com.evririo.android.mlm.MLMApplication;
import com.mlmmaster.mlm.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class MediaHelper {

	/** Releases a one-shot sound's player once it has played. */
	public static final MediaPlayer.OnCompletionListener RELEASE_ON_COMPLETION = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer player) {
			player.release();
		}
	};

	/**
	 * Returns null when the intent has no data URI, or when opening or decoding fails; failures
	 * are only printed.
	 */
	public static Bitmap getBitmapFromGallery(Intent selectedMediaIntent, int imageQuality, Context context) {
		Bitmap bitmap = null;
		Uri selectedMediaUri = selectedMediaIntent.getData();
		if (selectedMediaUri != null) {
			try {
				
				ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(selectedMediaUri, "r");
				FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
				bitmap = getBitmapFromFileDescriptor(fileDescriptor, imageQuality, getOrientation(context, selectedMediaUri));
				parcelFileDescriptor.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	public static Bitmap getBitmapFromCamera(int imageQuality, Context context) {
		File file = getFileFromCamera(imageQuality, context);
		return getBitmapFromFile(file, imageQuality);
	}

	/**
	 * Uses the same power-of-two sampling as ImagesHelperCore, e.g. a limit of 1000 on a 4000x3000
	 * image gives a sample size of 4. With orientation 90 the resulting 1000x750 bitmap is redrawn
	 * as 750x1000.
	 */
	private static Bitmap getBitmapFromFileDescriptor(FileDescriptor fd, int imageQuality, int orientation) {
		Bitmap bitmap = null;
		try {
			Logger.i("orientation = " + orientation);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(fd, null, options);

			int sampleSize = 1;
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
			Matrix matrix = new Matrix();
			if (orientation != -1) {
				matrix.postRotate(orientation);
			}
			bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
			// Rotation is applied only for positive angles, so the -1 from getOrientation and 0
			// both leave the bitmap as decoded.
			if (bitmap != null && orientation > 0) {
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static File getFileFromCamera(int imageQuality, Context context) {
		return ImagesHelper.createRotateMediaImageFile(getTempFile(context), context, imageQuality);
	}

	public static Bitmap getBitmapFromFile(File file, int maxPixels) {
		return ImagesHelperCore.loadImageFromFile(file, maxPixels);
	}

	/**
	 * Returns -1 when the query yields no cursor or the cursor does not hold exactly one row.
	 */
	public static int getOrientation(Context context, Uri photoUri) {
		int orientation = -1;
		Cursor cursor = context.getContentResolver().query(photoUri,
				new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);

		if (cursor != null && cursor.getCount() == 1) {
			cursor.moveToFirst();
			orientation = cursor.getInt(0);
			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}

		return orientation;
	}

	/**
	 * Each call returns the same path, so every new capture overwrites the previous temp image.
	 */
	public static File getTempFile(Context context) {
		File dir = MLMApplication.getImagesDirectory(context);
		if (!dir.exists()) {
			dir.mkdir();
		}
		return new File(dir, "imagtemp.jpg");
	}

	public static SelectPhotoSourceDialogFragment createDialogForCameraOrGallery() {
		return new SelectPhotoSourceDialogFragment();
	}

	public static class SelectPhotoSourceDialogFragment extends BaseDialogFragment {

		private SelectPhotoSourceCallback callback;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
			int itemsArrayId = R.array.select_photo_source_options;
			builder.setTitle(R.string.select_photo);
			List<String> items = Arrays.asList(getResources().getStringArray(itemsArrayId));
			PhotoSourceAdapter adapter = new PhotoSourceAdapter(getActivity(), items);
			builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Row 0 means gallery and any other row means camera, so the order of the
					// string array decides the mapping.
					Source source = which == 0 ? Source.GALLERY : Source.CAMERA;
					callback.onPhotoSourceSelected(source);
					dismiss();
				}

			});
			return builder.create();
		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			if (activity instanceof SelectPhotoSourceCallback) {
				callback = (SelectPhotoSourceCallback) activity;
			} else if (getParentFragment() instanceof SelectPhotoSourceCallback) {
				callback = (SelectPhotoSourceCallback) getParentFragment();
			} else {
				throw new IllegalStateException(activity.getClass().getSimpleName() + " must implement "
						+ SelectPhotoSourceCallback.class.getSimpleName());
			}
		}

		public enum Source {
			CAMERA, GALLERY
		}

		@Override
		public void onDestroyView() {
			// For a retained dialog, clearing the dismiss message keeps the view teardown from
			// sending it.
			if (getDialog() != null && getRetainInstance()) {
				getDialog().setDismissMessage(null);
			}
			super.onDestroyView();
		}

		public interface SelectPhotoSourceCallback {
			void onPhotoSourceSelected(Source source);
		}

		/**
		 * Every row shows one option label in black; row ids are all 0, because clicks are told
		 * apart by position.
		 */
		private static class PhotoSourceAdapter extends BaseAdapter<String> {

			public PhotoSourceAdapter(Activity activity, List<String> items) {
				super(activity, items);
			}

			@Override
			public View getItemView(int position, View convertView, ViewGroup parent,
					LayoutInflater inflater, Context context) {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.simple_list_item_1, null);
				}
				// The inflated layout's root must be a TextView for this cast.
				TextView textView = (TextView) convertView;
				if (textView != null) {
					textView.setText(items.get(position));
					textView.setTextColor(Color.BLACK);
				}
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

		}

	}

}
