/*
 * Unit option with id, name, Translated value and a checked flag.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

public class MinUnit {
    public int Id;
    public int Translated;
    public String UnitName;
    public boolean IsChecked;
}
