/*
 * Shows the user from a NotificationWrapper who activated a promo code, with photo, name and a
 * message, and lets the viewer invite them. The invite toggle slides an InviteTypePanel in and out
 * through InviteAnimations; picking friend, downline or upline starts an InviteContactTask with
 * the notification's user id and that relation type. When a task succeeds, its stored type picks
 * the colour and title of a banner. Each pick and the cancel action uncheck the toggle, and the
 * toggle's listener then hides the panel.
 */
package com.evririo.android.mlm.promocodes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.io.ImagesHelper;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.friends.RelationType;
import com.evririo.android.mlm.friends.invites.InvitationType;
import com.evririo.android.mlm.friends.invites.InviteAnimations;
import com.evririo.android.mlm.friends.invites.InviteToFriendsAdapter;
import com.evririo.android.mlm.friends.network.InviteContactResponse;
import com.evririo.android.mlm.friends.network.InviteContactTaskAbstract;
import com.evririo.android.mlm.friends.widgets.InviteTypePanel;
import com.evririo.android.mlm.model.NotificationWrapper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.HashMap;

public class PromoCodeUsedNotificationActivity extends BaseFragmentActivity
        implements InviteToFriendsAdapter.OnContactInvited,
        CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {

    @BindView(R.id.content_text) TypefaceTextView contentText;
    @BindView(R.id.contact_name) TypefaceTextView contactName;
    @BindView(R.id.contact_image) ImageView contactImage;
    @BindView(R.id.invitation_notification) FrameLayout notificationBackground;
    @BindView(R.id.invitation_notification_title) TypefaceTextView notificationTitle;
    @BindView(R.id.button_invite) ToggleButton buttonInvite;
    @BindView(R.id.invite_type_panel) InviteTypePanel inviteTypePanel;

    private static final String KEY_NOTIFICATION = "keyNotification";

    /**
     * Static, so the first instance builds it and later instances reuse it for the life of the
     * process.
     */
    protected static DisplayImageOptions downloadImageOptions;

    /**
     * Set in onCreate only when the extra is present; the invite handlers read its user id.
     */
    private NotificationWrapper notification;

    public static Intent prepareIntent(Context context, NotificationWrapper notification) {
        Intent i = new Intent(context, PromoCodeUsedNotificationActivity.class);
        i.putExtra(KEY_NOTIFICATION, notification);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_code_used);
        ButterKnife.bind(this);

        if (downloadImageOptions == null) {
            downloadImageOptions = getDisplayImageOptions();
        }

        // fillUser runs only when the notification extra exists; otherwise the header views keep
        // their layout defaults.
        if (getIntent().getExtras().containsKey(KEY_NOTIFICATION)) {
            notification = (NotificationWrapper) getIntent().getExtras().getSerializable(KEY_NOTIFICATION);
            fillUser();
        }

        // Shifting the panel by the full screen width places it just off the right edge until the
        // toggle is checked.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        inviteTypePanel.setTranslationX(metrics.widthPixels);
        inviteTypePanel.setOnInviteToFriendsClickListener(this, 0);
        // Registers this activity's onClick as the panel's cancel action.
        inviteTypePanel.onCancelClick(this);

        buttonInvite.setOnCheckedChangeListener(this);
    }

    private void fillUser() {
        // The photo becomes a full URL through ImagesHelper; the shared options show the
        // placeholder when it is empty or fails to load.
        String url = ImagesHelper.getOrgURL(notification.getPhoto(), this);
        ImageDownloader.downloadImage(url, contactImage, downloadImageOptions, this);
        String fullName = notification.getFullNameOrEmailSafe();

        contactName.setText(fullName);
        contentText.setText(getString(R.string.promo_codes_friend_activated_promo_code, fullName));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking slides the panel in beside the name and button; unchecking slides it out.
        if (isChecked) {
            InviteAnimations.showInviteType(contactName, buttonInvite, inviteTypePanel, this);
        } else {
            InviteAnimations.hideInviteType(contactName, buttonInvite, inviteTypePanel, this);
        }
    }

    @Override
    public void onClick(View v) {
        // Unchecking goes through onCheckedChanged, which hides the panel; if the toggle is
        // already unchecked, no change fires and nothing happens.
        buttonInvite.setChecked(false);
    }

    /**
     * Sends userId and the enum name FRIENDS as relationType; the task keeps the type so its
     * success banner matches the choice.
     */
    @Override
    public void onFriendClick(int position) {
        HashMap<String, String> params = new HashMap<String, String>();
        Logger.i("userId: " + notification.getUserId());
        params.put("userId", String.valueOf(notification.getUserId()));
        params.put("relationType", InvitationType.FRIENDS.name());
        new InviteContactTask(getActivity(), InvitationType.FRIENDS).execute(params);
        // Hides the panel right away, without waiting for the request.
        buttonInvite.setChecked(false);
    }

    /**
     * Same flow as onFriendClick, with DOWNLINE.
     */
    @Override
    public void onDownlineClick(int position) {
        HashMap<String, String> params = new HashMap<String, String>();
        Logger.i("userId: " + notification.getUserId());
        params.put("userId", String.valueOf(notification.getUserId()));
        params.put("relationType", InvitationType.DOWNLINE.name());
        new InviteContactTask(getActivity(), InvitationType.DOWNLINE).execute(params);
        buttonInvite.setChecked(false);
    }

    /**
     * Same flow as onFriendClick, with UPLINE.
     */
    @Override
    public void onUplineClick(int position) {
        HashMap<String, String> params = new HashMap<String, String>();
        Logger.i("userId: " + notification.getUserId());
        params.put("userId", String.valueOf(notification.getUserId()));
        params.put("relationType", InvitationType.UPLINE.name());
        new InviteContactTask(getActivity(), InvitationType.UPLINE).execute(params);
        buttonInvite.setChecked(false);
    }

    /**
     * Starts from a copy of the downloader's default options, then overrides the displayer and the
     * placeholders for failed and empty URIs.
     */
    private static final DisplayImageOptions getDisplayImageOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cloneFrom(ImageDownloader.getDefaultOptions());
        builder.displayer(new SimpleBitmapDisplayer());
        builder.showImageOnFail(R.drawable.mlm_contact_placeholder_new);
        builder.showImageForEmptyUri(R.drawable.mlm_contact_placeholder_new);
        return builder.build();
    }

    /**
     * Each case sets a colour and title, then starts the same banner animation; DEFAULT uses plain
     * blue and any other value does nothing.
     */
    private void configureAndShowNotification(InvitationType type) {
        switch (type) {
            case DEFAULT: {
                notificationBackground.setBackgroundColor(Color.BLUE);
                notificationTitle.setText(getString(R.string.mlm_invitation));
                InviteAnimations.showInvitedNotification(notificationBackground, getActivity());
                break;
            }
            case FRIENDS: {
                notificationBackground.setBackgroundColor(RelationType.FRIENDS.getColorResId(getActivity()));
                notificationTitle.setText(getString(R.string.mlm_friend_invitation));
                InviteAnimations.showInvitedNotification(notificationBackground, getActivity());
                break;
            }

            case DOWNLINE: {
                notificationBackground.setBackgroundColor(RelationType.DOWNLINE.getColorResId(getActivity()));
                notificationTitle.setText(getString(R.string.mlm_downline_invitation));
                InviteAnimations.showInvitedNotification(notificationBackground, getActivity());
                break;
            }

            case UPLINE: {
                notificationBackground.setBackgroundColor(RelationType.UPLINE.getColorResId(getActivity()));
                notificationTitle.setText(getString(R.string.mlm_upline_invitation));
                InviteAnimations.showInvitedNotification(notificationBackground, getActivity());
                break;
            }

            default: // nothing to do
        }
    }

    @OnClick(R.id.back_action)
    public void onBackAction() {
        finish();
    }

    /**
     * Inner class so onSuccess can reach the activity's banner views; type is fixed at
     * construction and read when the response arrives.
     */
    private class InviteContactTask extends InviteContactTaskAbstract {

        InvitationType type;

        private InviteContactTask(FragmentActivity activity, InvitationType type) {
            super(activity);
            this.type = type;
        }

        @Override
        public void onSuccess(InviteContactResponse result) {
            // The banner is shown only from this success callback.
            configureAndShowNotification(type);
        }
    }
}
