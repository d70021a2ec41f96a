/*
 * Holds one SKU row of a product being added or edited. Only the @Expose fields reach the JSON
 * built by the save calls in GoodsBiz, so SpecIds and SpecNames stay on the device.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class AddGoods {
      @Expose
      public String BarCode;
      @Expose
      public double Cost;
      @Expose
      public int Id;
      @Expose
      public int InitialQuantity;
        @Expose
      public String Name;
      @Expose
      public double Price;
      @Expose
      public double SalesPrice;
      @Expose
      public int SalesIntegral;
      @Expose
      public double Weight;
      @Expose
      public List<SpecValue> SpecValue;
      @Expose
      public List<PriceRule> PriceRule;
    public String SpecIds;

    public String SpecNames;
}
