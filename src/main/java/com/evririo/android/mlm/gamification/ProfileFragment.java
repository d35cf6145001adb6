/*
 * Shows the local user's name, avatar, level number, rank pin and progress toward the next level.
 * Once the view exists, it binds its widgets, loads the avatar and runs SetUserLevel. SetUserLevel
 * reads the user synchronously, then starts three asynchronous queries: the current level, the
 * user stats and the level above. The code assumes no order among these callbacks; they share the
 * topLevelShown flag so that the top-level result wins over the stats progress. Each callback
 * checks isAdded first, so results that arrive after detachment are ignored.
 */
package com.evririo.android.mlm.gamification;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.database.OnSingleRowSelectCallback;
import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.LevelProgressBar;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.LevelWrapper;
import com.evririo.android.mlm.model.Rank;
import com.evririo.android.mlm.model.UserWrapper;
import com.evririo.android.mlm.office.UserStatsTO;
import com.evririo.android.mlm.profile.ProfileDAO;
import com.makeramen.RoundedImageView;

public class ProfileFragment extends BaseFragment {

    LevelProgressBar levelProgressBar;
    TextView levelText;
    RoundedImageView profileImage;
    TypefaceTextView levelPoints, nextLevelPoints, slash, levelRank, userName;
    ImageView levelPin;
    /**
     * Shared by the stats and next-level callbacks; true once the user is known to be at the top
     * level.
     */
    private boolean topLevelShown;

    public static ProfileFragment newInstance() {

        Bundle args = createArguments();

        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns an empty bundle, which newInstance attaches so the fragment always has arguments.
     */
    public static Bundle createArguments() {

        Bundle args = new Bundle();

        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The instance survives activity recreation, so the widget fields go stale with the old
        // view and are rebound in onViewCreated.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gamification_profile, container, false);

        return view;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        levelProgressBar = (LevelProgressBar) findViewById(R.id.gamification_profile_level);
        levelText = (TextView) findViewById(R.id.gamification_profile_level_text);
        levelPoints = (TypefaceTextView) findViewById(R.id.gamification_profile_level_points);
        nextLevelPoints = (TypefaceTextView) findViewById(R.id.gamification_profile_next_level_points);
        slash = (TypefaceTextView) findViewById(R.id.slash);
        userName = (TypefaceTextView) findViewById(R.id.user_name);
        levelRank = (TypefaceTextView) findViewById(R.id.level_rank);
        levelPin = (ImageView) findViewById(R.id.level_pin);
        profileImage = (RoundedImageView) findViewById(R.id.profile_image);
        // Must come after the lookups above, because SetUserLevel and its callbacks write to these
        // fields.
        SetUserLevel();
        refreshUserImage(profileImage);
    }

    /**
     * Looks up R.id.profile_image under the given view. It downloads into that view only when a
     * non-empty image path is stored; otherwise the layout's image stays.
     */
    public void refreshUserImage(View view) {
        ImageView avatar = (ImageView) view.findViewById(R.id.profile_image);
        String path = PropertiesManager.getUserImagePath(getActivity());
        if (path != null && !path.equals("")) {
            ImageDownloader.downloadImage(path, avatar, getActivity());
        }
    }

    private void SetUserLevel() {
        ProfileDAO profileDAO = ProfileDAO.getInstance(getActivity());
        long localUserId = PropertiesManager.getUserId(getActivity());
        final UserWrapper user = profileDAO.selectUserById(localUserId);
        // Cleared first, then built up: a first name alone gives "First", both give "First Last",
        // and only a last name gives " Last" with a leading space.
        userName.setText("");
        if (user.getFirstName() != null)
            userName.setText(user.getFirstName());
        if (user.getLastName() != null)
            userName.setText(userName.getText() + " " + user.getLastName());
        LevelDAO levelDAO = LevelDAOImpl.getInstance(getActivity());
        levelDAO.selectUserLevelAsync(user.getLevel(), new OnSingleRowSelectCallback<LevelWrapper>() {
            @Override
            public void onSelect(@Nullable LevelWrapper result) {
                if (isAdded() && result != null) {
                    Logger.i("USER LEVEL: " + user.getLevel());
                    Logger.i("LEVEL WRAPPER LEVELNO: " + result.getLevelNo());
                    // Level 0 hides the rank and the pin, yet the rank text and level number below
                    // are still set from the result.
                    if (user.getLevel() == 0) {
                        levelRank.setVisibility(View.INVISIBLE);
                        levelPin.setVisibility(View.INVISIBLE);
                    } else {
                        levelPin.setImageResource(Rank.MainRank.getResourceDrawableId(result.getRankCode()));
                    }
                    levelRank.setText(Rank.MainRank.getResourceName(result.getRankCode(), getActivity()));
                    levelText.setText(result.getLevelNo() + "");
                }
            }
        });
        // Reset before the queries start, so the flag reflects only this load.
        topLevelShown = false;
        profileDAO.selectUserStatsAsync(new OnSingleRowSelectCallback<UserStatsTO>() {
            @Override
            public void onSelect(@Nullable UserStatsTO result) {
                if (isAdded() && !topLevelShown) {
                    // Falls back to 0 progress when no stats row exists. Skipped once the
                    // top-level branch below has set the bar to 100.
                    levelProgressBar.setProgress((result != null ? result.getProgress() : 0));
                }
            }
        });
        // No next level means the user is already at the top level
        levelDAO.selectUserLevelAsync(user.getLevel() + 1, new OnSingleRowSelectCallback<LevelWrapper>() {
            @Override
            public void onSelect(@Nullable LevelWrapper result) {
                if (isAdded()) {
                    Logger.i(result == null ? "result is null" : "result is not null");
                    // Example: a level 4 user queries level 5, and null means no such level
                    // exists. In that case the bar is forced to 100 and only the user's points
                    // show; a found row adds that level's points as the target. If the stats
                    // arrived first, this 100 overwrites their value; if they arrive later, the
                    // flag makes them skip.
                    if (result == null) {
                        topLevelShown = true;
                        levelProgressBar.setProgress(100);
                        levelPoints.setText(String.valueOf(user.getPoints()));
                        nextLevelPoints.setVisibility(View.GONE);
                        slash.setVisibility(View.GONE);
                    } else {
                        levelPoints.setText(String.valueOf(user.getPoints()));
                        nextLevelPoints.setText(String.valueOf(result.getPoints()));
                    }
                }
            }

        });
    }

}
