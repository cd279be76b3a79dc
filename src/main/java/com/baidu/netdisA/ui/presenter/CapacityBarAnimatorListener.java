/*
 * Finishes a capacity bar animation. When the animator ends, it redraws progress through the
 * presenter and clears the presenter's resetting flag; start, cancel and repeat are ignored.
 */
package com.baidu.netdisA.ui.presenter;

import android.animation.Animator;

class CapacityBarAnimatorListener implements Animator.AnimatorListener {
    final CapacityBarPresenter presenter;

    CapacityBarAnimatorListener(CapacityBarPresenter capacityBarPresenter) {
        this.presenter = capacityBarPresenter;
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        this.presenter.refreshProgress();
        // The flag is cleared only after refreshProgress, so it stays set during that redraw. A
        // cancelled animator also reaches onAnimationEnd under the Animator contract.
        this.presenter.resetting = false;
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationRepeat(Animator animator) {
    }
}
