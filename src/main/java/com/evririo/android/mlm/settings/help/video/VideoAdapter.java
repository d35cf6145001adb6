/*
 * Turns a list of VideoLink entries into RecyclerView rows. Each holder gets one click listener
 * when it is created, and each bind only swaps the VideoLink it holds, so a recycled row opens
 * whichever video was bound to it last. On a click, openVideo sends the analytics event and then
 * starts a view intent through the context given to the constructor.
 */
package com.evririo.android.mlm.settings.help.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurrySettings;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;
import com.evririo.android.mlm.flurry.params.FlurryVideoNameParam;

import java.util.List;

/**
 * One row per training video, showing its title. A tap reports the video and opens its link in
 * whatever app handles it (a browser or a video player).
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {

    private List<VideoLink> items;
    private Context context;

    public VideoAdapter(List<VideoLink> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_training, viewGroup, false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void openVideo(VideoLink videoLink) {
        // The title comes from its string resource, so the event carries the same localized text
        // the row shows.
        String videoName = context.getString(videoLink.getTitleResId());
        new FlurrySettings.SettingsHelpTrainingVideoClicked(
                new FlurryLevelParam(PropertiesManager.getUserLevel(context)),
                new FlurryVideoNameParam(videoName)).send();

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoLink.getLink()));
        context.startActivity(intent);
    }

    class VideoHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private VideoLink videoLink;

        VideoHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.video_title);
            // Set once per holder. It reads the videoLink field at click time, not the link the
            // row had when it was created.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openVideo(videoLink);
                }
            });
        }

        void bind(VideoLink videoLink) {
            // Replaced on every bind, so clicks on a reused row follow the latest position.
            this.videoLink = videoLink;
            title.setText(videoLink.getTitleResId());
        }
    }
}
