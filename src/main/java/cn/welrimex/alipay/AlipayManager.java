/*
 * Starts an Alipay payment and reports the outcome to native code. alipay_pay posts the payment
 * string to the main activity with codes 7, 1, 0; messageCallback with what 1 passes it to pay,
 * which builds an AliPay and registers a callback that schedules alipayCallback on the GL thread.
 */
package cn.welrimex.alipay;

import com.hz.pay.alipay.AliPay;

import org.cocos2dx.cpp.AppActivity;

/**
 * 类名: AlipayManager
 */

public class AlipayManager {

    private static  AlipayManager s_sharedAlipayManager = null;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AlipayManager ins()
    {
        if (s_sharedAlipayManager == null)
        {
            s_sharedAlipayManager =  new AlipayManager();
        }
        return s_sharedAlipayManager;
    }


    public void messageCallback(int what, int arg2, Object obj)
    {
        if(what==1){
            // obj must be non-null here, since toString on null throws NullPointerException.
            pay(obj.toString());
        }
    }

    public static void alipay_pay(String payInfo) {
        System.out.println("alipay_pay....payInfo:"+payInfo);
        AppActivity.mainActivity.createMessage(7, 1, 0, payInfo);
    }

    public void pay(String payInfo) {
        AliPay aliPay = new AliPay(AppActivity.mainActivity, payInfo);

        aliPay.setOnAliPayCallbackListener(new AliPay.AliPayCallback() {
            @Override
            public void onSuccess(String strMsg) {
                AppActivity.mainActivity.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        alipayCallback(1);
                    }
                });
            }

            @Override
            public void onFailure(String strMsg) {
                AppActivity.mainActivity.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        alipayCallback(0);
                    }
                });
            }
        });
    }


    /**
     * Implemented natively; receives 1 on success and 0 on failure.
     */
    public static native void alipayCallback(int resultCode);

}
