/*
 * Validates login form input. Each check returns a user-facing error message, or an empty string
 * when the value passes.
 */
package com.solnevik.calendarpro.setting.login;

import android.text.TextUtils;
import android.widget.EditText;

public class LoginValidator {
    public static String checkPhone(String phone) {
        // The phone number must be exactly 11 characters, so a 10- or 12-character value gets the
        // second message.
        return TextUtils.isEmpty(phone) ? "请输入手机号" : (
                phone.length() != 11 ? "请输入正确手机号" : "");
    }

    public static String checkVerifyCode(String verifyCode) {
        return TextUtils.isEmpty(verifyCode) ? "请输入验证码" : (
                verifyCode.length() < 6 ? "请输入六位验证码":"");
    }

    public static String checkPas(String pas) {
        return TextUtils.isEmpty(pas) ? "请输入密码" : "";
    }

    public static String getRealText(EditText editText){
        // Only space characters are removed, so "138 0000 0000" becomes 11 characters. Tabs and
        // other whitespace are kept.
        return editText.getText().toString().replaceAll(" ","");
    }
}
