package com.example.ecrbtb.mvp.category.adapter;

import android.view.View;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;

/**
 * 商品改变监听器
 */
public interface IChangeProductListener {

    // 判断是否可以改变商品的数量
    boolean canChangeProductNum(Product product);
    // 商品数量改变
    void changeProductNum(View view, Product product, PanicBuyProduct panicBuyProduct, int position);
    // 添加了商品
    void addProductNum(int adapterListSize, View view, Product product, PanicBuyProduct panicBuyProduct);
    // 启动登录界面
    void startLoginActivity();
    // 启动商品详情界面
    void startDetailActivity(Product product, GroupProduct groupProduct, GroupProduct splicingProduct);
    // 启动抢购详情界面
    void startGoodsActivity(Product clickProduct);
    // 获取抢购商品
    PanicBuyGoods getPanicGoods(PanicBuyProduct panicBuyProduct, Product clickProduct);
    // 取消收藏
    void cancelCollection(Product product, int type);
    // 获取商品价格
    String getProductPrice(Product product);
}
