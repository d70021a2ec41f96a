/*
 * Callbacks that an add-goods screen implements to receive results: product data, categories,
 * uploaded image URLs, selectable specs and the saved goods id. It also has hooks for errors, a
 * loading dialog and short messages.
 */
package com.example.ecrbtb.mvp.supplier.goods.view;

import android.content.Context;

import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.supplier.goods.bean.ChooseSpec;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsResponse;

import java.util.List;

/**
 * 添加商品
 */
public interface IAddGoodsView {

    /**
     * 显示网络错误
     */
    void showNetError();

    /**
     * 获取商品数据成功
     */
    void getProductResponse(GoodsResponse response);

    /**
     * 获取商品类目成功
     */
    void getCategorySuccess(List<Category> categoryList);

    /**
     * 提交上传图片成功
     *
     * @param imageUrls
     */
    void uploadPictureSuccess(List<String> imageUrls);

    /**
     * 获取可选择的规格
     *
     * @param chooseSpecs
     */
    void getChooseSpecSuccess(List<ChooseSpec> chooseSpecs);

    /**
     * 添加商品成功
     */
    void addGoodsSuccess(String goodsId);

    void showServerError();

    /**
     * Gives callers an Android Context taken from the implementing screen.
     */
    Context getAddGoodsContext();

    /**
     * Takes a boxed Integer, so the value passed in may be null.
     */
    void getProductIsQuoted(Integer isPipeline);

    void showLoadingDialog(String msg);

    void dismissLoadingDialog();

    void showMessage(String msg);
}
