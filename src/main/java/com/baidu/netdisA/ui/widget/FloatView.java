package com.baidu.netdisA.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.netdisA.R;

/**
 * NewApi lint is off for the whole class. The check in aboveHoneyComb is what keeps getX, setX,
 * getY and setY from calling the API 11 methods on older devices. Below API 11 the parent must be
 * a RelativeLayout.
 */
@SuppressLint("NewApi")
public class FloatView extends ImageView implements View.OnTouchListener {
    private GestureDetector mGestrueDetector;
    private float mLastX;
    private float mLastY;
    View.OnClickListener mClickListener;

    public FloatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatView(Context context) {
        super(context);
    }

    private boolean aboveHoneyComb(){
        return Build.VERSION.SDK_INT >= 11;
    }

    /**
     * Shows the pressed image. Called once the "ACTION_DOWN" was caught.
     */
    private void animatePressDown(){
        setImageResource(R.drawable.float_pressed);
    }

    /**
     * Shows the normal image again. Called once the "ACTION_UP" was caught.
     */
    private void animatePressUp(){
        setImageResource(R.drawable.float_normal);
    }

    /**
     * Below API 11 x is rebuilt from the right margin: parent right 480, width 80 and rightMargin
     * 99 give x = 301.
     */
    @Override
    public float getX() {
        if(aboveHoneyComb()){
            return super.getX();
        }else{
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
            return ((View) getParent()).getRight() - getWidth() - params.rightMargin;
        }
    }

    /**
     * Registers this view as its own touch listener so it can be dragged,
     * and creates the gesture detector.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only an inflated view becomes draggable; one created in code gets neither this listener
        // nor a detector.
        setOnTouchListener(this);
        mGestrueDetector = new GestureDetector(getContext(), new FloatViewGestureListener(this));
    }

    /**
     * Monitoring the Action of the user. When the user starts to touch the view,
     * the pressed image is shown and the release action restores it.
     *
     * When the user is sliding on the touch panel screen, the function
     * "updatePosition(MotionEvent)" is responsible to move the view.
     *
     * Every event is also passed to the gesture detector.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastX = event.getRawX();
            mLastY = event.getRawY();

            // The pressed image stays until an ACTION_UP arrives.
            animatePressDown();

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            //drag the object
            updatePosition(event);

            // Saved only after updatePosition has used the old values. In the other order the view
            // would not move.
            mLastX = event.getRawX();
            mLastY = event.getRawY();

        } else if(event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            animatePressUp();
        }

        mGestrueDetector.onTouchEvent(event);

        // Returning true for ACTION_DOWN is what makes the following MOVE and UP events reach this
        // listener.
        return true;
    }

    /**
     * Stores the click listener instead of registering it on the base view.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        // Not passed to super, so the base view's click handling never calls it.
        mClickListener = l;
    }

    @Override
    public void setX(float x) {
        if(aboveHoneyComb()){
            super.setX(x);
        }else{
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
            // Inverse of getX: x = 300.6 rounds to 301, and with parent right 480 and width 80
            // that gives rightMargin 99.
            params.rightMargin = ((View) getParent()).getRight() - getWidth() - Math.round(x);
            this.setLayoutParams(params);
        }
    }

    @Override
    public void setY(float y) {
        if(aboveHoneyComb()){
            super.setY(y);
        }else{
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
            // The top margin holds y directly; 12.5 rounds to 13.
            params.topMargin = Math.round(y);
            this.setLayoutParams(params);
        }
    }

    @Override
    public float getY() {
        if(aboveHoneyComb()){
            return super.getY();
        }else{
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
            return params.topMargin;
        }
    }

    /**
     * Update the position of the view controller. To relay on the
     * motion event and the Width and the Height of the view.
     */
    public void updatePosition(MotionEvent event) {

        // X stays within [0, parent width - width] and Y within [0, parent height - height]. When
        // the view is larger than the parent the upper bound is negative and wins over 0.
        View par = (View) getParent(); // the parent is the container of the view.
        //First updates the X-axie value
        float desX = getX() + (event.getRawX() - mLastX);
        if(desX < 0f){
            desX = 0;
        }else if(desX > par.getWidth() - getWidth()) {
            desX = par.getWidth() - getWidth(); //set the max X boundary.
        }
        //set the new X value
        setX(desX);

        //Then update the Y-axie value
        float desY = getY() + (event.getRawY() - mLastY);
        if(desY < 0f) {
            desY = 0;
        }else if(desY > par.getHeight() - getHeight()) {
            desY = par.getHeight() - getHeight();
        }

        //set the new Y value
        setY(desY);
    }

}
