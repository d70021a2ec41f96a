/*
 * Stores the push alias handed in by the caller, together with a running sequence number, in the
 * b2b_preference file. The single instance and synchronized setter keep the count consistent
 * within a process, but it starts again from 0 in each new process.
 */
package com.example.ecrbtb.utils;

import android.content.Context;

/**
 * 推送别名：登录后按 运营主体_Id_角色Id_角色_角色Id 设置，保存在偏好里供推送使用
 */
public class TagAliasOperatorHelper {

    private static TagAliasOperatorHelper instance;

    /**
     * 每次设置的序号
     */
    private int sequence;

    public static synchronized TagAliasOperatorHelper getInstance() {
        if (instance == null) {
            instance = new TagAliasOperatorHelper();
        }
        return instance;
    }

    public synchronized void setJpushAlias(Context context, String alias) {
        sequence++;
        context.getSharedPreferences("b2b_preference", Context.MODE_PRIVATE).edit()
                .putString("jpush_alias", alias).putInt("jpush_alias_sequence", sequence).commit();
    }
}
