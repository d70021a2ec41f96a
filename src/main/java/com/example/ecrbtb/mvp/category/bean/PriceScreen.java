/*
 * Price range filter whose bounds are kept as strings, filled from JSON by Gson and passed between
 * Android components as a Parcelable.
 */
package com.example.ecrbtb.mvp.category.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class PriceScreen implements Parcelable {

    @Expose
    public String MaxPrice;
    @Expose
    public String MinPrice;

    /**
     * MinPrice is read before MaxPrice, which is the reverse of declaration order but matches
     * writeToParcel, so both must change together.
     */
    protected PriceScreen(Parcel in) {
        MinPrice = in.readString();
        MaxPrice = in.readString();
    }

    public static final Creator<PriceScreen> CREATOR = new Creator<PriceScreen>() {
        @Override
        public PriceScreen createFromParcel(Parcel in) {
            return new PriceScreen(in);
        }

        @Override
        public PriceScreen[] newArray(int size) {
            return new PriceScreen[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(MinPrice);
        dest.writeString(MaxPrice);

    }
}
