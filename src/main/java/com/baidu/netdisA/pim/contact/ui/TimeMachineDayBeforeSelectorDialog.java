/*
 * Shows a cyclic wheel of day counts between given bounds and reports the picked count to a
 * listener when confirm is tapped. newInstance stores the minimum, maximum and starting position
 * in the arguments bundle; onViewCreated reads them back to build the numeric adapter and wheel;
 * onClick reads the text of the current wheel item and converts it to an int. Without a listener
 * set through setDayBeforeListener, confirm only closes the dialog and the choice is dropped.
 */
package com.baidu.netdisA.pim.contact.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.baidu.netdisA.R;
import com.baidu.netdisA.widget.wheel.WheelView;
import com.baidu.netdisA.widget.wheel.adapter.NumericWheelAdapter;

/**
 * 日期选择弹窗
 */
public class TimeMachineDayBeforeSelectorDialog extends DialogFragment implements View.OnClickListener{
	private static final String TAG = TimeMachineDayBeforeSelectorDialog.class.getSimpleName();
	/** 最小值常量 */
	private static final String EXTRA_MIN_VALUE = "com.baidu.netdisA.extra.MIN_VALUE";
	/** 最大值常量 */
	private static final String EXTRA_MAX_VALUE = "com.baidu.netdisA.extra.MAX_VALUE";
	/** 选中值索引 */
	private static final String EXTRA_SELECTED_INDEX = "com.baidu.netdisA.extra.SELECTED_INDEX";
	/** 选择器 */
	private WheelView mDayBeforePicker;
	/** 选择器适配器 */
	private NumericWheelAdapter mDayBeforeAdapter;
	/** 确认按钮 */
	private Button mConfirmButton;
	/** 数字选择监听器*/
	private IDayBeforeSelectorListener mSelectorListener;
	/**
	 * 创建dialog实例
	 */
	public static TimeMachineDayBeforeSelectorDialog newInstance(int min, int max, int curr) {
		// Values travel in the arguments bundle, which the fragment keeps when it is recreated.
		Bundle args = new Bundle();
		args.putInt(EXTRA_MIN_VALUE, min);
		args.putInt(EXTRA_MAX_VALUE, max);
		// curr goes to setCurrentItem as a wheel position, not as a day value.
		args.putInt(EXTRA_SELECTED_INDEX, curr);

		TimeMachineDayBeforeSelectorDialog fragment = new TimeMachineDayBeforeSelectorDialog();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.confirm:
			if(null != mSelectorListener) {
				int index = mDayBeforePicker.getCurrentItem();
				// The item text is cast to String; blank text or the literal "null" is reported as
				// 0 instead of being parsed.
				String value = (String) mDayBeforeAdapter.getItem(index);
				if(!TextUtils.isEmpty(value) && !("null".equals(value))) {
					// Integer.valueOf throws NumberFormatException if the text is not a plain
					// integer.
					mSelectorListener.onDayBeforeSelected(Integer.valueOf(value));
				} else {
					mSelectorListener.onDayBeforeSelected(0);
				}
			}
			// Dismisses whether or not a listener was notified.
			dismiss();
			break;
		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A window feature must be requested before content is added, so the title is removed
		// here, before the layout is inflated and attached.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background leaves only the inflated layout visible, without the
		// default dialog frame.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		View view = inflater.inflate(R.layout.time_machine_date_picker_layout, container, false);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		int minValue = getArguments().getInt(EXTRA_MIN_VALUE);
		int maxValue = getArguments().getInt(EXTRA_MAX_VALUE);
		int selectedIndex = getArguments().getInt(EXTRA_SELECTED_INDEX);

		// 天数选择适配器
		mDayBeforeAdapter = new NumericWheelAdapter(getActivity(), minValue, maxValue);
		mDayBeforeAdapter.setTextViewResource(R.layout.time_machine_date_picker_item_layout);
		// 天数轮式选择器
		mDayBeforePicker = (WheelView) view.findViewById(R.id.day_before_picker);
		mDayBeforePicker.setViewAdapter(mDayBeforeAdapter);
		// Cyclic, so scrolling past the last value wraps back to the first.
		mDayBeforePicker.setCyclic(true);
		mDayBeforePicker.setCurrentItem(selectedIndex);
		// 确认按钮
		mConfirmButton = (Button) view.findViewById(R.id.confirm);
		mConfirmButton.setOnClickListener(this);
	}

	/**
	 * 设置回调监听器
	 */
	public void setDayBeforeListener(IDayBeforeSelectorListener listener) {
		// Kept only as a field and not saved in the arguments, so it is not restored with the
		// bundle values.
		mSelectorListener = listener;
	}
}
