package com.baidu.netdisA.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Draggable container that keeps itself inside its parent. Below API 11 its position is kept in
 * RelativeLayout margins, so the parent must be a RelativeLayout.
 */
public class FloatLayout extends RelativeLayout implements View.OnTouchListener {
    private GestureDetector mGestrueDetector;
    private float mLastX;
    private float mLastY;
    View.OnClickListener mClickListener;

    public FloatLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatLayout(Context context) {
        super(context);
    }

    private boolean aboveHoneyComb(){
        return Build.VERSION.SDK_INT >= 11;
    }

    /**
     * Hook for the pressed state, called once the "ACTION_DOWN" was caught.
     * Does nothing in this layout.
     */
    private void animatePressDown(){
    }

    /**
     * Hook for the released state, called once the "ACTION_UP" was caught.
     * Does nothing in this layout.
     */
    private void animatePressUp(){
    }

    /**
     * Below API 11 the left edge comes from the right margin: parent right 720, width 100 and
     * rightMargin 20 give x = 600.
     */
    @Override
    @TargetApi(11)
    public float getX() {
        if(aboveHoneyComb()){
            return super.getX();
        }else{
            LayoutParams params = (LayoutParams) this.getLayoutParams();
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
        // Only a view inflated from XML becomes draggable; one built in code never gets this
        // listener or a gesture detector.
        setOnTouchListener(this);
        mGestrueDetector = new GestureDetector(getContext(), new FloatLayoutGestureListener(this));
    }

    /**
     * Monitoring the Action of the user. When the user starts to touch the view,
     * the press logic is started and the release action is handled the same way.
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

            animatePressDown();

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            //drag the object
            updatePosition(event);

            // Stored after updatePosition, which needs the previous values to get the delta since
            // the last event. Storing first would make every delta zero.
            mLastX = event.getRawX();
            mLastY = event.getRawY();

        } else if(event.getActionMasked() == MotionEvent.ACTION_UP) {
            animatePressUp();
        }

        mGestrueDetector.onTouchEvent(event);

        // Consuming every event, ACTION_DOWN included, keeps the MOVE and UP events coming to this
        // listener.
        return true;
    }

    /**
     * Stores the click listener instead of registering it on the base view.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        // Not passed to super, so the base view's own click handling never calls it.
        mClickListener = l;
    }

    /**
     * Inverse of getX: x = 600 with parent right 720 and width 100 gives rightMargin 20.
     * Fractional x is rounded.
     */
    @Override
    @TargetApi(11)
    public void setX(float x) {
        if(aboveHoneyComb()){
            super.setX(x);
        }else{
            LayoutParams params = (LayoutParams) this.getLayoutParams();
            params.rightMargin = ((View) getParent()).getRight() - getWidth() - Math.round(x);
            this.setLayoutParams(params);
        }
    }

    @Override
    @TargetApi(11)
    public void setY(float y) {
        if(aboveHoneyComb()){
            super.setY(y);
        }else{
            LayoutParams params = (LayoutParams) this.getLayoutParams();
            params.topMargin = Math.round(y);
            this.setLayoutParams(params);
        }
    }

    @Override
    @TargetApi(11)
    public float getY() {
        if(aboveHoneyComb()){
            return super.getY();
        }else{
            LayoutParams params = (LayoutParams) this.getLayoutParams();
            return params.topMargin;
        }
    }

    /**
     * Update the position of the view controller. To relay on the
     * motion event and the Width and the Height of the view.
     */
    public void updatePosition(MotionEvent event) {

        // X is clamped to [0, parent width - width] (parent right below API 11) and Y to
        // [0, parent height - height]. For
        // example, parent height 1000, view height 100, y 880 and a drag of +50 give 930, clamped
        // to 900. If the view is larger than the parent the maximum is negative, and any
        // non-negative value is clamped to it.
        View par = (View) getParent(); // the parent is the container of the view.
        //First updates the X-axie value
        float desX = getX() + (event.getRawX() - mLastX);
        if(desX < 0f){
            desX = 0;
        }else if(desX > (aboveHoneyComb() ? par.getWidth() : par.getRight()) - getWidth()) {
            desX = (aboveHoneyComb() ? par.getWidth() : par.getRight()) - getWidth(); //set the max X boundary.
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
