package com.evririo.android.mlm.events.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.evririo.android.mlm.R;

/**
 * Button that starts adding a person to the event. It reads "Add person" unless the layout gives
 * it a text of its own.
 */
public class AddPersonButton extends Button {

    public AddPersonButton(Context context) {
        super(context);
        init(context);
    }

    public AddPersonButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddPersonButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        if (TextUtils.isEmpty(getText())) {
            setText(R.string.add_person);
        }
    }
}
