/*
 * Callback the spec list uses to get the price text shown for one Goods.
 */
package com.example.ecrbtb.mvp.supplier.goods.adapter;

import com.example.ecrbtb.mvp.goods.bean.Goods;

/**
 * 供应商商品详情规格列表回调
 */
public interface IGoodsDetailListener {
    String getGoodsPrice(Goods goods);
}
