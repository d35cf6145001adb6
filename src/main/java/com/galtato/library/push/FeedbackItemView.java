package com.galtato.library.push;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Row holder of the feedback list: a one-line text row.
 */
class FeedbackItemView {

    private final Context context;

    private TextView titleView;

    FeedbackItemView(Context context) {
        this.context = context;
    }

    /**
     * Inflates a new row and keeps its text view.
     */
    View inflate() {
        View row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, null);
        titleView = (TextView) row.findViewById(android.R.id.text1);
        return row;
    }

    void bind(CharSequence title) {
        titleView.setText(title);
    }
}
