/*
 * Fills the team statistics list with one row per FriendsScores item, drawn through a recycled
 * ViewHolder that sets the name, rank label, points and photo. The points colour compares each
 * member's points with myWeekPoints, which getItemView reads at bind time, so a changed value
 * applies only to rows bound afterwards. The photo display options are built once and shared by
 * every adapter instance through a static field.
 */
package com.evririo.android.mlm.stats.overview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.io.ImagesHelperCore;
import com.evririo.android.library.widget.BaseAdapter;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.Rank;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * Row per team member with photo, name, weekly rank and points of the week shown on the
 * achievements screen. Points at or above the user's own week points are shown in green.
 */
public class TeamStatisticAdapter extends BaseAdapter<FriendsScores> {

    /**
     * Built lazily by the first constructor call and reused by all later adapters; never rebuilt.
     */
    protected static DisplayImageOptions downloadImageOptions;

    /**
     * The user's own points of the week shown; the fragment updates it when the week changes.
     */
    public long myWeekPoints;

    public TeamStatisticAdapter(Activity activity, List<FriendsScores> items, long myWeekPoints) {
        super(activity, items);
        this.myWeekPoints = myWeekPoints;
        if (downloadImageOptions == null) {
            downloadImageOptions = getDisplayImageOptions();
        }
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context) {
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row, so one is inflated and its holder
        // kept in the tag, which lets later reuses skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gamification_team_statistic, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.fill(getItem(position), myWeekPoints, context);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a member when the list changes.
        return position;
    }

    private static DisplayImageOptions getDisplayImageOptions() {
        // Starts from a copy of the downloader defaults, so the settings below leave the default
        // options unchanged.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cloneFrom(ImageDownloader.getDefaultOptions());
        builder.displayer(new SimpleBitmapDisplayer());
        // The placeholder covers failed downloads and members with no photo URL.
        builder.showImageOnFail(R.drawable.mlm_contact_placeholder_new);
        builder.showImageForEmptyUri(R.drawable.mlm_contact_placeholder_new);
        return builder.build();
    }

    static class ViewHolder {
        RoundedImageView photo;

        TypefaceTextView name;

        TypefaceTextView rank;

        TypefaceTextView points;

        public ViewHolder(View view) {
            photo = (RoundedImageView) view.findViewById(R.id.contact_image);
            name = (TypefaceTextView) view.findViewById(R.id.contact_name);
            rank = (TypefaceTextView) view.findViewById(R.id.team_statistic_rank);
            points = (TypefaceTextView) view.findViewById(R.id.team_statistic_points);
        }

        public void fill(FriendsScores scores, long myWeekPoints, Context context) {
            name.setText(scores.getFullNameOrEmailSafe());
            rank.setText(Rank.WeekRank.getResourceName(scores.getWeeklyRank(), context));
            points.setText(String.valueOf(scores.getPoints()));
            // Green when the member has at least as many points as the user, for example 120
            // against 120 is green and 119 is not.
            points.setTextColor(context.getResources().getColor(scores.getPoints() >= myWeekPoints ? R.color.mlm_spring_green : R.color.mlm_color));
            // Requests a square thumbnail of the photo at size 70 and loads it with the shared
            // options.
            String url = ImagesHelperCore.getThumbSquareUrl(scores.getPhoto(), context, 70);
            ImageDownloader.downloadImage(url, photo, downloadImageOptions, context);
        }
    }
}
