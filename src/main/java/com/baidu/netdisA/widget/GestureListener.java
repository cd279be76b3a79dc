/*
 * Maps gestures on a ZoomImageView to actions: a double tap toggles between scale 1 and 2, a
 * single tap forwards a click, a scroll pans the image, and a fling starts the handler's fling
 * with inverted velocity.
 */
package com.baidu.netdisA.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final GestureHandler handler;

    GestureListener(GestureHandler handler) {
        this.handler = handler;
    }

    public boolean onDoubleTap(MotionEvent e) {
        // Any scale above 1 resets to 1; a scale of 1 or less zooms to 2.
        if (this.handler.view.getScale() > 1.0f) {
            this.handler.view.zoomTo(1.0f);
        } else {
            this.handler.view.zoomTo(2.0f);
        }
        return true;
    }

    public boolean onSingleTapConfirmed(MotionEvent e) {
        this.handler.view.onClick();
        return true;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceX and distanceY run from the new touch position back to the old one, so they are
        // negated to pan with the finger. The returned bits drive the parent check below.
        int result = this.handler.view.postTranslateCenter(-distanceX, -distanceY);
        if (this.handler.view.inViewPager()) {
	        boolean allowParentIntercept = false;
	        // Both of the two low bits in result let the parent intercept, whatever the scroll
	        // direction.
	        if ((result & 0x3) == 0x3 || (result & 0x1) != 0 && distanceX < 0) {
	            allowParentIntercept = true;
	        }
	        // Bit 0x2 alone lets the parent intercept only when distanceX is positive.
	        if ((result & 0x2) != 0 && distanceX > 0) {
	            allowParentIntercept = true;
	        }
            // This branch only ever re-allows parent interception; nothing here forbids it.
            if (allowParentIntercept) {
                ((ViewGroup)this.handler.view.getParent()).requestDisallowInterceptTouchEvent(false);
            }
        }
        return true;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        this.handler.fling(this.handler.view, (int)(-velocityX), (int)(-velocityY));
        return false;
    }
}
