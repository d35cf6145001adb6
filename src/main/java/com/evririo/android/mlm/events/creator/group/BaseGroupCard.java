/*
 * Base view for a group card. The constructor inflates the subclass's layout into the card and
 * finds the points label and the plan-next-task widget. It then sends that widget's clicks to an
 * optional listener and styles the header from the subclass's group metadata. getLayoutRes and
 * getGroupMetadata run inside this constructor, so subclass overrides must not rely on the
 * subclass's own instance fields, which are still unset at that point.
 */
package com.evririo.android.mlm.events.creator.group;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.creator.cards.BaseCard;
import com.evririo.android.mlm.events.widgets.PlanNextTask;
import com.evririo.android.mlm.model.GroupWrapper;

public abstract class BaseGroupCard extends BaseCard {

    TypefaceTextView eventPoints;
    PlanNextTask planNextTask;

    private OnPlanNextTaskListener listener;

    public BaseGroupCard(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated views to this card, which lets the findViewById calls
        // below find them. Each layout must contain point_info and plan_next_task, or the calls
        // that follow throw on a null view.
        inflater.inflate(getLayoutRes(), this, true);

        eventPoints = (TypefaceTextView) findViewById(R.id.point_info);
        planNextTask = (PlanNextTask) findViewById(R.id.plan_next_task);

        planNextTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before a listener is set are ignored.
                if (listener != null) {
                    listener.onPlanNextTaskButtonClick();
                }
            }
        });
        initComponents();
    }

    private void initComponents() {
        eventPoints.setTextColor(getResources().getColor(getGroupMetadata().groupColorId));

        TypefaceTextView groupName = (TypefaceTextView) findViewById(R.id.group_name);
        groupName.setText(getGroupMetadata().getResourceName(getContext()));

        ImageView groupIcon = (ImageView) findViewById(R.id.group_icon);
        groupIcon.setImageResource(getGroupMetadata().fillImageResId);
    }

    public void setOnPlanNextTaskListener(OnPlanNextTaskListener listener) {
        this.listener = listener;
    }

    /**
     * Values above zero are formatted into the event_points string. Zero or a negative value
     * clears the label, so 0 shows nothing.
     */
    public void refreshPoints(int points){
        if(points > 0){
            eventPoints.setText(getContext().getString(R.string.event_points, String.valueOf(points)));
        }else{
            eventPoints.setText("");
        }
    }

    @LayoutRes public abstract int getLayoutRes();
    public abstract GroupWrapper.GroupMetadata getGroupMetadata();

    public interface OnPlanNextTaskListener {
        void onPlanNextTaskButtonClick();
    }
}
