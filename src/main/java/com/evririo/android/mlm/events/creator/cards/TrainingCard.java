/*
 * Training card for one event group: it loads a bundled HTML page for that group into a web view
 * and makes a text link open the matching video link. The constructor finds both views and calls
 * loadCardData, whose switch maps each group to its raw HTML file and link string; a group not in
 * the switch leaves both unset. Clicking the link starts a view intent and then records an
 * analytics event with the user's level and the group. Pressing close only notifies the optional
 * listener.
 */
package com.evririo.android.mlm.events.creator.cards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.widgets.TouchyWebView;
import com.evririo.android.mlm.flurry.FlurryOffice;
import com.evririo.android.mlm.flurry.params.FlurryEventGroupParam;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;
import com.evririo.android.mlm.model.GroupWrapper;

public class TrainingCard extends BaseActionCard {

    TypefaceTextView youtubeLink;
    TouchyWebView webView;

    public interface OnTrainingActionCardListener {
        void onCloseTrainingCard();
    }

    private OnTrainingActionCardListener listener;

    public TrainingCard(Activity activity, GroupWrapper.GroupMetadata group) {
        super(activity);

        webView = (TouchyWebView) findViewById(R.id.training_web_view);
        youtubeLink = (TypefaceTextView) findViewById(R.id.youtube_link);

        // Configured before loadCardData, so the setting is already in place when the page is
        // loaded there.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        loadCardData(group);
        // Makes clickable spans inside the link text respond to taps, alongside the click listener
        // that loadCardData installs.
        youtubeLink.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnTrainingActionCardListener(OnTrainingActionCardListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.training_action_card;
    }

    @Override
    protected void onCloseButtonClick() {
        // Only notifies; nothing here removes or hides the card.
        if (listener != null) listener.onCloseTrainingCard();
    }


    private void loadCardData(GroupWrapper.GroupMetadata group) {
        // Built once and shared by whichever click listener the switch installs, so the analytics
        // event names the same group the page was chosen for.
        FlurryEventGroupParam eventGroupParam = new FlurryEventGroupParam(group);
        // Each case pairs one raw HTML file with one link string; for example, FOLLOW_UP loads
        // R.raw.follow_up and links to R.string.link_follow_up. The default case loads nothing and
        // attaches no click listener, so a new group needs its own case here.
        switch (group) {
            case INVITATION:
                webView.loadDataWithBaseURL(null, ActivityHelper.getRawFileContent(R.raw.invitation_training, getContext()),
                        "text/html", "UTF-8", null);
                youtubeLink.setOnClickListener(new YouTubeOnClickListener(getContext().getString(R.string.link_invitation), eventGroupParam, context));
                break;
            case SINGLE_PRESENTATION:
                webView.loadDataWithBaseURL(null, ActivityHelper.getRawFileContent(R.raw.single_presentation, getContext()),
                        "text/html", "UTF-8", null);
                youtubeLink.setOnClickListener(new YouTubeOnClickListener(getContext().getString(R.string.link_single_presentation), eventGroupParam, context));
                break;
            case GROUP_PRESENTATION:
                webView.loadDataWithBaseURL(null, ActivityHelper.getRawFileContent(R.raw.group_presentation, getContext()),
                        "text/html", "UTF-8", null);
                youtubeLink.setOnClickListener(new YouTubeOnClickListener(getContext().getString(R.string.link_group_presentation), eventGroupParam, context));
                break;
            case FOLLOW_UP:
                webView.loadDataWithBaseURL(null, ActivityHelper.getRawFileContent(R.raw.follow_up, getContext()),
                        "text/html", "UTF-8", null);
                youtubeLink.setOnClickListener(new YouTubeOnClickListener(getContext().getString(R.string.link_follow_up), eventGroupParam, context));
                break;
            case ENROLLING:
                webView.loadDataWithBaseURL(null, ActivityHelper.getRawFileContent(R.raw.enrolment, getContext()),
                        "text/html", "UTF-8", null);
                youtubeLink.setOnClickListener(new YouTubeOnClickListener(getContext().getString(R.string.link_enrolling), eventGroupParam, context));
                break;
            case NEW_MEMBER_ORIENTATION:
                webView.loadDataWithBaseURL(null, ActivityHelper.getRawFileContent(R.raw.new_member_orientation, getContext()),
                        "text/html", "UTF-8", null);
                youtubeLink.setOnClickListener(new YouTubeOnClickListener(getContext().getString(R.string.link_new_member_orientation), eventGroupParam, context));
                break;
            case TEAM_TRAINING:
                webView.loadDataWithBaseURL(null, ActivityHelper.getRawFileContent(R.raw.team_training, getContext()),
                        "text/html", "UTF-8", null);
                youtubeLink.setOnClickListener(new YouTubeOnClickListener(getContext().getString(R.string.link_team_training), eventGroupParam, context));
                break;
            case PROMOTING_EVENTS:
                webView.loadDataWithBaseURL(null, ActivityHelper.getRawFileContent(R.raw.promoting_events, getContext()),
                        "text/html", "UTF-8", null);
                youtubeLink.setOnClickListener(new YouTubeOnClickListener(getContext().getString(R.string.link_promoting_events), eventGroupParam, context));
                break;
            case BUILDING_DEPTH:
                webView.loadDataWithBaseURL(null, ActivityHelper.getRawFileContent(R.raw.building_depth, getContext()),
                        "text/html", "UTF-8", null);
                youtubeLink.setOnClickListener(new YouTubeOnClickListener(getContext().getString(R.string.link_building_depth), eventGroupParam, context));
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the link, group parameter and context given at construction, so a click needs nothing
     * else from the card.
     */
    private class YouTubeOnClickListener implements OnClickListener {

        private String link;
        private FlurryEventGroupParam param;
        private Context context;

        public YouTubeOnClickListener(String link, FlurryEventGroupParam eventGroupParam, Context context) {
            this.link = link;
            this.param = eventGroupParam;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // ACTION_VIEW with the parsed link lets the system pick an app to show it. The
            // analytics event is sent only after startActivity returns, so if no app can handle
            // the link and startActivity throws, nothing is recorded.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            // The user level is read from PropertiesManager at click time, not when the card was
            // built.
            new FlurryOffice.OfficeEventTrainingCardMovieOpened(
                    new FlurryLevelParam(PropertiesManager.getUserLevel(context)),
                    param
            ).send();
        }
    }
}
