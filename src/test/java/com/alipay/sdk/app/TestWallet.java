package com.alipay.sdk.app;

import hycsys.OrderEndpoints;

/**
 * Test code only: makes the Alipay stand-in's wallet pay (PayTask answers "9000"), with Alipay's notice of each
 * payment reaching the server stand-in, or stop paying again.
 */
public final class TestWallet {

    public static void pays(boolean paid) {
        PayTask.answerPaid = paid;
        OrderEndpoints.walletPays = paid;
    }
}
