/*
 * Gson data holder pairing one Product with storeid, fkflag, fkid and lists of Goods and
 * AuxiliaryUnit, every field marked @Expose.
 */
package com.example.ecrbtb.mvp.quick_order.bean;

import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.google.gson.annotations.Expose;

import java.util.List;

public class BarCodeResponse {

    @Expose
    public Product product;
    @Expose
    public int storeid;
    @Expose
    public int fkflag;
    @Expose
    public int fkid;

    @Expose
    public List<Goods> goods;

    @Expose
    public List<AuxiliaryUnit> units;

}
