package com.evririo.android.library.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Typeface EditText with a delete icon at its right end. The icon shows while the field holds
 * text and is enabled; a tap on it empties the field. The left, top and bottom drawables are left
 * as they are set.
 */
public class TypefaceEditDeleteText extends TypefaceEditText {

    private Drawable deleteDrawable;

    public TypefaceEditDeleteText(Context context) {
        super(context);
        init();
    }

    public TypefaceEditDeleteText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TypefaceEditDeleteText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        deleteDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        deleteDrawable.setBounds(0, 0, deleteDrawable.getIntrinsicWidth(), deleteDrawable.getIntrinsicHeight());

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDeleteIcon();
            }
        });
        updateDeleteIcon();
    }

    /**
     * Empties the field; text watchers see the change.
     */
    public void clear() {
        setText("");
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateDeleteIcon();
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // The right slot belongs to the delete icon.
        super.setCompoundDrawables(left, top, isDeleteIconShown() ? deleteDrawable : null, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isDeleteIconShown() && event.getAction() == MotionEvent.ACTION_UP) {
            int iconLeft = getWidth() - getPaddingRight() - deleteDrawable.getBounds().width();
            if (event.getX() >= iconLeft) {
                clear();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean isDeleteIconShown() {
        // Also called from the super constructor, before deleteDrawable is set.
        return deleteDrawable != null && isEnabled() && getText() != null && getText().length() > 0;
    }

    private void updateDeleteIcon() {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], null, drawables[3]);
    }
}
