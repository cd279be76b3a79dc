// Stands in for the phone's DateUtils.isToday, which compares with the phone's clock (Robolectric's framework clock starts at the start of 1970).
package com.baidu.netdisA.stubs.robolectric;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.text.format.DateUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Under Robolectric the framework's System.currentTimeMillis reads the looper's clock, which starts
 * 100 ms after the start of 1970, while the app stores the times of the phone's clock: so
 * isToday(0) was true and isToday of a time stored now was false. This asks the framework's own
 * comparison against the phone's clock, the one the app reads. Named in robolectric.properties.
 */
@Implements(DateUtils.class)
public class WallClockDateUtils {

    @Implementation
    protected static boolean isToday(long when) {
        return reflector(Original.class).isSameDate(when, System.currentTimeMillis());
    }

    @ForType(DateUtils.class)
    interface Original {
        @Static
        boolean isSameDate(long one, long two);
    }
}
