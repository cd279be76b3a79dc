package com.baidu.netdisA.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.StyleableIds;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.widget.ActionThrottle;

public class GridViewItem extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "GridViewItem";
    protected Activity activity;
    private boolean mIsNew;
    private boolean mIsRunning;
    private boolean mIsManualClick = false;

    private ActionThrottle mButtonClickCtrl = new ActionThrottle();
    private ImageView mIconImage;
    private TextView mTitle;

    private ImageView mTagOfNew;

    private ImageView mTagOfRunning;

    private TextView mStatusInof;
    private String mClassName;
    private String mKeyOfNew;
    private String mKeyOfClickStatistics;
    private OnClickListener mManualClickListener;
    private Animation mAnimationRotate;

    public GridViewItem(Context context) {
        this(context, null);
    }

    public GridViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.grid_view_item, this);

        mIconImage = (ImageView) findViewById(R.id.iv_mainpage_icon);
        mTitle = (TextView) findViewById(R.id.tv_mainpage_title);

        mTagOfNew = (ImageView) findViewById(R.id.iv_mainpage_tag_new);
        mTagOfRunning = (ImageView) findViewById(R.id.iv_mainpage_tag_running);

        mStatusInof = (TextView) findViewById(R.id.tv_mainpage_status);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.GridViewItem);
        Drawable icon = typedArray.getDrawable(2);
        Drawable tagNew = typedArray.getDrawable(3);
        Drawable tagRunning = typedArray
                .getDrawable(4);
        final String title = typedArray.getString(5);
        mClassName = typedArray.getString(6);
        mKeyOfNew = typedArray.getString(8);
        mKeyOfClickStatistics = typedArray.getString(0);
        mIsManualClick = typedArray.getBoolean(9, false);
        typedArray.recycle();

        if (icon != null) {
            mIconImage.setImageDrawable(icon);
        }

        if (tagNew != null) {
            mTagOfNew.setImageDrawable(tagNew);
        }

        if (tagRunning != null) {
            mTagOfRunning.setImageDrawable(tagRunning);
        }

        if (!TextUtils.isEmpty(mKeyOfNew)) {
            boolean isNew = ConfigStore.getInstance().getBoolean(mKeyOfNew, true);
            setIsNew(isNew);
        } else {
            mTagOfNew.setVisibility(View.GONE);
        }
        mTitle.setText(title);

        mTagOfRunning.setVisibility(View.GONE);
        mAnimationRotate = AnimationUtils.loadAnimation(getContext(), 2130968586);
        LinearInterpolator lin = new LinearInterpolator();
        mAnimationRotate.setInterpolator(lin);

        this.setOnClickListener(this);
    }

    private void startRunningAnimation() {
        mTagOfRunning.startAnimation(mAnimationRotate);
    }

    private void stopRunningAnimation() {
        mTagOfRunning.clearAnimation();
    }

    public void hideStatusText() {
        mStatusInof.setVisibility(View.INVISIBLE);
        mStatusInof.setText("");
    }

    @Override
    public void onClick(View v) {
        if (mButtonClickCtrl.isThrottled()) {
            return;
        }
        if (!mIsManualClick) {
            onClickEvent(mClassName);
        } else if (mManualClickListener != null) {
            mManualClickListener.onClick(v);
        }

        // stats
        if (!TextUtils.isEmpty(mKeyOfClickStatistics)) {
            NetdiskStatisticsLog.logClick(mKeyOfClickStatistics);
        }

        if (!TextUtils.isEmpty(mKeyOfNew)) {
            ConfigStore.getInstance().putBoolean(mKeyOfNew, false);
            ConfigStore.getInstance().commit();
            setIsNew(false);
        }
    }

    protected void onClickEvent(String className) {
        if (TextUtils.isEmpty(className)) {
            return;
        }
        Intent intent;
        Context context = getContext();
        try {
            intent = new Intent(context, Class.forName(className));
        } catch (ClassNotFoundException e) {
            return;
        }
        if (context == null) {
            return;
        }
        context.startActivity(intent);
    }

    public void refreshNewTag() {
        boolean isNew = !TextUtils.isEmpty(mKeyOfNew) && ConfigStore.getInstance().getBoolean(mKeyOfNew, true);
        setIsNew(isNew);
    }

    public void setIconImage(int iconRes) {
        mIconImage.setImageResource(iconRes);
    }

    public void setIconImage(Drawable drawable) {
        mIconImage.setImageDrawable(drawable);
    }

    public void setIsNew(boolean n) {
        mIsNew = n;
        mTagOfNew.setVisibility(mIsNew ? VISIBLE : GONE);
    }

    public void setIsRunning(boolean running) {
        mIsRunning = running;
        mTagOfRunning.setVisibility(running ? VISIBLE : GONE);

        if (running) {
            startRunningAnimation();
        } else {
            stopRunningAnimation();
        }
    }

    public void setItemBackground(int res) {
        this.setBackgroundResource(res);
    }

    public void setItemTitle(int titleRes) {
        mTitle.setText(getContext().getString(titleRes));
    }

    public void setItemTitle(String title) {
        mTitle.setText(title);
    }

    public void setOnItemClickListener(OnClickListener clickListener) {
        mManualClickListener = clickListener;
    }

    public void setRunningError() {
        mTagOfRunning.setImageResource(2130838137);
        mTagOfRunning.setVisibility(VISIBLE);
        mTagOfRunning.clearAnimation();
    }

    public void setStatusTextStyle(int textAppearance) {
        mStatusInof.setTextAppearance(getContext(), textAppearance);
    }

    public void setTagOfNew(int newRes) {
        mTagOfNew.setImageResource(newRes);
    }

    public void setTagOfNew(Drawable newDrawable) {
        mTagOfNew.setImageDrawable(newDrawable);
    }

    public void setTagOfRunning(int runRes) {
        mTagOfRunning.setImageResource(runRes);
    }

    public void setTagOfRunning(Drawable runDrawable) {
        mTagOfRunning.setImageDrawable(runDrawable);
    }

    public void showStatusText(int res, int textAppearance) {
        setStatusTextStyle(textAppearance);
        mStatusInof.setVisibility(View.VISIBLE);
        mStatusInof.setText(res);
    }

    public void showStatusText(CharSequence txt, int textAppearance) {
        setStatusTextStyle(textAppearance);
        mStatusInof.setVisibility(View.VISIBLE);
        mStatusInof.setText(txt);
    }
}
