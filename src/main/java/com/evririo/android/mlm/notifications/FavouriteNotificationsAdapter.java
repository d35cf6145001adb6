/*
 * Binds a pageable list of FavouriteActivity records into notification rows, each showing the
 * person's name or email, how long ago the activity started, its title and a square thumbnail.
 * PagingAdapter calls getNormalItemView for ordinary rows and getPagingItemView for its loading
 * row. Normal rows are recycled through a ViewHolder stored as the view's tag, so fill has to
 * overwrite every widget it uses on each bind. Image display options are built once into a static
 * field on the first construction and are then shared by every instance.
 */
package com.evririo.android.mlm.notifications;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.io.ImagesHelperCore;
import com.evririo.android.library.widget.EndlessAdapterInterface;
import com.evririo.android.library.widget.PagingAdapter;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.friends.network.FavouriteActivity;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class FavouriteNotificationsAdapter extends PagingAdapter<FavouriteActivity> {
	/**
	 * Shared by all instances and set lazily by the constructor; because of the null check, a
	 * later adapter reuses the options built for the first one.
	 */
	protected static DisplayImageOptions downloadImageOptions;

	public FavouriteNotificationsAdapter(Activity activity, List<FavouriteActivity> items, EndlessAdapterInterface<FavouriteActivity> endlessInterface) {
		super(activity, items, endlessInterface);

		if (downloadImageOptions == null) {
			downloadImageOptions = getDisplayImageOptions(activity);
		}
	}

	@Override
	public View getNormalItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context) {
		final ViewHolder viewHolder;

		// A null convertView means there is no row to reuse, so a new one is inflated and its view
		// lookups are cached once in the holder; otherwise the holder attached on inflation is
		// taken back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_notification_list, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		FavouriteActivity activity = getItem(position);
		viewHolder.fill(activity, context);

		return convertView;
	}

	@Override
	public View getPagingItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context) {
		// The loading row is always the base class's default view, whatever position or
		// convertView is passed.
		return  getPagingItemDefaultView(inflater, context);
	}

	@Override
	public long getItemId(int i) {
		// Row ids are just positions, so an item's id changes when items are inserted or removed
		// before it.
		return i;
	}

	static class ViewHolder {
		TypefaceTextView userName;
		TypefaceTextView notificationTimestamp;
		TypefaceTextView title;

		RoundedImageView userImage;

		public ViewHolder(View view) {
			userName = (TypefaceTextView) view.findViewById(R.id.contact_name);
			notificationTimestamp = (TypefaceTextView) view.findViewById(R.id.notification_timestamp);
			title = (TypefaceTextView) view.findViewById(R.id.notification_type);

			userImage = (RoundedImageView) view.findViewById(R.id.contact_image);
		}

		public void fill(FavouriteActivity activity, Context context) {
			userName.setText(activity.getFullNameOrEmailSafe());
			// The start time is shown relative to now, so an activity that started three minutes
			// ago reads as three minutes ago; getStart must not be null because longValue is
			// called on it.
			notificationTimestamp.setText(DateUtils.getRelativeTimeSpanString(activity.getStart().longValue()).toString());

			String url = ImagesHelperCore.getThumbSquareUrl(activity.getPhoto(), context, 70);
			// Passing the shared options means a failed download or an empty URL shows the contact
			// placeholder instead of a stale image.
			ImageDownloader.downloadImage(url, userImage, downloadImageOptions, context);

			title.setText(activity.getTitle());
		}
	}

	/**
	 * Get default display options for images download with a simple bitmap displayer and contact placeholders
	 */
	private static final DisplayImageOptions getDisplayImageOptions(Context context) {
		// Copies the library-wide defaults into a new builder first, so the changes below apply
		// only to these options and leave the defaults as they were.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cloneFrom(ImageDownloader.getDefaultOptions());
		builder.displayer(new SimpleBitmapDisplayer());
        builder.showImageOnFail(R.drawable.mlm_contact_placeholder_new);
        builder.showImageForEmptyUri(R.drawable.mlm_contact_placeholder_new);

		return builder.build();
	}
}
