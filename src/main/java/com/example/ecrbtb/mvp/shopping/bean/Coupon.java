/*
 * Carries one coupon as filled by Gson, with @Expose on every field except IsChecked, and lets it
 * travel between Android components as a Parcelable. The Parcel constructor and writeToParcel
 * handle the same forty fields in the same order, so a parcel written by one is decoded by the
 * other, and CREATOR is the hook Android uses to rebuild instances. Values such as MinimumValue,
 * DiscountValue and DiscountRate are doubles, while counts such as Quantity, DrawCount and
 * PullCount are held as strings.
 */
package com.example.ecrbtb.mvp.shopping.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class Coupon implements Parcelable {
    @Expose
    public int Id;
    @Expose
    public String FKId;
    @Expose
    public int FKFlag;
    @Expose
    public int Proprietor;
    @Expose
    public int ProprietorId;
    @Expose
    public String Name;
    @Expose
    public int CouponId;
    @Expose
    public int CouponsId;
    @Expose
    public String LevelId;
    @Expose
    public String IsLogin;
    /**
     * Separate from the String LevelId above: the names differ only in case, so with Gson's
     * default naming they match different JSON keys, and both are parceled.
     */
    @Expose
    public int levelId;
    @Expose
    public int IsApply;
    @Expose
    public int DiscountMode;
    @Expose
    public int PromotionType;
    @Expose
    public String PullStarTime;
    @Expose
    public String PullEndTime;
    @Expose
    public String StartTime;
    @Expose
    public String EndTime;
    @Expose
    public int BaseType;
    @Expose
    public int BaseAmount;
    @Expose
    public int BaseQuantity;
    @Expose
    public double MinimumValue;
    @Expose
    public double DiscountValue;
    @Expose
    public double DiscountAmount;
    @Expose
    public double DiscountRate;
    @Expose
    public int Terminal;
    @Expose
    public double FreeFreight;
    @Expose
    public double LadderFreeFreight;
    /**
     * Quantity through issueCount are strings, so callers must parse them before any arithmetic; a
     * null written to the parcel comes back as null.
     */
    @Expose
    public String Quantity;
    @Expose
    public String DrawCount;
    @Expose
    public String PullMaxCount;
    @Expose
    public String PullCount;
    @Expose
    public String ruleItemCount;
    @Expose
    public String ruleProductCount;
    @Expose
    public String issueCount;
    @Expose
    public String GoodsIds;
    @Expose
    public String Brands;
    @Expose
    public String IssueName;
    @Expose
    public int IsShow;
    public boolean IsChecked;


    /**
     * Must consume values in exactly the order writeToParcel emits them, because a Parcel carries
     * no field names; adding, removing or moving a field on one side only shifts every later read,
     * e.g. a string would be read where an int was written.
     */
    protected Coupon(Parcel in) {
        Id = in.readInt();
        FKId = in.readString();
        FKFlag = in.readInt();
        Proprietor = in.readInt();
        ProprietorId = in.readInt();
        Name = in.readString();
        CouponId = in.readInt();
        CouponsId = in.readInt();
        LevelId = in.readString();
        IsLogin = in.readString();
        levelId = in.readInt();
        IsApply = in.readInt();
        DiscountMode = in.readInt();
        PromotionType = in.readInt();
        PullStarTime = in.readString();
        PullEndTime = in.readString();
        StartTime = in.readString();
        EndTime = in.readString();
        BaseType = in.readInt();
        BaseAmount = in.readInt();
        BaseQuantity = in.readInt();
        MinimumValue = in.readDouble();
        DiscountValue = in.readDouble();
        DiscountAmount = in.readDouble();
        DiscountRate = in.readDouble();
        Terminal = in.readInt();
        FreeFreight = in.readDouble();
        LadderFreeFreight = in.readDouble();
        Quantity = in.readString();
        DrawCount = in.readString();
        PullMaxCount = in.readString();
        PullCount = in.readString();
        ruleItemCount = in.readString();
        ruleProductCount = in.readString();
        issueCount = in.readString();
        GoodsIds = in.readString();
        Brands = in.readString();
        IssueName = in.readString();
        IsShow = in.readInt();
        // Any nonzero byte reads as true, matching the 1 or 0 written by writeToParcel.
        IsChecked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(FKId);
        dest.writeInt(FKFlag);
        dest.writeInt(Proprietor);
        dest.writeInt(ProprietorId);
        dest.writeString(Name);
        dest.writeInt(CouponId);
        dest.writeInt(CouponsId);
        dest.writeString(LevelId);
        dest.writeString(IsLogin);
        dest.writeInt(levelId);
        dest.writeInt(IsApply);
        dest.writeInt(DiscountMode);
        dest.writeInt(PromotionType);
        dest.writeString(PullStarTime);
        dest.writeString(PullEndTime);
        dest.writeString(StartTime);
        dest.writeString(EndTime);
        dest.writeInt(BaseType);
        dest.writeInt(BaseAmount);
        dest.writeInt(BaseQuantity);
        dest.writeDouble(MinimumValue);
        dest.writeDouble(DiscountValue);
        dest.writeDouble(DiscountAmount);
        dest.writeDouble(DiscountRate);
        dest.writeInt(Terminal);
        dest.writeDouble(FreeFreight);
        dest.writeDouble(LadderFreeFreight);
        dest.writeString(Quantity);
        dest.writeString(DrawCount);
        dest.writeString(PullMaxCount);
        dest.writeString(PullCount);
        dest.writeString(ruleItemCount);
        dest.writeString(ruleProductCount);
        dest.writeString(issueCount);
        dest.writeString(GoodsIds);
        dest.writeString(Brands);
        dest.writeString(IssueName);
        dest.writeInt(IsShow);
        dest.writeByte((byte) (IsChecked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this field by the exact name CREATOR when unparceling; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel in) {
            return new Coupon(in);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };
}
