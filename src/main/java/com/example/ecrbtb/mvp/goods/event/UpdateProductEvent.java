/*
 * Event object carrying a class name, supplier id, product id and product quantity, all set
 * together through its single constructor.
 */
package com.example.ecrbtb.mvp.goods.event;

public class UpdateProductEvent {

    public int productId = 0;
    public int supplierId = 0;
    public int productNum = 0;
    public String className;

    public UpdateProductEvent(String clsName, int supplierId, int productId, int productNum) {
        this.className = clsName;
        this.productId = productId;
        this.supplierId = supplierId;
        this.productNum = productNum;
    }
}
