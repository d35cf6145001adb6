/*
 * Shows the pages of one tutorial in a swipe pager with a circle indicator. The type comes from
 * the fragment arguments and fixes the page list. For APP_START the adapter adds one blank page
 * after the last image; swiping toward it fades the view out, and landing on it closes the
 * tutorial. The close and dismiss buttons and that final page all go through onCloseAction, which
 * sends a closed event and finishes the host activity.
 */
package com.evririo.android.mlm.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.widget.BetterViewPager;
import com.evririo.android.library.widget.CirclePageIndicator;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryTutorial;

public class TutorialFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Must match the key used by createArguments and read in onCreate.
     */
    private static final String TUTORIAL_KEY = "tutorialType";

    BetterViewPager tutorialPager;

    CirclePageIndicator tutorialPagerIndicator;

    private TutorialType type;

    private TutorialPagerAdapter pagerAdapter;

    private View dismiss;

    public static TutorialFragment newInstance(TutorialType type) {
        Bundle args = createArguments(type);
        TutorialFragment fragment = new TutorialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static Bundle createArguments(TutorialType type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(TUTORIAL_KEY, type);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance survives configuration changes, so onCreate is not run again and the
        // type read here stays set.
        setRetainInstance(true);
        type = (TutorialType) getArguments().getSerializable(TUTORIAL_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial, container, false);
        View close = view.findViewById(R.id.close);
        dismiss = view.findViewById(R.id.dismiss);

        // APP_START swaps the close control for the dismiss control. Both are wired to the same
        // close action below.
        if (type == TutorialType.APP_START) {
            close.setVisibility(View.GONE);
            dismiss.setVisibility(View.VISIBLE);
        }

        tutorialPager = (BetterViewPager) view.findViewById(R.id.tutorial_pager);
        // APP_START uses its own indicator view, which is the one faded and shifted in
        // onPageScrolled.
        tutorialPagerIndicator = (CirclePageIndicator) view.findViewById(type == TutorialType.APP_START
                ? R.id.app_start_tutorial_pager_indicator : R.id.tutorial_pager_indicator);
        tutorialPagerIndicator.setVisibility(View.VISIBLE);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseAction();
            }
        });
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseAction();
            }
        });

        pagerAdapter = new TutorialPagerAdapter(getChildFragmentManager(), type);

        tutorialPager.setAdapter(pagerAdapter);
        tutorialPagerIndicator.setViewPager(tutorialPager);
        // Page change callbacks for this fragment arrive through the indicator.
        tutorialPagerIndicator.setOnPageChangeListener(this);

        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // APP_START has 5 images, so the count is 6 and position 4 is the last image. Scrolling
        // from 4 toward the blank page 5 with an offset of 0.25 sets alpha to 0.75. It also moves
        // the dismiss control and the indicator left by the same pixel distance the pages have
        // scrolled.
        if (type == TutorialType.APP_START && position == pagerAdapter.getCount() - 2 && positionOffset > 0) {
            if (getView() != null) {
                getView().setAlpha(1 - positionOffset);
                dismiss.setTranslationX(-positionOffsetPixels);
                tutorialPagerIndicator.setTranslationX(-positionOffsetPixels);
            }
        } else {
            // Any other position, or an offset of 0, restores full opacity and the original
            // positions. This undoes a partial swipe that the user reversed.
            if (getView() != null) {
                getView().setAlpha(1);
                dismiss.setTranslationX(0);
                tutorialPagerIndicator.setTranslationX(0);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // For APP_START, landing on the trailing blank page (position 5 of 6) ends the tutorial.
        if (type == TutorialType.APP_START && position == pagerAdapter.getCount() - 1) {
            onCloseAction();
            getActivity().finish();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Shared by both buttons and the final APP_START page, so each way out sends the same closed
     * event.
     */
    private void onCloseAction() {
        new FlurryTutorial.TutorialClosed().send();
        getActivity().finish();
    }

    private class TutorialPagerAdapter extends FragmentPagerAdapter {

        private TutorialType type;

        public TutorialPagerAdapter(FragmentManager fm, TutorialType type) {
            super(fm);
            this.type = type;
        }

        @Override
        public Fragment getItem(int position) {
            // A position past the end of the image array, which happens only for the extra
            // APP_START page, yields 0. A resource id of 0 gives an empty plain Fragment.
            int tutorialResId = position < type.getTutorialResIdList().length
                    ? type.getTutorialResIdList()[position] : 0;
            return tutorialResId != 0
                    ? TutorialPageFragment.newInstance(tutorialResId) : new Fragment();
        }

        @Override
        public int getCount() {
            // The page count is the number of images, plus one trailing blank page for APP_START.
            int count = type.getTutorialResIdList().length;
            if (type == TutorialType.APP_START) {
                count++;
            }

            return count;
        }
    }
}
