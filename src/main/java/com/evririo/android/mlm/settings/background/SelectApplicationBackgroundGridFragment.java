/*
 * Shows every background as a two-column grid of thumbnails, with a star on the one in use. The
 * adapter is built once in onCreate and attached to the grid in onActivityCreated. A tap saves the
 * choice through the helper, applies it to this window at once, moves the star and sends an
 * analytics event.
 */
package com.evririo.android.mlm.settings.background;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evririo.android.library.app.BaseGridFragment;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.widget.BaseAdapter;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.FlurrySettings;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;
import com.evririo.android.mlm.flurry.params.FlurryWallpaperParam;

public class SelectApplicationBackgroundGridFragment extends BaseGridFragment {

    private SelectApplicationBackgroundAdapter adapter;

    public static SelectApplicationBackgroundGridFragment newInstance() {
        return new SelectApplicationBackgroundGridFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment survives activity recreation, so onCreate, and with it the adapter
        // and its star position, is not rebuilt on rotation.
        setRetainInstance(true);
        adapter = new SelectApplicationBackgroundAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_select_application_background_grid, container, false);
        final TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(R.string.settings_application_background);
        // The back control finishes the host activity rather than popping the fragment.
        view.findViewById(R.id.back_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackAction();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    void onBackAction() {
        getActivity().finish();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Done here because the grid view exists only after onCreateView.
        setGridAdapter(adapter);
        getGridView().setNumColumns(2);
        getGridView().setDrawSelectorOnTop(true);
    }

    @Override
    public void onGridItemClick(GridView l, View v, int position, long id) {
        // Saves the choice first, then applies it to this window and moves the star; the analytics
        // event reports the grid position, not the background id.
        final ApplicationBackground adapterItem = adapter.getItem(position);
        ApplicationBackgroundHelper.setApplicationBackground(getApplicationContext(), adapterItem);
        getActivity().getWindow().setBackgroundDrawableResource(adapterItem.backgroundResourceId);
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();

        new FlurrySettings.SettingsWallpaperChanged(getLevelParam(), new FlurryWallpaperParam(position)).send();
    }

    @Override
    protected FlurryScreenEvent getFlurryScreenEvent() {
        return new FlurrySettings.SettingsSelectBackgroundScreen(new FlurryLevelParam(PropertiesManager.getUserLevel(getActivity())));
    }

    private static class SelectApplicationBackgroundAdapter extends BaseAdapter<ApplicationBackground> {

        /**
         * Position that shows the star; it stays -1 when the stored background is not found, and
         * then no star is shown.
         */
        private int selectedPosition = 0;

        public SelectApplicationBackgroundAdapter(Activity activity) {
            super(activity, ApplicationBackground.getBackgrounds(activity));
            // indexOf relies on equals, which this class does not override, so the match works
            // because the helper returns objects from the same cached list.
            selectedPosition = getItems().indexOf(ApplicationBackgroundHelper.getCurrentApplicationBackground(activity));
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_select_application_background_grid, parent, false);

                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.star = convertView.findViewById(R.id.star);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ApplicationBackground item = getItem(position);

            holder.image.setImageResource(item.backgroundThumbResourceId);

            // INVISIBLE rather than GONE keeps the star's space, so every cell has the same
            // layout.
            holder.star.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // Uses the background id, i.e. position + 1, rather than the position.
            return getItem(position).backgroundId;
        }

        private class ViewHolder {
            private ImageView image;
            private View star;
        }

        /**
         * Does not redraw; the caller must call notifyDataSetChanged, as onGridItemClick does.
         */
        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }
    }
}
