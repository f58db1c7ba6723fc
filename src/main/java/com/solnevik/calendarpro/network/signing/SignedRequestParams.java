/*
 * Holds a signing switch and a value to sign.
 */
package com.solnevik.calendarpro.network.signing;

/**
 * 需要加签名的参数
 */
public class SignedRequestParams {
    public boolean enabled;
    public String reqSign;
    public String signedValue;

    /**
     * reqSign stays null until setreqSign is called.
     */
    public SignedRequestParams(boolean enabled,String signedValue){
        this.enabled = enabled;
        this.signedValue = signedValue;
    }

    /**
     * Returns this so it can be chained onto the constructor.
     */
    public SignedRequestParams setreqSign(String reqSign){
        this.reqSign = reqSign;
        return this;
    }
}
