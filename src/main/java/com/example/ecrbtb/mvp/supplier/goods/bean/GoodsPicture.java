/*
 * Product picture. VirtualPath is loaded as a local file or as a server image, depending on
 * FileType.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.google.gson.annotations.Expose;

/**
 * 商品图片
 */
public class GoodsPicture {
    @Expose
    public String VirtualPath;
    /**
     * 本地添加："ServerFile" 已上传，"LocalFile" 本地待上传
     */
    public String FileType;
}
