package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

/**
 * Flow dialog view, wrap the flow layout dialog.
 */
public class FlowAlertDialog extends RelativeLayout{
	/** the view holder object */
	private DialogViewHolder viewHolder;
    /**
     * Window parameters for adding this view through WindowManager.
     */
    private WindowManager.LayoutParams params;
	/**
	 * Static, so every instance shares it, and the latest setupDialog call replaces the listener
	 * for all of them.
	 */
	static DialogCtrListener mListener;

	public FlowAlertDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
        init(context);
	}

    public FlowAlertDialog(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        // Inflated with no root, so the layout_ attributes on the layout's root are ignored and
        // addView applies default params.
        View view = LayoutInflater.from(context).inflate(R.layout.flow_dialog, null);
        addView(view);
        if(viewHolder == null){
			viewHolder = new DialogViewHolder();
		}
			
		viewHolder.titleView = (TextView) view.findViewById(R.id.dialog_title);
		viewHolder.messageView = (TextView) view.findViewById(R.id.dialog_message);
		viewHolder.confirmButton = (Button) view.findViewById(R.id.dialog_confirm);
		viewHolder.cancelButton = (Button) view.findViewById(R.id.dialog_cancel);
		viewHolder.iconView = (ImageView) view.findViewById(android.R.id.icon);
		viewHolder.extraView  = (TextView) view.findViewById(R.id.message_ext);
        
        params = new WindowManager.LayoutParams();
        // A TYPE_PHONE window sits above applications and needs the overlay permission. Assigning
        // flags replaces the defaults. FLAG_DIM_BEHIND with dimAmount 0.5 darkens what is behind
        // the window by half.
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        params.format = PixelFormat.TRANSLUCENT;
        params.dimAmount = 0.5f;
    }

    public WindowManager.LayoutParams getWindowManagerParams(){
        return params;
    }

	/**
	 * Setup the dialog contain values from resource identifiers, without
	 * extra text and without icon.
	 * @param title
	 * @param message
	 * @param confirmText
	 * @param cancelText
	 * @param listener
	 */
	public void setupDialog(int title, int message, int confirmText,
			int cancelText, DialogCtrListener listener) {
		// Resolves the message from its resource id. A null extra text hides that line, and the
		// icon is hidden.
		setupDialog(title, getContext().getString(message), null, confirmText, cancelText, listener, false);
	}
	
	/**
	 * Setup the dialog view with a message string and an optional extra text.
	 * 
	 * @param title the resource identifier of the dialog title.
	 * @param message
	 * @param extraText hidden when empty.
	 * @param confirmText the resource identifier of the confirm button text.
	 * @param cancelText the resource identifier of the cancel button text.
	 * @param cListener the controller callback listener.
	 * @param showIcon
	 */
	public void setupDialog(int title, String message, String extraText,
			int confirmText, int cancelText, DialogCtrListener cListener,
			boolean showIcon) {
		viewHolder.titleView.setText(title);
		viewHolder.messageView.setText(message);
		viewHolder.confirmButton.setText(confirmText);
		viewHolder.cancelButton.setText(cancelText);
		if(showIcon){
			viewHolder.iconView.setVisibility(View.VISIBLE);
		}else{
			viewHolder.iconView.setVisibility(View.GONE);
		}
		
		// Null or "" hides the extra line; text from an earlier call stays set but is not shown.
		if(TextUtils.isEmpty(extraText)){
			viewHolder.extraView.setVisibility(View.GONE);
		}else{
			viewHolder.extraView.setText(extraText);
			viewHolder.extraView.setVisibility(View.VISIBLE);
		}
		
		//set the listener stored as the static member.
		mListener = cListener;
		
		// Each call attaches new listeners, replacing those from an earlier call.
		viewHolder.confirmButton.setOnClickListener(new ConfirmClickListener(this));
		viewHolder.cancelButton.setOnClickListener(new CancelClickListener(this));
	}
}
