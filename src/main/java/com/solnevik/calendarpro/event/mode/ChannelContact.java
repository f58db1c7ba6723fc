/*
 * Extends Contact with a member's role and membership status within a channel, both taking values
 * from the constants declared here; both membership status fields start at STATUS_APPLY.
 */
package com.solnevik.calendarpro.event.mode;

public class ChannelContact extends Contact{
    public static final int STATUS_APPLY = 0;//已申请
    public static final int STATUS_JOINING = 1;//正常在组
    public static final int STATUS_REJECT = 2;//拒绝
    public static final int STATUS_DELETE = 3;//已删除

    public static final int ROLE_OTHER = 0;//普通用户
    public static final int ROLE_MANAGER = 1;//管理员
    public static final int ROLE_CREATOR = 2;//创建者

    public int memberRole;//成员角色
    public int memberStatus = STATUS_APPLY;

    public int serverStatus = STATUS_APPLY;//本地已删除时记录服务器存储的状态
}
