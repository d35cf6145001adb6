/*
 * Shows the level just reached and plays its entrance. The level value travels through the
 * argument bundle into onCreate, the views are looked up in onCreateView, and onActivityCreated
 * hides the congratulation labels before starting the show animation. When the level image
 * finishes growing, a level-up sound plays. A tap anywhere on the root view closes the hosting
 * activity.
 */
package com.evririo.android.mlm.actions;

import android.animation.Animator;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evririo.android.library.io.MediaHelper;
import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.app.SimpleAnimatorListener;
import com.evririo.android.mlm.R;

/**
 * Construct welcome to the new level fragment.
 */
public class NewLevelInfoFragment extends BaseFragment implements View.OnClickListener {

    TextView level;
    TextView congratulations1;
    TextView congratulations2;
    TextView congratulations3;
    View levelImage;

    private int newLevelValue;
    /**
     * This key is shared by the fragment arguments and the activity's intent extras, so both sides
     * read the same value.
     */
    public static final String NEW_LEVEL_VALUE = "newLevelValue";

    public static NewLevelInfoFragment newInstance(int newLevelValue) {

        // Args
        Bundle args = createArguments(newLevelValue);

        // Instantiate a new fragment
        NewLevelInfoFragment f = new NewLevelInfoFragment();
        f.setArguments(args);

        return f;
    }

    public static Bundle createArguments(int newLevelValue) {
        // Args
        Bundle args = new Bundle();
        args.putInt(NEW_LEVEL_VALUE, newLevelValue);

        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the bundle set by newInstance, because a fragment created without arguments
        // gets null from getArguments and fails here.
        newLevelValue = getArguments().getInt(NEW_LEVEL_VALUE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_new_level_info, container, false);
        levelImage = findViewById(R.id.level_image);
        level = (TextView)findViewById(R.id.level);
        congratulations1 = (TextView)findViewById(R.id.congratulations1);
        congratulations2 = (TextView)findViewById(R.id.congratulations2);
        congratulations3 = (TextView)findViewById(R.id.congratulations3);

        if (view != null) {

            view.setClickable(true);
            view.setOnClickListener(this);
        }

        // Shows the bare number, e.g. level 7 appears as "7".
        level.setText(Integer.toString(newLevelValue));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hiding must come before showing. The show animation moves each label left by a screen
        // width, and it only lands the labels in place after this shift to the right.
        NewLevelInfoAnimations.hideCongratulationsLabels(congratulations1, congratulations2, congratulations3, getActivity());
        NewLevelInfoAnimations.showNewLevelViews(level, levelImage, congratulations1, congratulations2, congratulations3, getActivity(), new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The animation can end after the fragment has been detached, when there is no
                // activity to create the player from, so the sound is skipped in that case.
                if (isAdded()) {
                    MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.mlm_next_level);
                    mp.setOnCompletionListener(MediaHelper.RELEASE_ON_COMPLETION);
                    mp.start();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The root view is made clickable in onCreateView, so a tap anywhere on the screen lands
        // here and closes the activity.
        getActivity().finish();
    }
}
