// Stand-in for Google Play services' maps (com.google.android.gms.maps), the host app on the device
// that no registry serves: a support-library fragment showing a plain view in place of the map, with
// the GoogleMap that keeps the markers, polylines and camera set on it.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    /**
     * Background of the plain view, the colour of land on an empty map.
     */
    private static final int MAP_BACKGROUND = Color.rgb(0xe8, 0xe4, 0xd8);

    private GoogleMap map;

    /**
     * The same map for the fragment's whole life, also before its view exists.
     */
    public GoogleMap getMap() {
        if (map == null) {
            map = new GoogleMap();
        }
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(MAP_BACKGROUND);
        getMap().setView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        getMap().setView(null);
        super.onDestroyView();
    }
}
