/*
 * Shows the user's cloud storage use as a bar plus a "used/total percent" text. openStorageDetail
 * requests the quota, SubResultReceiver gets the reply and hands it to resetProgress, which caches
 * it and either animates the ProgressDrawable or sets it at once. Progress is counted in
 * thousandths of used over total on a drawable whose max is 1000. The color moves to the warning
 * color above 600 and to the exceeding color above 900. During an animation, onProgressChanged
 * turns each drawable step back into bytes for the text. getProgressDrawable has to be called
 * before a result arrives, as the other methods use progressDrawable without a null check.
 */
package com.baidu.netdisA.ui.presenter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.Quota;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.view.ICapacityBarView;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.widget.ProgressDrawable;
import com.baidu.netdisA.widget.ProgressDrawable;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 容量进度条控制类
 */
public class CapacityBarPresenter implements ProgressDrawable.OnProgressChangedListener {

    /** 缓存从服务器获取到的Quota值 */
    private Quota quota;

    /**
     * Set by resetProgress to block a second reset. The direct path clears it, but on the animated
     * path it stays true after resetProgress returns, so later quotas are ignored until it is set
     * false again.
     */
    boolean resetting = false;

    ProgressDrawable progressDrawable;

    ICapacityBarView view;

    private ResultReceiver resultReceiver;

    final String getString2(int id) {
        return NetDiskApplication.getAppContext().getString(id);
    }

    public CapacityBarPresenter(ICapacityBarView view) {
        this.view = view;
        // new Handler() binds to the calling thread's looper, so the constructor needs a looper
        // thread, and quota replies are delivered on that thread.
        this.resultReceiver = new SubResultReceiver(this, this.view, new Handler());
    }

    @TargetApi(11)
    private Animator createColorAnimator(long delay, long time, int fromValue, int toValue) {
        // Animates the drawable's "progressColor" property by name; both resource ids are resolved
        // to ARGB ints first.
        ObjectAnimator animator =
                ObjectAnimator.ofInt(progressDrawable, "progressColor", new int[] {getColor2(fromValue), getColor2(toValue)});
        animator.setDuration(time);
        animator.setStartDelay(delay);
        // ArgbEvaluator blends each channel separately; plain int interpolation of packed ARGB
        // values would pass through unrelated colors.
        animator.setEvaluator(new ArgbEvaluator());
        return animator;
    }

    /**
     * 进度条动画：进度超过600后追加一段颜色渐变，超过900后再追加一段
     */
    @TargetApi(11)
    private AnimatorSet createAnimatorSet(Quota quota) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Used over total in thousandths, e.g. 7 GB of 10 GB gives 700; used above total would
        // exceed 1000, so it is clamped.
        int progress = (int) ((quota.used / (double) quota.total) * 1000);
        if (progress > 1000) {
            progress = 1000;
        }
        // Every animator is played on its own, so all start together and only the color animators'
        // start delays stagger them.
        animatorSet.play(createProgressAnimator(progress));
        ArrayList<Animator> colorAnimators = createColorAnimators(progress);
        if (colorAnimators != null) {
            for (Animator a : colorAnimators) {
                animatorSet.play(a);
            }
        }
        return animatorSet;
    }

    /**
     * E.g. 3 GB of 8 GB gives a 37.50 percentage. A zero total prints "0", because the double
     * division would yield an infinite or NaN value.
     */
    private String buildStorageText(long lUsed, long lTotal) {
        StringBuilder sb = new StringBuilder();
        sb.append(FileSizeFormatter.formatFileSizeRounded(lUsed));
        sb.append("/");
        sb.append(FileSizeFormatter.formatFileSizeRounded(lTotal));
        sb.append(" ");
        if (lTotal == 0) {
            sb.append("0");
        } else {
            sb.append(new DecimalFormat("0.00").format(lUsed * 100.0 / lTotal));
        }
        sb.append("%");
        return sb.toString();
    }

    @TargetApi(11)
    private ArrayList<Animator> createColorAnimators(int progress) {
        ArrayList<Animator> list = null;
        if (progress <= 600) {
            return list;
        }
        if (progress <= 900) {
            list = new ArrayList<Animator>(1);
            // Uses the same 3 ms per unit as createProgressAnimator, so the shift starts at 1800
            // ms, the time for 600 units. It lasts the rest of the run, e.g. progress 750 gives
            // 450 ms.
            list.add(createColorAnimator(1800, (long) ((progress - 600) * 3000 / 1000), R.color.capacity_initial_color,
                    R.color.capacity_warning_color));
            return list;
        }
        list = new ArrayList<Animator>(2);
        // Above 900, the first shift fills 1800 to 2700 ms and the second covers the remainder,
        // e.g. progress 1000 gives a 300 ms shift that ends at 3000 ms.
        list.add(createColorAnimator(1800, 900, R.color.capacity_initial_color, R.color.capacity_warning_color));
        list.add(createColorAnimator(2700, (long) ((progress - 900) * 3000 / 1000), R.color.capacity_warning_color,
                R.color.capacity_exceeding_warning_color));
        return list;
    }

    /**
     * 进度条改变过渡动画
     */
    @TargetApi(11)
    private Animator createProgressAnimator(int progress) {
        // 3 ms per unit with a floor of 1000 ms, e.g. progress 200 gives 600 ms, which is raised
        // to 1000, and progress 1000 gives 3000 ms.
        long totalTime = progress * 3000 / 1000;
        if (totalTime < 1000) {
            totalTime = 1000;
        }
        ObjectAnimator animator = ObjectAnimator.ofInt(progressDrawable, "progress", new int[] {0, progress});
        animator.setDuration(totalTime);
        return animator;
    }

    private boolean needsAnimation(Quota quota) {
        if (this.quota == null) {
            // 初次进入
            return true;
        }
        // Compares remaining space (total minus used) with the cached quota. A change of
        // 524,288,000 bytes or more animates, so used and total growing by the same amount does
        // not.
        if (Math.abs((quota.total - quota.used) - (this.quota.total - this.quota.used)) >= 500 * 1024 * 1024L) {
            // 剩余空间变化达到500MB，需要播放动画
            return true;
        }
        return false;
    }

    private int getColor2(int id) {
        return NetDiskApplication.getAppContext().getResources().getColor(id);
    }

    @TargetApi(11)
    void resetProgress(Quota quota) {
        long lUsed = 0;
        if (quota != null) {
            if (quota.total > 0) {
                new StringBuilder("resetProgress :").append(resetting).append("|").append(quota.toString());
                if (!resetting) {
                    resetting = true;
                    progressDrawable.setProgressColor(getColor2(R.color.capacity_initial_color));
                    // Must be decided before the cache is replaced, since it compares against the
                    // previous quota.
                    boolean needsAnimation = needsAnimation(quota);
                    this.quota = quota;
                    if ((Build.VERSION.SDK_INT >= 11) && needsAnimation) {
                        AnimatorSet set = createAnimatorSet(this.quota);
                        CapacityBarAnimatorListener listener = new CapacityBarAnimatorListener(this);
                        set.addListener(listener);
                        set.start();
                    } else {
                        int progress = (int) ((this.quota.used / (double) this.quota.total) * 1000);
                        // 不需要动画，直接设置进度条和颜色
                        lUsed = quota.used;
                        this.progressDrawable.setProgress(progress);
                        // Same thresholds as the animation; at 600 or below, the initial color set
                        // above stays.
                        if (progress > 900) {
                            this.progressDrawable.setProgressColor(getColor2(R.color.capacity_exceeding_warning_color));
                        } else if (progress > 600) {
                            this.progressDrawable.setProgressColor(getColor2(R.color.capacity_warning_color));
                        }
                        resetting = false;
                    }
                    this.view.showTotalStorageText(buildStorageText(lUsed, this.quota.total));
                }
            }
        }
    }

    /**
     * 按缓存的配额直接设置进度、颜色和容量文字
     */
    final void refreshProgress() {
        // Skips the update when there is no activity or it is finishing. It then reads the cached
        // quota, which resetProgress must already have stored.
        boolean canRun = true;
        if (this.view.getActivity() == null) {
            canRun = false;
        } else {
            if (this.view.getActivity().isFinishing()) {
                canRun = false;
            }
        }
        if (!canRun) {
            return;
        }
        int progress = (int) ((this.quota.used / (double) this.quota.total) * 1000);
        this.progressDrawable.setProgress(progress);
        if (progress > 900) {
            this.progressDrawable.setProgressColor(getColor2(R.color.capacity_exceeding_warning_color));
        } else if (progress > 600) {
            this.progressDrawable.setProgressColor(getColor2(R.color.capacity_warning_color));
        }
        this.view.showTotalStorageText(buildStorageText(this.quota.used, this.quota.total));
    }

    public ProgressDrawable getProgressDrawable() {
        if (this.progressDrawable == null) {
            this.progressDrawable = new ProgressDrawable(1000, getColor2(R.color.capacity_container), getColor2(R.color.capacity_initial_color), 8, 8);
            // Registered once, so every progress change the drawable reports rewrites the storage
            // text.
            this.progressDrawable.setOnProgressChangedListener(this);
        }
        return this.progressDrawable;
    }

    @Override
    public void onProgressChanged(int max, int progress) {
        // Maps drawable progress back to bytes, e.g. max 1000, progress 350 and a total of
        // 10,000,000,000 give 3,500,000,000.
        long value = (progress * this.quota.total) / max;
        this.view.showTotalStorageText(buildStorageText(value, this.quota.total));
    }

    public Quota getQuota() {
        return quota;
    }

    public void openStorageDetail() {
        // When not logged in, no request is made and the no_network text is shown; with no
        // activity, nothing happens.
        if (AccountUtils.getInstance().isLogin()) {
            Activity activity = this.view.getActivity();
            if (activity != null) {
                CloudFileOperator.getQuota(activity, this.resultReceiver);
            }
        } else {
            this.view.showTotalStorageText(getString2(R.string.no_network));
        }

    }

    static class SubResultReceiver extends WeakRefResultReceiver<ICapacityBarView> {

        final CapacityBarPresenter presenter;

        SubResultReceiver(CapacityBarPresenter p, ICapacityBarView target, Handler handler) {
            super(target, handler);
            this.presenter = p;
        }

        @Override
        protected void onResult(ICapacityBarView view, int resultCode, Bundle resultData) {
            boolean canRun = true;
            if (view != null && view.getActivity() != null) {
                if (view.getActivity().isFinishing()) {
                    canRun = false;
                }
            } else {
                canRun = false;
            }
            if (!canRun) {
                return;
            }
            switch (resultCode) {
                case 1:
                    // 获取容量详情成功
                    resultData.setClassLoader(Quota.class.getClassLoader());
                    Quota quota = resultData.getParcelable("com.baidu.netdisA.RESULT");
                    // The view is told first; a null quota reaches it unchanged and resetProgress
                    // then ignores it.
                    this.presenter.view.onGetQuotaSuccess(quota);
                    this.presenter.resetProgress(quota);
                    break;
                case 2:
                    // 获取容量详情失败
                    this.presenter.view.hideTotalStorage();
                    if (ServiceHelper.hasNetworkError(resultData)) { // 网络出错
                        view.getActivity();
                        ToastHelper.showToast(R.string.network_error);
                    }
                    if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                        int errno = resultData.getInt("com.baidu.netdisA.ERROR");
                        AccountErrorHandler ah = new AccountErrorHandler();
                        ah.handleError(view.getActivity(), errno);
                        RemoteExceptionInfo exInfo = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                        if (exInfo != null) {
                            AccountErrorHandler ah2 = new AccountErrorHandler();
                            ah2.handleRemoteError(view.getActivity(), exInfo);
                        }
                    }
                    this.presenter.view.showTotalStorageText(this.presenter.getString2(R.string.error_load_capacity_detail));
                    this.presenter.progressDrawable.setProgress(0);
                    break;
            }
        }
    }

}
