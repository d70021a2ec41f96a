/*
 * Wraps a province name for the picker, which shows whatever getPickerViewText returns, here the
 * name unchanged.
 */
package com.example.ecrbtb.mvp.order.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * 省份（地区选择器的一级数据）
 */
public class ProvinceBean implements IPickerViewData {
    private String name;

    public ProvinceBean(String name) {
        this.name = name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
