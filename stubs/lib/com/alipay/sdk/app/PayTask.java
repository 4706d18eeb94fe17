/*
 * Stand-in for the Alipay SDK's PayTask. No payment is made: pay() answers "cancelled by the user"
 * and checkAccountIfExist() answers false, unless a test's own call to setTestResult /
 * setTestAccountExists set another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";

    private static volatile String testResult;
    private static volatile boolean testAccountExists;

    public PayTask(Activity activity) {
    }

    public String pay(String payInfo) {
        // Returns at once, unlike the Alipay SDK's pay(), which blocks until the user finishes
        // paying.
        return testResult != null ? testResult : UNPAID;
    }

    public boolean checkAccountIfExist() {
        return testAccountExists;
    }

    /** For tests only: the answer of pay(); null restores the unpaid answer. */
    public static void setTestResult(String result) {
        testResult = result;
    }

    /** For tests only: the answer of checkAccountIfExist(). */
    public static void setTestAccountExists(boolean exists) {
        testAccountExists = exists;
    }
}
