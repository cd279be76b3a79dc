package com.baidu.netdisA.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The UTF-8 byte limit of LengthLimitedEditText: input past the limit is cut from the end and
 * the watcher hears the byte lengths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LengthLimitedEditTextTest {

    @Test
    public void inputIsCutToTheByteLimit() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LengthLimitedEditText editText = new LengthLimitedEditText(activity);
        final List<Integer> lengths = new ArrayList<Integer>();
        editText.setEditTextWatcher(new LengthLimitedEditText.EditTextWatcher() {
            @Override
            public void afterTextChanged(int length) {
                lengths.add(length);
            }
        });
        editText.setMaxByteLength(6);

        // "ab" + two CJK characters is 2 + 6 = 8 bytes: the last character does not fit.
        editText.setText("ab\u4e2d\u6587");
        assertEquals("ab\u4e2d", editText.getText().toString());
        assertTrue(editText.getText().toString().getBytes("UTF-8").length <= 6);
        // The first report is the over-limit length, the last one the length that fits.
        assertEquals(Integer.valueOf(8), lengths.get(0));
        assertEquals(Integer.valueOf(5), lengths.get(lengths.size() - 1));
    }

    @Test
    public void textWithinTheLimitIsKept() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LengthLimitedEditText editText = new LengthLimitedEditText(activity);
        editText.setMaxByteLength(255);
        editText.setText("folder name");
        assertEquals("folder name", editText.getText().toString());
    }

    @Test
    public void aPartOfATextIsCutToTheByteLimit() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LengthLimitedEditText editText = new LengthLimitedEditText(activity);
        editText.setMaxByteLength(6);

        // Characters 2 to 7 of the text, "ab" + three CJK characters, are 11 bytes: two do not fit.
        editText.getText().append("xyab\u4e2d\u6587\u5b57", 2, 7);
        assertEquals("ab\u4e2d", editText.getText().toString());
    }
}
