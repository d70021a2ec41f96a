/*
 * Keeps site settings as one xUtils row. UserLoginPresenter.getWebSite returns it through
 * UserBiz.initWebSite.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 网站信息，本地只存一行
 */
@Table(name = "WebSite")
public class WebSite {
    /**
     * Generated local key; it is not parsed from JSON.
     */
    @Column(name = "id", isId = true)
    public int id;
    @Expose
    @Column(name = "SiteName")
    public String SiteName;
    @Expose
    @Column(name = "ImageDomain")
    public String ImageDomain;
    /**
     * 访问商城需要登录
     */
    @Expose
    @Column(name = "IsVisitMallNeedLogin")
    public boolean IsVisitMallNeedLogin;
}
