package com.baidu.netdisA.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.account.storage.AccountContract;
import com.baidu.netdisA.account.storage.AccountProvider;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.ui.cloudp2p.CropImageActivity;
import com.baidu.netdisA.widget.CropImageView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The avatar of a user signed in on the sign-in page, against the replacement server: a photo
 * picked from the gallery on the personal info page is cropped under the crop screen's frame and
 * saved, and the server then hands out that cropped picture as the user's avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoAvatarOnServerTest extends SignedInServerTest {

    @Before
    public void setUp() throws Exception {
        AppBuildInfo.packageName = "com.baidu.netdisA";
        RunningApplication.settle();
        Robolectric.buildContentProvider(AccountProvider.class).create(AccountContract.CONTENT_AUTHORITY);
        signInOnPage("portrait");
    }

    /** The body of a GET of this address on the server as the signed-in user. */
    private byte[] get(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setRequestProperty("Cookie", "BDUSS=" + bduss);
        assertEquals(address, 200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void aPhotoPickedOnThePersonalInfoPageIsCroppedAndKeptAsTheAvatar() throws Exception {
        // a 400 x 300 photo in the gallery
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        File picked = new File(app.getExternalFilesDir(null), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }

        // the avatar row, its gallery entry, the photo picked there
        PersonalInfoActivity screen = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        screen.findViewById(R.id.textImageItem_avatar).performClick();
        Dialog choices = ShadowDialog.getLatestDialog();
        ListView list = findList(choices.getWindow().getDecorView());
        list.performItemClick(list.getChildCount() > 1 ? list.getChildAt(1) : null, 1, 1);
        ShadowLooper.idleMainLooper();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent cropping = shadowOf(screen).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), cropping.getComponent().getClassName());

        // the crop screen: the frame lies on the picture; Save crops and uploads
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropping).setup().get();
        ShadowLooper.idleMainLooper();
        Rect framed = ((CropImageView) crop.findViewById(R.id.crop_image)).getMapCropRect();
        assertFalse(framed.isEmpty());
        crop.findViewById(R.id.save).performClick();
        for (int i = 0; i < 400 && !crop.isFinishing(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(crop.isFinishing());

        // the server names the avatar in the user's info and serves the cropped picture
        JSONObject self = new JSONObject(new String(get("http://" + server.host()
                + "/api/user/getinfo?need_selfinfo=1&user_list=[]"), "UTF-8")).getJSONArray("records").getJSONObject(0);
        String avatar = self.getString("avatar_url");
        assertTrue(avatar, avatar.startsWith("http://" + server.host() + "/"));
        byte[] kept = get(avatar);
        Bitmap portrait = BitmapFactory.decodeByteArray(kept, 0, kept.length);
        assertNotNull(portrait);
        assertEquals(framed.width(), portrait.getWidth());
        assertEquals(framed.height(), portrait.getHeight());
        // the frame takes a part of the photo
        assertTrue(portrait.getWidth() < 400);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
