/*
 * A dialog fragment created through newInstance, which stores the week rank in the arguments
 * bundle as a Serializable. onCreateView reads the rank back to title the card, loads a bundled
 * HTML page from raw resources into a WebView, and wires the close button to dismiss. Nothing else
 * is kept between calls.
 */
package com.evririo.android.mlm.gamification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseDialogFragment;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.Rank;

/**
 * Dialog with the week rank's name and the page that explains weekly engagement, the same content
 * as RankInfoCard.
 */
public class GamificationActivityInfoDialog extends BaseDialogFragment {

    /**
     * newInstance and onCreateView must both use this bundle key for the rank to be found.
     */
    private static final String RANK_KEY = "rank";

    /**
     * The rank travels in the arguments bundle instead of a field, because Android restores
     * fragment arguments when it re-creates the fragment.
     */
    public static GamificationActivityInfoDialog newInstance(Rank.WeekRank rank) {
        Bundle args = new Bundle();
        args.putSerializable(RANK_KEY, rank);
        GamificationActivityInfoDialog f = new GamificationActivityInfoDialog();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_gamification_activity_info, container, false);
        // Precondition: the fragment was built by newInstance, because getArguments is read here
        // without a null check.
        Rank.WeekRank rank = (Rank.WeekRank) getArguments().getSerializable(RANK_KEY);
        ((TextView) view.findViewById(R.id.info_card_title)).setText(rank.getResourceName(getActivity()));
        ((WebView) view.findViewById(R.id.info_web_view)).loadDataWithBaseURL(null,
                ActivityHelper.getRawFileContent(R.raw.rank_weekly_engagement, getActivity()), "text/html", "UTF-8", null);
        // The close button is the dialog's own way out, and it simply dismisses the fragment.
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
