/*
 * Applies a day count picked in the selector to the time machine activity: it stores the count as
 * the custom value, refreshes the display for it, then makes it the current value.
 */
package com.baidu.netdisA.pim.contact.ui;

class DayBeforeSelectedListener implements IDayBeforeSelectorListener {
    private final TimeMachineActivity activity;

    DayBeforeSelectedListener(TimeMachineActivity act){
        activity = act;
    }

    @Override
    public void onDayBeforeSelected(int daybefore) {
        activity.mCustomDayBefore = daybefore;
        activity.setCustomTimeMachineInfoDisplay(activity.mCustomDayBefore);
        activity.mCurrentDayBefore = activity.mCustomDayBefore;
    }

}
