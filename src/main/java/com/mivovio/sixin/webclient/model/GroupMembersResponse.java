/*
 * Describes a group's members. Each GroupMemberInfo pairs a User with a raw role int and a raw
 * status int, which callers compare against the ROLE_ and MEMBER_STATUS_ constants declared here.
 * total is kept separately from the array.
 */
package com.mivovio.sixin.webclient.model;

import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.User;

import com.google.gson.annotations.SerializedName;

public class GroupMembersResponse extends ErrorMessage {
    /** 群成员状态正常 */
    public static final int MEMBER_STATUS_NORMAL = 1;
    /** 群成员状态受限 */
    public static final int MEMBER_STATUS_LIMITED = 2;

    /** 群成员角色为空，一般不存在 */
    public static final int ROLE_NULL = 0;
    /** 群成员角色为超级管理员 */
    public static final int ROLE_SUPER_ADMIN = 1;
    /** 群成员角色为普通管理员 */
    public static final int ROLE_NORMAL_ADMIN = 2;
    /** 群成员角色为普通成员 */
    public static final int ROLE_MEMBER = 3;
    /** 群成员角色为围观群众 */
    public static final int ROLE_OBSERVER = 4;

    @SerializedName("group_id")
    private long groupId;
    @SerializedName("member_list")
    private GroupMemberInfo[] memberList;
    private long total;

    public class GroupMemberInfo {
        /** 群成员的角色 */
        private int role;
        /** 群成员的状态 */
        private int status;
        /** 群成员的用户信息 */
        private User user;

        public int getRole() {
            return role;
        }

        public int getStatus() {
            return status;
        }

        public User getUser() {
            return user;
        }
    }

    public GroupMemberInfo[] getMemberList() {
        return memberList;
    }

    public long getTotal() {
        return total;
    }
}
