/*
 * Callbacks that GoodsAdapter uses to report quantity changes and to fetch price and price-rule
 * text for each goods.
 */
package com.example.ecrbtb.mvp.goods.adapter;

import com.example.ecrbtb.mvp.goods.bean.Goods;

public interface IGoodsAdapter {

    void changeGoodsNum(Goods goods, int num, int pos);

    String getGoodsPrice(Goods goods);

    String getGoodsPriceRules(Goods productModel);
}
