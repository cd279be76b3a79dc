/*
 * Shows the result of a VIP order and then leads the user back to the VIP page. startActivity puts
 * the order status and an is-new flag into the intent. initView reads the status and shows either
 * the success image or the failure text, with matching button text and background. The forward
 * button, the system back key and the title-bar back button all go through onForwardButtonClick,
 * which opens the VIP page and finishes this screen.
 */
package com.baidu.netdisA.ui.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

public class VipOrderResultActivity extends BaseActivity implements View.OnClickListener,
        ICommonTitleBarClickListener {

    private static final String TAG = "VipOrderResultActivity";

    /**
     * Both keys are private; the static startActivity below fills both of them.
     */
    private static final String EXTRA_ORDER_STATUS = "com.baidu.netdisA.extra.EXTRA_ORDER_STATUS";
    private static final String EXTRA_IS_NEW = "com.baidu.netdisA.extra.EXTRA_IS_NEW";

    /**
     * 充值成功
     */
    public static final int ORDER_STATUS_SUCCESS = 0;

    /**
     * 充值失败
     */
    public static final int ORDER_STATUS_FAILED = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.vip_order_result_layout;
    }

    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setCenterLabel(R.string.vip_order_result_title_string);
        mTitleBar.setTopTitleBarClickListener(this);
        TextView orderFailedTv = (TextView) findViewById(R.id.order_failed_text_view_id);
        ImageView orderSuccessImg = (ImageView) findViewById(R.id.order_success_img_id);
        Button forwardButton = (Button) findViewById(R.id.order_forward_button_id);
        forwardButton.setOnClickListener(this);

        Bundle o = getIntent().getExtras();
        // A missing status reads as 0 and so shows success; any value other than 0 or 1 throws
        // IllegalArgumentException.
        int orderType = o.getInt(EXTRA_ORDER_STATUS);

        switch (orderType) {
            case ORDER_STATUS_SUCCESS:
                orderFailedTv.setVisibility(View.GONE);
                orderSuccessImg.setVisibility(View.VISIBLE);
                forwardButton.setText(R.string.vip_order_success_button_text_string);
                forwardButton.setBackgroundResource(R.drawable.bg_button_blue);
                break;
            case ORDER_STATUS_FAILED:
                orderSuccessImg.setVisibility(View.GONE);
                orderFailedTv.setVisibility(View.VISIBLE);
                forwardButton.setText(R.string.vip_order_failed_button_text_string);
                forwardButton.setBackgroundResource(R.drawable.ad_btn_gray);
                break;
            default:
                throw new IllegalArgumentException(
                        "invalid order status:" + orderType);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_forward_button_id:
                onForwardButtonClick();
                break;
        }
    }

    /**
     * Back does not only close this screen: it first opens the VIP page, then finishes.
     */
    @Override
    public void onBackPressed() {
        onForwardButtonClick();
    }

    @Override
    public void onBackButtonClicked() {
        onForwardButtonClick();
    }

    @Override
    public void onRightButtonClicked() {

    }

    private void onForwardButtonClick() {

        // Opens VipActivity at the default VIP URL; if the network check fails nothing opens, but
        // this screen still finishes.
        VipActivity.startActivity(this);

        finish();
    }

    /**
     * orderStatus must be ORDER_STATUS_SUCCESS or ORDER_STATUS_FAILED, or initView throws;
     * isOrderNew is stored under EXTRA_IS_NEW next to the status.
     */
    public static void startActivity(Activity a,
                                     int orderStatus, boolean isOrderNew) {
        Intent intent = new Intent(a, VipOrderResultActivity.class);
        intent.putExtra(EXTRA_ORDER_STATUS, orderStatus);
        intent.putExtra(EXTRA_IS_NEW, isOrderNew);
        a.startActivity(intent);
    }
}
