/*
 * Lets the user choose a new avatar from the camera or the gallery, then opens the crop screen
 * with the chosen image's file path. setAvatar builds a list dialog whose item clicks come back to
 * onItemClick. That method either starts the camera, keeping the target uri in mUri, or opens the
 * gallery picker. The host must forward activity results to onResult, which resolves a path for
 * PICK_CAMERA or PICK_GALLERY and starts CropImageActivity with a source tag chosen from the
 * view's class. One presenter instance must span both the pick and its result, because the camera
 * path lives only in mUri.
 */
package com.baidu.netdisA.ui.cloudp2p.presenter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.files.BitmapUtils;
import com.baidu.netdisA.ui.AboutMeActivity;
import com.baidu.netdisA.ui.PersonalInfoFragment;
import com.baidu.netdisA.ui.cloudfile.MyNetdiskActivity;
import com.baidu.netdisA.ui.cloudp2p.CropImageActivity;
import com.baidu.netdisA.ui.cloudp2p.ShareListActivity;
import com.baidu.netdisA.ui.cloudp2p.UserInfoActivity;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.permission.BatteryOptimizationHelper;
import com.baidu.netdisA.ui.view.IBaseView;

public class SetAvatarPresenter implements AdapterView.OnItemClickListener {
    private static final String TAG = "ISetAvatarPresenter";
    /**
     * These request codes are passed to startActivityForResult and matched again in onResult.
     */
    public static final int PICK_CAMERA = 11;
    public static final int PICK_GALLERY = 12;

    private IBaseView mView;
    /**
     * Set by the camera branch of onItemClick and read in onResult; it is never cleared, so a
     * later camera result reuses the last value.
     */
    private Uri mUri = null;
    /**
     * Created by setAvatar. onItemClick dismisses it unconditionally, so setAvatar must run first.
     */
    private Dialog mDialog;

    public SetAvatarPresenter(IBaseView view){
        mView = view;
    }

    /**
     * Builds a fresh file path in the thumbnail directory, making sure the directory exists first,
     * with a generated name and a ".jpeg" suffix.
     */
    private String getImagePath() {
        BitmapUtils.ensureThumbnailDir();
        return BitmapUtils.thumbnailDir +
                BitmapUtils.createImageFileName() + ".jpeg";
    }

    /**
     * Gets path of picture selected from gallery.
     *
     * @param activity activity
     * @param uri      data returned from gallery app
     * @return path of picture
     */
    public String getImagePath(Context activity, Uri uri) {
        String path = null;
        if (uri != null) {
            if (uri.getScheme().equals("content")) {
                String[] data = { MediaStore.Images.Media.DATA };
                Cursor cursor = activity.getContentResolver()
                        .query(uri, data, null, null, null);

                // A null cursor, an empty result or an exception returns null. A missing column
                // leaves path null, and a null uri also returns null.
                if (cursor == null) {
                    return null;
                }
                try {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(data[0]);
                        if (columnIndex >= 0) {
                            path = cursor.getString(columnIndex);
                        }
                    }
                } catch (Exception e) {
                    return null;
                } finally {
                    // The finally block closes the cursor on the success path and on the early
                    // exception return alike.
                    cursor.close();
                    cursor = null;
                }
            } else {
                path = uri.getPath();
            }
        }
        return path;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        // Position 0 is the camera and position 1 the gallery; any other position only dismisses
        // the dialog.
        switch (position) {
            case 0:
                // When checkPermission reports true for CAMERA, the permission is requested with
                // code 6 and the camera is not started on this click. Otherwise the camera starts
                // and its output uri is kept in mUri.
                if (new BatteryOptimizationHelper(mView.getActivity())
                        .checkPermission(Manifest.permission.CAMERA)){

                    new BatteryOptimizationHelper(mView.getActivity())
                            .requestPermissions(new String[]{Manifest.permission.CAMERA}, 6);
                }else {
                    mUri = startCamera(PICK_CAMERA);
                }
                break;
            case 1:
                startGallery(PICK_GALLERY);
                break;
            default:
                break;
        }
        mDialog.dismiss();
    }

    public void onResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or a host that is gone or finishing, ends here without opening the
        // crop screen.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        Activity activity = mView.getActivity();

        if (activity == null || activity.isFinishing()) {
            return;
        }

        String path = null;
        switch (requestCode) {
            // A camera result without mUri has no known output file and is dropped. The image path
            // is the file path of the uri built in startCamera.
            case PICK_CAMERA:
                if (mUri != null) {
                    path = mUri.getPath();
                } else {
                    return;
                }
                break;
            case PICK_GALLERY:
                // A gallery result needs both a data intent and a uri that getImagePath can
                // resolve; otherwise nothing happens.
                if (data != null) {
                    Uri uri = data.getData();
                    path = getImagePath(activity, uri);
                    if (path == null) {
                        return;
                    }
                } else {
                    return;
                }
                break;
            default:
                return;
        }

        Intent intent = new Intent(activity, CropImageActivity.class);
        String source = "";
        // The first matching view class sets the source tag. Views of any other class send an
        // empty string.
        if(mView instanceof MyNetdiskActivity){
            source = "netdisk_tab";
        }else if (mView instanceof ShareListActivity){
            source = "share_list_tab";
        }else if(mView instanceof AboutMeActivity){
            source = "about_me_tab";
        }else if(mView instanceof UserInfoActivity){
            source = "userinfo_tab";
        }else if(mView instanceof PersonalInfoFragment){
            source = "personal_info_page";
        }
        intent.putExtra("extra_source",source);
        // Not null here; an unresolved gallery uri returned above.
        intent.putExtra("image_path", path);
        activity.startActivity(intent);
    }

    /**
     * The dialog lists the avatar_source_menu entries with this presenter as the item click
     * listener, and can be closed by touching outside it.
     */
    public void setAvatar() {
        String[] items = mView.getActivity().getResources().getStringArray(
                R.array.avatar_source_menu);

        mDialog = new DialogHelper().createListDialog(mView.getActivity(),
                -1, -1, -1, items, 0, this);
        mDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Opens picker of camera
     *
     * @param code requestCode
     * @return uri of selected picture when returned
     */
    public Uri startCamera(int code) {
        Intent intent0 = new Intent(
                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        StringBuilder sb = new StringBuilder();
        sb.append("file://");
        sb.append(getImagePath());
        Uri uri = Uri.parse(sb.toString());
        intent0.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
        Activity activity = mView.getActivity();

        // The uri is returned even when nothing is launched, so the caller's mUri is set either
        // way.
        if (activity == null || activity.isFinishing()) {
            return uri;
        }

        // A SecurityException or a missing camera app is swallowed; the method still returns the
        // uri and no result may ever arrive.
        try {
            activity.startActivityForResult(intent0, code);
        } catch (SecurityException e) {
            e.getMessage();
        } catch (ActivityNotFoundException e) {
            e.getMessage();
        }
        return uri;
    }

    /**
     * Opens picker of gallery
     *
     * @param code requestCode
     */
    public void startGallery(int code) {
        // The picker asks for image types from external media.
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        Activity activity = mView.getActivity();

        if (activity == null || activity.isFinishing()) {
            return;
        }

        // When no app can handle the pick, the failure is ignored and no result arrives.
        try {
            activity.startActivityForResult(intent, code);
        } catch (ActivityNotFoundException e) {
        }
    }
}
