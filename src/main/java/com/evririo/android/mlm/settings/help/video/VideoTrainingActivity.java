/*
 * Lists the tutorial videos in a vertical scrolling list. onCreate binds the views, then builds a
 * fresh VideoList. It hands the list's entries to a VideoAdapter with this activity as context,
 * and sets that adapter and a linear layout manager on the recycler view. The back control
 * finishes the activity. The screen analytics event carries the user's level read from
 * PropertiesManager.
 */
package com.evririo.android.mlm.settings.help.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.FlurrySettings;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;

public class VideoTrainingActivity extends BaseFragmentActivity {

    private VideoList videoList;
    private VideoAdapter adapter;

    @BindView(R.id.video_recycler_view)
    RecyclerView videoRecyclerView;

    public static Intent prepareIntent(Context context) {
        return new Intent(context, VideoTrainingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_training);
        ButterKnife.bind(this);
        // This must follow bind, because initRecyclerView uses videoRecyclerView, which stays null
        // until binding sets it.
        initRecyclerView();
    }

    private void initRecyclerView() {
        videoList = new VideoList();
        adapter = new VideoAdapter(videoList.getVideoLinkList(), this);
        // The false argument keeps items in normal top-to-bottom order rather than reversed.
        videoRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        videoRecyclerView.setAdapter(adapter);
    }

    @OnClick(R.id.back_action)
    public void onBackAction() {
        finish();
    }

    @Override
    public FlurryScreenEvent getFlurryScreenEvent() {
        return new FlurrySettings.SettingsHelpTrainingVideoScreen(new FlurryLevelParam(PropertiesManager.getUserLevel(this)));
    }
}
