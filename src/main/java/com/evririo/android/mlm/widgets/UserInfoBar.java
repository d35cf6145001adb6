package com.evririo.android.mlm.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.io.ImagesHelperCore;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.friends.network.FriendUser;
import com.evririo.android.mlm.gamification.LevelDAOImpl;
import com.evririo.android.mlm.model.LevelTypes;
import com.evririo.android.mlm.model.LevelWrapper;
import com.evririo.android.mlm.model.Rank;
import com.evririo.android.mlm.model.UserWrapper;
import com.evririo.android.mlm.stats.StatsUser;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class UserInfoBar extends FrameLayout {
    private Context context;
    RoundedImageView friendImage;
    TypefaceTextView friendName;
    TypefaceTextView friendLvl;
    ImageView friendLvlPin;
    LinearLayout barLayout;
    /**
     * Static, so it is built on the first construction and reused by every bar afterwards.
     */
    protected static DisplayImageOptions downloadImageOptions;

    public UserInfoBar(Context context) {
        super(context);
        init(context, null, 0);
        if(downloadImageOptions == null){
            downloadImageOptions = getDisplayImageOptions();
        }
    }

    public UserInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
        if(downloadImageOptions == null){
            downloadImageOptions = getDisplayImageOptions();
        }
    }

    public UserInfoBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
        if(downloadImageOptions == null){
            downloadImageOptions = getDisplayImageOptions();
        }
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_custom_friend_info_bar, this, true);
        friendImage = (RoundedImageView) findViewById(R.id.friend_image);
        friendName = (TypefaceTextView) findViewById(R.id.friend_name);
        friendLvl = (TypefaceTextView) findViewById(R.id.friend_lvl);
        friendLvlPin = (ImageView) findViewById(R.id.friend_lvl_pin);
        barLayout = (LinearLayout)findViewById(R.id.bar_layout);
        // The bar content starts fully transparent and only fillUser makes it visible, while the
        // frame's background color shows from the start.
        barLayout.setAlpha(0);
        this.context = context;
        setBackgroundColor(getResources().getColor(R.color.mlm_transparent_40));
    }

    public void fill(FriendUser user, boolean animation){
        // A null level shows 0 and hides the pin with INVISIBLE, so the pin keeps its layout
        // space; otherwise the pin image is derived from getLevelSafe.
        if(user.getLevel() != null) {
            friendLvl.setText(String.valueOf(user.getLevel()));
            friendLvlPin.setVisibility(View.VISIBLE);
            ImageDownloader.downloadImage("drawable://" + Rank.MainRank.getResourceDrawableId(getLevelRankCode(user.getLevelSafe())), friendLvlPin, downloadImageOptions, context);
        }else{
            friendLvl.setText("0");
            friendLvlPin.setVisibility(View.INVISIBLE);
        }
        fillUser(user, animation);
    }

    public void fill(StatsUser user, boolean animation){
        if(user.getLevel() != null) {
            friendLvl.setText(String.valueOf(user.getLevel()));
            friendLvlPin.setVisibility(View.VISIBLE);
            ImageDownloader.downloadImage("drawable://" + Rank.MainRank.getResourceDrawableId(getLevelRankCode(user.getLevelSafe())), friendLvlPin, downloadImageOptions, context);
        }else{
            friendLvl.setText("0");
            friendLvlPin.setVisibility(View.INVISIBLE);
        }
        fillUser(user, animation);
    }

    private void fillUser(final UserWrapper userWrapper, final boolean animation){
        final String url = ImagesHelperCore.getThumbSquareUrl(userWrapper.getPhoto(), context, 70);
        ImageDownloader.downloadImage(url, friendImage, downloadImageOptions, context);
        friendName.setText(userWrapper.getFullNameOrEmailSafe());
        // With animation the content fades from its current alpha to 1 over 400 ms; otherwise it
        // appears at once.
        if(animation){
            barLayout.animate().alpha(1).setDuration(400);
        }else{
            barLayout.setAlpha(1.0f);
        }
    }

    private String getLevelRankCode(int level){
        // Looks up the main-type level entry for this level number and returns its rank code,
        // which Rank.MainRank turns into a drawable id.
        final LevelWrapper lw = LevelDAOImpl.getInstance(context).getLevel(level, LevelTypes.MAIN);
        return lw.getRankCode();
    }

    private static final DisplayImageOptions getDisplayImageOptions() {
        // Copies the downloader's default options, then swaps in SimpleBitmapDisplayer and uses
        // the contact placeholder when loading fails or the URI is empty.
        final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cloneFrom(ImageDownloader.getDefaultOptions());
        builder.displayer(new SimpleBitmapDisplayer());
        builder.showImageOnFail(R.drawable.mlm_contact_placeholder_new);
        builder.showImageForEmptyUri(R.drawable.mlm_contact_placeholder_new);
        return builder.build();
    }
}
