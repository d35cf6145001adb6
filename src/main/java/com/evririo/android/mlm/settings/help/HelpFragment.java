/*
 * Shows the help menu, whose rows open the tutorial, feedback, video training and wiki activities,
 * start the premium purchase flow, or close the host activity. onCreateView inflates the layout
 * and binds the click handlers through ButterKnife, keeping the returned Unbinder so that
 * onDestroyView can release the listeners. The premium row is hidden when PaymentHelper reports
 * premium as not enabled. The screen reports itself to analytics as the help main screen, with the
 * current level parameter.
 */
package com.evririo.android.mlm.settings.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.FlurrySettings;
import com.evririo.android.mlm.flurry.params.FlurryPremiumSourceParam;
import com.evririo.android.mlm.payment.PaymentHelper;
import com.evririo.android.mlm.settings.help.feedback.FeedbackActivity;
import com.evririo.android.mlm.settings.help.tutorial.TutorialSettingActivity;
import com.evririo.android.mlm.settings.help.video.VideoTrainingActivity;
import com.evririo.android.mlm.settings.help.wiki.WikiActivity;

public class HelpFragment extends BaseFragment {

    /**
     * Handle returned by ButterKnife.bind; unbinding it clears the click listeners set on this
     * fragment's views.
     */
    private Unbinder unbinder;

    public static HelpFragment newInstance() {
        return new HelpFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The row is hidden rather than removed, so it stays in the layout, the binding still
        // finds help_premium_purchase, and its listener stays attached but cannot be reached.
        if (!PaymentHelper.isPremiumEnabled(getApplicationContext())) {
            ButterKnife.findById(view, R.id.help_premium_purchase).setVisibility(View.GONE);
        }
        return view;
    }

    @OnClick(R.id.back_action)
    public void finishActivity() {
        // This closes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @OnClick(R.id.help_tutorial)
    public void onTutorialClick() {
        startActivity(TutorialSettingActivity.prepareIntent(getActivity()));
    }

    @OnClick(R.id.help_premium_purchase)
    public void onPremiumPurchaseClick() {
        PaymentHelper.startPremiumEncourageActivity(getActivity(), FlurryPremiumSourceParam.Value.HELP);
    }

    @OnClick(R.id.help_send_feedback)
    public void onSendFeedbackClick() {
        startActivity(FeedbackActivity.prepareIntent(getActivity()));
    }

    @OnClick(R.id.help_video_training)
    public void onVideoTrainingClick() {
        startActivity(VideoTrainingActivity.prepareIntent(getActivity()));
    }

    @OnClick(R.id.help_wiki_page)
    public void onWikiPageClick() {
        startActivity(WikiActivity.prepareIntent(getActivity()));
    }

    @Override
    public FlurryScreenEvent getFlurryScreenEvent() {
        return new FlurrySettings.SettingsHelpMainScreen(getLevelParam());
    }

}
