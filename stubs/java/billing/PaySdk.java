// Stand-in for the payment SDKs behind utils.PayHelper (Alipay, WeChat Pay, CCB pay): billing
// can't be had here. It takes every pay request and charges nothing: it answers unpaid, unless a
// test has called answerNextPaid(). Written from this project's calls only.
package billing;

public final class PaySdk {

    private static boolean nextPaid;

    private PaySdk() {
    }

    /**
     * For tests only: the next pay request with pay parameters is answered paid.
     */
    public static synchronized void answerNextPaid() {
        nextPaid = true;
    }

    /**
     * Pays the order of the pay parameters its unified order gave; answers whether it was paid.
     */
    public static synchronized boolean pay(String payParam) {
        boolean paid = nextPaid && payParam != null && !payParam.isEmpty();
        nextPaid = false;
        return paid;
    }
}
