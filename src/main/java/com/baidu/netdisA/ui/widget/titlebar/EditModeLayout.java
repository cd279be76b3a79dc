/*
 * Builds and controls the selection-mode strip of a title bar. It inflates a layout into a given
 * parent, looks up the views through the activity, and starts hidden. show() makes the strip
 * visible and plays an enter animation whose end is reported to a visibility listener; hide()
 * plays an exit animation, and a separate listener sets the strip GONE when it ends. Cancel and
 * select-all clicks go through small listener classes to whatever ITitleBarSelectedModeListener is
 * set at that moment.
 */
package com.baidu.netdisA.ui.widget.titlebar;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;

public class EditModeLayout {

     /**
      * Inflates with the parent as root, which attaches the views to it, before initViews() looks
      * them up. The lookups go through the activity, so the parent must already be in the
      * activity's view hierarchy.
      */
     public EditModeLayout(final Activity activity, ViewGroup viewGroup) {
         this.activity = activity;
         final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         inflater.inflate(R.layout.title_bar_selected_mode, viewGroup);
         initViews();
     }

     private void initViews() {
         // Starts GONE so the strip takes no space until show() is called.
         container = activity.findViewById(R.id.titlebar_selected_mode_container);
         container.setVisibility(View.GONE);

         cancelButton = (Button) activity.findViewById(R.id.titlebar_selected_cancel);
         selectAllButton = (Button) activity.findViewById(R.id.titlebar_selected_select_all);
         selectAllButton.setText(R.string.edit_mode_select_all);
         titleText = (TextView) activity.findViewById(R.id.titlebar_selected_title);

         // Each click listener holds this layout and reads selectedModeListener only when clicked,
         // so that listener may be set before or after construction.
         if (cancelButton != null) {
             cancelButton.setOnClickListener(new CancelClickListener(this));
         }

         if (selectAllButton != null) {
             selectAllButton.setOnClickListener(new SelectAllClickListener(this));
         }
     }

    /**
     * Visibility is set before the animation starts so the enter animation is drawn. The
     * visibility listener, which may be null, hears true only when the animation ends.
     */
    void show(final EditModeLayoutVisibleListener visibleListener) {
        container.setVisibility(View.VISIBLE);
        final Animation animation = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), 2130968625);
        animation.setAnimationListener(new ShowEndListener(this, visibleListener));
        container.startAnimation(animation);
    }

     /**
      * The strip stays visible during the exit animation; HideEndListener sets it GONE when the
      * animation ends, and no visibility listener is told about the hide.
      */
     void hide() {
         final Animation animation = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), 2130968626);
         animation.setAnimationListener(new HideEndListener(this));
         container.startAnimation(animation);
     }

     void setSelectAllText(int textRes) {
         selectAllButton.setText(textRes);
     }

     void setSelectedModeListener(ITitleBarSelectedModeListener listener) {
         this.selectedModeListener = listener;
     }

     void setTitleText(CharSequence title) {
         titleText.setText(title);
     }

    void setBackgroundRes(int resId) {
        container.setBackgroundResource(resId);
    }

     /**
      *
      * @param isVisible If true, set view to visible. Or set it to INVISIBLE when false.
      */
     void setSelectAllVisible(boolean isVisible) {
         // INVISIBLE rather than GONE keeps the button's space in the layout.
         selectAllButton.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
     }

     ////////////////////////////////////// fields
     private final Activity activity;
     /**
      * HideEndListener reads this to hide the strip after the exit animation.
      */
     View container;                                  // view to hide and show
     private Button cancelButton;
     private Button selectAllButton;
     private TextView titleText;
     /**
      * Package-private so the click listener classes can read it on each click; it may be null.
      */
     ITitleBarSelectedModeListener selectedModeListener;
     ////////////////////////////////////// fields

     public interface EditModeLayoutVisibleListener {

         /**
          * ShowEndListener calls this with true after the show animation ends; hide() does not
          * call it.
          */
         void onVisibilityChanged(boolean shown);

     }

}
