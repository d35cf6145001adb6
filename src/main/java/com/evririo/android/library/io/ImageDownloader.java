/*
 * Wraps the process-wide Universal Image Loader singleton so callers can fetch images into its
 * caches or display them in an ImageView. Every public entry point goes through initImageLoader,
 * which configures the singleton on first use with getDefaultOptions and a custom disk cache, then
 * returns it. The loadImage overloads that take no options first pass the URL through
 * changeHttpsUrlToHttp. The legacy overloads turn a PlaceholderMode into display options and
 * forward only successful loads to an OnImageViewBitmapChangedListener.
 */
package com.evririo.android.library.io;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.MLMApplication;
import com.mlmmaster.mlm.R;
import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class ImageDownloader {

	/**
	 * Used only by the legacy overloads to pick which of three placeholder slots (empty URI,
	 * failure, while loading) get the caller's resource id; NONE clears all three and ALWAYS sets
	 * all three.
	 */
	public enum PlaceholderMode {
		NONE, WHILE_DOWNLOADING, IF_NO_IMAGE, ALWAYS;
	}

	private ImageDownloader() {
	}

	/**
	 * Builds a fresh options object on each call; initImageLoader installs it as the loader
	 * default, and the legacy overload clones it before adding placeholders. Resetting the view
	 * before loading stops a recycled view from showing its previous bitmap during the 350 ms
	 * fade-in.
	 */
	public static DisplayImageOptions getDefaultOptions() {
		final BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
		decodingOptions.inInputShareable = true;
		decodingOptions.inPurgeable = true;
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.resetViewBeforeLoading(true);
		builder.cacheOnDisc(true);
		builder.decodingOptions(decodingOptions);
		builder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
		builder.displayer(new FadeInBitmapDisplayer(350));
		builder.cacheInMemory(true);
		// Before Ice Cream Sandwich, bitmaps are decoded as RGB_565, which uses 2 bytes per pixel
		// instead of 4 and drops alpha.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			builder.bitmapConfig(Bitmap.Config.RGB_565);
		}
		return builder.build();
	}

	/**
	 * Fetches into the caches only, with no view and no listener.
	 */
	public static void downloadImage(String url, Context context) {
		url = changeHttpsUrlToHttp(url, context);
		ImageLoader imageLoader = initImageLoader(context);
		imageLoader.loadImage(url, null);
	}

	/**
	 * Only rewrites when a Context is given and the resource flag is true; a null context or a
	 * null url passes through unchanged.
	 */
	private static String changeHttpsUrlToHttp(String url, Context context) {
		Resources resources = null;
		if (context != null) {
			resources = context.getResources();
		}
		if (resources != null && resources.getBoolean(R.bool.replace_https_and_443_with_http_and_80_for_images)) {
			if (url != null && url.startsWith("https:")) {
				url = "http:" + url.substring(6);
			}
			if (url != null && url.contains(":443")) {
				url = url.replaceFirst("^([^/]*//[^/?#]*):443(?=[/?#]|$)", "$1:80");
			}
		}
		return url;
	}

	public static void downloadImage(String url, final ImageLoadingListener listener, Context context) {
		url = changeHttpsUrlToHttp(url, context);
		ImageLoader imageLoader = initImageLoader(context);
		imageLoader.loadImage(url, listener);
	}

	/**
	 * These three overloads fill the missing options or listener with null and delegate to the
	 * five-argument overload.
	 */
	public static void downloadImage(String url, ImageView imageView, Context context) {
		downloadImage(url, imageView, null, null, context);
	}

	public static void downloadImage(String url, ImageView imageView, ImageLoadingListener listener, Context context) {
		downloadImage(url, imageView, null, listener, context);
	}

	public static void downloadImage(String url, ImageView imageView, DisplayImageOptions options, Context context) {
		downloadImage(url, imageView, options, null, context);
	}

	/**
	 * A null view makes this a no-op. These view overloads do not apply the HTTPS rewrite, and
	 * null options fall back to the defaults set in initImageLoader.
	 */
	public static void downloadImage(String url, ImageView imageView, DisplayImageOptions options,
			ImageLoadingListener listener, Context context) {
		if (imageView != null) {
			ImageLoader imageLoader = initImageLoader(context);
			imageLoader.displayImage(url, imageView, options, listener);
		}
	}

	public static void downloadImage(String url, DisplayImageOptions options, ImageLoadingListener listener,
			Context context) {
		ImageLoader imageLoader = initImageLoader(context);
		imageLoader.loadImage(url, options, listener);
	}

	/**
	 * Configuration happens only on the first call. Later calls return the already-initialised
	 * singleton and ignore their context.
	 */
	protected static ImageLoader initImageLoader(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
			builder.defaultDisplayImageOptions(getDefaultOptions());
			// Debug logs are enabled only when the logger's level value is greater than 1.
			if (Logger.getLogLevel().intValue() > 1) {
				builder.writeDebugLogs();
			}
			// On older platforms this uses two threads, weakly held memory entries and one cached
			// size per image, to limit memory use.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				builder.threadPoolSize(2);
				builder.denyCacheImageMultipleSizesInMemory();
				builder.memoryCache(new WeakMemoryCache());
			}
			builder.discCache(new MLMUnlimitedDiscCache(MLMApplication.getImagesDirectory(context), context));
			imageLoader.init(builder.build());
		}
		return imageLoader;
	}

	@Deprecated
	public static void downloadImage(String url, ImageView view, PlaceholderMode placeholderMode, Context context,
			OnImageViewBitmapChangedListener listener) {
		downloadImage(url, view, placeholderMode, context, 0, listener);
	}

	@Deprecated
	public static void downloadImage(String url, ImageView view, PlaceholderMode placeholderMode, Context context) {
		downloadImage(url, view, placeholderMode, context, 0, null);
	}

	@Deprecated
	public static void downloadImage(String url, ImageView view, PlaceholderMode placeholderMode, Context context,
			int placeholderResourceId) {
		downloadImage(url, view, placeholderMode, context, placeholderResourceId, null);
	}

	/**
	 * Does nothing unless url, view and context are all non-null.
	 */
	@Deprecated
	public static void downloadImage(String url, final ImageView view, PlaceholderMode placeholderMode,
			Context context, int placeholderResourceId, final OnImageViewBitmapChangedListener listener) {
		if (url != null && view != null && context != null) {
			if (url != null && url.contains(" ") && !url.startsWith("/")) {
				url = url.replace(" ", "%20");
			}
			// Clones the defaults so the placeholder settings below apply only to this call.
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cloneFrom(getDefaultOptions());
			if (placeholderMode == PlaceholderMode.NONE) {
				builder.showImageForEmptyUri(0);
				builder.showImageOnFail(0);
				builder.showStubImage(0);
			}
			if (placeholderMode == PlaceholderMode.IF_NO_IMAGE) {
				builder.showImageForEmptyUri(placeholderResourceId);
				builder.showImageOnFail(placeholderResourceId);
				builder.showStubImage(0);
			}
			if (placeholderMode == PlaceholderMode.WHILE_DOWNLOADING) {
				builder.showImageForEmptyUri(0);
				builder.showImageOnFail(0);
				builder.showStubImage(placeholderResourceId);
			}
			if (placeholderMode == PlaceholderMode.ALWAYS) {
				builder.showImageForEmptyUri(placeholderResourceId);
				builder.showImageOnFail(placeholderResourceId);
				builder.showStubImage(placeholderResourceId);
			}

			// Only a completed load reaches the caller's listener; start, failure and cancellation
			// are ignored.
			ImageDownloader.downloadImage(url, view, builder.build(), new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (listener != null) {
						listener.imageViewBitmapChanged((ImageView) view);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			}, context);
		}
	}

	/**
	 * Initialises the loader first so the returned cache is the custom one installed there.
	 */
	public static DiscCacheAware getDiscCache(Context context) {
		ImageLoader imageLoader = initImageLoader(context);
		return imageLoader.getDiscCache();
	}

	public interface OnImageViewBitmapChangedListener {
		void imageViewBitmapChanged(ImageView view);
	}

	/**
	 * Stores contact and profile images under fixed subfolders of the images directory and keys
	 * them by file name. Any other URI uses the default naming of UnlimitedDiscCache.
	 */
	private static class MLMUnlimitedDiscCache extends UnlimitedDiscCache {

		private Context context;

		public MLMUnlimitedDiscCache(File cacheDir, Context context) {
			super(cacheDir);
			this.context = context;
		}

		@Override
		protected File getFile(String imageUri) {
			File file;
			if (imageUri != null && !imageUri.startsWith("content://") && imageUri.contains("/contacts/")) {
				File imageUriFile = new File(imageUri);
				File contactsDir = new File(MLMApplication.getImagesDirectory(context), "contacts");
				file = new File(contactsDir, imageUriFile.getName());
				Logger.i("special cache filename for contacts image " + file.getAbsolutePath());
			} else if (imageUri != null && imageUri.contains("/profiles/")) {
				File imageUriFile = new File(imageUri);
				File contactsDir = new File(MLMApplication.getImagesDirectory(context), "profiles");
				file = new File(contactsDir, imageUriFile.getName());
				Logger.i("special cache filename for profiles image " + file.getAbsolutePath());
			} else {
				file = super.getFile(imageUri);
			}
			return file;
		}

	}

}
