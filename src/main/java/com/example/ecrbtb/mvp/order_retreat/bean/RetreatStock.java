/*
 * Links a return and a return item to a goods id and a depot, and records safe stock and current
 * stock. All six fields are ints; Gson fills them through @Expose, and the Parcelable code copies
 * them in one fixed order.
 */
package com.example.ecrbtb.mvp.order_retreat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class RetreatStock implements Parcelable {
    @Expose
    public int RetreatId;
    @Expose
    public int RetreatItemId;
    @Expose
    public int GoodsId;
    @Expose
    public int DepotId;
    @Expose
    public int SafeStock;
    @Expose
    public int Stock;

    /**
     * This is the only constructor; it reads the six ints in the order writeToParcel writes them.
     * Because all are ints, a reorder would not fail but would silently swap values such as
     * SafeStock and Stock.
     */
    protected RetreatStock(Parcel in) {
        RetreatId = in.readInt();
        RetreatItemId = in.readInt();
        GoodsId = in.readInt();
        DepotId = in.readInt();
        SafeStock = in.readInt();
        Stock = in.readInt();
    }

    public static final Creator<RetreatStock> CREATOR = new Creator<RetreatStock>() {
        @Override
        public RetreatStock createFromParcel(Parcel in) {
            return new RetreatStock(in);
        }

        @Override
        public RetreatStock[] newArray(int size) {
            return new RetreatStock[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(RetreatId);
        dest.writeInt(RetreatItemId);
        dest.writeInt(GoodsId);
        dest.writeInt(DepotId);
        dest.writeInt(SafeStock);
        dest.writeInt(Stock);
    }
}
