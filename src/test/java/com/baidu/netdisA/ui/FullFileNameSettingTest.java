/*
 * Builds the advanced settings page twice through separate SettingChildActivity instances and
 * reads the full-file-name checkbox each time. One click must uncheck it, and the second page must
 * start unchecked, so the choice has to be stored outside the activity.
 */
package com.baidu.netdisA.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Intent;
import android.widget.CheckBox;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The advanced settings' "Show full file names": on at first, and a choice made there is kept
 * when the page is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class FullFileNameSettingTest {

    /**
     * Each call builds a new page; fragment tag 1 selects the advanced page, and the checkbox is
     * looked up inside the full_file_name row.
     */
    private static CheckBox fullFileNameBox() {
        Intent advanced = new Intent(RuntimeEnvironment.getApplication(), SettingChildActivity.class)
                .putExtra(SettingChildActivity.EXTRA_FRAGMENT_TAG, 1);
        SettingChildActivity page = Robolectric.buildActivity(SettingChildActivity.class, advanced).setup().get();
        return (CheckBox) page.findViewById(R.id.full_file_name).findViewById(R.id.settings_item_checkbox);
    }

    @Test
    public void turningFullFileNamesOffIsKept() {
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
        RunningApplication.setServiceClass(Service.class);
        RunningApplication.signIn("bduss-settings", "4343", "setter");
        CheckBox box = fullFileNameBox();
        assertTrue(box.isChecked());

        box.performClick();

        // A freshly built page rather than the clicked box, so the assertion sees the stored
        // value.
        assertFalse(fullFileNameBox().isChecked());
    }
}
