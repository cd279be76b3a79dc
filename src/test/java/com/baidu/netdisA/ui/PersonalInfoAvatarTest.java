/*
 * Robolectric test that drives the personal info screen from a tap on the avatar row to the crop
 * screen. It signs in, builds the activity, and taps the row. It then finds the choice dialog's
 * list by walking its view tree and taps the second shown row. Finally it feeds a picked file URI
 * back as the gallery result and checks the intent the screen starts next. The logout in tearDown
 * undoes the sign-in so account state does not carry into later tests.
 */
package com.baidu.netdisA.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.ui.cloudp2p.CropImageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The avatar row of the personal info page: its list offers the gallery, whose picked picture
 * comes back through the page to the crop screen, marked as coming from the personal info page.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoAvatarTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AccountUtils.getInstance().logout(app);
    }

    @Test
    public void aPictureFromTheGalleryGoesToTheCropScreen() {
        RunningApplication.signIn("avatar-bduss", "1005", "tester");
        // setup() runs create, start and resume, so the rows are laid out and can take a tap.
        PersonalInfoActivity screen = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();

        SignedInServerTest.tap(screen.findViewById(R.id.textImageItem_avatar));
        Dialog choices = ShadowDialog.getLatestDialog();
        // No id for the list is used here; findList searches the dialog's decor view for the first
        // ListView.
        ListView list = (ListView) findList(choices.getWindow().getDecorView());
        // The second entry, shown in the menu, is the gallery.
        View album = SignedInServerTest.shownRow(list, 1);
        assertEquals("Choose from album", ((TextView) album.findViewById(R.id.text)).getText().toString());
        // The tap on the gallery row must record an activity started for result, which is read
        // next.
        SignedInServerTest.tap(album);

        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(pick);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/DCIM/me.jpg")));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertNotNull(crop);
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/me.jpg", crop.getStringExtra(CropImageActivity.IMAGE_PATH));
        assertEquals("personal_info_page", crop.getStringExtra(CropImageActivity.EXTRA_SOURCE));
    }

    /**
     * Depth-first search in child order: returns the view itself when it is a ListView, else the
     * first ListView found among its descendants, or null when the tree holds none.
     */
    private static android.view.View findList(android.view.View view) {
        if (view instanceof ListView) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
