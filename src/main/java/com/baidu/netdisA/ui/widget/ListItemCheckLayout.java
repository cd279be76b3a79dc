/*
 * Shows a row with a text area and an image button, where clicking either one toggles a checked
 * flag and swaps the button's image. The caller must supply the image array through
 * setResourcesCheckedFirst before setCheckedAndEnable runs or any click happens, because the image
 * lookup reads that array's length. setCheckedAndEnable sets the flag and the enabled state
 * together, then refreshes the image.
 */
package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;

public class ListItemCheckLayout extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout textCheckLayout;

    private TextView title;

    private ImageButton controller;

    private boolean isChecked = false;

    private boolean isClickable = false;

    private int myId;

    /**
     * Image ids in the order checked, unchecked and clickable, unchecked and disabled. The third
     * entry is optional.
     */
    private int[] resources;

    private LayoutInflater viewInflater;

    private ItemCheckListener listener;

    public ListItemCheckLayout(Context context) {
        super(context);
        viewInflater = LayoutInflater.from(context);
        setupUi();
    }

    public ListItemCheckLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewInflater = LayoutInflater.from(context);
        setupUi();
    }

    public ListItemCheckLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        viewInflater = LayoutInflater.from(context);
        setupUi();
    }

    /**
     * Chooses an image for the current state. With a two-entry array, a disabled unchecked row
     * falls back to entry 1. It returns -1 when no entry fits, for example a checked row with an
     * empty array.
     */
    private int getDrawable() {
        if (isChecked && resources.length > 0) {
            return resources[0];
        } else if (!isChecked && isClickable && resources.length > 1) {
            return resources[1];
        } else if (!isChecked && !isClickable && resources.length > 2) {
            return resources[2];
        } else if (!isChecked && !isClickable && resources.length > 1) {
            return resources[1];
        }
        return -1;
    }

    private void setCheckable() {
        // On -1 the button keeps whatever image it already shows. Clearing the background leaves
        // only the chosen image visible.
        if (controller != null && getDrawable() != -1) {
            controller.setBackgroundDrawable(null);
            controller.setImageResource(getDrawable());
        }
    }

    /**
     * Disabled views do not deliver clicks, so disabling both targets stops the user from
     * toggling.
     */
    private void setEnable(boolean able) {
        controller.setEnabled(able);
        textCheckLayout.setEnabled(able);
    }

    private void setupUi() {
        if (viewInflater != null) {
            // Inflates into this layout as the parent, so the row's children attach directly here.
            // Each constructor sets the inflater first so this branch runs.
            View view = viewInflater.inflate(R.layout.list_item_check, this);
            textCheckLayout = (RelativeLayout) view.findViewById(R.id.check_text_layout);
            textCheckLayout.setOnClickListener(this);
            title = (TextView) view.findViewById(R.id.checkable_text);
            controller = (ImageButton) view.findViewById(R.id.checkable_controller);
            controller.setOnClickListener(this);
        }
    }

    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void onClick(View v) {
        // Flips the flag and shows the image for the new state.
        isChecked = !isChecked;
        setCheckable();
    }

    public void setCheckedAndEnable(boolean checked, boolean enable) {
        this.isChecked = checked;
        this.isClickable = enable;
        setEnable(isClickable);
        setCheckable();
    }

    public void setListener(ItemCheckListener listener, int myId) {
        this.listener = listener;
        this.myId = myId;
    }

    public void setResourcesCheckedFirst(int[] src) {
        this.resources = src;
    }

    public void setTitle(String titleString) {
        if(title != null)
            title.setText(titleString);
    }

    public interface ItemCheckListener {

    }
}
