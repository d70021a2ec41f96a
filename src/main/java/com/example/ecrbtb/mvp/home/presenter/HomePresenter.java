/*
 * Gives the home screen its bottom navigation, and passes ignored-version and cart-count storage
 * through to MainBiz, which is built from the view's context. screentFootBar reduces any list of
 * navigation items to the five keywords this screen can open.
 */
package com.example.ecrbtb.mvp.home.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.mvp.home.bean.FootBar;
import com.example.ecrbtb.mvp.home.biz.MainBiz;
import com.example.ecrbtb.mvp.home.view.IHomeView;
import com.example.ecrbtb.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 首页的 presenter：底部导航、购物车数量、忽略的版本
 */
public class HomePresenter implements BasePresenter {

    /**
     * 首页能打开的菜单
     */
    private static final List<String> KEYWORDS = Arrays.asList("Home", "Category", "FastOrder", "Cart", "StoreCenter");
    /**
     * Indexed in step with KEYWORDS, so the two must keep the same length and order.
     */
    private static final String[] DEFAULT_NAMES = {"首页", "分类", "快速订货", "进货车", "商家中心"};

    private MainBiz mMainBiz;

    public HomePresenter(IHomeView homeView) {
        this.mMainBiz = MainBiz.getInstance(homeView.getMainContext());
    }

    public String getIgnoredVersion() {
        return mMainBiz.getIgnoredVersion();
    }

    public void setIgnoredVersion(String version) {
        mMainBiz.setIgnoredVersion(version);
    }

    /**
     * 本地保存的底部导航
     */
    public List<FootBar> initFootBar() {
        return mMainBiz.getLocalFootBar();
    }

    /**
     * 筛选底部导航：只留能打开的菜单，每个菜单一项、保持原顺序；没有名称的用默认名称。
     * 一项都没有时用默认的五个菜单。
     */
    public List<FootBar> screentFootBar(List<FootBar> footBars) {
        // For example, the input Cart with an empty name, Home named Main, Cart named X and Help
        // named Y gives Cart named 进货车 followed by Home named Main.
        List<FootBar> result = new ArrayList<>();
        List<String> added = new ArrayList<>();
        if (footBars != null) {
            for (FootBar footBar : footBars) {
                // Skips null items, unknown keywords and any keyword already taken, so the first
                // item for a keyword wins.
                if (footBar == null || !KEYWORDS.contains(footBar.Keyword) || added.contains(footBar.Keyword)) {
                    continue;
                }
                if (StringUtils.isEmpty(footBar.Name)) {
                    // Sets the name on the caller's own object; for example, an empty name with
                    // keyword Cart becomes 进货车.
                    footBar.Name = DEFAULT_NAMES[KEYWORDS.indexOf(footBar.Keyword)];
                }
                added.add(footBar.Keyword);
                result.add(footBar);
            }
        }
        // Null input, or input with nothing usable, yields all five defaults in KEYWORDS order.
        if (result.isEmpty()) {
            for (int i = 0; i < KEYWORDS.size(); i++) {
                result.add(new FootBar(DEFAULT_NAMES[i], KEYWORDS.get(i)));
            }
        }
        return result;
    }

    public boolean isLogin() {
        return mMainBiz.isLogin();
    }

    public int getShoppingCartNum() {
        return mMainBiz.getShoppingCartNum();
    }

    public void saveShoppingCartNum(int num) {
        mMainBiz.saveShoppingCartNum(num);
    }
}
