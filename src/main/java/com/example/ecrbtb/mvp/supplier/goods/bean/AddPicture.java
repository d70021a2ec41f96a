/*
 * Gson body item for one saved product picture: its address and its sort position.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.google.gson.annotations.Expose;

/**
 * 提交保存的商品图片
 */
public class AddPicture {
    @Expose
    public String Content;//图片地址
    @Expose
    public int Reorder;//排序
}
