package com.baidu.netdisA.ui.widget;

import android.widget.Checkable;

public interface ICheckableItem extends Checkable {
	/**
     * The user may not choose any items.
     */
    public static final int CHOICE_MODE_NONE = 0;
    
    /**
     * The user may choose only one item at a time.
     */
    public static final int CHOICE_MODE_SINGLE = 1;

    
    /**
     * The user may choose multiple items at a time.
     */
    public static final int CHOICE_MODE_MULTIPLE = 2;
    
    /**
     * Takes one of the CHOICE_MODE_ constants above; the value is not checked here.
     */
    public void setChoiceMode(int mode);
}
