/*
 * Holds one batch-number record tied to an order, an order item and a return, with every field
 * marked @Expose for Gson and Parcelable support so instances can travel in Intents or Bundles.
 * The Parcel constructor and writeToParcel must handle the ten fields in the same order, because a
 * Parcel is read strictly in sequence.
 */
package com.example.ecrbtb.mvp.order_retreat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class InventoryBatch implements Parcelable {
    @Expose
    public int Id;
    @Expose
    public int OrderId;
    @Expose
    public int OrderItemId;
    @Expose
    public int RetreatId;
    @Expose
    public int ItemId;
    @Expose
    public int ProductId;
    @Expose
    public int GoodsId;
    @Expose
    public String BatchNumber;
    @Expose
    public int Quantity;
    @Expose
    public int Flag;

    /**
     * This is the only constructor, and CREATOR uses it. It reads the fields back in the exact
     * order writeToParcel wrote them, with BatchNumber as the single string between GoodsId and
     * Quantity.
     */
    protected InventoryBatch(Parcel in) {
        Id = in.readInt();
        OrderId = in.readInt();
        OrderItemId = in.readInt();
        RetreatId = in.readInt();
        ItemId = in.readInt();
        ProductId = in.readInt();
        GoodsId = in.readInt();
        BatchNumber = in.readString();
        Quantity = in.readInt();
        Flag = in.readInt();
    }

    public static final Creator<InventoryBatch> CREATOR = new Creator<InventoryBatch>() {
        @Override
        public InventoryBatch createFromParcel(Parcel in) {
            return new InventoryBatch(in);
        }

        @Override
        public InventoryBatch[] newArray(int size) {
            return new InventoryBatch[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(OrderId);
        dest.writeInt(OrderItemId);
        dest.writeInt(RetreatId);
        dest.writeInt(ItemId);
        dest.writeInt(ProductId);
        dest.writeInt(GoodsId);
        dest.writeString(BatchNumber);
        dest.writeInt(Quantity);
        dest.writeInt(Flag);
    }
}
