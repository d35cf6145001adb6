/*
 * Card view that shows a contact's name and photo. init inflates the layout and keeps the two
 * child views. setContact sets the name and starts loading the photo with display options built
 * for this view.
 */
package com.evririo.android.mlm.friends.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class FriendsEventPersonView extends LinearLayout {

	RoundedImageView contactPhoto;
	TypefaceTextView contactName;


	public FriendsEventPersonView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public FriendsEventPersonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public FriendsEventPersonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_custom_friend_event_user, this, true);

		contactPhoto = (RoundedImageView) findViewById(R.id.contact_photo);
		contactName = (TypefaceTextView) findViewById(R.id.contact_name);
	}

	public void setContact(String contactPhotoFile, String contactName) {
		this.contactName.setText(contactName);
		// Loading goes through ImageDownloader, so the photo may appear after this returns.
		ImageDownloader.downloadImage(contactPhotoFile, contactPhoto, getDisplayImageOptions(getContext()), getContext());
	}

	protected static final DisplayImageOptions getDisplayImageOptions(
			final Context context) {
		// Starts from a copy of the downloader's default options, so the changes below do not
		// affect other users of those defaults.
		final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cloneFrom(ImageDownloader.getDefaultOptions());

		builder.displayer(new SimpleBitmapDisplayer());
		// The same placeholder covers both a failed load and an empty photo URI, so a contact
		// without a photo still shows an image.
		builder.showImageOnFail(R.drawable.mlm_contact_placeholder_new);
		builder.showImageForEmptyUri(R.drawable.mlm_contact_placeholder_new);

		return builder.build();
	}
}
