/*
 * Shows pending invitations as rows with the contact's name, mutual friend count, relation label,
 * photo and two action buttons, and sends button presses to an OnInvitationActionListener supplied
 * by the host. In fill, each row's ViewHolder decides whether the current user sent or received
 * the invitation and relabels the buttons to match. It also keeps the bound invitation and
 * listener, so the click handlers installed once in its constructor act on whichever item the
 * recycled row currently shows. Image options are built once into a static field and shared across
 * instances.
 */
package com.evririo.android.mlm.notifications;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.io.ImagesHelperCore;
import com.evririo.android.library.widget.BaseAdapter;
import com.evririo.android.library.widget.TypefaceButton;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.InvitationWrapper;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class InvitationsAdapter extends BaseAdapter<InvitationWrapper> {

    /**
     * Received invitations report onAccept or onIgnore with the id alone; sent invitations report
     * onRequest or onCancel with the id and the relation type.
     */
    public interface OnInvitationActionListener {
        void onAccept(Long invitationId);

        void onRequest(Long invitationId, String relationType);

        void onIgnore(Long invitationId);

        void onCancel(Long invitationId, String relationType);
    }

    /**
     * Handed to the holder on every bind rather than when the holder is created, so all rows
     * report to this adapter's listener.
     */
    private OnInvitationActionListener listener;
    protected static DisplayImageOptions downloadImageOptions;

    public InvitationsAdapter(Activity activity, OnInvitationActionListener listener, List<InvitationWrapper> items) {
        super(activity, items);

        this.listener = listener;

        if (downloadImageOptions == null) {
            downloadImageOptions = getDisplayImageOptions(activity);
        }
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context) {
        final ViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_invite_list, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        InvitationWrapper invitation = getItem(position);
        viewHolder.fill(invitation, listener, context);

        return convertView;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    static class ViewHolder {

        TypefaceTextView contactName;
        TextView notificationMutualFriends;
        TypefaceTextView notificationType;
        RoundedImageView contactImage;
        TypefaceButton acceptButton;
        private OnInvitationActionListener listener;
        /**
         * True when someone other than the current user sent the invitation; fill sets it, and
         * both click handlers read it to pick a callback.
         */
        private boolean inviteReceived;
        private InvitationWrapper invitation;
        TypefaceButton declineButton;

        public ViewHolder(View view) {
            contactName = (TypefaceTextView) view.findViewById(R.id.contact_name);
            notificationMutualFriends = (TextView) view.findViewById(R.id.notification_mutual_friends);
            notificationType = (TypefaceTextView) view.findViewById(R.id.notification_type);
            contactImage = (RoundedImageView) view.findViewById(R.id.contact_image);
            acceptButton = (TypefaceButton) view.findViewById(R.id.accept);
            declineButton = (TypefaceButton) view.findViewById(R.id.decline);

            // Click handlers are attached once per inflated row and read the holder's current
            // invitation only when clicked, so they stay correct after the row is recycled for
            // another item.
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAccept();
                }
            });

            declineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDecline();
                }
            });
        }

        public void fill(InvitationWrapper invitation, OnInvitationActionListener listener, Context context) {

            // Both fields must be stored before any click, because onAccept and onDecline
            // dereference them.
            this.listener = listener;
            this.invitation = invitation;

            contactName.setText(invitation.getContactFullNameOrEmailSafe());
            // The count is passed twice: once to choose the plural form and once as the format
            // argument, so 1 picks the singular text and 4 picks the plural text with 4 filled in.
            notificationMutualFriends.setText(context.getResources().getQuantityString(R.plurals.mutual_friends,
                    invitation.getMutualFriends(), invitation.getMutualFriends()));

            String url = ImagesHelperCore.getThumbSquareUrl(invitation.getPhoto(), context, 70);

            ImageDownloader.downloadImage(url, contactImage, downloadImageOptions, context);

            // The invitation counts as sent by the user when its sender id matches the external
            // user id from PropertiesManager.
            if (invitation.getSenderId() == PropertiesManager.getExternalUserId(context)) {
                // if the current user sent the invitation
                notificationType.setText(NotificationType.getResourceType("you" + invitation.getRelationType(),
                        context));
                // The label above looks up the relation type prefixed with "you", so relation type
                // X becomes key "youX". The buttons are relabelled on every bind because a
                // recycled row may have shown the other kind of invitation, and here they lead to
                // onRequest and onCancel.
                acceptButton.setText(context.getString(R.string.buttonRequest));
                declineButton.setText(context.getString(R.string.buttonCancel));
                inviteReceived = false;
            } else {
                // if someone sent the invitation to the current user
                notificationType.setText(NotificationType.getResourceType(invitation.getRelationType(), context));
                // For a received invitation the label uses the bare relation type, and the buttons
                // lead to onAccept and onIgnore.
                acceptButton.setText(context.getString(R.string.buttonAccept));
                declineButton.setText(context.getString(R.string.buttonIgnore));
                inviteReceived = true;
            }
        }

        public void onAccept() {
            // For a sent invitation the same button reports onRequest with the relation type
            // instead of onAccept.
            if (inviteReceived) {
                listener.onAccept(invitation.getInvitationId());
            } else {
                listener.onRequest(invitation.getInvitationId(), invitation.getRelationType());
            }
        }

        public void onDecline() {
            // Mirrors onAccept: ignore for received invitations, cancel with the relation type for
            // sent ones.
            if (inviteReceived) {
                listener.onIgnore(invitation.getInvitationId());
            } else {
                listener.onCancel(invitation.getInvitationId(), invitation.getRelationType());
            }
        }
    }


    /**
     * Get default display options for images download with a simple bitmap displayer and contact placeholders
     */
    private static final DisplayImageOptions getDisplayImageOptions(Context context) {
        // Copies the library defaults before changing them, so the shared default options keep
        // their settings.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cloneFrom(ImageDownloader.getDefaultOptions());
        builder.displayer(new SimpleBitmapDisplayer());
        builder.showImageOnFail(R.drawable.mlm_contact_placeholder_new);
        builder.showImageForEmptyUri(R.drawable.mlm_contact_placeholder_new);

        return builder.build();
    }
}
