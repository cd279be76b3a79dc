/*
 * Abstract settings row that lets a subclass build its child views in initView, then sets them up
 * from CommonSettingsItemView XML attributes. A row shows either a checkbox backed by a
 * PersonalConfigStore key or a status area with text, icon, animation and guide arrow. Clicks pass
 * through a throttle, go to two subclass statistics hooks, then either open the activity named by
 * entry_class or go to the listener from setOnItemClickListener when outer_click_event is true. An
 * optional new tag on the title shows while a ConfigStore flag is still true and is cleared on the
 * first click.
 */
package com.baidu.netdisA.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.device.util.DisplayHelper;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

/**
 * Base class for setting view
 * **/
public abstract class BaseSettingsItemView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "BaseSettingsItemView";
    /**
     * Fallback minimum height in pixels, used when min_height is absent.
     */
    private static final int DEFAULT_MIN_HEIGHT = 112;
    /**
     * Sentinel for a missing resource id; refreshNewTag treats it as having no new-tag icon.
     */
    private static final int DEFAULT_RESOURCE = -1;
    protected ImageView mIcon;
    protected TextView mTitle;
    protected TextView mInfo;
    protected TextView mStatusText;
    protected ImageView mGuideArrow;
    protected ImageView mStatusImage;
    protected RelativeLayout mRootView;
    protected ProgressBar mCheckBoxLoading;
    protected CheckBox mCheckBox;
    /**
     * Right-hand title drawable used as the new tag; assigned only when tag_new_icon is given and
     * the tag is still pending, otherwise it keeps its field default of 0.
     */
    protected int mNewTagResourceId;

    private String mEntryClassName;
    private Animation mStatusAnimation;
    /**
     * Used only when mIsManualClick is true; clicks then bypass the entry_class launch.
     */
    private OnClickListener mManualClickListener;
    private String mItemStatisticsString;
    private String mItemMTJStatisticsString;
    /**
     * These are package-private, so other classes in this package can reach them without
     * accessors.
     */
    OnCheckBoxChanged mCheckBoxChangedListener;
    OnClickListener mCheckBoxClickListener;

    /**
     * PersonalConfigStore key that holds the checkbox state; empty or null means the state is
     * never loaded from storage.
     */
    String mKeyOfCheckBox;
    String mCheckboxStatisticsString;
    private String mKeyOfNewTag;
    private boolean mCheckBoxDefaultValue = false;
    private boolean mIsManualClick = false;

    protected abstract void NetdiskStatisticsLogCountByMobileCount(String selectId);

    protected abstract void NetdiskStatisticsLogForMutilFieldsUpdateCount(String selectId);

    protected abstract void initView(Context context);

    /**
     * Checked first in onClick; a throttled click is dropped entirely, including statistics and
     * new-tag clearing.
     */
    private ActionThrottle mButtonClickCtrl = new ActionThrottle();

    /**
     * initView must create the child views first, because initParmsAndStatus writes attribute
     * values straight into them.
     */
    public BaseSettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initParmsAndStatus(attrs);
        setOnClickListener(this);
    }

    /**
     * Runs neither initView nor attribute parsing, so the view fields stay unset unless a subclass
     * fills them.
     */
    public BaseSettingsItemView(Context context) {
        super(context);
    }

    /**
     * Reads every attribute once at construction and recycles the TypedArray at the end.
     */
    private void initParmsAndStatus(AttributeSet attrs) {
        TypedArray t = getContext().obtainStyledAttributes(attrs,
                R.styleable.CommonSettingsItemView);

        // An explicit min_height always wins, whatever the density or icon.
        if (t.hasValue(R.styleable.CommonSettingsItemView_min_height)) {
            int minHeight = t.getDimensionPixelSize(
                    R.styleable.CommonSettingsItemView_min_height,
                    DEFAULT_MIN_HEIGHT);
            mRootView.setMinimumHeight(minHeight);

        } else if (!t.hasValue(R.styleable.CommonSettingsItemView_item_icon)) {
            // min_height is absent on this path, so this always yields DEFAULT_MIN_HEIGHT: 112 px,
            // halved to 56 px on a density-1.0 screen. A row with an icon but no min_height gets
            // no minimum here.
            int minHeight = t.getDimensionPixelSize(
                    R.styleable.CommonSettingsItemView_min_height,
                    DEFAULT_MIN_HEIGHT);

            if (DisplayHelper.getDensity() == 1.0f) {
                mRootView.setMinimumHeight(minHeight / 2);
            } else {
                mRootView.setMinimumHeight(minHeight);
            }
        }

        // When true, onClick skips onClickEvent and calls mManualClickListener instead.
        mIsManualClick = t.getBoolean(R.styleable.CommonSettingsItemView_outer_click_event, false);

        if (t.hasValue(R.styleable.CommonSettingsItemView_item_icon)) {
            mIcon.setVisibility(View.VISIBLE);
            mIcon.setImageResource(t.getResourceId(
                 R.styleable.CommonSettingsItemView_item_icon, DEFAULT_RESOURCE));
        } else {
            mIcon.setVisibility(View.GONE);
        }

        if (t.hasValue(R.styleable.CommonSettingsItemView_item_title)) {
            mTitle.setText(t.getText(
                     R.styleable.CommonSettingsItemView_item_title));
        }

        if (t.hasValue(R.styleable.CommonSettingsItemView_item_info)) {
            mInfo.setText(t.getText(
                     R.styleable.CommonSettingsItemView_item_info));
            mInfo.setVisibility(View.VISIBLE);
        } else {
            mInfo.setVisibility(View.GONE);
        }

        // Checkbox mode hides the whole status area and the guide arrow.
        if (t.getBoolean(
                R.styleable.CommonSettingsItemView_show_checkbox, false)) {
            mStatusImage.setVisibility(View.GONE);
            mStatusText.setVisibility(View.GONE);
            mGuideArrow.setVisibility(View.GONE);
            mCheckBox.setVisibility(View.VISIBLE);

            if (t.hasValue(R.styleable.CommonSettingsItemView_key_checkbox)) {
                mKeyOfCheckBox = t.getString(R.styleable.CommonSettingsItemView_key_checkbox);
                // Must be read before refreshCheckboxStatus, which uses it as the fallback when
                // nothing is stored.
                mCheckBoxDefaultValue = t.getBoolean(
                        R.styleable.CommonSettingsItemView_key_checkbox_default_value, false);
                // Runs before the change listener is attached, so loading the stored state does
                // not fire it.
                refreshCheckboxStatus();
            }

            mCheckBox.setOnCheckedChangeListener(new CheckBoxListener(this));

            if (t.hasValue(R.styleable.CommonSettingsItemView_key_checkbox_statistics)) {
                mCheckboxStatisticsString = t.getString(R.styleable.CommonSettingsItemView_key_checkbox_statistics);
            }

            mCheckBox.setOnClickListener(new BaseSettingsItemClickListener(this));

        } else {
            // In status mode the checkbox is INVISIBLE rather than GONE, so it keeps its layout
            // space. The visibilities set here are then overridden per attribute below.
            mStatusImage.setVisibility(View.VISIBLE);
            mStatusText.setVisibility(View.VISIBLE);
            mGuideArrow.setVisibility(View.VISIBLE);
            mCheckBox.setVisibility(View.INVISIBLE);

            // The guide arrow defaults to visible when the attribute is missing.
            boolean showGuideArrow = t.getBoolean(
                    R.styleable.CommonSettingsItemView_show_guide_arrow, true);
            mGuideArrow.setVisibility(showGuideArrow ? View.VISIBLE : View.GONE);

            if (t.hasValue(R.styleable.CommonSettingsItemView_item_status_text)) {
                mStatusText.setVisibility(View.VISIBLE);
                mStatusText.setText(t.getText(
                        R.styleable.CommonSettingsItemView_item_status_text));
            } else {
                mStatusText.setVisibility(View.GONE);
            }

            if (t.hasValue(R.styleable.CommonSettingsItemView_item_status_text_style)) {
                mStatusText.setTextAppearance(getContext(),
                        t.getResourceId(
                        R.styleable.CommonSettingsItemView_item_status_text_style, 0));
            }
            if (t.hasValue(R.styleable.CommonSettingsItemView_item_status_icon)) {
                mStatusImage.setVisibility(View.VISIBLE);
                mStatusImage.setImageResource(t.getResourceId(
                    R.styleable.CommonSettingsItemView_item_status_icon, -1));
            } else {
                mStatusImage.setVisibility(View.GONE);
            }
        }

        if (t.hasValue(R.styleable.CommonSettingsItemView_entry_class)) {
            mEntryClassName = t.getString(R.styleable.CommonSettingsItemView_entry_class);
        }

        if (t.hasValue(R.styleable.CommonSettingsItemView_key_click_statistics)) {
            mItemStatisticsString = t.getString(R.styleable.CommonSettingsItemView_key_click_statistics);
        }

        if (t.hasValue(R.styleable.CommonSettingsItemView_key_click_mtj_statistics)) {
            mItemMTJStatisticsString = t.getString(R.styleable.CommonSettingsItemView_key_click_mtj_statistics);
        }

        if (t.hasValue(R.styleable.CommonSettingsItemView_item_status_icon_anim)) {
            // Only loaded here; nothing runs until startStatusAnimation is called.
            mStatusAnimation = AnimationUtils.loadAnimation(getContext(),
                    t.getResourceId(R.styleable.CommonSettingsItemView_item_status_icon_anim, -1));
        }

        // The tag shows only if key_tag_new is non-empty, its ConfigStore flag is still true
        // (default true until first click) or the layout editor is rendering, and tag_new_icon is
        // given. Every other path clears the title's right drawable.
        if (t.hasValue(R.styleable.CommonSettingsItemView_key_tag_new)) {
            mKeyOfNewTag = t.getString(R.styleable.CommonSettingsItemView_key_tag_new);
            if (!TextUtils.isEmpty(mKeyOfNewTag)) {
                // 若为编辑模式或未点击过配置项 则显示new标签
                if (isInEditMode()
                    || ConfigStore.getInstance().getBoolean(mKeyOfNewTag, true)) {
                    if (t.hasValue(R.styleable.CommonSettingsItemView_tag_new_icon)) {
                        mNewTagResourceId = t.getResourceId(R.styleable.CommonSettingsItemView_tag_new_icon, DEFAULT_RESOURCE);
                        setIsShowNewTag(true);
                    } else {
                        setIsShowNewTag(false);
                    }
                } else {
                    setIsShowNewTag(false);
                }
            } else {
                setIsShowNewTag(false);
            }
        } else {
            setIsShowNewTag(false);
        }

        // Every attribute read must happen before this; the TypedArray must not be used
        // afterwards.
        t.recycle();
    }

    /**
     * Replaces all four compound drawables on the title, so a left, top or bottom drawable set
     * elsewhere is removed as well.
     */
    private void setIsShowNewTag(boolean isShow) {
        if (isShow) {
            mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, mNewTagResourceId, 0);
        } else {
            mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    public CharSequence getStatusText() {
        return mStatusText.getText();
    }

    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    public boolean isStatusIconVisible() {
        return mStatusImage.getVisibility() == View.VISIBLE;
    }

    public void hideGuideArrow() {
        mGuideArrow.setVisibility(View.GONE);
    }

    public void hideInfoText() {
        mInfo.setVisibility(View.GONE);
        // The text is cleared too, so a later showInfoText must supply new text.
        mInfo.setText("");
    }

    public void hideStatusText() {
        mStatusText.setVisibility(View.GONE);
        mStatusText.setText("");
    }

    @Override
    public void onClick(View v) {
        // Order: throttle, both statistics hooks with the XML keys passed as-is (null if unset),
        // dispatch, then new-tag clearing.
        if (mButtonClickCtrl.isThrottled())
            return;
        NetdiskStatisticsLogForMutilFieldsUpdateCount(mItemStatisticsString);
        NetdiskStatisticsLogCountByMobileCount(mItemMTJStatisticsString);
        if (!mIsManualClick) {
            onClickEvent(mEntryClassName);
        } else if (null != mManualClickListener){
            mManualClickListener.onClick(v);
        }

        // 仅点击后不再显示new
        if (!TextUtils.isEmpty(mKeyOfNewTag)) {
            // Storing false stops later inflations and refreshNewTag from showing the tag again.
            ConfigStore.getInstance().putBoolean(mKeyOfNewTag, false);
            ConfigStore.getInstance().apply();
            setIsShowNewTag(false);
        }
    }
    /**
     * Opens the activity whose fully qualified class name came from entry_class; a name that does
     * not resolve to a class is ignored.
     */
    protected void onClickEvent(String className) {

        if (!TextUtils.isEmpty(mEntryClassName)) {
            Context context = getContext();
            try {
                Intent itService = new Intent(context, Class.forName(className));
                if (null != context) {
                        context.startActivity(itService);
                    }
                } catch (ClassNotFoundException e) {
                    // unknown entry class: nothing to open
                }
            }
    }

    /**
     * Does nothing without a checkbox key. In the layout editor it always shows checked; otherwise
     * it reads the stored value with the XML default. A state change made here fires the checkbox
     * change listener.
     */
    public void refreshCheckboxStatus() {
        if (!TextUtils.isEmpty(mKeyOfCheckBox)) {
            mCheckBox.setChecked(isInEditMode() ? true
                    : PersonalConfigStore.getInstance().getBoolean(mKeyOfCheckBox, mCheckBoxDefaultValue));
        }
    }

    public void refreshNewTag() {
        // Unlike construction, this ignores edit mode and also requires mNewTagResourceId to
        // differ from -1. Example: key set and flag still true shows the tag; after a click stores
        // false, it clears.
        boolean isShow = !(TextUtils.isEmpty(mKeyOfNewTag)
                || !ConfigStore.getInstance().getBoolean(mKeyOfNewTag, true)
                || mNewTagResourceId == DEFAULT_RESOURCE);
        if (isShow) {

            mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, mNewTagResourceId, 0);

        } else {
            mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    public void setCheckBoxDrawable(int drawable) {
        mCheckBox.setButtonDrawable(drawable);
    }

    public void setChecked(boolean isChecked) {
        mCheckBox.setChecked(isChecked);
    }

    public void setIcon(int resId) {
        mIcon.setVisibility(View.VISIBLE);
        mIcon.setImageResource(resId);
    }

    public void setOnCheckBoxChangedListener(OnCheckBoxChanged listener) {
        this.mCheckBoxChangedListener = listener;
    }

    public void setOnCheckBoxClickListener(OnClickListener listener) {
        this.mCheckBoxClickListener = listener;
    }

    public void setOnItemClickListener(OnClickListener listener) {
        mManualClickListener = listener;
    }

    public void setStatusIcon(int resId) {
        // The status icon takes the place of the status text, so the text is hidden first.
        mStatusText.setVisibility(View.GONE);
        mStatusImage.setImageResource(resId);
        mStatusImage.setVisibility(View.VISIBLE);
    }

    public void setStatusIconAnimation(int animResId) {
        mStatusAnimation = AnimationUtils.loadAnimation(getContext(), animResId);
    }

    public void setStatusIconShow(boolean isToShow) {
        if (!isToShow) {
            // The animation is stopped before hiding so it does not keep running on a gone view.
            stopStatusAnimation();
        }
        mStatusImage.setVisibility(isToShow ? View.VISIBLE : View.GONE);
    }

    public void setStatusTextStyle(int resId) {
        mStatusText.setTextAppearance(getContext(),resId);
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public void showGuideArrow() {
        mGuideArrow.setVisibility(View.VISIBLE);
    }

    public void showInfoText(int resId, int color) {
        mInfo.setVisibility(View.VISIBLE);
        mInfo.setText(resId);

        // A color of 0 keeps the current text color.
        if (color != 0) {
            mInfo.setTextColor(color);
        }
    }

    public void showInfoText(CharSequence text, int color) {
        mInfo.setVisibility(View.VISIBLE);
        mInfo.setText(text);

        if (color != 0) {
            mInfo.setTextColor(color);
        }
    }

    public void showMessageTag(int resId, boolean bShow) {
        // Uses the same right-hand title slot as the new tag, so it replaces or clears that tag
        // too.
        mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, bShow ? resId : 0, 0);
    }

    public void showStatusText(int resId) {
        mStatusText.setVisibility(View.VISIBLE);
        mStatusText.setText(resId);
    }

    public void showStatusText(CharSequence text) {
        mStatusText.setVisibility(View.VISIBLE);
        mStatusText.setText(text);
    }

    public void startStatusAnimation() {
        // No-op when no animation was loaded from XML or setStatusIconAnimation.
        if (mStatusAnimation == null) {
            return;
        }
        mStatusImage.startAnimation(mStatusAnimation);
    }

    public void stopStatusAnimation() {
        if (mStatusAnimation == null) {
            return;
        }
        mStatusImage.clearAnimation();
    }

    public void switchCheckboxLoadingMode() {
        // The progress bar takes the checkbox's place; INVISIBLE keeps the row layout from
        // shifting. switchCheckboxNormalMode reverses this.
        mCheckBox.setVisibility(View.INVISIBLE);
        mCheckBoxLoading.setVisibility(View.VISIBLE);
    }

    public void switchCheckboxNormalMode() {
        mCheckBox.setVisibility(View.VISIBLE);
        mCheckBoxLoading.setVisibility(View.INVISIBLE);
    }

    /**
     * Callback for checkbox state changes, passing the row and its new state.
     */
    public interface OnCheckBoxChanged {
        void onCheckBoxChanged(BaseSettingsItemView item, boolean isChecked);
    }
}
