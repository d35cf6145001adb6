package com.evririo.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with full-width header views above the items and footer views below them, scrolling
 * with the grid. The adapter given to setAdapter is wrapped: every header and footer takes a whole
 * row (its first cell, drawn over the width of the grid, and empty cells of the same height after
 * it), and the last row of items is filled up with empty cells.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private int requestedNumColumns = AUTO_FIT;
    private HeaderFooterAdapter wrapperAdapter;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View view) {
        headerViews.add(new FullWidthLayout(getContext(), view));
        notifyWrapper();
    }

    public void addFooterView(View view) {
        footerViews.add(new FullWidthLayout(getContext(), view));
        notifyWrapper();
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        requestedNumColumns = numColumns;
        notifyWrapper();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (wrapperAdapter != null) {
            wrapperAdapter.release();
        }
        wrapperAdapter = new HeaderFooterAdapter(adapter);
        super.setAdapter(wrapperAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With AUTO_FIT the column count is only known once the grid is measured.
        if (requestedNumColumns == AUTO_FIT && wrapperAdapter != null && wrapperAdapter.numColumns != getColumnCount()) {
            notifyWrapper();
        }
    }

    private int getColumnCount() {
        int count = requestedNumColumns > 0 ? requestedNumColumns : getNumColumns();
        return Math.max(count, 1);
    }

    private void notifyWrapper() {
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds a header or footer and measures it at the full inner width of the grid, whatever
     * width the grid gives to one cell. The grid lays its cells out at their measured width.
     */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context, View content) {
            super(context);
            addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int fullWidth = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(fullWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * Empty cell as high as the first cell of its row. The grid starts the next row below the
     * last cell of a row, so the empty cells must not be lower than the row.
     */
    private static class FillerView extends View {

        private final View rowStart;

        FillerView(Context context, View rowStart) {
            super(context);
            this.rowStart = rowStart;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = rowStart == null ? 0 : rowStart.getMeasuredHeight();
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    private class HeaderFooterAdapter extends BaseAdapter {

        private final ListAdapter adapter;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        private int numColumns = 1;
        /**
         * The view given for the first position of the last row of items, the height of the empty
         * cells after the items.
         */
        private View lastRowStart;

        HeaderFooterAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            if (adapter != null) {
                adapter.registerDataSetObserver(observer);
            }
            numColumns = getColumnCount();
        }

        void release() {
            if (adapter != null) {
                adapter.unregisterDataSetObserver(observer);
            }
        }

        @Override
        public void notifyDataSetChanged() {
            numColumns = getColumnCount();
            super.notifyDataSetChanged();
        }

        private int getAdapterCount() {
            return adapter == null ? 0 : adapter.getCount();
        }

        /**
         * Cells taken by the items, with the last row filled up.
         */
        private int getAdapterCellCount() {
            int count = getAdapterCount();
            return (count + numColumns - 1) / numColumns * numColumns;
        }

        private int getHeaderCellCount() {
            return headerViews.size() * numColumns;
        }

        @Override
        public int getCount() {
            return getHeaderCellCount() + getAdapterCellCount() + footerViews.size() * numColumns;
        }

        /**
         * Position in the wrapped adapter, or -1 for a header, footer or empty cell.
         */
        private int getAdapterPosition(int position) {
            int adapterPosition = position - getHeaderCellCount();
            return adapterPosition >= 0 && adapterPosition < getAdapterCount() ? adapterPosition : -1;
        }

        @Override
        public Object getItem(int position) {
            int adapterPosition = getAdapterPosition(position);
            return adapterPosition >= 0 ? adapter.getItem(adapterPosition) : null;
        }

        @Override
        public long getItemId(int position) {
            int adapterPosition = getAdapterPosition(position);
            return adapterPosition >= 0 ? adapter.getItemId(adapterPosition) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return adapter != null && adapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int adapterPosition = getAdapterPosition(position);
            return adapterPosition >= 0 && adapter.isEnabled(adapterPosition);
        }

        @Override
        public int getViewTypeCount() {
            return adapter == null ? 1 : adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int adapterPosition = getAdapterPosition(position);
            // Headers, footers and empty cells are not recycled.
            return adapterPosition >= 0 ? adapter.getItemViewType(adapterPosition) : AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int headerCells = getHeaderCellCount();
            if (position < headerCells) {
                View header = headerViews.get(position / numColumns);
                return position % numColumns == 0 ? detach(header) : new FillerView(parent.getContext(), header);
            }

            int cell = position - headerCells;
            int adapterCells = getAdapterCellCount();
            if (cell < adapterCells) {
                if (cell < getAdapterCount()) {
                    View view = adapter.getView(cell, convertView, parent);
                    if (cell % numColumns == 0 && cell >= adapterCells - numColumns) {
                        lastRowStart = view;
                    }
                    return view;
                }
                return new FillerView(parent.getContext(), lastRowStart);
            }

            int footerCell = cell - adapterCells;
            View footer = footerViews.get(footerCell / numColumns);
            return footerCell % numColumns == 0 ? detach(footer) : new FillerView(parent.getContext(), footer);
        }

        /**
         * A header or footer is one view instance; it is taken off its old place before the grid
         * adds it again.
         */
        private View detach(View view) {
            if (view.getParent() instanceof ViewGroup && view.getParent() != GridViewWithHeaderAndFooter.this) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }
    }
}
