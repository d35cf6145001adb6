/*
 * Shows a single image tinted with a group's color. Each constructor funnels into init, which
 * inflates the layout into this frame and caches the image view. fill then reads the image
 * resource and color resource from the given metadata. fill needs init to have run, and it needs
 * the layout to contain a view with the group icon id of the tinting image type.
 */
package com.evririo.android.mlm.friends.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.evririo.android.library.widget.PorterDuffImageView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.GroupWrapper;

public class ActivitiesGroupIcon extends FrameLayout {

   private Context context;

   PorterDuffImageView groupIcon;

   public ActivitiesGroupIcon(Context context) {
      super(context);
      init(context, null, 0);
   }

   public ActivitiesGroupIcon(Context context, AttributeSet attrs) {
      super(context, attrs);
      init(context, attrs, 0);
   }

   public ActivitiesGroupIcon(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      init(context, attrs, defStyle);
   }

   private void init(Context context, AttributeSet attrs, int defStyle) {
      LayoutInflater inflater =
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Passing this with attachToRoot true adds the inflated children directly under this
      // FrameLayout, so findViewById on this view can reach them.
      inflater.inflate(R.layout.item_custom_activities_group_icon, this, true);

      groupIcon = (PorterDuffImageView) findViewById(R.id.group_icon);

      this.context = context;
   }

   public void fill(GroupWrapper.GroupMetadata groupType) {
      groupIcon.setImageResource(groupType.fillImageResId);
      // getColor turns the color resource id into an ARGB int before it is handed to the view as
      // its PorterDuff tint.
      groupIcon.setPorterDuffColor(getResources().getColor(groupType.groupColorId));
   }
}
