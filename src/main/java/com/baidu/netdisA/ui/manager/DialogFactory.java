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
    public Dialog createMessageDialog(@NonNull Activity activity, int icoId, String cancelTip,
            String title, int cancelId, int okId, int okIcoId) {

        Dialog dialog;
        // A finishing activity gives null. Arguments map by position: cancelId labels the first
        // view and okId labels btn_primary. icoId is the image, cancelTip and title are the left
        // and right tips, and okIcoId is the first view's background. The dialog is returned
        // unshown.
        if (activity == null || activity.isFinishing()) {
            dialog = null;
        } else {
            helper = new DialogHelper();
            dialog = helper.createImageDialogWithTexts(activity, cancelId, okId, -1, icoId, -1,
                    cancelTip, title, okIcoId, -1);
        }

        return dialog;
    }

    public Dialog createTitledDialog(@NonNull Activity activity, String cancelTip, String cancelBtn,
            String okBtn, int title, int titleIcoId, int okIcoId) {
        Dialog dialog;

        // title and titleIcoId are the label ids of the first view and btn_primary, and cancelTip
        // is the image file path. cancelBtn and okBtn are the left and right tips, and okIcoId is
        // the first view's background. The dialog is returned unshown.
        if (activity == null || activity.isFinishing()) {
            dialog = null;
        } else {
            helper = new DialogHelper();
            dialog = helper.createBannerDialogWithTexts(activity, title, titleIcoId, -1, cancelTip,
                    -1, cancelBtn, okBtn, okIcoId, -1);
        }

        return dialog;
    }

    public Dialog createShareDialog(@NonNull Activity activity, String fileName, String fileSize,
            String cancelBtn, String thumbnail) {
        Dialog dialog;
        // A finishing activity still gets a dialog, just not shown. thumbnail labels the first
        // view, which carries icon 2130837672. fileSize is the address handed to the image loader,
        // and cancelBtn is shown as the size text.
        if (activity == null) {
            dialog = null;
        } else {
            helper = new DialogHelper();

            dialog = helper.createPictureDialog(activity, thumbnail, activity.getResources()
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
                ImageLoaderManager.getInstance().displayImageWithDefaults(fileSize, 0,
                        2130838860, 2130838860,
                        true, fileThumb, null);

                TextView fileSizeText = (TextView) dialog.findViewById(R.id.dialog_filesize_txt);
                fileSizeText.setText(cancelBtn);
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
