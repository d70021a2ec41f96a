/*
 * Callback contract the supplier main presenter relies on: it supplies the context for the
 * business singletons and receives supplier details, base info and statistics on the main thread.
 */
package com.example.ecrbtb.mvp.supplier.main.view;

import android.content.Context;

import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierBaseInfo;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierStatistics;

/**
 * SupplierMain视图
 */
public interface ISupplierMainView {
    Context getMainContext();
    void getSupplierInfo(Supplier supplier);
    void getSupplierStatistics(SupplierStatistics data);
    void getSupplierBaseInfo(SupplierBaseInfo baseInfo);
}
