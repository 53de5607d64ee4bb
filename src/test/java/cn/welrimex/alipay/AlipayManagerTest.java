/*
 * Checks that alipay_pay reports 0 through alipayCallback for an unpaid order and 1 once AliPay is
 * told to answer paid; host.android() runs the posted work before the output is checked.
 */
package cn.welrimex.alipay;

import com.hz.pay.alipay.AliPay;
import com.zenreria.driverhand.StartedAppTest;

import org.junit.Test;

public class AlipayManagerTest extends StartedAppTest {

    @Test
    public void unpaidOrderCallsBackZero() throws Exception {
        AlipayManager.alipay_pay("out_trade_no=T1&total_amount=0.01");
        host.android();
        assertPrinted("alipayCallback: 0");
    }

    @Test
    public void paidOrderCallsBackOne() throws Exception {
        // The answer is set before paying, so this order is reported as paid.
        AliPay.answerPaidForTest(true);
        AlipayManager.alipay_pay("out_trade_no=T2&total_amount=0.01");
        host.android();
        assertPrinted("alipayCallback: 1");
    }
}
