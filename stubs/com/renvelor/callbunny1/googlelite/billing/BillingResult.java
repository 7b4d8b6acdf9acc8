// Stand-in for the Play billing client's result (billing service); a response code,
// 0 meaning OK.
package com.renvelor.callbunny1.googlelite.billing;

public class BillingResult {
    public static final int OK = 0;

    private final int response;

    public BillingResult(int response) {
        this.response = response;
    }

    public boolean isFailure() {
        return response != OK;
    }
}
