package com.evririo.android.library.app;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mlmmaster.mlm.R;

/**
 * List fragment on top of BaseFragment, so list screens keep the screen events of BaseFragment.
 * Subclasses inflate their own layout in onCreateView. It must hold a ListView with the id
 * android.R.id.list (or be that ListView). Optional views in the same layout:
 * android.R.id.empty (the list's empty view; a TextView for setEmptyText),
 * R.id.progress_container (shown while the list is hidden) and R.id.list_container (what
 * setListShown hides and shows; the ListView itself when absent).
 */
public class BaseListFragment extends BaseFragment {

    private final Handler handler = new Handler();

    private final Runnable requestFocus = new Runnable() {
        @Override
        public void run() {
            list.focusableViewAvailable(list);
        }
    };

    private final AdapterView.OnItemClickListener onClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            onListItemClick((ListView) parent, v, position, id);
        }
    };

    private ListAdapter adapter;
    private ListView list;
    private View emptyView;
    private View progressContainer;
    private View listContainer;
    private CharSequence emptyText;
    private boolean listShown;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ensureList();
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(requestFocus);
        list = null;
        listShown = false;
        emptyView = null;
        progressContainer = null;
        listContainer = null;
        super.onDestroyView();
    }

    /**
     * Called when an item of the list is clicked. Subclasses override it to act on the click.
     */
    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    /**
     * Sets the adapter of the list. A list hidden until the first adapter arrives is shown now.
     */
    public void setListAdapter(ListAdapter adapter) {
        boolean hadAdapter = this.adapter != null;
        this.adapter = adapter;
        if (list != null) {
            list.setAdapter(adapter);
            if (!listShown && !hadAdapter) {
                // Animated only when the view is already on screen.
                setListShown(true, getView().getWindowToken() != null);
            }
        }
    }

    public ListAdapter getListAdapter() {
        return adapter;
    }

    public ListView getListView() {
        ensureList();
        return list;
    }

    public void smoothScrollToPosition(int position) {
        ensureList();
        list.smoothScrollToPosition(position);
    }

    /**
     * Sets the text of the empty view. The layout's android.R.id.empty view must be a TextView.
     */
    public void setEmptyText(CharSequence text) {
        ensureList();
        if (!(emptyView instanceof TextView)) {
            throw new IllegalStateException("The content has no TextView with the id android.R.id.empty");
        }
        ((TextView) emptyView).setText(text);
        list.setEmptyView(emptyView);
        emptyText = text;
    }

    /**
     * Shows the list (true) or the progress container (false), with a fade.
     */
    public void setListShown(boolean shown) {
        setListShown(shown, true);
    }

    public void setListShownNoAnimation(boolean shown) {
        setListShown(shown, false);
    }

    private void setListShown(boolean shown, boolean animate) {
        ensureList();
        if (listShown == shown) {
            return;
        }
        listShown = shown;
        if (shown) {
            if (animate) {
                if (progressContainer != null) {
                    progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                }
                listContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            } else {
                if (progressContainer != null) {
                    progressContainer.clearAnimation();
                }
                listContainer.clearAnimation();
            }
            if (progressContainer != null) {
                progressContainer.setVisibility(View.GONE);
            }
            listContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                if (progressContainer != null) {
                    progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                }
                listContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            } else {
                if (progressContainer != null) {
                    progressContainer.clearAnimation();
                }
                listContainer.clearAnimation();
            }
            if (progressContainer != null) {
                progressContainer.setVisibility(View.VISIBLE);
            }
            listContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the list and its optional views in the content view once per view.
     */
    private void ensureList() {
        if (list != null) {
            return;
        }
        View root = getView();
        if (root == null) {
            throw new IllegalStateException("Content view not yet created");
        }
        if (root instanceof ListView) {
            list = (ListView) root;
        } else {
            View rawListView = root.findViewById(android.R.id.list);
            if (!(rawListView instanceof ListView)) {
                throw new RuntimeException("Your content must have a ListView whose id attribute is 'android.R.id.list'");
            }
            list = (ListView) rawListView;
            emptyView = root.findViewById(android.R.id.empty);
            progressContainer = root.findViewById(R.id.progress_container);
            listContainer = root.findViewById(R.id.list_container);
        }
        if (listContainer == null) {
            listContainer = list;
        }
        listShown = true;
        list.setOnItemClickListener(onClickListener);
        if (emptyView != null) {
            // A text set for an earlier view is applied to the new empty view.
            if (emptyText != null && emptyView instanceof TextView) {
                ((TextView) emptyView).setText(emptyText);
            }
            list.setEmptyView(emptyView);
        }
        if (adapter != null) {
            ListAdapter a = adapter;
            adapter = null;
            setListAdapter(a);
        } else if (progressContainer != null) {
            // The list stays hidden behind the progress container until an adapter is set.
            setListShown(false, false);
        }
        handler.post(requestFocus);
    }
}
