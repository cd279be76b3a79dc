package com.baidu.netdisA.pim.contact.ui;

/**
 * Hears which day the user picked in the time machine's day selector.
 */
interface IDayBeforeSelectorListener {

    /**
     * @param daybefore how many days back the chosen snapshot is; 0 when none was picked
     */
    void onDayBeforeSelected(int daybefore);
}
