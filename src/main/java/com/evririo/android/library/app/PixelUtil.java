package com.evririo.android.library.app;

import android.content.Context;
import android.widget.TextView;

public class PixelUtil {

	/**
	 * dp to pixels for the screen density, rounded: 16 dp at density 3 is 48 px.
	 */
	public static int dpToPx(int dp, Context context) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Full screen width in pixels.
	 */
	public static int getWidthPx(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Width in pixels of the view's current text drawn with the view's own paint.
	 */
	public static int getTextWidth(TextView textView, Context context) {
		CharSequence text = textView.getText();
		return Math.round(textView.getPaint().measureText(text != null ? text.toString() : ""));
	}
}
