/*
 * Plain holder for one filter choice, with no Gson or database annotations.
 */
package com.example.ecrbtb.mvp.category.bean;

/**
 * 筛选候选项：品牌、属性值或价格区间
 */
public class Candidate {
    public int Id;
    public String Name;
    public boolean IsBrand;
    public boolean IsChecked;
    public PriceScreen PriceScreen;
}
