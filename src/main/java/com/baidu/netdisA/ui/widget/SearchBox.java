/*
 * Auto-complete text field with a delete button, styled by searchViewTextField by default.
 * setLeftIcon switches the state of its left icon.
 */
package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.baidu.netdisA.R;

public final class SearchBox extends AutoCompleteTextWithDeleteButton {

	public static final int LEFT_ICON_NOMAL = 0;
	public static final int LEFT_ICON_ONLINE = 1;

	public SearchBox(Context context) {
		this(context, null);
	}

	public SearchBox(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.searchViewTextField);
	}

	public SearchBox(final Context context, final AttributeSet attrs,	final int defStyle) {
		super(context, attrs, defStyle);

	}
	
	/**
	 * Index 0 of getCompoundDrawables is the left drawable. Its level picks a state, such as
	 * LEFT_ICON_NOMAL or LEFT_ICON_ONLINE, and nothing happens when there is no left drawable.
	 */
	public void setLeftIcon(final int level){
		Drawable[] drawables = this.getCompoundDrawables();
		if(drawables[0] != null){
			drawables[0].setLevel(level);
		}
	}
}
