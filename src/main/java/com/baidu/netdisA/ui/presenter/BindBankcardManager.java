/*
 * Keeps a bind-state integer and cached order info for bank card binding in PersonalConfigStore,
 * and shows dialogs driven by the server response. requestBindStatus and checkBindState send a
 * request through ServiceRequests with a result receiver. BindResultReceiver and SubResultReceiver
 * write bindResponse back into this object and call its state methods. handleBindResponse turns
 * the response status code into a stored state or a tip dialog. The dialogs get listener objects
 * that hold this manager, and dismissDialogs closes any that are showing.
 */
package com.baidu.netdisA.ui.presenter;

import android.app.Dialog;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.android.lbspay.BaiduLBSPay;
import com.baidu.android.pay.BindBack;
import com.baidu.netdisA.R;
import com.baidu.netdisA.io.model.filesystem.BindBankcardOrderInfo;
import com.baidu.netdisA.io.model.filesystem.BindBankcardResponse;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.service.ServiceRequests;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.view.IBindBankcardView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.concurrent.TimeUnit;

/**
 * Presenter for binding to a bank card
 */
public class BindBankcardManager {
    /**
     * This receiver serves requestBindStatus, while checkBindState uses a separate
     * SubResultReceiver for its timed re-query.
     */
    private ResultReceiver resultReceiver = new BindResultReceiver(this, new Handler());
    private BindBack bindCallback = new BindResultCallback(this);
    /**
     * tipDialog and walletDialog are package-visible and reassigned each time their dialog is
     * rebuilt.
     */
    Dialog tipDialog;
    private Dialog unbindDialog;
    Dialog walletDialog;
    /**
     * The last response written by a result receiver. showWalletDialog prefers it over the stored
     * order info.
     */
    BindBankcardResponse bindResponse;
    IBindBankcardView bindView;

    public BindBankcardManager(IBindBankcardView bindView) {
        this.bindView = bindView;
    }

    /**
     * Writes and commits at once, so checkBindState and isBankcardBound read the new value.
     */
    final void saveBindState(int state) {
        PersonalConfigStore.getInstance().putInt("bind_bankcard_state", state);
        PersonalConfigStore.getInstance().commit();
    }

    /**
     * Status 0 stores state 3; statuses 1, 2 and 4 store 0; statuses 3 and 5 go to
     * showBindTipDialog; any other code changes nothing. Example: status 4 stores 0, and
     * checkBindState then sends no further request.
     */
    final void handleBindResponse(BindBankcardResponse response) {
        switch (response.statusCode) {
            case 0:
                saveBindState(3);
                break;
            case 1:
            case 2:
            case 4:
                saveBindState(0);
                break;
            case 3:
                showBindTipDialog(response);
                break;
            case 5:
                showBindTipDialog(response);
                break;
            default:
                break;
        }
    }

    /**
     * With no walletNeedInfo, this stores state 2 and shows nothing. Otherwise a showing tip
     * dialog is dismissed first, the method returns if there is no activity, and then a new dialog
     * is built.
     */
    private void showBindTipDialog(BindBankcardResponse response) {
        final BindBankcardOrderInfo walletNeedInfo = response.walletNeedInfo;
        if (null == walletNeedInfo) {
            saveBindState(2);
        } else {
            if (null != tipDialog && tipDialog.isShowing()) {
                tipDialog.dismiss();
                tipDialog = null;
            }
            if (null == bindView || null == bindView.getActivity()) {
                return;
            }
            tipDialog = new Dialog(bindView.getActivity(), R.style.settings_dialog);
            // Touching outside does not cancel the dialog; key handling goes to
            // BindCardKeyListener.
            tipDialog.setCanceledOnTouchOutside(false);

            View view = LayoutInflater.from(bindView.getActivity()).inflate(
                    R.layout.dlg_bindbankcard, null);
            TextView tipsView = (TextView) view.findViewById(R.id.tips);
            // INVISIBLE rather than GONE keeps the tips area's space in the layout when there is
            // no text.
            if (TextUtils.isEmpty(response.tips)) {
                tipsView.setVisibility(View.INVISIBLE);
            } else {
                tipsView.setVisibility(View.VISIBLE);
                tipsView.setText(response.tips);
            }
            //取消
            Button cancelClickListener = (Button) view.findViewById(R.id.dialog_cancel_button);

            cancelClickListener.setOnClickListener(new BindCardCancelClickListener(this));
            //获取
            Button getClickListener = (Button) view.findViewById(R.id.get_button);
            // The get listener carries this response's walletNeedInfo, not the bindResponse field.
            getClickListener.setOnClickListener(new BindCardGetClickListener(this, walletNeedInfo));
            tipDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The window size is set as well as the content parameters, so the dialog wraps its
            // content.
            tipDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tipDialog.setOnKeyListener(new BindCardKeyListener(this));
            tipDialog.setOnShowListener(new BindCardShowListener(this));

            // The dialog is built while an activity is attached but shown only while it is alive.
            if (null != bindView && bindView.getActivity() != null
                    && !bindView.getActivity().isFinishing()) {
                tipDialog.show();
            }
        }
    }

    /**
     * Built only for a live activity, and the dismiss listener is attached after the helper
     * creates the dialog.
     */
    final void showUnbindDialog() {
        if (null != bindView && bindView.getActivity() != null
                && !bindView.getActivity().isFinishing()) {
            unbindDialog = new DialogHelper().createInfoDialog(bindView.getActivity(),
                    R.string.bind_bankcard_dialog_unbound,
                    R.string.bind_bankcard_dialog_unbound_message,
                    R.string.ok,
                    new BindCardSuccessShowListener(this));
            unbindDialog.setOnDismissListener(new BindCardDismissListener(this));
        }
    }

    /**
     * Uses bindResponse when one exists; if that response lacks walletNeedInfo, it stores state 2
     * and returns. Without a response it parses the cached JSON. A JsonSyntaxException or a
     * missing string leaves walletNeedInfo null, and then no dialog is made.
     */
    final void showWalletDialog() {
        BindBankcardOrderInfo walletNeedInfo = null;
        if (null != bindResponse) {
            walletNeedInfo = bindResponse.walletNeedInfo;
            if (null == walletNeedInfo) {
                saveBindState(2);
                return;
            }
        } else {
            try {
                String orderInfo = PersonalConfigStore.getInstance().getString("bind_bankcard_order_info");
                walletNeedInfo = new Gson().fromJson(orderInfo, BindBankcardOrderInfo.class);
            } catch (JsonSyntaxException e) {
                e.getMessage();
            }
        }
        if (null != walletNeedInfo) {
            DialogHelper dialogHelper = new DialogHelper();
            walletDialog = dialogHelper.createMessageDialogWithListener(bindView.getActivity(),
                    R.string.bind_bankcard_dialog_failed,
                    R.string.bind_bankcard_dialog_retry_message,
                    R.string.retry, R.string.know, new BindCardRetryShowListener(this));
            // The retry listener is set on the helper after the dialog is created, and it gets the
            // chosen order info.
            dialogHelper.setListener(new BindCardRetryListener(this, walletNeedInfo));
            walletDialog.setOnKeyListener(new BindCardRetryKeyListener(this));
        }
    }

    /**
     * Acts only while the activity is alive. Each dialog is dismissed and cleared only if it is
     * showing, so a dialog that was built but is hidden keeps its reference.
     */
    public void dismissDialogs() {
        if (null != bindView && bindView.getActivity() != null && !bindView.getActivity().isFinishing()) {
            if (null != tipDialog && tipDialog.isShowing()) {
                tipDialog.dismiss();
                tipDialog = null;
            }

            if (null != unbindDialog && unbindDialog.isShowing()) {
                unbindDialog.dismiss();
                unbindDialog = null;
            }

            if (null != walletDialog && walletDialog.isShowing()) {
                walletDialog.dismiss();
                walletDialog = null;
            }
        }
    }

    /**
     * Returns without effect for a missing view or order. Otherwise it passes the activity,
     * bindCallback and the order as a map to the payment SDK, then logs a statistics event.
     */
    public void bindWallet(BindBankcardOrderInfo orderInfo) {
        if (bindView == null || orderInfo == null) {
            return;
        }

        BaiduLBSPay.getInstance().doBindCard(bindView.getActivity(), bindCallback,
                orderInfo.toMap());
        NetdiskStatisticsLogForMutilFields.getInstance().log("enter_wallet_bind_card");
    }

    /**
     * 是否绑定银行卡
     */
    public boolean isBankcardBound() {
        // True when no state was ever stored or the stored state is 2; states 0, 1 and 3 give
        // false.
        return !PersonalConfigStore.getInstance().hasKey("bind_bankcard_state")
                || (PersonalConfigStore.getInstance().getInt("bind_bankcard_state") == 2);
    }

    /**
     * 查询绑定状态
     */
    public void requestBindStatus() {
        if (null != bindView) {
            // The answer arrives in BindResultReceiver.onResult.
            ServiceRequests.requestBindBankcard(bindView.getActivity(), resultReceiver);
        }
    }

    /**
     * 刷新视图
     */
    public void refreshBindView() {
        if (null != bindView) {
            // The view is told whether cached order info exists.
            bindView.handlerViewChange(PersonalConfigStore.getInstance().hasKey("bind_bankcard_order_info"));
        }
    }

    /**
     * 检测绑定状态
     */
    public void checkBindState() {
        // No stored state, or state 2, sends a request every time; state 0 sends none. States 1
        // and 3 re-query at most once per 30 minutes. Example: a last request time 31 minutes ago
        // gives 1,860,000 ms, which is more than 1,800,000, so a request is sent. Other states do
        // nothing.
        if (!PersonalConfigStore.getInstance().hasKey("bind_bankcard_state")) {
            requestBindStatus();
        } else {
            int stateCode = PersonalConfigStore.getInstance().getInt("bind_bankcard_state");
            if (stateCode == 2) {
                requestBindStatus();
            } else if (stateCode == 0) {
                // do nothing
            } else if (stateCode == 1 || stateCode == 3) {
                long lastRequestTime = PersonalConfigStore.getInstance().getLong("bind_bankcard_last_request_time");
                long timeMillis = System.currentTimeMillis();
                if (timeMillis - lastRequestTime > TimeUnit.MINUTES.toMillis(30)) {
                    // SubResultReceiver records the request time and updates the view itself.
                    ResultReceiver resultReceiver = new SubResultReceiver(this, new Handler());
                    ServiceRequests.requestBindBankcard(bindView.getActivity(), resultReceiver);
                }
            }
        }
    }
}
