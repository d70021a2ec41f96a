/*
 * Carries a photo-pick limit and a JS callback name, both exposed to Gson.
 */
package com.example.ecrbtb.mvp.merchant.bean;

import com.google.gson.annotations.Expose;

public class MultiPickPhoto {

	@Expose
	public int maxCount;//图片选择上限
	@Expose
	public String callBack;//JS回调函数名
}
