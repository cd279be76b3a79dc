package com.baidu.android.lbspay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.baidu.android.pay.BindBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaiduLBSPayTest {

    private final List<Integer> codes = new ArrayList<Integer>();
    private final Context context = RuntimeEnvironment.getApplication();

    private void pay() {
        BaiduLBSPay.getInstance().doPolymerPay(context, (code, msg) -> codes.add(code), new HashMap<String, String>());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void paymentAndBindingAnswerCancelled() {
        pay();
        BaiduLBSPay.getInstance().doBindCard(context, new BindBack() {
            @Override
            public boolean isHideLoadingDialog() {
                return false;
            }

            @Override
            public void onBindResult(int code, String msg) {
                codes.add(code);
            }
        }, new HashMap<String, String>());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, codes.size());
        assertEquals(BaiduLBSPay.RESULT_CANCEL, (int) codes.get(0));
        assertEquals(BaiduLBSPay.RESULT_CANCEL, (int) codes.get(1));
    }

    @Test
    public void answerSetByTestHoldsForOneCallOnly() {
        BaiduLBSPay.getInstance().setNextResult(BaiduLBSPay.RESULT_SUCCESS, "paid");
        pay();
        pay();
        assertEquals(BaiduLBSPay.RESULT_SUCCESS, (int) codes.get(0));
        assertEquals(BaiduLBSPay.RESULT_CANCEL, (int) codes.get(1));
    }
}
