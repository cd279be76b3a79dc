package com.baidu.netdisA.pim.contact.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.baidu.netdisA.R;

/**
 * One snapshot choice of the time machine screen: how many days back it is, and how many contacts
 * and groups it holds. Large counts (sizeExtend) get a smaller text so they still fit.
 */
public class ContactTimeMachineItemView extends LinearLayout {

    private static final float TEXT_SIZE = 14f;

    private static final float TEXT_SIZE_EXTEND = 11f;

    private final TextView mDayView;

    private final TextView mContactNumView;

    private final TextView mGroupNumView;

    public ContactTimeMachineItemView(Context context) {
        this(context, null);
    }

    public ContactTimeMachineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        mDayView = addText(context);
        mContactNumView = addText(context);
        mGroupNumView = addText(context);
    }

    private TextView addText(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Shows the snapshot taken dayBefore days ago.
     */
    public void setTimeMachineData(int contactNum, int groupNum, int dayBefore, boolean sizeExtend) {
        float size = sizeExtend ? TEXT_SIZE_EXTEND : TEXT_SIZE;
        mDayView.setText(String.valueOf(dayBefore));
        // the same texts the screen uses for its custom day
        mContactNumView.setText(getContext().getString(R.string.time_machine_contact_count, contactNum));
        mGroupNumView.setText(getContext().getString(R.string.time_machine_group_count, groupNum));
        mContactNumView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        mGroupNumView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        setVisibility(VISIBLE);
    }
}
