/*
 * Debounces place suggestions: the text watcher stamps the time of every edit, and each filtering
 * request is deferred by 600 ms. The real filter runs only if more than 500 ms have passed since
 * the last edit. Suggestions are GooglePlaceAutoComplete items, and choosing one inserts its name.
 */
package com.evririo.android.library.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.events.location.GooglePlaceAutoComplete;

public class GoogleMapAutoCompleteTextView extends TypefaceAutocompleteTextView {

	/**
	 * Written by the watcher and by the delayed runnables; both run on the UI thread because
	 * postDelayed posts to it.
	 */
	private long lastTextChangeTime;
	
	private TextWatcher textWatcher = new TextWatcher() {
		@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
			lastTextChangeTime = System.currentTimeMillis();
		}
		
		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override public void afterTextChanged(Editable s) {
		}
	};
	
	public GoogleMapAutoCompleteTextView(Context context) {
		super(context);
		addTextChangedListener(textWatcher);
	}

	public GoogleMapAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(textWatcher);
	}

	public GoogleMapAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addTextChangedListener(textWatcher);
	}

	/**
	 * The adapter's items must be GooglePlaceAutoComplete instances; the cast fails for anything
	 * else.
	 */
	@Override protected CharSequence convertSelectionToString(Object selectedItem) {
		GooglePlaceAutoComplete googlePlaceAutoComplete = (GooglePlaceAutoComplete)selectedItem;
		return googlePlaceAutoComplete.name;
	}

	@Override protected void performFiltering(final CharSequence text, final int keyCode) {
		postDelayed(new Runnable() {
			@Override public void run() {
				// With edits at 0 ms and 300 ms, the check at 600 ms sees 300 ms and skips, while
				// the one at 900 ms sees 600 ms and filters.
				if ((System.currentTimeMillis() - lastTextChangeTime) > 500) {
					// Restamping means any other pending check that fires within the next 500 ms
					// also skips.
					lastTextChangeTime = System.currentTimeMillis();
					Logger.i("filtering for " + text);
					GoogleMapAutoCompleteTextView.super.performFiltering(text, keyCode);
				} else {
					Logger.i("not filtering for " + text);
				}
			}
		}, 600);
	}
}
