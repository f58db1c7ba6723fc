/*
 * Serializable holder of the account that fastjson fills by field name from the stored or server
 * JSON. LoginManager copies userId, icon, nickName and phone from it into the self contact.
 */
package com.solnevik.calendarpro.setting.login.account;

import java.io.Serializable;

public class UserInfo implements Serializable {

    public int allDayReminder;
    public String birth;
    public String company;
    public int defaultReminder;
    public String gemail;
    public String gsub;
    public String icon;
    public String nickName;
    public String phone;
    public int sex;
    public String userId;
    public String userToken;
    public int weekType;
    public String wxNickName;
    public String wxUnionId;

}
