/*
 * Maps notification type names, as stored in the database, to string resources for display.
 * Lookups go through getByDatabaseName, which turns a stored name into a constant with valueOf and
 * falls back to emptyString, so the static getResourceType always has a constant to resolve
 * against the Context.
 */
package com.evririo.android.mlm.notifications;

import android.content.Context;
import android.support.annotation.Nullable;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;

/**
 * Constant names double as the stored type strings, so renaming a constant stops valueOf from
 * matching names already saved under the old spelling.
 */
public enum NotificationType {

	/**
	 * Holds -1 rather than a string resource; NotificationsAdapter shows the notification's title
	 * for this type instead of resolving its resource.
	 */
	notificationMessage(-1),
	notificationAcceptedInvitation(R.string.notificationAcceptedInvitation),
	notificationRejectedInvitation(R.string.notificationRejectedInvitation),
	notificationDidPresentation(R.string.notificationDidPresentation),
	notificationDidEnrollment(R.string.notificationDidEnrollment),
	notificationAddedNewFriend(R.string.notificationAddedNewFriend),
	notificationAddedComment(R.string.notificationCommentedActivity),
	notificationAddedLike(R.string.notificationLikedActivity),
	notificationPromoLinkUsed(R.string.promo_codes_friend_used_promo_code),
    notificationPremiumObtained(R.string.promo_codes_premium_obtained),
    notificationFriendPurchasedPremium(R.string.promo_codes_friend_purchased_premium),
    notificationIpresso(R.string.notificationIpresso),
	FRIENDS(R.string.notification_invite_you_like_friend),
	UPLINE(R.string.notification_invite_you_like_upline),
	DOWNLINE(R.string.notification_invite_you_like_downline),
	youFRIENDS(R.string.notification_your_invite_like_friend),
	youUPLINE(R.string.notification_your_invite_like_upline),
	youDOWNLINE(R.string.notification_your_invite_like_downline),
	emptyString(R.string.empty_string);


	public final int notificationResId;
	private NotificationType(int notificationResId) {
		this.notificationResId = notificationResId;
	}
	
	public static NotificationType getByDatabaseName(@Nullable String name){
		NotificationType notificationType;
		// valueOf throws for both a null name and an unknown one; both are caught here, logged,
		// and mapped to emptyString.
		try {
			notificationType = valueOf(name);
		} catch (Exception e) {
			Logger.e("Name for : " + name + " not exist ", e);
			notificationType = NotificationType.emptyString;
		}
		return notificationType;
	}
	
	public static String getResourceType(String databaseNameType, Context context){
		NotificationType notificationType = NotificationType.getByDatabaseName(databaseNameType);
		return notificationType.getResourceType(context);
	}

	public String getResourceType(Context context) {
		return context.getString(notificationResId);
	}
	
}
