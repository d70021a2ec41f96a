package com.example.ecrbtb.mvp.category.biz;

import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Attribute;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.ScreentResponse;

import java.util.List;

/**
 * 商品分类接口
 */
public interface ICategoryBiz {
    /**
     * 获取商品分类的数据
     */
    void requestCategoryDate(MyResponseListener<List<Category>> myResponseListener);
    /**
     * 请求分类的商品数据
     */
    void requestProductData(int storeId, int supplierId, int categoryId, int type,
                            int pageIndex, String searchKey, String mixPrice, String maxPrice,
                            int brandId, List<Attribute> managerList,
                            boolean isShowNoStock, String orderBy, boolean sascOrder,
                            MyResponseListener<PageData<Product>> myResponseListener);
    /**
     * 请求筛选数据
     */
    void requestScreentDate(int categoryTypeId, MyResponseListener<ScreentResponse> myResponseListener);
}
