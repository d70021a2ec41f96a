package com.example.ecrbtb.mvp.group_list.bean;

import com.example.ecrbtb.mvp.detail.bean.ProductParams;

/**
 * 团购商品参数，与商品参数相同
 */
public class GroupProductParams extends ProductParams {
}
