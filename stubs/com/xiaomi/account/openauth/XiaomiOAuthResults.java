/*
 * Stand-in for the Xiaomi account OAuth SDK's result: the authorization code.
 */
package com.xiaomi.account.openauth;

public class XiaomiOAuthResults {
    private final String code;

    public XiaomiOAuthResults(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
