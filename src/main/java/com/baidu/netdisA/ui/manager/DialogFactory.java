package com.baidu.netdisA.ui.manager;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;

/**
 * Each create call replaces helper. setListener therefore reaches only the helper of the most
 * recent dialog and does nothing before the first call.
 */
public class DialogFactory {

    private DialogHelper helper;

    /**
     * 构建简单的图文dialog
     */
    public Dialog createMessageDialog(@NonNull Activity activity, int imageId, String leftTip,
            String rightTip, int firstTextId, int primaryTextId, int firstBackgroundId) {

        Dialog dialog;
        // A finishing activity gives null. Arguments map by position: firstTextId labels the
        // first view and primaryTextId labels btn_primary. imageId is the image, leftTip and
        // rightTip are the left and right tips, and firstBackgroundId is the first view's
        // background. The dialog is returned unshown.
        if (activity == null || activity.isFinishing()) {
            dialog = null;
        } else {
            helper = new DialogHelper();
            dialog = helper.createImageDialogWithTexts(activity, firstTextId, primaryTextId, -1, imageId, -1,
                    leftTip, rightTip, firstBackgroundId, -1);
        }

        return dialog;
    }

    public Dialog createTitledDialog(@NonNull Activity activity, String imagePath, String leftTip,
            String rightTip, int firstTextId, int primaryTextId, int firstBackgroundId) {
        Dialog dialog;

        // firstTextId and primaryTextId are the label ids of the first view and btn_primary.
        // leftTip and rightTip are the left and right tips, and firstBackgroundId is the first
        // view's background. The dialog is returned unshown.
        if (activity == null || activity.isFinishing()) {
            dialog = null;
        } else {
            helper = new DialogHelper();
            dialog = helper.createBannerDialogWithTexts(activity, firstTextId, primaryTextId, -1, imagePath,
                    -1, leftTip, rightTip, firstBackgroundId, -1);
        }

        return dialog;
    }

    public Dialog createShareDialog(@NonNull Activity activity, String fileName, String thumbnailUrl,
            String sizeText, String firstText) {
        Dialog dialog;
        // A finishing activity still gets a dialog, just not shown. firstText labels the first
        // view, which carries icon 2130837672. thumbnailUrl is the address handed to the image
        // loader, and sizeText is shown as the size text.
        if (activity == null) {
            dialog = null;
        } else {
            helper = new DialogHelper();

            dialog = helper.createPictureDialog(activity, firstText, activity.getResources()
                    .getString(R.string.dialog_button_cancel), null, 2130838860,
                    2130837672, -1, -1);
            if (dialog != null) {
                // The picture is hidden, and the layout inflated into customPanel takes its place.
                dialog.findViewById(R.id.dialog_image).setVisibility(View.GONE);
                ViewGroup viewGroup = (ViewGroup) dialog.findViewById(R.id.customPanel);
                LayoutInflater.from(activity).inflate(R.layout.dialog_factory, viewGroup);

                TextView fileNameText = (TextView) dialog.findViewById(R.id.dialog_filename_txt);
                fileNameText.setText(fileName);

                ImageView fileThumb = (ImageView) dialog.findViewById(R.id.dialog_thumb);
                ImageLoaderManager.getInstance().displayImageWithDefaults(thumbnailUrl, 0,
                        2130838860, 2130838860,
                        true, fileThumb, null);

                TextView fileSizeText = (TextView) dialog.findViewById(R.id.dialog_filesize_txt);
                fileSizeText.setText(sizeText);
                if (!activity.isFinishing()) {
                    dialog.show();
                }
            }
        }

        return dialog;
    }

    public void setListener(DialogCtrListener listener) {
        // Reaches only the helper from the latest create call.
        if (helper != null) {
            helper.setListener(listener);
        }
    }

}
