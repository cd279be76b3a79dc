/*
 * Builds Android dialogs for the app's message, list, image, banner, loading and custom-layout
 * prompts, and routes button clicks to one shared DialogCtrListener. Message and list dialogs
 * start in createBaseDialog, which stores the dialog, its loading layout and two of its buttons in
 * fields. switchToLoading, switchToContent, styleLoneButton, setCancelable, dismissDialog and
 * isDialogShowing later act on those fields. Picture and banner dialogs come from
 * createPictureDialog or createPictureDialogWithImage, which keep the dialog local, and the
 * WithLayout and WithTexts variants add a custom panel and tip texts on top. Each createBaseDialog
 * call overwrites the fields, so they always refer to the most recently built base dialog.
 */
package com.baidu.netdisA.ui.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.device.util.DisplayHelper;
import com.baidu.netdisA.ui.CustomListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DialogHelper {

    /**
     * The dialog most recently built by createBaseDialog, and null until then. The picture, banner
     * and rotating dialogs never set it, so the methods that read this field do not reach those
     * dialogs.
     */
    Dialog dialog;
    /**
     * btn_primary of the latest base dialog. switchToLoading disables it and switchToContent
     * enables it again.
     */
    private Button primaryButton;
    /**
     * Holds dialog_first_btn, not dialog_second_btn. Loading mode hides it and content mode shows
     * it.
     */
    private Button secondaryButton;
    /**
     * loading_layout of the latest base dialog. switchToLoading shows it and switchToContent hides
     * it.
     */
    private LinearLayout contentLayout;
    /**
     * Read by the click listeners when a click happens rather than when the dialog is built, so a
     * null value only skips the callback.
     */
    protected DialogCtrListener listener;

    /**
     * Builds the message layout but does not show it. title is the title and firstButtonText
     * labels dialog_first_btn; an empty or null value hides that part. Touches outside never
     * cancel it.
     */
    protected Dialog createBaseDialog(Activity activity, String title, String firstButtonText) {
        LinearLayout loadingLayout;

        dialog = new Dialog(activity, R.style.NetdiskCommonDialog);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The whole layout is inflated here, and the title, message and button views that every
        // caller looks up come from this one layout.
        View newView = inflater.inflate(R.layout.dialog_base, null);
        dialog.setContentView(newView);

        loadingLayout = (LinearLayout) newView.findViewById(R.id.loading_layout);
        // Stored so that switchToLoading and switchToContent can toggle the loading area after
        // this method returns.
        contentLayout = loadingLayout;

        Button btnPrimary = ((Button) newView.findViewById(R.id.btn_primary));
        primaryButton = btnPrimary;

        // Looked up through the dialog rather than newView. Both search the same tree once
        // setContentView has run.
        Button btnSecondary = ((Button) dialog.findViewById(R.id.dialog_first_btn));
        secondaryButton = btnSecondary;

        if (TextUtils.isEmpty(firstButtonText)) {
            secondaryButton.setVisibility(View.GONE);
        } else {
            secondaryButton.setText(firstButtonText);
            secondaryButton.setOnClickListener(new OkThenDismissListener(this));
        }

        TextView titleView = (TextView) dialog.findViewById(R.id.dialog_title);
        // The title's parent container is hidden, not just the text, so no empty title row
        // remains.
        if (TextUtils.isEmpty(title)) {
            ((View) titleView.getParent()).setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 展现通用型dialog
     */
    public Dialog createSimpleDialog(Activity activity, String title,
            String text, String okText) {
        // Message dialog without btn_primary; okText labels dialog_first_btn. It is shown at
        // once unless the activity is finishing.
        return showMessageDialog(activity, title, text, okText, null,
                false, null);
    }

    /**
     * 显示带列表的dialog
     */
    public Dialog createListDialog(Activity activity, int titleId, int contentId, int okId,
            String[] items, int currentItem, AdapterView.OnItemClickListener listener) {
        int dialogType;

        // The adapter type is 2 when a title or content id is given and 4 when both are -1; for
        // example titleId set with contentId -1 gives 2. The value goes to CustomListAdapter
        // unchanged.
        if (contentId != -1 || titleId != -1) {
            dialogType = 2;
        } else {
            dialogType = 4;
        }

        Dialog dialog;
        // contentId reaches createBaseDialog as the dialog_first_btn text, not as a message; -1
        // hides that button.
        dialog = createDialog(activity, titleId, contentId);

        Button okButton = (Button) dialog.findViewById(R.id.btn_primary);
        if (-1 == okId) {
            okButton.setVisibility(View.GONE);
            // With no okId, btn_primary's grandparent view is hidden as well. The null checks stop
            // this when the button sits too high in the view tree.
            if (okButton.getParent() != null && okButton.getParent().getParent() != null) {
                ((View) okButton.getParent().getParent()).setVisibility(View.GONE);
            }
        } else {
            okButton.setText(okId);
            okButton.setOnClickListener(new CancelDialogButtonListener(this, dialog));
        }

        TextView messageView;
        // The list takes the message's place: dialog_message is hidden and the ListView is shown.
        messageView = (TextView) dialog.findViewById(R.id.dialog_message);
        messageView.setVisibility(View.GONE);
        ListView listView;
        listView = (ListView) dialog.findViewById(R.id.ListView);
        listView.setVisibility(View.VISIBLE);
        ArrayList rows;
        rows = new ArrayList();

        HashMap<String, Object> map;
        // Each item becomes a row map with the keys "icon" (the same drawable id for every row)
        // and "text". An empty array gives an empty list, and items must not be null, because the
        // for-each loop would throw.
        for (String item : items) {
            map = new HashMap<String, Object>();
            map.put("icon", Integer.valueOf(2130838603));
            map.put("text", item);
            rows.add(map);
        }

        CustomListAdapter adapter;
        adapter = new CustomListAdapter(activity,
                R.layout.dialog_helper_3, rows, dialogType);
        // A negative selection is clamped to 0, so -1 selects the first row. Values past the end
        // are passed on as given.
        if (currentItem < 0)
            currentItem = 0;
        adapter.setSelectedPosition(currentItem);
        listView.setAdapter(adapter);
        if (listener != null) {
            listView.setOnItemClickListener(listener);
        }
        // Runs after every button is set, so it sees their final visibility.
        styleLoneButton();
        // Shown only while the activity is alive; the dialog is returned either way.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * @param title 标题 resId
     * @param text 按钮文本 resId
     */
    protected Dialog createDialog(Activity activity, int title, int text) {

        // -1 means no resource and becomes null, which makes createBaseDialog hide the title or
        // button. Any other value must be a real string id, or getString throws
        // Resources.NotFoundException.
        String titleStr = (title == -1) ? null : activity.getString(title);
        String textStr = (text == -1) ? null : activity.getString(text);
        return createBaseDialog(activity, titleStr, textStr);
    }

    /**
     * 根据传入的文字资源，创建一个简单的提示类型dialog
     * 
     * @param activity
     * @param titleId 标题 resId
     * @param textId 内容 resId
     * @param okId ok按钮 resId
     */
    public Dialog createSimpleDialogFromRes(Activity activity, int titleId, int textId, int okId) {

        // Each id goes straight to getString, so -1 is not accepted here the way createDialog
        // accepts it.
        return createSimpleDialog(activity, activity.getString(titleId),
                activity.getString(textId), activity.getString(okId));
    }

    /**
     * 根据传入的文字资源，创建一个确认/取消类型dialog
     * 
     * @param activity
     * @param titleId 标题 resId
     * @param textId 内容resId
     * @param okId ok按钮 resId
     * @param cancelId 取消按钮 resId
     */
    public Dialog createConfirmDialogFromRes(Activity activity, int titleId, int textId, int okId,
            int cancelId) {

        // Confirm mode: okId labels dialog_first_btn and cancelId labels btn_primary. The dialog
        // is shown at once unless the activity is finishing.
        return showMessageDialog(activity, activity.getString(titleId),
                activity.getString(textId), activity.getString(okId), activity.getString(cancelId),
                true, null);
    }

    /**
     * 使用指定View创建一个custom的dialog
     * 
     * @param activity
     * @param titleId 标题 resId
     * @param textId 确认按钮文本 resId
     * @param okId 主按钮文本 resId
     * @param cancelId 额外按钮文本 resId
     * @param customViewId 自定义布局 resId
     */
    public Dialog createCustomViewDialog(Activity activity, int titleId, int textId, int okId,
            int cancelId, @LayoutRes int customViewId) {
        // textId labels dialog_first_btn through createDialog, and -1 hides it.
        Dialog dialog = createDialog(activity, titleId, textId);
        // The message is hidden because the custom layout below takes its place.
        dialog.findViewById(R.id.dialog_message).setVisibility(View.GONE);

        LinearLayout layout = (LinearLayout) dialog.findViewById(2131558553);
        // The custom layout is inflated as a child of the LinearLayout found by its numeric id.
        LayoutInflater.from(activity).inflate(customViewId, layout);

        Button primaryBtn = (Button) dialog.findViewById(R.id.btn_primary);
        if (okId != -1) {
            primaryBtn.setText(okId);
            primaryBtn.setOnClickListener(new CancelDialogTapListener(this, dialog));
        } else {
            primaryBtn.setVisibility(View.GONE);
        }

        // When cancelId is -1, dialog_second_btn is left as the layout defines it.
        if (cancelId != -1) {
            Button secondaryButton = (Button) dialog.findViewById(R.id.dialog_second_btn);
            secondaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setText(cancelId);
            secondaryButton.setOnClickListener(new ExpandDialogClickListener(this, dialog));
        }
        // Returned unshown and without styleLoneButton, so the caller shows it.
        return dialog;
    }

    /**
     * 使用传入的图片资源创建一个图片标配dialog
     * 
     * @param activity
     * @param firstTextId 第一个按钮文本 resId
     * @param primaryTextId 主按钮文本 resId
     * @param secondTextId 第二个按钮文本 resId
     * @param imageId 展现的图片 drawable resId
     * @param firstIconId 第一个按钮图标 resId
     * @param firstBackgroundId 第一个按钮背景 resId
     * @param secondBackgroundId 第二个按钮背景 resId
     */
    public Dialog createImageDialog(Activity activity, int firstTextId, int primaryTextId, int secondTextId,
            @DrawableRes int imageId, int firstIconId, int firstBackgroundId, int secondBackgroundId) {
        if (activity == null) {
            return null;
        }
        Dialog dialog;

        // The last two arguments swap places, matching createPictureDialog's order: firstBackgroundId
        // becomes the first view's background and secondBackgroundId the second button's. Each -1
        // string id yields null, which hides that button.
        dialog = createPictureDialog(activity, firstTextId != -1 ? activity
                .getString(firstTextId) : null, primaryTextId != -1 ? activity.getString(primaryTextId)
                : null, secondTextId != -1 ? activity.getString(secondTextId) : null, imageId,
                firstIconId, secondBackgroundId, firstBackgroundId);
        return dialog;
    }

    /**
     * Same as createImageDialogWithLayout with layout dialog_netdisk_file_2 in customPanel, plus
     * dialog_tips. A null activity gives null, and the dialog is never shown here.
     */
    public Dialog createImageDialogWithTip(Activity activity, int firstTextId, int primaryTextId,
            int secondTextId, @DrawableRes int imageId, int firstIconId, @StringRes int tipId,
            int firstBackgroundId, int secondBackgroundId) {
        Dialog dialog;
        dialog = createImageDialogWithLayout(activity, firstTextId, primaryTextId, secondTextId, imageId,
                firstIconId, firstBackgroundId, secondBackgroundId, R.layout.dialog_netdisk_file_2);

        if (dialog != null) {
            TextView tipView;
            tipView = (TextView) dialog.findViewById(R.id.dialog_tips);
            // Only a positive id shows the tip; 0 or -1 leave dialog_tips as the layout defines
            // it.
            if (tipId > 0) {
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(tipId);
            }
        }

        return dialog;
    }

    /**
     * 使用传入的文本创建一个图片标配dialog
     * 
     * @param activity
     * @param firstTextId 第一个按钮文本 resId
     * @param primaryTextId 主按钮文本 resId
     * @param secondTextId 第二个按钮文本 resId
     * @param imageId 展现的图片 drawable resId
     * @param firstIconId 第一个按钮图标 resId
     * @param leftTip 左边的提示文本
     * @param rightTip 右边的提示文本
     * @param firstBackgroundId 第一个按钮背景 resId
     * @param secondBackgroundId 第二个按钮背景 resId
     */
    public Dialog createImageDialogWithTexts(Activity activity, int firstTextId, int primaryTextId,
            int secondTextId, @DrawableRes int imageId, int firstIconId, String leftTip,
            String rightTip, int firstBackgroundId, int secondBackgroundId) {
        Dialog dialog;
        // The custom panel is inflated first, so the two tip views looked up below exist.
        dialog = createImageDialogWithLayout(activity, firstTextId, primaryTextId, secondTextId, imageId,
                firstIconId, firstBackgroundId, secondBackgroundId, R.layout.dialog_netdisk_file_2);

        if (dialog != null) {
            TextView tipView;

            // Each tip is applied only when non-empty; null or "" leaves its view in the layout's
            // default state. The two lookups are independent.
            if (!TextUtils.isEmpty(rightTip)) {
                tipView = (TextView) dialog.findViewById(R.id.dialog_tips_right);
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(rightTip);
            }

            if (!TextUtils.isEmpty(leftTip)) {
                tipView = (TextView) dialog.findViewById(R.id.dialog_tips);
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(leftTip);
            }

        }

        return dialog;
    }

    /**
     * 根据传入的文字资源，创建一个带显示监听的确认/取消类型dialog
     */
    public Dialog createMessageDialogWithListener(Activity activity, int titleId, int contentId,
            int okId, int cancelId, DialogInterface.OnShowListener showListener) {

        // showMessageDialog attaches showListener just before show, and only when the activity is
        // not finishing, so it fires for that first show.
        return showMessageDialog(activity, activity.getString(titleId),
                activity.getString(contentId), activity.getString(okId),
                activity.getString(cancelId), true, showListener);
    }

    /**
     * Shows a message with no cancel button: okId labels dialog_first_btn, and all three ids must
     * be real strings.
     */
    public Dialog createInfoDialog(Activity activity, int titleId, int contentId, int okId,
            DialogInterface.OnShowListener showListener) {

        return showMessageDialog(activity, activity.getString(titleId),
                activity.getString(contentId), activity.getString(okId), null, false, showListener);
    }

    /**
     * 使用本地传入的一张图，创建标配的dialog
     */
    public Dialog createBannerDialog(Activity activity, int firstTextId, int primaryTextId, int secondTextId,
            String imagePath, int firstIconId, int firstBackgroundId, int secondBackgroundId) {
        if (activity == null) {
            return null;
        }
        Dialog dialog;
        // Unlike createImageDialog, the background ids keep their order, because
        // createPictureDialogWithImage takes firstBackgroundId before secondBackgroundId. The
        // picture comes from the file at imagePath.
        dialog = createPictureDialogWithImage(activity, firstTextId != -1 ? activity
                .getString(firstTextId) : null, primaryTextId != -1 ? activity.getString(primaryTextId) : null,
                secondTextId != -1 ? activity.getString(secondTextId) : null, imagePath, firstIconId,
                firstBackgroundId, secondBackgroundId);
        return dialog;
    }

    /**
     * 使用本地传入的一张图，创建自定义面板的dialog
     */
    public Dialog createBannerDialogWithLayout(Activity activity, int firstTextId, int primaryTextId,
            int secondTextId, String imagePath, int firstIconId, int firstBackgroundId, int secondBackgroundId,
            @LayoutRes int customViewId) {
        Dialog dialog;
        dialog = createBannerDialog(activity, firstTextId, primaryTextId, secondTextId, imagePath,
                firstIconId, firstBackgroundId, secondBackgroundId);
        // A null activity gives a null dialog, so nothing is inflated.
        if (dialog != null) {
            ViewGroup customPanel;
            customPanel = (ViewGroup) dialog.findViewById(R.id.customPanel);
            LayoutInflater inflater;
            inflater = LayoutInflater.from(activity);
            // The layout is appended as a child of customPanel in the dialog_helper layout.
            inflater.inflate(customViewId, customPanel);
        }
        return dialog;
    }

    /**
     * 使用指定的文本，以及图片创建一个dialog
     * 
     * @param activity
     * @param firstTextId 第一个按钮文本 resId
     * @param primaryTextId 主按钮文本 resId
     * @param secondTextId 第二个按钮文本 resId
     * @param imagePath 传入的本地图片的地址
     * @param firstIconId 第一个按钮图标 resId
     * @param leftTip 左边的提示文本
     * @param rightTip 右边的提示文本
     * @param firstBackgroundId 第一个按钮背景 resId
     * @param secondBackgroundId 第二个按钮背景 resId
     */
    public Dialog createBannerDialogWithTexts(Activity activity, int firstTextId, int primaryTextId,
            int secondTextId, String imagePath, int firstIconId, String leftTip, String rightTip,
            int firstBackgroundId, int secondBackgroundId) {
        // Uses layout dialog_netdisk_file_2 in customPanel. Non-empty tips go to dialog_tips and
        // dialog_tips_right.
        Dialog dialog;
        dialog = createBannerDialogWithLayout(activity, firstTextId, primaryTextId, secondTextId, imagePath,
                firstIconId, firstBackgroundId, secondBackgroundId, R.layout.dialog_netdisk_file_2);
        if (dialog != null) {
            TextView tipView;
            if (!TextUtils.isEmpty(rightTip)) {
                tipView = (TextView) dialog.findViewById(R.id.dialog_tips_right);
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(rightTip);
            }
            if (!TextUtils.isEmpty(leftTip)) {
                tipView = (TextView) dialog.findViewById(R.id.dialog_tips);
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(leftTip);
            }
        }
        return dialog;
    }

    /**
     * 使用布局技术创建一个在中间显示动画的dialog
     */
    public Dialog createAnimatedMessageDialog(Activity activity, int titleId, int textId,
            int okId) {
        Dialog dialog;
        // okId labels dialog_first_btn through createDialog, and textId becomes the loading
        // message below.
        dialog = createDialog(activity, titleId, okId);
        Button button = (Button) dialog.findViewById(R.id.btn_primary);
        // Switches the layout to its loading look: loading_image is shown, while the section with
        // the numeric id and dialog_half_hriz_second are hidden.
        dialog.findViewById(R.id.loading_image).setVisibility(View.VISIBLE);
        dialog.findViewById(2131558553).setVisibility(View.GONE);
        dialog.findViewById(R.id.dialog_half_hriz_second).setVisibility(View.GONE);

        Animation animation = AnimationUtils.loadAnimation(activity.getApplicationContext(),
                2130968586);
        // A linear interpolator keeps the loaded animation at a constant speed. It runs on the
        // android.R.id.icon view.
        animation.setInterpolator(new LinearInterpolator());
        dialog.findViewById(android.R.id.icon).startAnimation(animation);
        button.setVisibility(View.GONE);
        TextView textView = (TextView) dialog.findViewById(R.id.dialog_loading_message);
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());

        // A non-negative textId is resolved to its string; a negative one such as -1 clears the
        // text.
        if (textId >= 0) {
            textView.setText(activity.getString(textId));
        } else {
            textView.setText("");
        }

        styleLoneButton();
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 创建一个使用layout填充布局的dialog
     * 
     * @param activity
     * @param titleId 标题 resId
     * @param textId 确认按钮文本 resId
     * @param okId 主按钮文本 resId
     * @param customViewId 自定义布局 resId
     */
    public Dialog createLayoutDialog(Activity activity, int titleId, int textId, int okId,
            @LayoutRes int customViewId) {
        // Passes cancelId -1, so dialog_second_btn keeps its layout state. The dialog is returned
        // unshown.
        return createCustomViewDialog(activity, titleId, textId, okId, -1, customViewId);
    }

    /**
     * 创建一个图片加自定义布局的dialog
     */
    public Dialog createImageDialogWithLayout(Activity activity, int firstTextId, int primaryTextId, int secondTextId,
            @DrawableRes int imageId, int firstIconId, int firstBackgroundId, int secondBackgroundId,
            @LayoutRes int customViewId) {
        Dialog dialog;
        // A null activity gives a null dialog, and then the inflation below is skipped.
        dialog = createImageDialog(activity, firstTextId, primaryTextId, secondTextId, imageId, firstIconId,
                firstBackgroundId, secondBackgroundId);

        if (dialog != null) {
            ViewGroup layout;
            layout = (ViewGroup) dialog.findViewById(R.id.customPanel);
            LayoutInflater layoutInflater;
            layoutInflater = LayoutInflater.from(activity);
            layoutInflater.inflate(customViewId, layout);
        }

        return dialog;
    }

    /**
     * 创建一个列表展示类型的dialog
     */
    public Dialog createListDialogWithButtons(Activity activity, int titleId, int okId,
            int cancelId, String[] items, int currentItem, AdapterView.OnItemClickListener listener) {
        // The adapter type is always 5 here, unlike createListDialog, which picks 2 or 4.
        int dialogType = 5;
        ListView listView;
        Dialog dialog;
        // okId is passed as createDialog's button text, so -1 already hides dialog_first_btn
        // before the checks below.
        dialog = createDialog(activity, titleId, okId);
        Button primaryButton = (Button) dialog.findViewById(R.id.btn_primary);
        Button secondaryButton = (Button) dialog.findViewById(R.id.dialog_first_btn);

        // Here btn_primary carries cancelId and dialog_first_btn carries okId; -1 hides either
        // one.
        if (-1 == cancelId) {
            primaryButton.setVisibility(View.GONE);
        } else {
            primaryButton.setText(cancelId);
            primaryButton.setOnClickListener(new CancelDialogActionListener(this, dialog));
        }

        if (-1 == okId) {
            secondaryButton.setVisibility(View.GONE);
        } else {
            secondaryButton.setText(okId);
            // A view holds one click listener, so this replaces the one createBaseDialog attached
            // to dialog_first_btn.
            secondaryButton.setOnClickListener(new OkDialogClickListener(this, dialog));
        }

        TextView messageView = (TextView) dialog.findViewById(R.id.dialog_message);
        messageView.setVisibility(View.GONE);

        listView = (ListView) dialog.findViewById(R.id.ListView);
        listView.setVisibility(View.VISIBLE);

        ArrayList rows;
        rows = new ArrayList();
        HashMap<String, Object> itemMap;
        // Same row format as createListDialog: one map per item with "icon" and "text", and items
        // must not be null.
        for (String chooseItem : items) {
            itemMap = new HashMap<String, Object>();
            itemMap.put("icon", Integer.valueOf(2130838603));
            itemMap.put("text", chooseItem);
            rows.add(itemMap);
        }

        CustomListAdapter adapter;
        adapter = new CustomListAdapter(activity,
                R.layout.dialog_helper_3, rows, dialogType);
        // A negative selection is clamped to 0.
        if (currentItem < 0)
            currentItem = 0;
        adapter.setSelectedPosition(currentItem);
        listView.setAdapter(adapter);

        if (listener != null) {
            listView.setOnItemClickListener(listener);
        }
        // Runs after both buttons are set, so the lone-button check sees their final visibility.
        styleLoneButton();

        if (!activity.isFinishing()) {
            dialog.show();
        }

        return dialog;
    }

    /**
     * 构造标准的简单message型dialog
     */
    private Dialog showMessageDialog(Activity activity, String title, String text,
            String positiveText, String cancelText, boolean isConfirmMode,
            DialogInterface.OnShowListener showListener) {
        Dialog dialog;
        // positiveText labels dialog_first_btn; null or empty hides it.
        dialog = createBaseDialog(activity, title, positiveText);

        Button cancelButton;
        cancelButton = (Button) dialog.findViewById(R.id.btn_primary);
        // In confirm mode btn_primary is the cancel button. An empty cancelText falls back to the
        // platform's cancel string; for example, createConfirmDialog with cancelId null shows that
        // label.
        if (isConfirmMode) {
            if (TextUtils.isEmpty(cancelText)) {
                cancelButton.setText(activity.getString(android.R.string.cancel));
            } else {
                cancelButton.setText(cancelText);
            }
            // CancelClickListener calls onCancelBtnClick on the listener, if there is one, and
            // then dismisses.
            cancelButton.setOnClickListener(new CancelClickListener(this, dialog));
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        TextView mainContent;
        mainContent = (TextView) dialog.findViewById(R.id.dialog_message);
        // Lets a long message scroll inside its TextView.
        mainContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mainContent.setText(text);

        // Styling, the show listener and show are applied only while the activity is alive.
        // Otherwise the dialog is returned unshown.
        if (!activity.isFinishing()) {
            styleLoneButton();
            if (showListener != null) {
                dialog.setOnShowListener(showListener);
            }
            try {
                dialog.show();
            } catch (NullPointerException e) {
                e.getMessage();
            }

        }

        return dialog;
    }

    /**
     * 按指定宽度等比缩放bitmap
     */
    private Bitmap scaleBitmap(@NonNull Context context, @NonNull Bitmap bitmap, float dstWidth) {
        Bitmap scaleBitmap;

        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // One factor for both axes keeps the aspect ratio. For example, a 400×300 bitmap with
        // dstWidth 200 gives 0.5, so the result is 200×150.
        float scaleWidth = dstWidth / w;
        float scaleHeight = scaleWidth;
        matrix.postScale(scaleWidth, scaleHeight);

        // Scales the whole source area through the matrix, with filtering on. The width and height
        // come from ints, so the casts are exact.
        scaleBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) w, (int) h, matrix, true);
        Resources res = context.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        // Tags the result with the screen density so it is drawn at its own pixel size and not
        // density-scaled again.
        scaleBitmap.setDensity(metrics.densityDpi);
        return scaleBitmap;
    }

    /**
     * 回收使用到的bitmap
     */
    final void recycleBitmaps(Bitmap oriBitmap, Bitmap scaleBitmap) {
        // Null or already recycled bitmaps are skipped, so a repeated call on the same pair does
        // nothing more.
        if (oriBitmap != null && !oriBitmap.isRecycled()) {
            oriBitmap.recycle();
        }

        if (scaleBitmap != null && !scaleBitmap.isRecycled()) {
            scaleBitmap.recycle();
        }
    }

    /**
     * 只有一个button的时候修改button布局
     */
    private void styleLoneButton() {
        // Acts only on the dialog field, the latest base dialog, not on dialogs built by the
        // picture methods.
        if (dialog != null) {
            Button primaryButton = (Button) dialog.findViewById(R.id.btn_primary);
            Button secondaryButton = (Button) dialog.findViewById(R.id.dialog_second_btn);
            Button tertiaryButton = (Button) dialog.findViewById(R.id.dialog_first_btn);

            // Applies only when btn_primary is the only visible button.
            if (View.VISIBLE == primaryButton.getVisibility()
                    && View.GONE == secondaryButton.getVisibility()
                    && View.GONE == tertiaryButton.getVisibility()) {
                primaryButton.setTextColor(Color.WHITE);
                primaryButton.setBackgroundResource(2130837819);
            }
        }
    }

    /**
     * 更新dialog为内容
     */
    public void switchToContent() {
        // Needs a base dialog to exist. primaryButton is not in the check, but createBaseDialog
        // sets it with the other fields.
        if (contentLayout != null && secondaryButton != null && dialog != null) {
            contentLayout.setVisibility(View.GONE);
            // Makes dialog_first_btn visible whatever createBaseDialog had set for it.
            secondaryButton.setVisibility(View.VISIBLE);

            primaryButton.setEnabled(true);

            // The back key can cancel the dialog again.
            dialog.setCancelable(true);
        }
    }

    /**
     * 构建简单的确认dialog
     */
    public Dialog createConfirmDialog(Activity activity, String title, String text, String okId,
            String cancelId) {
        // okId is the dialog_first_btn text and cancelId the btn_primary text, both as strings.
        return showMessageDialog(activity, title, text, okId, cancelId, true, null);
    }

    /**
     * 使用图片资源创建标配的dialog
     */
    public Dialog createPictureDialog(Activity activity, String firstText, String primaryText,
            String secondText, @DrawableRes int imageId, int firstIconId, int secondBackgroundId,
            int firstBackgroundId) {
        Dialog dialog;
        // A null activity gives null and builds nothing.
        if (activity == null) {
            dialog = null;
        } else {
            // Kept local: the dialog field is not updated, so styleLoneButton, dismissDialog and
            // isDialogShowing do not act on this dialog.
            dialog = new Dialog(activity, R.style.NetdiskCommonDialog);
            LayoutInflater inflater;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog.setContentView(inflater.inflate(R.layout.dialog_helper, null));
            ((ImageView) dialog.findViewById(R.id.dialog_image)).setImageResource(imageId);

            View firstView = dialog.findViewById(R.id.dialog_first_btn);
            ImageView firstIcon = (ImageView) dialog.findViewById(R.id.dialog_first_icon);
            TextView firstTextView = (TextView) dialog.findViewById(R.id.dialog_first_txt);
            Button primaryBtn = (Button) dialog.findViewById(R.id.btn_primary);
            Button secondBtn = (Button) dialog.findViewById(R.id.dialog_second_btn);

            // The first view is shown only with non-empty text. A background id of -1 keeps the
            // layout's own background.
            if (!TextUtils.isEmpty(firstText)) {
                firstView.setVisibility(View.VISIBLE);
                if (firstBackgroundId > -1) {
                    firstView.setBackgroundResource(firstBackgroundId);
                }
                firstTextView.setText(firstText);
                // OkClickListener calls onOkBtnClick on the listener, if set, and then dismisses.
                firstView.setOnClickListener(new OkClickListener(this, dialog));
                if (firstIconId != -1) {
                    firstIcon.setVisibility(View.VISIBLE);
                    firstIcon.setImageResource(firstIconId);
                    // Text longer than five characters shrinks to 14dp converted to sp, but only
                    // when the icon is shown; for example, a nine-character label with an icon
                    // gets the smaller size.
                    if (firstText.length() > 5) {
                        firstTextView.setTextSize(DisplayHelper.dpToSp(activity, 14.0F));
                    }
                } else {
                    firstIcon.setVisibility(View.GONE);
                }
            } else {
                firstView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(primaryText)) {
                primaryBtn.setVisibility(View.VISIBLE);
                primaryBtn.setText(primaryText);
                // btn_primary acts as cancel: CancelClickListener notifies and then dismisses.
                primaryBtn.setOnClickListener(new CancelClickListener(this, dialog));
            } else {
                primaryBtn.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(secondText)) {
                secondBtn.setVisibility(View.VISIBLE);
                // A background id of -1 keeps the layout's background for the second button.
                if (secondBackgroundId > -1) {
                    secondBtn.setBackgroundResource(secondBackgroundId);
                }
                secondBtn.setText(secondText);
                secondBtn.setOnClickListener(new ExpandDialogClickListener(this, dialog));
            } else {
                secondBtn.setVisibility(View.GONE);
            }

            // The dialog is returned unshown, so the caller shows it.
            dialog.setCanceledOnTouchOutside(false);
        }
        return dialog;
    }

    /**
     * 创建使用本地地址图片的dialog
     */
    public Dialog createPictureDialogWithImage(Activity activity, String firstText,
            String primaryText, String secondText, String imagePath, int firstIconId,
            int firstBackgroundId, int secondBackgroundId) {
        // firstText labels the first view, primaryText btn_primary and secondText
        // dialog_second_btn.
        Dialog dialog;
        if (activity == null) {
            dialog = null;
        } else {
            dialog = new Dialog(activity, R.style.NetdiskCommonDialog);
            LayoutInflater inflater;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Bitmap originalBitmap = null;
            Bitmap scaledBitmap = null;
            dialog.setContentView(inflater.inflate(R.layout.dialog_helper, null));
            ImageView imageView = (ImageView) dialog.findViewById(R.id.dialog_image);
            // Gives null when the file cannot be read or decoded as an image, and that leads to
            // the fallback below.
            originalBitmap = BitmapFactory.decodeFile(imagePath);

            if (originalBitmap != null) {
                float bitWidth;
                // Scaled to the width of dimension dialog_image_width in pixels, with height
                // following proportionally.
                bitWidth = activity.getResources().getDimension(R.dimen.dialog_image_width);
                scaledBitmap = scaleBitmap(activity.getApplicationContext(), originalBitmap,
                        bitWidth);
                if (scaledBitmap != null) {
                    imageView.setImageBitmap(scaledBitmap);
                }
            }

            // When decoding or scaling failed, a drawable with a numeric id takes the image's
            // place.
            if ((originalBitmap == null) || (scaledBitmap == null)) {
                imageView.setImageResource(2130837821);
            }

            View firstView;
            firstView = dialog.findViewById(R.id.dialog_first_btn);
            ImageView firstIcon;
            firstIcon = (ImageView) dialog.findViewById(R.id.dialog_first_icon);
            TextView firstTextView;
            firstTextView = (TextView) dialog.findViewById(R.id.dialog_first_txt);
            Button primaryBtn;
            primaryBtn = (Button) dialog.findViewById(R.id.btn_primary);
            Button secondBtn;
            secondBtn = (Button) dialog.findViewById(R.id.dialog_second_btn);
            // The dialog_half_hriz_second section gets the white colour resource as its
            // background.
            dialog.findViewById(R.id.dialog_half_hriz_second).setBackgroundColor(
                    activity.getResources().getColor(R.color.white));

            if (!TextUtils.isEmpty(firstText)) {
                firstView.setVisibility(View.VISIBLE);

                if (firstBackgroundId > -1) {
                    firstView.setBackgroundResource(firstBackgroundId);
                }

                firstTextView.setText(firstText);
                // The same two bitmaps, either of which may be null, go to each button listener
                // and to the cancel listener below.
                firstView.setOnClickListener(new OkBitmapClickListener(this, dialog,
                        originalBitmap, scaledBitmap));
                if (firstIconId != -1) {
                    firstIcon.setVisibility(View.VISIBLE);
                    firstIcon.setImageResource(firstIconId);
                    if (firstText.length() > 5) {
                        firstTextView.setTextSize(DisplayHelper.dpToSp(activity, 14.0F));
                    }
                } else {
                    firstIcon.setVisibility(View.GONE);
                }
            } else {
                firstView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(primaryText)) {
                primaryBtn.setVisibility(View.VISIBLE);
                primaryBtn.setText(primaryText);
                primaryBtn.setOnClickListener(new CancelBitmapClickListener(this, dialog,
                        originalBitmap, scaledBitmap));
            } else {
                primaryBtn.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(secondText)) {
                secondBtn.setVisibility(View.VISIBLE);
                if (secondBackgroundId > -1) {
                    secondBtn.setBackgroundResource(secondBackgroundId);
                }
                secondBtn.setText(secondText);
                secondBtn.setOnClickListener(new ExpandBitmapClickListener(this, dialog,
                        originalBitmap, scaledBitmap));
            } else {
                secondBtn.setVisibility(View.GONE);
            }

            // Cancelling through the back key goes to this listener, which also holds the two
            // bitmaps; touches outside do not cancel.
            dialog.setOnCancelListener(new CancelBitmapListener(this, originalBitmap, scaledBitmap));
            dialog.setCanceledOnTouchOutside(false);
        }
        return dialog;
    }

    /**
     * Attaches listeners that route to this helper to dialog_first_btn and dialog_second_btn of
     * any dialog, including one built elsewhere. A button missing from the layout is skipped.
     */
    public Dialog bindDialogButtons(Dialog dialog) {
        if (dialog == null) {
            dialog = null;
        } else {
            View button = dialog.findViewById(R.id.dialog_first_btn);
            if (button != null) {
                button.setOnClickListener(new OkOnlyClickListener(this));
            }
            button = dialog.findViewById(R.id.dialog_second_btn);
            if (button != null) {
                // ExpandClickListener calls onExtraBtnClick only when the listener is an
                // ExpandDialogCtrListener, and it does not dismiss.
                button.setOnClickListener(new ExpandClickListener(this));
            }
        }
        return dialog;
    }

    /**
     * 更新dialog为loading
     */
    public void switchToLoading() {
        // Needs a base dialog to exist: it shows the loading area, hides dialog_first_btn and
        // disables btn_primary.
        if (contentLayout != null && secondaryButton != null && dialog != null) {
            contentLayout.setVisibility(View.VISIBLE);
            secondaryButton.setVisibility(View.GONE);

            primaryButton.setEnabled(false);

            // While loading, the back key cannot cancel the dialog; switchToContent turns this
            // back on.
            dialog.setCancelable(false);
        }
    }

    public void showAppInfoDialog(Activity activity) {
        // The title is string app_info_version_prefix followed by the app label. createSimpleDialog
        // has already shown the dialog unless the activity is finishing, so the dismiss listener is
        // attached afterwards.
        String ver = activity.getResources().getString(R.string.app_info_version_prefix);
        Dialog dialog = createSimpleDialog(activity, ver + activity.getResources().getString(activity.getApplicationInfo().labelRes),
                activity.getResources().getString(R.string.app_info_dialog_message),
                activity.getResources().getString(R.string.app_info_dialog_ok));
        dialog.setOnDismissListener(new ProcessKillOnDismissListener(this));
        // createSimpleDialog built this dialog through createBaseDialog, so the dialog field now
        // refers to it.
        styleLoneButton();
        if (!activity.isFinishing())
            dialog.show();
    }

    /**
     * One listener serves every dialog this helper built, so replacing it also redirects clicks in
     * dialogs already on screen.
     */
    public void setListener(DialogCtrListener listener) {
        this.listener = listener;
    }

    /**
     * Affects only the latest base dialog, and does nothing before one exists.
     */
    public void setCancelable(boolean cancelable) {
        if (dialog != null)
            dialog.setCancelable(cancelable);
    }

    /**
     * 返回一个带转圈动画的loading dialog
     */
    public Dialog createRotatingDialog(Activity activity) {
        // A null activity gives null. The dialog has no buttons, is not stored in the field, and
        // is returned unshown.
        if (activity == null) {
            return null;
        }
        Dialog dialog;
        dialog = new Dialog(activity, R.style.NetdiskCommonDialog);
        LayoutInflater inflater;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialog.setContentView(inflater.inflate(R.layout.dialog_helper_2, null));
        Animation animation;
        animation = AnimationUtils.loadAnimation(activity.getApplicationContext(),
                2130968586);
        animation.setInterpolator(new LinearInterpolator());
        // Touches outside do not close it, but the back key still can, because cancelable is left
        // at its default.
        dialog.setCanceledOnTouchOutside(false);

        // The animation starts before the dialog is shown, so it is already running when the
        // caller shows it.
        dialog.findViewById(R.id.fucking_image).startAnimation(animation);
        return dialog;
    }

    public void dismissDialog() {
        // Dismisses only the latest base dialog, and does nothing when none exists.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isDialogShowing() {
        // Returns false when no base dialog has been built.
        if (dialog != null)
            return dialog.isShowing();
        return false;
    }
}
