/*
 * Fetches a product's specifications (goods) and their tiered price rules from the mall service,
 * caches them in the local xUtils database, reads them back, and turns them into price text and
 * order payloads. questGoodsData parses the response, attaches price rules stamped with each
 * goods' keys, and saves everything through saveGoodsList before the listener sees the list. The
 * price-text methods load rules from the database when a Goods has none in memory, and can pick a
 * rule by the current quantity. commitSettlement builds an XML-like fragment from goods with a
 * positive quantity and sends it encoded to the trade calculation call. A shared instance is
 * exposed through a lazily loaded holder class.
 */
package com.example.ecrbtb.mvp.goods.biz;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.login.bean.IntegralRule;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class GoodsBiz extends BaseBiz {
	
	/**
	 * Read from the application once, in the constructor; getPriceRulesStr multiplies a rule's
	 * Integral by its DeductRate.
	 */
	private IntegralRule integralRule;
	
	private static Context mContext;
	private static class SingletonHolder {
		/**
		 * The holder class loads on the first getInstance call, so the instance is built with
		 * whatever mContext holds then; later calls update mContext but never rebuild the
		 * instance.
		 */
		private static GoodsBiz INSTANCE = new GoodsBiz(mContext);
	}
	
	public static GoodsBiz getInstance(Context ctx) {
		if(ctx != null){
			// Stored before the holder is touched, so the first call's context is the one the
			// constructor receives.
			mContext = ctx.getApplicationContext();
		}
		return SingletonHolder.INSTANCE;
	}
	
	/**
	 * Public, so instances other than the shared one can still be created with any context.
	 */
	public GoodsBiz(Context ctx) {
		super(ctx);
		integralRule = MyApplication.getInstance().getIntegralRule();
	}

	/**
	 * 获取产品规格
	 */
	public void questGoodsData(final Product product, final MyResponseListener<List<Goods>> listener){
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("pid", ""+product.ProductId);
		hm.put("gid", ""+product.ProductGoodsId);
		hm.put("isTransfer", "true");
		hm.put("isShelved", "true");
		hm.put("FK_Id", ""+product.SupplierId);
		hm.put("FK_Flag", "2");
		hm.put("Token", getStoreToken());
		// The response is expected to be an array of objects, each holding a "Goods" array; all
		// goods across entries are flattened into one list.
		baseOkHttpRequest("Route.axd?method=vast.mall.specification.get&format=Json", hm, new IDataResponse<String>(){

			@Override
			public void getResponseData(String data) {
				try {
					List<Goods> goodsList = new ArrayList<Goods>();
					JSONArray jsonArray = new JSONArray(data);
					for(int i = 0; i < jsonArray.length(); i++){
						JSONObject jsonObject = jsonArray.optJSONObject(i);
						if(jsonObject != null){
							JSONArray goodsArray = jsonObject.optJSONArray("Goods");
							for(int j = 0; j < goodsArray.length(); j++){
								JSONObject goodsObject = goodsArray.optJSONObject(j);
								String contentString = goodsObject.toString();
								Goods goods = mGson.fromJson(contentString, Goods.class);
								// The local cart count becomes the working quantity, and Id is
								// copied into GoodsId, which the rule stamping, the cache and
								// panic-buy matching rely on.
								goods.GoodsNumber = goods.CartCount;
								goods.GoodsId = goods.Id;
								if(goodsObject.optJSONArray("PriceRules") != null){
									List<PriceRules> priceRules = new ArrayList<PriceRules>();
									JSONArray priceRulesArray = goodsObject.optJSONArray("PriceRules");
									for(int k = 0; k < priceRulesArray.length(); k++){
										JSONObject priceObject = priceRulesArray.getJSONObject(k);
										PriceRules priceRules2 = mGson.fromJson(priceObject.toString(), PriceRules.class);
										// Each rule gets its goods' supplier, product and goods
										// ids and unit, so deletePriceRulesByGoodsId and
										// findPriceRulesById can find it by those columns.
										priceRules2.SupplierId = goods.SupplierId;
										priceRules2.ProductId = goods.ProductId;
										priceRules2.GoodsId = goods.GoodsId;
										priceRules2.Unit = goods.Unit;
										priceRules.add(priceRules2);
									}
									// An empty "PriceRules" array leaves PriceRule as Gson parsed
									// it.
									if(!priceRules.isEmpty()){
										goods.PriceRule = priceRules;
									}
								}
								goodsList.add(goods);
							}
						}
					}
					// Saved before the listener is called, so the listener sees rows that are
					// already cached; only a JSONException reaches onError, with a fixed message.
					saveGoodsList(product, goodsList);
					listener.onResponse(goodsList);
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onError("数据解析出错");
				}
			}

			@Override
			public void onError(String error) {
				listener.onError(error);
			}

			@Override
			public void onComplete(String result) {
				
			}
			
		});
	}
	
	/**
	 * 提交结算
	 * @param panicBuy 抢购 如果 等于空 说明不是从抢购列表传入
	 */
	public void commitSettlement(List<Goods> goodsList, PanicBuyProduct panicBuy, String buyType, final MyResponseListener<String> listener){
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("StoreId", ""+getStoreId());
		hm.put("ManagerId", ""+getManagerId());
		// The order fragment is URL-encoded, then Base64-encoded, and any line breaks from the
		// Base64 step are removed so the value is one line.
		hm.put("productInfo", ""+StringUtils.getBase64String(StringUtils.getURLEncoderString(getCommitOrderData(goodsList, panicBuy, buyType))).replaceAll("\n", ""));
		baseOkHttpRequest("Route.axd?method=vast.order.trade.calc&format=Json", hm, new IDataResponse<String>(){

			@Override
			public void getResponseData(String data) {
				// The raw response is passed on unparsed.
				listener.onResponse(data);
			}

			@Override
			public void onError(String error) {
				listener.onError(error);
			}

			@Override
			public void onComplete(String result) {
				
			}
			
		});
	}
	
	/**
	 * 保存产品规格到本地
	 */
	public void saveGoodsList(Product product, List<Goods> goodsList){
		// 保存产品之前 先删除以前的数据
		deleteProductGoods(product.SupplierId, product.ProductId);
		// The old goods rows are deleted even when the list is null or empty, so such a call just
		// clears the product's cache.
		if(goodsList != null && !goodsList.isEmpty()){
			try {
				for(Goods goods : goodsList){
					db.save(goods);
					// Old rules for this goods are removed after it is saved and before its new
					// rules are saved, so a goods without rules ends with none. A DbException
					// stops the loop; rows saved before it stay.
					deletePriceRulesByGoodsId(goods.SupplierId, goods.ProductId, goods.GoodsId);
					if(goods.PriceRule != null && !goods.PriceRule.isEmpty()){
						for(PriceRules priceRules : goods.PriceRule){
							db.save(priceRules);
						}
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 删除所有相关产品的规格
	 */
	public void deleteProductGoods(int supplierId, int productId){
		try {
			db.delete(Goods.class, WhereBuilder.b("SupplierId", "=", supplierId).and("ProductId", "=", productId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除所有相关产品阶梯价格
	 */
	public void deletePriceRulesByGoodsId(int supplierId, int productId, int goodsId){
		try {
			db.delete(PriceRules.class, WhereBuilder.b("SupplierId", "=", supplierId).and("ProductId", "=", productId).and("GoodsId", "=", goodsId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取产品规格
	 */
	public List<Goods> getGoodsData(int productId, int supplierId){
		List<Goods> goodsList = new ArrayList<Goods>();
		try {
			// Returns the empty list only when the query throws; otherwise whatever findAll
			// yields, with rules loaded from the database onto each goods.
			goodsList = db.selector(Goods.class).where("ProductId", "=", productId).and("supplierId", "=", supplierId).findAll();
			// 取出对应的阶梯价格
			if(goodsList != null){
				for(Goods goods : goodsList){
					goods.PriceRule = findPriceRulesById(supplierId, productId, goods.GoodsId);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return goodsList;
	}
	
	/**
	 * 根据产品规格id查询
	 */
	public Goods findGoodsById(int goodsId, int supplierId){
		Goods goods = null;
		try {
			// Null when no row matches or the query fails.
			goods = db.selector(Goods.class).where("GId", "=", goodsId).and("SupplierId", "=", supplierId).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return goods;
	}
	
	/**
	 * 更新产品购买数
	 * @param goodsId
	 * @param supplierId
	 * @param goodsNum
	 */
	public void updateGoodsNumById(int goodsId, int supplierId, int goodsNum){
		try {
			Goods goods = findGoodsById(goodsId, supplierId);
			if(goods != null){
				goods.AddCartTime = System.currentTimeMillis();
				goods.GoodsNumber = goodsNum;
				goods.CartCount = goodsNum;
				// Only these three columns are written; the goods' other stored fields are
				// unchanged.
				db.update(goods, "ProductNum", "CartCount", "AddCartTime");
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据商品品规 显示对应价格信息
	 * @param isDeduction 1 说明为抵价模式 显示积分抵价的信息 否则按销售模式显示
	 */
	public String getGoodsPriceData(int isDeduction, Goods item){
		String priceRulesStr = "";
		// A PriceType of -1 shows only the plain Price; any other value uses the deduction or
		// sale-mode wording.
		if(item.PriceType != -1){
			if(isDeduction == 1){
				priceRulesStr = getRulesByDeduction(item.SalesPrice, item.SalesIntegral);
			} else {
				priceRulesStr = getRulesBySaleMode(item.SaleMode, item.SalesPrice, item.SalesIntegral);
			}
		} else {
			priceRulesStr = "¥" + MoneyUtil.convertMoneyFormat(item.Price);
		}
		StringBuilder sb = new StringBuilder(priceRulesStr);
		// A line break goes before the last "+", or failing that before the last "可抵", so the
		// second part shows on its own line; a string like "¥10.00+5积分" becomes "¥10.00", a break,
		// then "+5积分".
		if(priceRulesStr.contains("+")){
			priceRulesStr = sb.insert(priceRulesStr.lastIndexOf("+"), "\n").toString();
		} else if(priceRulesStr.contains("可抵")){
			priceRulesStr = sb.insert(priceRulesStr.lastIndexOf("可抵"), "\n").toString();
		}
		return priceRulesStr;
	}
	
	/**
	 * 根据价格和积分 显示对应价格信息
	 */
	public String getPriceRulesData(int isDeduction, int saleMode, double salesPrice, int salesIntegral){
		String priceRulesStr = "";
		if(isDeduction == 1){
			priceRulesStr = getRulesByDeduction(salesPrice, salesIntegral);
		} else {
			priceRulesStr = getRulesBySaleMode(saleMode, salesPrice, salesIntegral);
		}
		StringBuilder sb = new StringBuilder(priceRulesStr);
		// Same wrapping as getGoodsPriceData, but with no PriceType check.
		if(priceRulesStr.contains("+")){
			priceRulesStr = sb.insert(priceRulesStr.lastIndexOf("+"), "\n").toString();
		} else if(priceRulesStr.contains("可抵")){
			priceRulesStr = sb.insert(priceRulesStr.lastIndexOf("可抵"), "\n").toString();
		}
		return priceRulesStr;
	}
	
	/**
	 * 获取阶梯价格 拼接字符串
	 * @param goods
	 */
	public String getPriceRulesStr(Goods goods){
		StringBuffer priceRulesBuffer = new StringBuffer();
		if(goods.PriceRule == null || goods.PriceRule.isEmpty()){
			// Rules are loaded by goods.Id when none are in memory, and the result is kept on the
			// goods.
			goods.PriceRule = findPriceRulesById(goods.SupplierId, goods.ProductId, goods.Id);
		}
		if(goods.PriceRule != null && !goods.PriceRule.isEmpty()){
			for(PriceRules rules : goods.PriceRule){
				StringBuffer priceRulesStr = new StringBuffer();
				// A MaxQuantity of 0 or Integer.MAX_VALUE marks an open-ended tier, e.g.
				// MinQuantity 10 gives "≧10(件)"; otherwise "10-49(件)". An empty unit falls back to
				// 件.
				if(rules.MaxQuantity == 0 || rules.MaxQuantity == Integer.MAX_VALUE){
					priceRulesStr.append("≧" + rules.MinQuantity + "(" + (TextUtils.isEmpty(goods.Unit) ? "件" : goods.Unit) + ")");
				} else {
					priceRulesStr.append(rules.MinQuantity + "-" + rules.MaxQuantity + "(" + (TextUtils.isEmpty(goods.Unit) ? "件" : goods.Unit) + ")");
				}
				// In deduction mode the integral is shown as money: Integral 100 with DeductRate
				// 0.01 gives 1.0 before formatting. SaleMode 2 shows price plus integral, 1
				// integral only, and any other value the price only.
				if(goods.IsDeduction == 1){
					priceRulesStr.append("¥" + MoneyUtil.convertMoneyFormat(rules.Price)
							+ (rules.Integral > 0 ? (" 可抵¥" + MoneyUtil.convertMoneyFormat(rules.Integral*integralRule.DeductRate)) : " "));
				} else if(goods.SaleMode == 2){
					priceRulesStr.append("¥" + MoneyUtil.convertMoneyFormat(rules.Price)
							+ (rules.Integral > 0 ? ("+" + rules.Integral + "积分") : ""));
				} else if(goods.SaleMode == 1) {
					priceRulesStr.append(rules.Integral + "积分");
				} else {
					priceRulesStr.append("¥" + MoneyUtil.convertMoneyFormat(rules.Price));
				}
				priceRulesBuffer.append(priceRulesStr);
				// Every tier, the last included, is followed by two tabs.
				priceRulesBuffer.append("\t\t");
			}
		}
		return priceRulesBuffer.toString();
	}
	
	/**
	 * 根据商品数量 获取相应的阶梯价格
	 * @param isDeduction
	 * @param saleMode
	 * @param item
	 */
	public String getPriceRulesData(int isDeduction, int saleMode, Goods item){
		String priceRulesStr = new String();
		List<PriceRules> priceRulesList = item.PriceRule;
		if(priceRulesList == null || priceRulesList.isEmpty()){
			priceRulesList = findPriceRulesById(item.SupplierId, item.ProductId, item.Id);
			item.PriceRule = priceRulesList;
		}
		// The rule is chosen for the current GoodsNumber; with no match, the fallback uses the
		// goods' own price fields and item.SaleMode rather than the saleMode argument.
		PriceRules priceRules = getPriceRulesByNum(item.GoodsNumber, priceRulesList);
		if(priceRules != null){
			priceRulesStr = getPriceRulesData(isDeduction, saleMode, priceRules.Price, priceRules.Integral);
		} else {
			priceRulesStr = getGoodsPriceData(isDeduction, item);
		}
		return priceRulesStr;
	}
	
	/**
	 * 拼接提交的字符串
	 * @param panicBuy
	 * @param buyType
	 */
	public String getCommitOrderData(List<Goods> goodsList, PanicBuyProduct panicBuy, String buyType){
		String commitStr = "";
		if(goodsList != null && !goodsList.isEmpty()){
			StringBuilder sb = new StringBuilder();
			for(Goods goods : goodsList){
				// Goods with a quantity of zero or less are left out; if none remain, the result
				// is an empty string.
				if(goods.GoodsNumber > 0){
					sb.append("<Goods>");
					sb.append("<SupplierId>" + goods.SupplierId + "</SupplierId>");
					sb.append("<BuyTypeId>0</BuyTypeId>");
					sb.append("<BuyType>" + buyType + "</BuyType>");
					sb.append("<productid>" + goods.ProductId + "</productid>");
					// goodsid is written from Id, while the panic-buy lookup below matches on
					// GoodsId; questGoodsData sets both to the same value.
					sb.append("<goodsid>" + goods.Id + "</goodsid>");
					sb.append("<specvalue></specvalue>");
					sb.append("<quantity>" + goods.GoodsNumber + "</quantity>");
					
					if(panicBuy != null){
						// Discount tags are added only when panicBuy is given and one of its items
						// matches this goods; otherwise the goods goes in without them.
						PanicBuyGoods panicGoods = getPanicBuyGoods(panicBuy.PanicGoods, goods.GoodsId);
						if(panicGoods != null){
							sb.append("<DiscountType>2</DiscountType>");
							sb.append("<DiscountId>" + panicGoods.PanicId + "</DiscountId>");
						}
					}
					
					sb.append("<depotid>0</depotid>");
					sb.append("</Goods>");
				}
			}
			commitStr = sb.toString();
		}
		return commitStr;
	}
	
	/**
	 * 判断是否有多规格 规格字段为空 或者是无 或者是- ==>单规格 非空 非- 非无==>多规格
	 */
	public boolean isMultiSpec(List<Goods> goodsList){
		boolean isMultiSpec = false;
		if(goodsList != null && !goodsList.isEmpty()){
			for(Goods goods : goodsList){
				// The first goods with a SpecValue other than empty, "无" or "-" makes the list
				// multi-spec; a null or empty list returns false.
				if(!StringUtils.isEmpty(goods.SpecValue) && !goods.SpecValue.equals("无") && !goods.SpecValue.equals("-")){
					isMultiSpec = true;
					break;
				}
			}
		}
		return isMultiSpec;
	}
	
}
