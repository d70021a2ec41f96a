/*
 * Holds one auxiliary unit record that Gson maps from JSON through the @Expose annotations and
 * that Android passes between components as a Parcelable. The Parcel constructor reads the fields
 * back in exactly the order writeToParcel writes them.
 */
package com.example.ecrbtb.mvp.category.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class AuxiliaryUnit implements Parcelable {

    @Expose
    public int Id;
    @Expose(serialize = false, deserialize = true)
    public int FKId;
    @Expose(serialize = false, deserialize = true)
    public int ProductId;
    @Expose
    public String Name;
    @Expose
    public int Translated;


    @Expose(serialize = false, deserialize = true)
    public int IsMinSaleUnit;

    /**
     * These two fields are neither exposed to Gson nor parcelled, so after a round trip they come
     * back as null and false.
     */
    public String AuxiliaryName;
    public boolean IsSelected;

    public AuxiliaryUnit() {

    }

    /**
     * The reads must follow the writes in writeToParcel one for one; changing either order alone
     * shifts every later value.
     */
    protected AuxiliaryUnit(Parcel in) {
        Id = in.readInt();
        FKId = in.readInt();
        ProductId = in.readInt();
        Name = in.readString();
        Translated = in.readInt();
        IsMinSaleUnit = in.readInt();
    }

    public static final Creator<AuxiliaryUnit> CREATOR = new Creator<AuxiliaryUnit>() {
        @Override
        public AuxiliaryUnit createFromParcel(Parcel in) {
            return new AuxiliaryUnit(in);
        }

        @Override
        public AuxiliaryUnit[] newArray(int size) {
            return new AuxiliaryUnit[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(FKId);
        dest.writeInt(ProductId);
        dest.writeString(Name);
        dest.writeInt(Translated);
        dest.writeInt(IsMinSaleUnit);
    }
}
