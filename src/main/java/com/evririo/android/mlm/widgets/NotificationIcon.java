/*
 * A notification icon view that inflates its own layout and pins a count badge onto the inner icon
 * frame. setNotificationCount is the main entry: a positive count shows the badge with that number
 * and the filled envelope image, while any other count hides the badge and shows the empty
 * envelope.
 */
package com.evririo.android.mlm.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evririo.android.mlm.R;
import com.readystatesoftware.viewbadger.BadgeView;

public class NotificationIcon extends FrameLayout {

    private Context context;
    private BadgeView badgeView;
    FrameLayout notifyIcon;
    ImageView notificationEnvelope;

    public NotificationIcon(Context context) {
        super(context);
        init(context, null, 0);
    }

    public NotificationIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public NotificationIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public void init(Context context, AttributeSet attrs, int defStyle){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_notification_icon, this, true);
        notifyIcon = (FrameLayout) findViewById(R.id.icon_notify);
        notificationEnvelope = (ImageView)findViewById(R.id.notification_envelope);
        this.context = context;

        // The badge is attached to notifyIcon, so this must run after the inflate and lookup
        // above; it starts hidden until a positive count arrives.
        badgeView = new BadgeView(context, notifyIcon);
        badgeView.setTextColor(Color.RED);
        badgeView.setBadgeBackgroundColor(Color.WHITE);
        badgeView.setBadgePosition(4);
        badgeView.hide();
    }

    public void setNotificationCount(int count){
        if (count > 0) {
            badgeView.setText(Integer.toString(count));
            showBadge();
        } else {
            // Zero or negative counts still store their text, so a later direct showBadge call
            // would display that value.
            hideBadge();
            badgeView.setText(Integer.toString(count));
        }
    }

    public void showBadge(){
        notificationEnvelope.setImageResource(R.drawable.ic_notification_envelope);
        badgeView.show();
    }

    public void hideBadge(){
        notificationEnvelope.setImageResource(R.drawable.ic_notification_envelope_empty);
        badgeView.hide();
    }
}
