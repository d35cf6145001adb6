/*
 * Shows a points summary screen with best, last-month and this-month score fields, a group icon
 * and title, and week and month segment buttons. The newInstance factory attaches an empty
 * argument bundle. All views are looked up in onCreateView, which also wires each segment button
 * to its own handler. The handlers only log the new checked state, and nothing fills the score or
 * group views.
 */
package com.evririo.android.mlm.friends.details.stats;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.SegmentButton;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;

public class PointsSummaryFragmentOld extends BaseFragment {

    /**
     * Every view field is null until onCreateView runs and is assigned only there.
     */
    RadioGroup pointsSummaryOption;

    TypefaceTextView yourBestScoreView;

    TypefaceTextView lastMonthScoreView;

    TypefaceTextView thisMonthScoreView;


    SegmentButton optionWeek;

    SegmentButton optionMonth;

    ImageView groupIconView;

    TypefaceTextView groupTitleView;


    public static PointsSummaryFragmentOld newInstance() {
        Bundle args = createArguments();
        PointsSummaryFragmentOld f = new PointsSummaryFragmentOld();
        f.setArguments(args);
        return f;
    }

    /**
     * Returns an empty bundle, so the fragment takes no input values.
     */
    public static Bundle createArguments() {
        return new Bundle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_friends_stats_points_summary, container, false);
        pointsSummaryOption = (RadioGroup) v.findViewById(R.id.points_summary_option);
        yourBestScoreView = (TypefaceTextView) v.findViewById(R.id.your_best_score);
        lastMonthScoreView = (TypefaceTextView) v.findViewById(R.id.last_month_score);
        thisMonthScoreView = (TypefaceTextView) v.findViewById(R.id.this_month_score);
        groupIconView = (ImageView) v.findViewById(R.id.points_group_icon);
        groupTitleView = (TypefaceTextView) v.findViewById(R.id.points_group_title);
        optionWeek = (SegmentButton) v.findViewById(R.id.option_week);
        optionMonth = (SegmentButton) v.findViewById(R.id.option_month);

        // onCheckedChanged fires when a button is checked and again when it is unchecked, so
        // onWeekAction receives both true and false.
        optionWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onWeekAction(isChecked);
            }

        });
        // Wired in the same way as the week button, passing each checked state of the month button
        // to onMonthAction.
        optionMonth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onMonthAction(isChecked);
            }

        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Logs only the week button's checked flag and changes no view or state.
     */
    public void onWeekAction(boolean checked){
        Logger.i("ON CECKED CHANGED WEEK checked : "+checked);

    }

    public void onMonthAction(boolean checked){
        Logger.i("ON CECKED CHANGED MONTH checked : "+checked);

    }


}
