/*
 * Drives the edit-product screen. It fetches an existing product from the server, turns that
 * response into an editable submission model, validates it, and posts the update back. Network
 * results arrive on listener callbacks and are posted to the Android main thread before any view
 * method runs. convertAddProduct builds the model, and initGoodsList adds one variant for each
 * spec-value combination not already present, using the comma-joined spec id string as the
 * identity key. checkAddProduct also fills each variant's sales price, integral and initial
 * quantity from its first price rule after sorting, so running it before commitSaveGoodsData puts
 * those values into the submission.
 */
package com.example.ecrbtb.mvp.supplier.goods.presenter;

import android.text.TextUtils;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.goods.bean.Specs;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddGoods;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddPicture;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddProduct;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsPicture;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.PriceRule;
import com.example.ecrbtb.mvp.supplier.goods.bean.SpecValue;
import com.example.ecrbtb.mvp.supplier.goods.biz.GoodsBiz;
import com.example.ecrbtb.mvp.supplier.goods.view.IAddGoodsView;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 *  修改商品
 */
public class EditGoodsPresenter implements BasePresenter {

    /**
     * The view receives every result; the network callbacks only touch it from a main-thread
     * worker.
     */
    private IAddGoodsView mAddGoodsView;
    private GoodsBiz mGoodsBiz;
    private UserBiz mUserBiz;

    public EditGoodsPresenter(IAddGoodsView addStoreView) {
        this.mAddGoodsView = addStoreView;
        // Both business singletons are fetched with the view's context, so the view must be able
        // to supply it while this constructor runs.
        mGoodsBiz = GoodsBiz.getInstance(mAddGoodsView.getAddGoodsContext());
        mUserBiz = UserBiz.getInstance(mAddGoodsView.getAddGoodsContext());
    }

    /**
     * 获取商品详情
     * @param goodsId 商品ID
     */
    public void requestProductDetailData(int goodsId) {
        // When offline, no request is sent and only the network error is shown.
        if (!MyApplication.getInstance().isNetWork()) {
            mAddGoodsView.showNetError();
        } else {
            mGoodsBiz.requestGoodsInfoData(goodsId, new MyResponseListener<GoodsResponse>() {
                @Override
                public void onResponse(final GoodsResponse data) {
                    // The listener's thread is not assumed, so the view update is scheduled on a
                    // main-thread worker.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The response goes to the view as is, with no null check.
                            mAddGoodsView.getProductResponse(data);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mAddGoodsView.showMessage(error);
                        }
                    });
                }
            });

        }
    }

    /**
     * 保存商品检测
     */
    public boolean checkAddProduct(AddProduct addProduct) {
        // Validation stops at the first problem and shows a single message; an empty or null name
        // fails before any variant is looked at.
        if (TextUtils.isEmpty(addProduct.ProductName)) {
            mAddGoodsView.showMessage("请输入商品名称");
        }
        else {
            // A null or empty Goods list passes validation with no further checks.
            if (addProduct.Goods != null) {
                for (AddGoods addGoods : addProduct.Goods) {
                    if (addGoods.PriceRule == null || addGoods.PriceRule.isEmpty()) {
                        mAddGoodsView.showMessage("请设置阶梯销售价");
                        return false;
                    }
                    // This sorts the caller's rule list in place by PriceRule's natural order, and
                    // that order decides which rule becomes the variant's base price below.
                    Collections.sort(addGoods.PriceRule);
                    for (PriceRule priceRule : addGoods.PriceRule) {
                        // Any rule priced at exactly zero rejects the whole product; for example,
                        // rules priced 10.0 and 0.0 fail on the second.
                        if (priceRule.Price == 0.0d) {
                            mAddGoodsView.showMessage("请设置阶梯销售价格");
                            return false;
                        }
                    }
                    // The rule list is non-empty at this point, so get(0) always has a rule.
                    PriceRule priceRule = addGoods.PriceRule.get(0);
                    // The variant's top-level sales price, integral and starting quantity are
                    // overwritten from that first rule, so any values set earlier on AddGoods are
                    // replaced.
                    addGoods.SalesPrice = priceRule.Price;
                    addGoods.SalesIntegral = priceRule.Integral;
                    addGoods.InitialQuantity = priceRule.MinQuantity;
                }
            }
            return true;
        }
        // Reached only when the product name is empty.
        return false;
    }

    /**
     * 提交保存商品数据
     */
    public void commitSaveGoodsData(AddProduct product) {
        // The loading dialog is shown before the request and dismissed in both callbacks, so each
        // outcome closes it.
        if (MyApplication.getInstance().isNetWork()) {
            mAddGoodsView.showLoadingDialog("正在保存商品……");
            mGoodsBiz.commitUpdateGoodsData(product, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mAddGoodsView.dismissLoadingDialog();
                            // The server's reply string is passed straight to the view.
                            mAddGoodsView.addGoodsSuccess(data);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mAddGoodsView.dismissLoadingDialog();
                            mAddGoodsView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mAddGoodsView.showNetError();
        }
    }

    /**
     * 获取商品数据转换成提交数据
     */
    public AddProduct convertAddProduct(GoodsResponse goodsResponse) {
        // Returns null for a null response; otherwise it returns a new AddProduct filled field by
        // field.
        AddProduct product = null;
        if (goodsResponse != null) {
            product = new AddProduct();
            //商品基本信息
            product.Id = goodsResponse.pid;
            product.ProductName = goodsResponse.productname;
            product.BarCode = goodsResponse.barcode;
            product.TypeId = goodsResponse.typeid;

            product.CategoryId = goodsResponse.categoryid;
            product.CategoryName = goodsResponse.categoryname;
            product.BrandId = goodsResponse.brandid;
            product.BrandName = goodsResponse.brandname;
            product.Unit = goodsResponse.unit;
            product.Weight = goodsResponse.weight;
            product.Price = goodsResponse.price;
            // The response's integer flag becomes true only when it is exactly 1.
            product.Shelved = goodsResponse.Shelved == 1;
            product.Status = goodsResponse.Status;

            product.IntroStr = goodsResponse.intro;
            // The same intro text is kept twice: plain in IntroStr and as a Base64 string from
            // StringUtils in Intro.
            product.Intro = StringUtils.getBase64String(goodsResponse.intro);
            product.AuxiliaryUnit = goodsResponse.AuxiliaryUnit;
            // The default minimum sale unit uses the response's MinSaleUnitId with the main unit
            // name. It is replaced only when that Id is positive and an auxiliary unit has the
            // same Id. For example, MinSaleUnitId 5 with auxiliary Ids 3 and 5 takes unit 5's
            // name, while MinSaleUnitId 0 keeps the main unit name.
            AuxiliaryUnit minSaleUnit = new AuxiliaryUnit();
            minSaleUnit.Id = goodsResponse.MinSaleUnitId;
            minSaleUnit.Name = goodsResponse.unit;
            minSaleUnit.Translated = 1;
            if (goodsResponse.MinSaleUnitId > 0 && goodsResponse.AuxiliaryUnit != null && !goodsResponse.AuxiliaryUnit.isEmpty()) {
                for (AuxiliaryUnit auxiliaryUnit : goodsResponse.AuxiliaryUnit) {
                    if (auxiliaryUnit.Id == goodsResponse.MinSaleUnitId) {
                        minSaleUnit = new AuxiliaryUnit();
                        minSaleUnit.Id = auxiliaryUnit.Id;
                        minSaleUnit.Name = auxiliaryUnit.Name;
                        minSaleUnit.Translated = 1;
                        break;
                    }
                }
            }
            product.MinSaleUnit = minSaleUnit;
            // Pictures are renumbered by position, so Reorder runs 0, 1, 2 and so on. The first
            // path becomes DefaultPic, which stays unset when Pics is null or empty.
            List<AddPicture> addPictureList = new ArrayList<>();
            if (goodsResponse.Pics != null) {
                int i = 0;
                for (GoodsPicture goodsPicture : goodsResponse.Pics) {
                    AddPicture addPicture = new AddPicture();
                    addPicture.Content = goodsPicture.VirtualPath;
                    addPicture.Reorder = i;
                    if (i == 0) {
                        product.DefaultPic = goodsPicture.VirtualPath;
                    }
                    addPictureList.add(addPicture);
                    i ++;
                }
            }
            product.Pics = addPictureList;
            product.Specification = goodsResponse.Specification;
            List<AddGoods> addGoodsList = new ArrayList<>();
            if (goodsResponse.Goods != null) {
                for (Goods goods : goodsResponse.Goods) {
                    AddGoods addGoods = new AddGoods();
                    addGoods.Id = goods.Id;
                    addGoods.Name = goods.Name;
                    addGoods.BarCode = goods.BarCode;
                    addGoods.Weight = goods.Weight;
                    addGoods.Cost = goods.Cost;
                    addGoods.Price = goods.Price;
                    // Sales values are copied but InitialQuantity is not; checkAddProduct later
                    // recomputes all three from the sorted rules.
                    addGoods.SalesPrice = goods.SalesPrice;
                    addGoods.SalesIntegral = goods.SalesIntegral;

                    // Each Specs entry becomes a SpecValue. SpecIds joins the value Ids (not
                    // SpecId) and SpecNames joins the value texts, both in list order; for
                    // example, Ids 7 and 9 give "7,9".
                    List<SpecValue> specValueList = new ArrayList<>();
                    if (goods.Specs != null) {
                        for (Specs specs : goods.Specs) {
                            SpecValue specValue = new SpecValue();
                            specValue.Id = specs.Id;
                            specValue.SpecId = specs.SpecId;
                            specValue.Name = specs.SpecName;
                            specValue.Value = specs.SpecValue_Text;
                            specValueList.add(specValue);
                        }
                    }
                    addGoods.SpecIds = getSpecIdsBySpecValues(specValueList);
                    addGoods.SpecNames = getSpecNamesBySpecValues(specValueList);
                    addGoods.SpecValue = specValueList;

                    List<PriceRule> priceRuleList = new ArrayList<>();
                    if (goods.PriceRules != null) {
                        for (PriceRules priceRules : goods.PriceRules) {
                            PriceRule priceRule = new PriceRule();
                            priceRule.Id = priceRules.Id;
                            priceRule.MinQuantity = priceRules.MinQuantity;
                            priceRule.MaxQuantity = priceRules.MaxQuantity;
                            priceRule.Price = priceRules.Price;
                            priceRule.Integral = priceRules.Integral;
                            priceRuleList.add(priceRule);
                        }
                    }
                    // Rules are sorted here too, so the editor shows them in the same order that
                    // checkAddProduct relies on.
                    Collections.sort(priceRuleList);
                    addGoods.PriceRule = priceRuleList;
                    addGoodsList.add(addGoods);
                }
            }
            // Goods is always a non-null list, which is empty when the response has no goods.
            product.Goods = addGoodsList;
        }
        return product;

    }

    /**
     * 获取规格ID转换字符
     */
    public String getSpecIdsBySpecValues(List<SpecValue> specValueList) {
        // Joins the Ids with commas, using the index to leave the separator off the last one.
        // Three values with Ids 1, 2 and 3 give "1,2,3", while a null or empty list gives an empty
        // string.
        StringBuffer specIds = new StringBuffer();
        if (specValueList != null && !specValueList.isEmpty()) {
            int i = 0;
            for (SpecValue value : specValueList) {
                specIds.append(value.Id);
                if (i < specValueList.size() - 1) {
                    specIds.append(",");
                }
                i++;
            }
        }
        return specIds.toString();
    }

    /**
     * 获取规格值转换成字符
     */
    public String getSpecNamesBySpecValues(List<SpecValue> specValueList) {
        // Same join over Value; a null Value is written as the text "null" by StringBuffer.append.
        StringBuffer specNames = new StringBuffer();
        if (specValueList != null && !specValueList.isEmpty()) {
            int i = 0;
            for (SpecValue value : specValueList) {
                specNames.append(value.Value);
                if (i < specValueList.size() - 1) {
                    specNames.append(",");
                }
                i++;
            }
        }
        return specNames.toString();
    }

    /**
     * 返回指定的规格组合是否已经存在商品列表中
     */
    public boolean checkAddGoodsBySpecIds(List<AddGoods> goodsList, String specIds) {
        // Uses an exact string match, so order matters: "1,2" and "2,1" count as different
        // combinations. A null list or empty ids returns false.
        if (goodsList != null && ! TextUtils.isEmpty(specIds)) {
            for (AddGoods goods : goodsList) {
                if (goods.SpecIds != null && goods.SpecIds.equals(specIds)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据规格和商品信息初始化商品集
     */
    public void initGoodsList(String barCode, String productName, double weight, List<AddGoods> goodsList, List<List<SpecValue>> specValuesList) {
        if (goodsList == null) {
            goodsList = new ArrayList<>();
        }
        if (specValuesList != null && ! specValuesList.isEmpty()) {
            for(List<SpecValue> list : specValuesList) {
                String specIds = getSpecIdsBySpecValues(list);
                String specNames = getSpecNamesBySpecValues(list);
                // Combinations whose id string already exists are skipped; this method never
                // removes or changes existing entries, so re-running it after spec changes only
                // appends.
                if (! checkAddGoodsBySpecIds(goodsList, specIds)) {
                    AddGoods addGoods = new AddGoods();
                    // Every variant created here gets Id 0, unlike the variants built from the
                    // server response, which keep their own Id.
                    addGoods.Id = 0;
                    addGoods.BarCode = barCode;
                    productName = TextUtils.isEmpty(productName) ? "" : productName;
                    // For example, "Shirt" with spec names "Red,L" gives "Shirt[Red,L]", and an
                    // empty product name gives "[Red,L]". No price rules are set, so
                    // checkAddProduct rejects the variant until rules are added.
                    addGoods.Name = productName + "[" + specNames + "]";
                    addGoods.Weight = weight;
                    addGoods.SpecIds = specIds;
                    addGoods.SpecNames = specNames;
                    addGoods.SpecValue = list;
                    goodsList.add(addGoods);
                }
            }
        }
    }
}
