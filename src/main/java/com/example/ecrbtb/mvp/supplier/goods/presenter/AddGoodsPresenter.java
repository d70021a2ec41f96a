/*
 * Backs a supplier's add-or-edit product screen by turning view actions into calls on the goods
 * and user business objects and sending results back through IAddGoodsView. Before each request it
 * checks connectivity, and it posts most callback work to the Android main thread before touching
 * the view. Besides the network calls, it validates a product before saving and fills each goods
 * entry's base sales values from its price tiers. It also converts a fetched GoodsResponse into
 * the AddProduct model used for saving, and rebuilds the per-spec goods list, reusing entries
 * whose joined spec-id string matches. The only state it holds is the view and the two business
 * singletons, so the view decides the order of calls.
 */
package com.example.ecrbtb.mvp.supplier.goods.presenter;

import android.text.TextUtils;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.goods.bean.Specs;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddGoods;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddPicture;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddProduct;
import com.example.ecrbtb.mvp.supplier.goods.bean.ChooseSpec;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsPicture;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.PriceRule;
import com.example.ecrbtb.mvp.supplier.goods.bean.SpecValue;
import com.example.ecrbtb.mvp.supplier.goods.biz.GoodsBiz;
import com.example.ecrbtb.mvp.supplier.goods.view.IAddGoodsView;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no product data itself; each method works on its arguments and reports through
 * mAddGoodsView.
 */
public class AddGoodsPresenter implements BasePresenter {

    private IAddGoodsView mAddGoodsView;
    private GoodsBiz mGoodsBiz;
    private UserBiz mUserBiz;

    /**
     * Both business objects come from getInstance calls fed with the view's context, so the view
     * must return a usable context already while this constructor runs.
     */
    public AddGoodsPresenter(IAddGoodsView iAddGoodsView) {
        this.mAddGoodsView = iAddGoodsView;
        this.mGoodsBiz = GoodsBiz.getInstance(mAddGoodsView.getAddGoodsContext());
        this.mUserBiz = UserBiz.getInstance(mAddGoodsView.getAddGoodsContext());
    }

    /**
     * With a network, two separate requests start for the same pid, one for full details and one
     * for the quoted count. Their callbacks can arrive in either order, so the view receives
     * getProductResponse and getProductIsQuoted independently.
     */
    public void requestProductDetailData(int pid) {
        if (!MyApplication.getInstance().isNetWork()) {
            mAddGoodsView.showNetError();
            return;
        }
        mGoodsBiz.requestGoodsInfoData(pid, new MyResponseListener<GoodsResponse>() {
            @Override
            public void onResponse(GoodsResponse response) {
                // Posting to a main-thread worker lets the view be updated from the UI thread
                // whatever thread the listener fires on.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mAddGoodsView.getProductResponse(response);
                    }
                });
            }

            @Override
            public void onError(String message) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mAddGoodsView.showMessage(message);
                    }
                });
            }
        });
        mGoodsBiz.requestProductIsQuoted(pid, new MyResponseListener<Integer>() {
            @Override
            public void onResponse(Integer count) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mAddGoodsView.getProductIsQuoted(count);
                    }
                });
            }

            // A failed quoted-count request shows nothing, so the view simply never gets
            // getProductIsQuoted.
            @Override
            public void onError(String message) {

            }
        });
    }

    //验证商品信息
    public boolean checkAddProduct(AddProduct addProduct, List<AddGoods> addGoodsList, int pictureNum) {
        // Checks run in a fixed order and stop at the first failure, showing one message and
        // returning false. A count above 10 is rejected, so exactly 10 passes. On success the
        // goods list has also been changed in place: each price list is sorted and base sales
        // values are copied in.
        if (pictureNum > 10) {
            mAddGoodsView.showMessage("最多只能为商品设置9张图片");
            return false;
        } else if (TextUtils.isEmpty(addProduct.ProductName)) {
            mAddGoodsView.showMessage("请输入商品名称");
            return false;
        } else if (addProduct.CategoryId == 0) {
            mAddGoodsView.showMessage("请选择商品分类");
            return false;
        } else if (TextUtils.isEmpty(addProduct.Unit)) {
            mAddGoodsView.showMessage("请设置基础单位");
            return false;
        }
        // Auxiliary units are optional, and a null list skips this check. Every listed unit still
        // needs a name and a nonzero Translated conversion factor.
        if (addProduct.AuxiliaryUnit != null) {
            for (AuxiliaryUnit auxiliaryUnit : addProduct.AuxiliaryUnit) {
                if (TextUtils.isEmpty(auxiliaryUnit.Name)) {
                    mAddGoodsView.showMessage("请设置辅助单位名称");
                    return false;
                } else if (auxiliaryUnit.Translated == 0) {
                    mAddGoodsView.showMessage("请设置辅助单位换算关系");
                    return false;
                }
            }
        }

        // A null or empty goods list passes, but every goods entry present needs at least one
        // price tier.
        if (addGoodsList != null) {
            for (AddGoods addGoods : addGoodsList) {
                if (addGoods.PriceRule == null || addGoods.PriceRule.isEmpty()) {
                    mAddGoodsView.showMessage("请设置阶梯销售价");
                    return false;
                } else {
                    // Sorting uses PriceRule's own ordering and reorders the caller's list. The
                    // first rule after sorting supplies the base values set below.
                    Collections.sort(addGoods.PriceRule);
                    for (PriceRule priceRule : addGoods.PriceRule) {
                        // One tier with a zero price rejects the whole product, even if every
                        // other tier has a price.
                        if (priceRule.Price == 0) {
                            mAddGoodsView.showMessage("请设置阶梯销售价格");
                            return false;
                        }
                    }
                    // Example: if the sorted tiers are [Price 12, Integral 0, MinQuantity 1] then
                    // [Price 10, MinQuantity 50], SalesPrice becomes 12, SalesIntegral 0 and
                    // InitialQuantity 1.
                    PriceRule minPriceRule = addGoods.PriceRule.get(0);
                    addGoods.SalesPrice = minPriceRule.Price;
                    addGoods.SalesIntegral = minPriceRule.Integral;
                    addGoods.InitialQuantity = minPriceRule.MinQuantity;
                }
            }
        }
        return true;
    }

    //上传商品图片
    public void uploadGoodsPicture(List<GoodsPicture> pictureList) {
        // Pictures with FileType "ServerFile" keep their path as is, and any other non-empty path
        // is treated as local and uploaded. Pictures with an empty VirtualPath are dropped. Server
        // paths come first in the reported list and uploaded ones follow, so the result can be in
        // a different order from the input.
        final List<String> serverPics = new ArrayList<>();
        final List<String> localPics = new ArrayList<>();
        for (GoodsPicture pic : pictureList) {
            if (!TextUtils.isEmpty(pic.VirtualPath)) {
                if (!StringUtils.isEmpty(pic.FileType) && pic.FileType.equals("ServerFile")) {
                    serverPics.add(pic.VirtualPath);
                } else {
                    localPics.add(pic.VirtualPath);
                }
            }
        }
        // Connectivity is checked only when something must be uploaded. If every picture is
        // already on the server, success is reported at once, even offline.
        if (!localPics.isEmpty()) {
            if (!MyApplication.getInstance().isNetWork()) {
                mAddGoodsView.showNetError();
                return;
            }
            mAddGoodsView.showLoadingDialog("正在上传商品图片……");
            mUserBiz.requestUploadImages(localPics, new MyResponseListener<String>() {
                @Override
                public void onResponse(String data) {
                    if (!TextUtils.isEmpty(data)) {
                        // The upload answer is split on commas, so "a.jpg,b.jpg" appends two paths
                        // after the existing server ones. An empty answer appends nothing but is
                        // still reported as success.
                        serverPics.addAll(Arrays.asList(data.split(",")));
                    }
                    mAddGoodsView.dismissLoadingDialog();
                    mAddGoodsView.uploadPictureSuccess(serverPics);
                }

                @Override
                public void onError(String message) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mAddGoodsView.dismissLoadingDialog();
                            mAddGoodsView.showMessage("图片上传失败");
                        }
                    });
                }
            });
        } else {
            mAddGoodsView.uploadPictureSuccess(serverPics);
        }
    }

    //获取商品分类数据
    public void requestCategoryData(int categoryId, final int subCategoryLayer) {
        if (!MyApplication.getInstance().isNetWork()) {
            mAddGoodsView.showNetError();
            return;
        }
        // categoryId and subCategoryLayer are passed through unchanged. The list arrives through
        // getCategorySuccess, and failures arrive as a text message.
        mGoodsBiz.requestCategoryDate(categoryId, subCategoryLayer, new MyResponseListener<List<Category>>() {
            @Override
            public void onResponse(final List<Category> data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mAddGoodsView.getCategorySuccess(data);
                    }
                });
            }

            @Override
            public void onError(final String message) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mAddGoodsView.showMessage(message);
                    }
                });
            }
        });
    }

    //获取分类规格信息
    public void requestChooseSpecData(List<ChooseSpec> chooseSpecs) {
        if (!MyApplication.getInstance().isNetWork()) {
            mAddGoodsView.showNetError();
            return;
        }
        // The current spec choices are sent as given, and the returned list is passed to the view
        // whole.
        mGoodsBiz.requestChooseSpecDate(chooseSpecs, new MyResponseListener<List<ChooseSpec>>() {
            @Override
            public void onResponse(final List<ChooseSpec> data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mAddGoodsView.getChooseSpecSuccess(data);
                    }
                });
            }

            @Override
            public void onError(final String message) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mAddGoodsView.showMessage(message);
                    }
                });
            }
        });
    }

    //保存商品信息
    public void commitSaveGoodsData(AddProduct addProduct) {
        // No validation happens here, since checkAddProduct is a separate call. After a network
        // request starts, the loading dialog is dismissed on both outcomes before the result or
        // error reaches the view.
        if (!MyApplication.getInstance().isNetWork()) {
            mAddGoodsView.showNetError();
            return;
        }
        mAddGoodsView.showLoadingDialog("正在保存商品……");
        mGoodsBiz.commitSaveGoodsData(addProduct, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mAddGoodsView.dismissLoadingDialog();
                        mAddGoodsView.addGoodsSuccess(data);
                    }
                });
            }

            @Override
            public void onError(final String message) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mAddGoodsView.dismissLoadingDialog();
                        mAddGoodsView.showMessage(message);
                    }
                });
            }
        });
    }

    //将商品详情对象转换成商品保存对象
    public AddProduct convertAddProduct(GoodsResponse goodsResponse) {
        // A null response gives null. Otherwise fields are copied one by one into a new
        // AddProduct.
        if (goodsResponse == null) {
            return null;
        }

        AddProduct addProduct = new AddProduct();
        addProduct.Id = goodsResponse.pid;
        addProduct.ProductName = goodsResponse.productname;
        addProduct.BarCode = goodsResponse.barcode;
        addProduct.TypeId = goodsResponse.typeid;
        addProduct.CategoryId = goodsResponse.categoryid;
        addProduct.CategoryName = goodsResponse.categoryname;
        addProduct.BrandId = goodsResponse.brandid;
        addProduct.BrandName = goodsResponse.brandname;
        addProduct.Unit = goodsResponse.unit;
        addProduct.Weight = goodsResponse.weight;
        addProduct.Price = goodsResponse.price;
        // Only the value 1 counts as shelved, so any other number maps to false.
        addProduct.Shelved = goodsResponse.Shelved == 1;
        addProduct.Status = goodsResponse.Status;
        addProduct.IntroStr = goodsResponse.intro;
        // The raw intro stays in IntroStr, and Intro holds the same text passed through
        // StringUtils.getBase64String.
        addProduct.Intro = StringUtils.getBase64String(goodsResponse.intro);
        addProduct.AuxiliaryUnit = goodsResponse.AuxiliaryUnit;

        // The minimum sale unit defaults to the base unit name with id MinSaleUnitId. When that id
        // is positive and matches an auxiliary unit, the name comes from that unit instead.
        // Example: MinSaleUnitId 7 matching an auxiliary unit named "box" gives Id 7, Name "box".
        // Translated is set to 1 in both cases, whatever the auxiliary unit's own factor is.
        AuxiliaryUnit minSaleAuxiliaryUnit = new AuxiliaryUnit();
        minSaleAuxiliaryUnit.Id = goodsResponse.MinSaleUnitId;
        minSaleAuxiliaryUnit.Name = goodsResponse.unit;
        minSaleAuxiliaryUnit.Translated = 1;

        if (goodsResponse.MinSaleUnitId > 0 && goodsResponse.AuxiliaryUnit != null
                && !goodsResponse.AuxiliaryUnit.isEmpty()) {
            for (AuxiliaryUnit auxiliaryUnit : goodsResponse.AuxiliaryUnit) {
                if (auxiliaryUnit.Id == goodsResponse.MinSaleUnitId) {
                    minSaleAuxiliaryUnit = new AuxiliaryUnit();
                    minSaleAuxiliaryUnit.Id = auxiliaryUnit.Id;
                    minSaleAuxiliaryUnit.Name = auxiliaryUnit.Name;
                    minSaleAuxiliaryUnit.Translated = 1;
                    break;
                }
            }
        }
        addProduct.MinSaleUnit = minSaleAuxiliaryUnit;

        // Pictures get Reorder values 0, 1, 2 and so on in response order, and the first becomes
        // DefaultPic. With no pictures, DefaultPic is left as AddProduct initialises it.
        List<AddPicture> pictureList = new ArrayList<>();
        if (goodsResponse.Pics != null) {
            int mainPicNum = 0;
            for (GoodsPicture goodsPicture : goodsResponse.Pics) {
                AddPicture addPicture = new AddPicture();
                addPicture.Content = goodsPicture.VirtualPath;
                addPicture.Reorder = mainPicNum;
                if (mainPicNum == 0) {
                    addProduct.DefaultPic = goodsPicture.VirtualPath;
                }
                pictureList.add(addPicture);
                mainPicNum++;
            }
        }
        addProduct.Pics = pictureList;
        addProduct.Specification = goodsResponse.Specification;

        List<AddGoods> goodsList = new ArrayList<>();
        if (goodsResponse.Goods != null) {
            for (Goods goods : goodsResponse.Goods) {
                AddGoods addGoods = new AddGoods();
                addGoods.Id = goods.Id;
                addGoods.Name = goods.Name;
                addGoods.BarCode = goods.BarCode;
                addGoods.Weight = goods.Weight;
                addGoods.Cost = goods.Cost;
                addGoods.Price = goods.Price;
                addGoods.SalesPrice = goods.SalesPrice;
                addGoods.SalesIntegral = goods.SalesIntegral;

                // SpecValue_Text becomes Value, which is what getSpecNamesBySpecValues joins,
                // while SpecName goes into Name.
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
                // The id string follows the order of goods.Specs, and getAddGoodsBySpecIds
                // compares whole strings. A different spec order later would therefore fail to
                // match this goods entry.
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
                // This uses the same ordering as checkAddProduct, so tier order matches what
                // validation will later read first.
                Collections.sort(priceRuleList);
                addGoods.PriceRule = priceRuleList;
                goodsList.add(addGoods);
            }
        }
        addProduct.Goods = goodsList;
        return addProduct;
    }

    /**
     * 将规格集合转成规格ID字符串
     */
    public String getSpecIdsBySpecValues(List<SpecValue> specValues) {
        // Ids are joined with commas and no trailing comma, so Ids 3 and 8 give "3,8". A null or
        // empty list gives an empty string.
        StringBuffer sb = new StringBuffer();
        if (specValues != null && !specValues.isEmpty()) {
            int i = 0;
            for (SpecValue specValue : specValues) {
                sb.append(specValue.Id);
                if (i < specValues.size() - 1) {
                    sb.append(",");
                }
                i++;
            }
        }
        return sb.toString();
    }

    /**
     * 将规格集合转成规格名称字符串
     */
    public String getSpecNamesBySpecValues(List<SpecValue> specValues) {
        // Value texts are joined the same way, so "Red" and "XL" give "Red,XL".
        StringBuffer sb = new StringBuffer();
        if (specValues != null && !specValues.isEmpty()) {
            int i = 0;
            for (SpecValue specValue : specValues) {
                sb.append(specValue.Value);
                if (i < specValues.size() - 1) {
                    sb.append(",");
                }
                i++;
            }
        }
        return sb.toString();
    }

    /**
     * 根据规格ID获取商品数据
     */
    public AddGoods getAddGoodsBySpecIds(List<AddGoods> goodsList, String specIds) {
        // Returns the first goods whose SpecIds equals specIds exactly, so "3,8" does not match
        // "8,3". A null list, an empty id string or no match gives null.
        AddGoods addGoods = null;
        if (goodsList != null && !TextUtils.isEmpty(specIds)) {
            for (AddGoods goods : goodsList) {
                if (goods.SpecIds != null && goods.SpecIds.equals(specIds)) {
                    addGoods = goods;
                    break;
                }
            }
        }
        return addGoods;
    }

    //初始化商品列表
    public List<AddGoods> initGoodsList(String barcode, String pname, double weight, List<AddGoods> OldGoodsList, List<List<SpecValue>> specValueLists) {
        // Produces one goods entry per spec combination, in the order of specValueLists. An old
        // entry with the same joined ids is reused unchanged, keeping its Id, prices and tiers.
        // Old entries matching no combination are left out, and a null or empty specValueLists
        // gives an empty list.
        List<AddGoods> goodsList = new ArrayList<>();
        if (specValueLists != null && !specValueLists.isEmpty()) {
            for (List<SpecValue> specValue : specValueLists) {
                String specIds = getSpecIdsBySpecValues(specValue);
                String specNames = getSpecNamesBySpecValues(specValue);
                AddGoods addGoods = getAddGoodsBySpecIds(OldGoodsList, specIds);
                if (addGoods == null) {
                    addGoods = new AddGoods();
                    // Id 0 marks a goods entry that has not been saved yet; this method copies
                    // into it only the shared barcode and weight passed in, plus its spec data.
                    addGoods.Id = 0;
                    addGoods.BarCode = barcode;
                    // For example, pname "Shirt" with specs "Red,XL" gives "Shirt[Red,XL]", and an
                    // empty pname gives "[Red,XL]".
                    addGoods.Name = (!TextUtils.isEmpty(pname)? pname : "") + "[" + specNames + "]";
                    addGoods.Weight = weight;
                    addGoods.SpecIds = specIds;
                    addGoods.SpecNames = specNames;
                    // The combination list passed in is stored as this entry's SpecValue.
                    addGoods.SpecValue = specValue;
                }
                goodsList.add(addGoods);
            }
        }
        return goodsList;
    }
}
