/*
 * Carries a product being added or edited, and is also the type the save reply is parsed into. Its
 * Goods rows are AddGoods, and a row whose Id is 0 gets its Id from the reply by list position.
 * Only @Expose fields are serialized for upload.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.google.gson.annotations.Expose;

import java.util.List;

public class AddProduct {
      @Expose
      public String BarCode;
      @Expose
      public int BrandId;
        @Expose
      public String BrandName;
      @Expose
      public int CategoryId;
        @Expose
      public String CategoryName;
      @Expose
      public String DefaultPic;
      @Expose
      public String Intro;
    public String IntroStr;
      @Expose
      public boolean Shelved;
      @Expose
      public double Price;
      @Expose
      public String ProductName;
      @Expose
      public int Id;
      @Expose
      public double Weight;
      @Expose
      public String Unit;
      @Expose
      public int Status;
      @Expose
      public int TypeId;
      @Expose
      public String TypeName;
      @Expose
      public List<ChooseSpec> Specification;
      @Expose
      public List<AddPicture> Pics;
      @Expose
      public List<AddGoods> Goods;
      @Expose
      public List<AuxiliaryUnit> AuxiliaryUnit;
      @Expose
      public AuxiliaryUnit MinSaleUnit;
}
