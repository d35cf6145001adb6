/*
 * Timeline row holder contract: fill binds an element; getBottomLine returns the row's bottom
 * line.
 */
package com.evririo.android.mlm.contacts.timeline;

import android.content.Context;
import android.view.View;

public abstract class BaseContactTimelineHolder {

	public abstract void fill(ContactTimelineElement element, Context context);

	public abstract View getBottomLine();
	
}
