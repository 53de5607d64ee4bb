/*
 * Stand-in for the Alipay wrapper library com.hz.pay (billing is not rebuilt, and no registry
 * serves the library). It answers unpaid: once its listener is set, onFailure comes on the main
 * looper. Only a test's own call to answerPaidForTest makes it answer paid.
 */
package com.hz.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AliPay {
    private static boolean paidForTest;

    public AliPay(Activity activity, String payInfo) {
    }

    public static void answerPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public void setOnAliPayCallbackListener(final AliPayCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paidForTest) {
                    callback.onSuccess("paid (set by a test)");
                } else {
                    callback.onFailure("not paid: no payment service here");
                }
            }
        });
    }

    public interface AliPayCallback {
        void onSuccess(String strMsg);

        void onFailure(String strMsg);
    }
}
