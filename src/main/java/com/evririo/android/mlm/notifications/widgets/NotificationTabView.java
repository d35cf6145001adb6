/*
 * A bottom tab bar with four options that inflates its own layout, keeps exactly one option
 * selected and shows count badges on the option views. A user tap on a tab that is not already
 * current goes through setOption and then the matching callback method. The favourites tab changes
 * selection only when the premium feature is unlocked, but it fires its callback either way. The
 * check methods change selection from code and never fire the callback. actualStat is the shared
 * state: the click handlers read it, and only init and setOption write it.
 */
package com.evririo.android.mlm.notifications.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evririo.android.mlm.R;
import com.evririo.android.mlm.payment.PaymentHelper;
import com.readystatesoftware.viewbadger.BadgeView;

public class NotificationTabView extends LinearLayout {

    /**
     * Each method runs after a user tap on an option that was not already current. It never runs
     * for the check methods, and for favourites it also runs when the selection stayed unchanged.
     */
    public interface OnNotificationOptionsChangeCallback {
        void onOptionInvitationsChecked();

        void onOptionFavouritesChecked();

        void onOptionNotificationChecked();

        void onOptionMessagesChecked();
    }

    public enum NotificationOption {
        NOTIFICATION,
        MESSAGES,
        INVITATIONS,
        FAVOURITES
    }

    /**
     * The option currently shown as selected. The click handlers compare against it so that a
     * repeat tap on the current tab is ignored.
     */
    private NotificationOption actualStat;

    /**
     * The tabs whose selected state setOption toggles so that one of them is highlighted.
     */
    private View optionNotification;
    private View optionInvitations;
    private View optionFavourites;
    private View optionMessages;

    /**
     * Anchor views that each BadgeView below attaches to, one per option.
     */
    private View notificationView;
    private BadgeView notificationsBadge;

    private View messageView;
    private BadgeView messagesBadge;

    private View invitationView;
    private BadgeView invitationsBadge;

    private View favouriteView;
    private BadgeView favouritesBadge;

    /**
     * May be null: every handler checks it before calling.
     */
    private OnNotificationOptionsChangeCallback callback;

    public NotificationTabView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public NotificationTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public NotificationTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Shared by all three constructors. The layout is inflated with attachToRoot true, so its
     * children become children of this view and the findViewById calls below can find them.
     */
    private void init(final Context context, AttributeSet attrs, int defStyle) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_notification_bottom_panel, this, true);

        optionNotification = findViewById(R.id.option_notification);
        optionFavourites = findViewById(R.id.option_favourites);
        optionInvitations = findViewById(R.id.option_invitation);
        optionMessages = findViewById(R.id.option_message);

        notificationView = findViewById(R.id.notification_view);
        messageView = findViewById(R.id.message_view);
        invitationView = findViewById(R.id.invitation_view);
        favouriteView = findViewById(R.id.favourites_view);

        // Must follow the anchor lookups, because initBadge attaches each badge to the view passed
        // in.
        notificationsBadge = initBadge(context, notificationView);
        messagesBadge = initBadge(context, messageView);
        invitationsBadge = initBadge(context, invitationView);
        favouritesBadge = initBadge(context, favouriteView);

        // The starting state is set directly rather than through setOption, so the other three
        // options keep whatever selected state the layout gives them.
        optionNotification.setSelected(true);
        actualStat = NotificationOption.NOTIFICATION;

        optionNotification.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actualStat != NotificationOption.NOTIFICATION) {
                    setOption(NotificationOption.NOTIFICATION);
                    if (callback != null) {
                        callback.onOptionNotificationChecked();
                    }
                }
            }
        });

        optionFavourites.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actualStat != NotificationOption.FAVOURITES) {
                    // When the feature is locked, actualStat and the highlight stay as they were,
                    // yet the callback below still fires.
                    if (PaymentHelper.isPremiumFeatureUnlocked(context)) {
                        setOption(NotificationOption.FAVOURITES);
                    }
                    if (callback != null) {
                        callback.onOptionFavouritesChecked();
                    }
                }
            }
        });

        optionInvitations.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actualStat != NotificationOption.INVITATIONS) {
                    setOption(NotificationOption.INVITATIONS);
                    if (callback != null) {
                        callback.onOptionInvitationsChecked();
                    }
                }
            }
        });

        optionMessages.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actualStat != NotificationOption.MESSAGES) {
                    setOption(NotificationOption.MESSAGES);
                    if (callback != null) {
                        callback.onOptionMessagesChecked();
                    }
                }
            }
        });
    }

    public void setOnNotificationOptionsChangeCallback(OnNotificationOptionsChangeCallback callback) {
        this.callback = callback;
    }

    /**
     * These methods select an option without firing the callback. checkFavourites skips the
     * premium check that the favourites tap applies.
     */
    public void checkNotifications() {
        setOption(NotificationOption.NOTIFICATION);
    }

    public void checkInvitations() {
        setOption(NotificationOption.INVITATIONS);
    }

    public void checkFavourites() {
        setOption(NotificationOption.FAVOURITES);
    }

    public void checkMessages() {
        setOption(NotificationOption.MESSAGES);
    }

    /**
     * Creates a badge on the given anchor with red text on a white background. It is not shown
     * until a setter receives a positive count.
     */
    private BadgeView initBadge(Context context, View view) {
        BadgeView badgeView = new BadgeView(context, view);

        badgeView.setTextColor(Color.RED);
        badgeView.setBadgeBackgroundColor(Color.WHITE);

        return badgeView;
    }

    /**
     * A positive count shows it as text, so 3 displays "3". Zero or a negative count hides the
     * badge, and the same rule holds for the two setters below.
     */
    public void setNotificationsBadge(int num) {
        if (num > 0) {
            notificationsBadge.setText(String.valueOf(num));
            notificationsBadge.show(true);
        } else {
            notificationsBadge.hide();
        }
    }

    public void setInvitationsBadge(int num) {
        if (num > 0) {
            invitationsBadge.setText(String.valueOf(num));
            invitationsBadge.show(true);
        } else {
            invitationsBadge.hide();
        }
    }

    public void setMessagesBadge(int num) {
        if (num > 0) {
            messagesBadge.setText(String.valueOf(num));
            messagesBadge.show(true);
        } else {
            messagesBadge.hide();
        }
    }

    /**
     * Records the new option first, then sets exactly one of the four tabs to selected and clears
     * the other three.
     */
    private void setOption(NotificationOption notificationOption) {

        actualStat = notificationOption;

        switch (notificationOption) {
            case NOTIFICATION:
                optionNotification.setSelected(true);
                optionInvitations.setSelected(false);
                optionFavourites.setSelected(false);
                optionMessages.setSelected(false);
                break;
            case MESSAGES:
                optionNotification.setSelected(false);
                optionInvitations.setSelected(false);
                optionFavourites.setSelected(false);
                optionMessages.setSelected(true);
                break;

            case FAVOURITES:
                optionNotification.setSelected(false);
                optionInvitations.setSelected(false);
                optionFavourites.setSelected(true);
                optionMessages.setSelected(false);
                break;

            // Handles INVITATIONS, the only enum value without its own case.
            default:
                optionNotification.setSelected(false);
                optionInvitations.setSelected(true);
                optionFavourites.setSelected(false);
                optionMessages.setSelected(false);
        }
    }

}
