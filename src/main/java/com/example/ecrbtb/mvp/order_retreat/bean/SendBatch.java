/*
 * Describes one batch of goods in a depot, linked by ItemId to a send item, with its batch number,
 * batch count, stock and inventory count. Gson fills it through @Expose, and it is carried between
 * components as a Parcelable.
 */
package com.example.ecrbtb.mvp.order_retreat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class SendBatch implements Parcelable {
    @Expose
    public int Id;
    @Expose
    public int ItemId;//sendItemId
    @Expose
    public int DepotId;
    @Expose
    public int ProductId;
    @Expose
    public int GoodsId;
    @Expose
    public String BatchNumber;
    @Expose
    public int BatchCount;
    @Expose
    public int Stock;
    @Expose
    public int InventoryCount;

    /**
     * The public no-arg constructor lets code build batches directly, unlike InventoryBatch and
     * RetreatStock, which have only the Parcel constructor.
     */
    public SendBatch() {
    }

    /**
     * Reads in the order writeToParcel writes. BatchNumber is the only string, sitting between
     * GoodsId and BatchCount.
     */
    protected SendBatch(Parcel in) {
        Id = in.readInt();
        ItemId = in.readInt();
        DepotId = in.readInt();
        ProductId = in.readInt();
        GoodsId = in.readInt();
        BatchNumber = in.readString();
        BatchCount = in.readInt();
        Stock = in.readInt();
        InventoryCount = in.readInt();
    }

    public static final Creator<SendBatch> CREATOR = new Creator<SendBatch>() {
        @Override
        public SendBatch createFromParcel(Parcel in) {
            return new SendBatch(in);
        }

        @Override
        public SendBatch[] newArray(int size) {
            return new SendBatch[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(ItemId);
        dest.writeInt(DepotId);
        dest.writeInt(ProductId);
        dest.writeInt(GoodsId);
        dest.writeString(BatchNumber);
        dest.writeInt(BatchCount);
        dest.writeInt(Stock);
        dest.writeInt(InventoryCount);
    }
}
