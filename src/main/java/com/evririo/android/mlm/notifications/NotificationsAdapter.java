/*
 * Paged list adapter that turns NotificationWrapper items into notification rows.
 * getNormalItemView inflates or reuses a row and hands the item to ViewHolder.fill, which sets the
 * name, relative time, photo and type text, plus the message for likes and comments. Image options
 * are built by the first adapter constructed and kept in a static field that later instances
 * reuse.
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
import com.evririo.android.mlm.contacts.ContactsDAO;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.model.NotificationWrapper;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class NotificationsAdapter extends PagingAdapter<NotificationWrapper> {

	protected static DisplayImageOptions downloadImageOptions;

	public NotificationsAdapter(Activity context,
			List<NotificationWrapper> items,
			EndlessAdapterInterface<NotificationWrapper> pagerInterface) {
		super(context, items, pagerInterface);

		if (downloadImageOptions == null) {
			downloadImageOptions = getDisplayImageOptions(context);
		}
	}

	@Override
	public View getNormalItemView(int position, View convertView,
			ViewGroup parent, LayoutInflater inflater, Context context) {

        ViewHolder viewHolder;
        // Recycled rows already carry their ViewHolder as a tag, so findViewById runs only for
        // newly inflated rows.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.item_notification_list, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

		NotificationWrapper notification = getItem(position);

        viewHolder.fill(notification, context);
		
		return convertView;
	}

	static class ViewHolder {

		TypefaceTextView userName;
		TypefaceTextView notificationTimestamp;
		TypefaceTextView notificationType;
		TypefaceTextView notificationMessage;

		RoundedImageView userImage;

		public ViewHolder(View view) {

			userName = (TypefaceTextView) view
					.findViewById(R.id.contact_name);
			notificationTimestamp = (TypefaceTextView) view
					.findViewById(R.id.notification_timestamp);
			notificationType = (TypefaceTextView) view
					.findViewById(R.id.notification_type);
            notificationMessage = (TypefaceTextView) view
                    .findViewById(R.id.notification_message);

			userImage = (RoundedImageView) view
					.findViewById(R.id.contact_image);
		}
		
		/**
		 * Fills one row; the name and photo are set from the sender first and may be overwritten
		 * below for iPresso notifications.
		 */
		public void fill(NotificationWrapper notification, Context context) {

			userName.setText(notification.getFullNameOrEmailSafe());
			
			// The send date is taken as milliseconds and rendered relative to now, e.g. a date
			// five minutes in the past gives text like "5 minutes ago".
			notificationTimestamp.setText(DateUtils.getRelativeTimeSpanString(notification.getSendDate()).toString());
			
			// Requests a square thumbnail URL for the sender's photo, with 70 passed as the size
			// argument; failed loads and empty URIs show the placeholder set in
			// downloadImageOptions.
			String url = ImagesHelperCore.getThumbSquareUrl(notification.getPhoto(), context, 70);
			ImageDownloader.downloadImage(url, userImage, downloadImageOptions, context);

            // iPresso notifications show the related contact's name and photo
            if(isIpressoNotification(notification)){
				// Looks up the local contact by the notification's server contact id and issues a
				// second download into the same image view.
				ContactWrapper c = ContactsDAO.getInstance(context).selectContactByServerId(notification.getContactId());
				userName.setText(c.getFullName());
				url = ImagesHelperCore.getThumbSquareUrl(c.getPhoto(), context, 70);
				ImageDownloader.downloadImage(url, userImage, downloadImageOptions, context);
			}
			// Type text is chosen in order: plain messages show their title, premium-obtained
			// notifications format the voucher day count into their string, and all other types
			// resolve through NotificationType, with unknown names giving the empty string
			// resource.
			if(notification.getNotificationType().equals(NotificationType.notificationMessage.name())){
				notificationType.setText(notification.getTitle());
            } else if (isPremiumObtainedNotification(notification)) { 
                final NotificationWrapper.NotificationParams params = notification.getNotificationParams();
                final String notificationText = context.getString(R.string.promo_codes_premium_obtained, params.getVoucherDays());
                notificationType.setText(notificationText);
            } else {
                notificationType.setText(NotificationType.getResourceType(notification.getNotificationType(), context));
            }

            if(isLikeOrComment(notification.getNotificationType())){
                notificationMessage.setText(notification.getMessage());
                notificationMessage.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the message's space in the row; resetting
                // visibility on every fill stops a recycled like or comment row from showing a
                // stale message.
                notificationMessage.setVisibility(View.INVISIBLE);
            }
			
		}

        private boolean isLikeOrComment(String notificationType) {
            return notificationType.equals(NotificationType.notificationAddedComment.name()) ||
                    notificationType.equals(NotificationType.notificationAddedLike.name());
        }

		private boolean isIpressoNotification(NotificationWrapper notification){
			return notification.getNotificationType().equals(NotificationType.notificationIpresso.name());
		}

        private boolean isPremiumObtainedNotification(NotificationWrapper notification) { 
            return notification.getNotificationType().equals(NotificationType.notificationPremiumObtained.name());
        }
		
	}

	@Override
	public long getItemId(int i) {
		// Item ids are just list positions, so they shift when items are inserted or replaced.
		return i;
	}

	@Override
	public View getPagingItemView(int pos, View convertView, ViewGroup parent,
			LayoutInflater inflater, Context context) {

		return getPagingItemDefaultView(inflater, context);
	}
	
	private final static DisplayImageOptions getDisplayImageOptions(
			Context context) {

		// Starts from ImageDownloader's default options and swaps in SimpleBitmapDisplayer, which
		// sets the bitmap without animation, plus the contact placeholder for failed loads and
		// empty URIs.
		final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cloneFrom(ImageDownloader.getDefaultOptions());

		builder.displayer(new SimpleBitmapDisplayer());

		builder.showImageOnFail(R.drawable.mlm_contact_placeholder_new);
		builder.showImageForEmptyUri(R.drawable.mlm_contact_placeholder_new);

		return builder.build();
	}

}
