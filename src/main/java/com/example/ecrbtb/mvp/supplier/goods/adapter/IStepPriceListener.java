/*
 * Callback through which StepPriceAdapter reports validation messages to its host.
 */
package com.example.ecrbtb.mvp.supplier.goods.adapter;

public interface IStepPriceListener {

    void showMessage(String message);
}
