/*
 * One guide page: an image with an optional check box, middle and bottom text buttons and a close
 * button, all inflated from a single layout. The options constructor stores a
 * UserGuidePageOptions. init turns each of its has-checks into showing or hiding (GONE) one
 * control and attaching that control's listener. The plain constructor leaves that setup to
 * callers using the setters. The pager reads the check box state back through isChecked.
 */
package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.manager.UserGuidePageOptions;

public class UserGuidePageViewWithCheckBox extends RelativeLayout {
    private static final String TAG = "UserGuidLastPageView";

    private UserGuidePageOptions options;
    private ImageView imageView;
    private CheckBox checkBox;
    private TextView middleBtn;
    private TextView bottomBtn;
    private ImageButton closeBtn;

    /**
     * Inflates into this view and binds the controls. options stays null here, so init must not be
     * called on a page built this way.
     */
    public UserGuidePageViewWithCheckBox(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.user_guide_page_view_with_checkbox, this);
        imageView = (ImageView) findViewById(R.id.iv_image);
        checkBox = (CheckBox) findViewById(R.id.cb_skip);
        middleBtn = (TextView) findViewById(R.id.btn_middle_txt);
        bottomBtn = (TextView) findViewById(R.id.btn_bottom);
        closeBtn = (ImageButton) findViewById(R.id.btn_close);
    }

    public UserGuidePageViewWithCheckBox(Context context, UserGuidePageOptions options) {
        this(context);
        // options must be set before init, which reads it for every control.
        this.options = options;
        init();
    }

    private void setCheckBoxVisible(boolean isVisibleFlag) {
        if (checkBox != null) {
            if (isVisibleFlag) {
                checkBox.setVisibility(VISIBLE);
            } else {
                checkBox.setVisibility(GONE);
            }
        }
    }

    public void init() {
        // getLayoutResId is applied as the background drawable of the image view.
        setImageRes(options.getLayoutResId());
        // The check box appears when a title id is present. Its text comes from that id and its
        // initial state from getSkipEnabled; a click listener is attached only when one is given.
        if (options.hasTitleResId()) {
            setCheckBoxVisible(true);
            setChecked(options.getSkipEnabled());
            setCheckBoxText(options.getTitleResId());
            if (options.hasPrimaryClickListener()) {
                setOnCheckBoxClick(options.getPrimaryClickListener());
            }
        } else {
            setCheckBoxVisible(false);
        }

        // The bottom button appears when an icon id is set and uses that id as its text.
        if (options.hasIconResId()) {
            setBottomBtnVisible(true);
            setBottomBtnText(options.getIconResId());
            if (options.hasSecondaryClickListener()) {
                setOnBottomBtnClickListener(options.getSecondaryClickListener());
            }
        } else {
            setBottomBtnVisible(false);
        }

        // The description id becomes the middle button's text.
        if (options.hasDescriptionResId()) {
            setMiddleBtnVisible(true);
            setMiddleBtnText(options.getDescriptionResId());
            if (options.hasTertiaryClickListener()) {
                setOnMiddleBtnClickListener(options.getTertiaryClickListener());
            }
        } else {
            setMiddleBtnVisible(false);
        }

        // The close button appears only when there is a skip listener, which then becomes its
        // click handler.
        if (options.hasSkipClickListener()) {
            setCloseBtnVisible(true);
            setOnCloseBtnClickListener(options.getSkipClickListener());
        } else {
            setCloseBtnVisible(false);
        }
    }

    /**
     * A null helper leaves the check box unchanged.
     */
    public void initCheckBox(CheckBoxHelper checkBoxHelper) {
        if (checkBoxHelper != null) {
            checkBox.setChecked(checkBoxHelper.isChecked());
        }
    }

    public boolean isChecked() {
        // Reads the live check box, so the result reflects the user's last toggle.
        return checkBox.isChecked();
    }

    public void savePageState() {
        if (options != null && options.getSavePageStateListener() != null) {
            boolean isChecked = isChecked();
        }
    }

    /**
     * Like the other setters, this checks its view for null, so a layout lacking the control turns
     * the call into a no-op.
     */
    public void setBottomBtnText(int txt) {
        if (bottomBtn != null) {
            bottomBtn.setText(txt);
        }
    }

    public void setBottomBtnVisible(boolean isVisibleFlag) {
        if (bottomBtn != null) {
            if (isVisibleFlag) {
                bottomBtn.setVisibility(VISIBLE);
            } else {
                bottomBtn.setVisibility(GONE);
            }
        }
    }

    public void setCheckBoxText(int txtResId) {
        if (checkBox != null) {
            checkBox.setText(txtResId);
        }
    }

    public void setChecked(boolean isChecked) {
        if (checkBox != null) {
            checkBox.setChecked(isChecked);
        }
    }

    public void setCloseBtnVisible(boolean isVisibleFlag) {
        if (closeBtn != null) {
            if (isVisibleFlag) {
                closeBtn.setVisibility(VISIBLE);
            } else {
                closeBtn.setVisibility(GONE);
            }
        }
    }

    public void setImageRes(int resId) {
        if (imageView != null) {
            imageView.setBackgroundResource(resId);
        }
    }

    public void setMiddleBtnText(int txt) {
        if (middleBtn != null) {
            middleBtn.setText(txt);
        }
    }

    public void setMiddleBtnVisible(boolean isVisibleFlag) {
        if (middleBtn != null) {
            if (isVisibleFlag) {
                middleBtn.setVisibility(VISIBLE);
            } else {
                middleBtn.setVisibility(GONE);
            }
        }
    }

    public void setOnBottomBtnClickListener(View.OnClickListener listener) {
        if (listener != null || bottomBtn != null) {
            bottomBtn.setOnClickListener(listener);
        }
    }

    public void setOnCheckBoxClick(View.OnClickListener onClickListener) {
        // A null listener is ignored, so an existing click handler can't be cleared through this
        // method.
        if (onClickListener == null || checkBox == null) {
            return;
        }

        checkBox.setOnClickListener(onClickListener);
    }

    public void setOnCloseBtnClickListener(View.OnClickListener listener) {
        if (listener != null || closeBtn != null) {
            closeBtn.setOnClickListener(listener);
        }
    }

    public void setOnMiddleBtnClickListener(View.OnClickListener listener) {
        if (listener != null || middleBtn != null) {
            middleBtn.setOnClickListener(listener);
        }
    }

    /**
     * Supplies the initial checked state that initCheckBox applies.
     */
    public interface CheckBoxHelper {
        boolean isChecked();
    }
}
