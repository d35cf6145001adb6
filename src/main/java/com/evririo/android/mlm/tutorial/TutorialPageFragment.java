package com.evririo.android.mlm.tutorial;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.mlm.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class TutorialPageFragment extends BaseFragment {

    private static final String TUTORIAL_RES_KEY = "tutorialResId";

    /**
     * Static and shared by every page. It is built on the first construction and reused by each
     * later instance.
     */
    protected static DisplayImageOptions downloadImageOptions;

    ImageView image;

    private int tutorialResId;

    public static TutorialPageFragment newInstance(@DrawableRes int tutorialResId) {
        Bundle args = createArguments(tutorialResId);
        TutorialPageFragment fragment = new TutorialPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static Bundle createArguments(@DrawableRes int tutorialResId) {
        Bundle bundle = new Bundle();
        // The int is stored boxed as a Serializable Integer. getInt in onCreate still reads it,
        // because the stored value is an Integer.
        bundle.putSerializable(TUTORIAL_RES_KEY, tutorialResId);
        return bundle;
    }

    public TutorialPageFragment() {
        if (downloadImageOptions == null) {
            downloadImageOptions = getDisplayImageOptions();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the id stays 0.
        if (getArguments() != null) {
            tutorialResId = getArguments().getInt(TUTORIAL_RES_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial_page, container, false);
        image = (ImageView) view.findViewById(R.id.image);

        String imageUrl = "drawable://" + tutorialResId;
        ImageDownloader.downloadImage(imageUrl, image, downloadImageOptions, getActivity());
        return view;
    }

    private static DisplayImageOptions getDisplayImageOptions() {
        // Starts from a copy of the default options, then overrides them. The display is plain,
        // the contact placeholder appears on failure or an empty URI, and the image is cached
        // neither in memory nor on disk.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cloneFrom(ImageDownloader.getDefaultOptions());
        builder.displayer(new SimpleBitmapDisplayer());
        builder.showImageOnFail(R.drawable.mlm_contact_placeholder_new);
        builder.showImageForEmptyUri(R.drawable.mlm_contact_placeholder_new);
        builder.cacheInMemory(false);
        builder.cacheOnDisk(false);
        return builder.build();
    }

}
