package com.evririo.android.mlm.payment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.mlm.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class GoProImageFragment extends Fragment {

    private static final String BACKGROUND_RES_ID = "tutorialResId";
    /**
     * Shared by every instance and built by the first constructor call.
     */
    protected static DisplayImageOptions downloadImageOptions;
    ImageView image;
    private int tutorialResId;

    public GoProImageFragment() {
        if (downloadImageOptions == null) {
            downloadImageOptions = getDisplayImageOptions();
        }
    }

    public static GoProImageFragment newInstance(int backgroundResId) {
        Bundle args = new Bundle();
        args.putSerializable(BACKGROUND_RES_ID, backgroundResId);

        GoProImageFragment fragment = new GoProImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, tutorialResId stays 0 and that id is put into the URI.
        if (getArguments() != null) {
            tutorialResId = getArguments().getInt(BACKGROUND_RES_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.go_pro_page, container, false);
        image = (ImageView) view.findViewById(R.id.image);
        ImageDownloader.downloadImage("drawable://" + tutorialResId, image, downloadImageOptions, getActivity());

        return view;
    }

    private static DisplayImageOptions getDisplayImageOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cloneFrom(ImageDownloader.getDefaultOptions());

        builder.displayer(new SimpleBitmapDisplayer());
        builder.showImageOnFail(R.drawable.mlm_login_logo);
        builder.showImageForEmptyUri(R.drawable.mlm_login_logo);
        // With both caches off, each new view reloads the drawable.
        builder.cacheInMemory(false);
        builder.cacheOnDisk(false);
        return builder.build();
    }

}
