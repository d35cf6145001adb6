/*
 * Binds a pageable list of Message records into notification rows showing the sender's name or
 * email, how long ago the message was sent, its title and a square thumbnail. PagingAdapter asks
 * getNormalItemView for message rows and getPagingItemView for its loading row. Message rows reuse
 * the favourites list's item layout and cache their child views in a ViewHolder kept in the row's
 * tag. Thumbnail display options are created once, on first construction, in a static field that
 * every instance shares.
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
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class MessageAdapter extends PagingAdapter<Message> {

        /**
         * Set lazily by the first constructor call; later adapters reuse it because of the null
         * check.
         */
        protected static DisplayImageOptions downloadImageOptions;

        public MessageAdapter(Activity activity, List<Message> items, EndlessAdapterInterface<Message> endlessInterface) {
            super(activity, items, endlessInterface);

            if (downloadImageOptions == null) {
                downloadImageOptions = getDisplayImageOptions(activity);
            }
        }

        @Override
        public View getNormalItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context) {
            final ViewHolder viewHolder;

            // A row is inflated and its holder created only when the list has nothing to recycle;
            // a recycled row brings its holder back through the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_notification_list, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Message notification = getItem(position);
            viewHolder.fill(notification, context);

            return convertView;
        }

        @Override
        public View getPagingItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context) {
            // The loading row always comes from the base class's default view, regardless of
            // position or convertView.
            return  getPagingItemDefaultView(inflater, context);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id, so ids are not stable when the list changes
            // before an item.
            return i;
        }

        static class ViewHolder {
            TypefaceTextView userName;
            TypefaceTextView messageTimestamp;
            TypefaceTextView messageTitle;

            RoundedImageView userImage;

            public ViewHolder(View view) {
                userName = (TypefaceTextView) view.findViewById(R.id.contact_name);
                messageTimestamp = (TypefaceTextView) view.findViewById(R.id.notification_timestamp);
                messageTitle = (TypefaceTextView) view.findViewById(R.id.notification_type);

                userImage = (RoundedImageView) view.findViewById(R.id.contact_image);
            }

            public void fill(Message message, Context context) {
                userName.setText(message.getFullNameOrEmailSafe());
                // getSendDate must be non-null because longValue is called on it; the text is
                // relative to now, for example two hours ago.
                messageTimestamp.setText(DateUtils.getRelativeTimeSpanString(message.getSendDate().longValue()).toString());

                messageTitle.setText(message.getTitle());

                String url = ImagesHelperCore.getThumbSquareUrl(message.getPhoto(), context, 70);
                // With the shared options, a failed load or an empty URL falls back to the contact
                // placeholder.
                ImageDownloader.downloadImage(url, userImage, downloadImageOptions, context);
            }
        }

        /**
         * Get default display options for images download with a simple bitmap displayer and contact placeholders
         */
        private static final DisplayImageOptions getDisplayImageOptions(Context context) {
            // Building from a copy of the library defaults keeps those defaults unchanged while
            // these options get the plain displayer and placeholders.
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cloneFrom(ImageDownloader.getDefaultOptions());
            builder.displayer(new SimpleBitmapDisplayer());

            builder.showImageOnFail(R.drawable.mlm_contact_placeholder_new);
            builder.showImageForEmptyUri(R.drawable.mlm_contact_placeholder_new);

            return builder.build();
        }
}
