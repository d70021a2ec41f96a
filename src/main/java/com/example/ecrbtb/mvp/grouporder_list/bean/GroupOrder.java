/*
 * Holds one group-buy or presale order read from the server through Gson. It serves as a list row
 * of fixed type 2 for a multi-type adapter, and it can be passed between screens as a Parcelable.
 * The parcel constructor and writeToParcel must handle the same fields in the same order, because
 * a Parcel is read back strictly in sequence.
 */
package com.example.ecrbtb.mvp.grouporder_list.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 拼团/预售订单，列表中作为订单的底部行（item type 2）
 */
public class GroupOrder implements Parcelable, MultiItemEntity {
    @Expose
    public int Id;
    @Expose
    public int OrderId;             //生成的正式订单 Id，大于 0 表示已生成
    @Expose
    public String OddNumber;
    @Expose
    public String OddNumbers;
    @Expose
    public String GroupNumber;
    @Expose
    public String SellerName;
    @Expose
    public int GroupType;
    @Expose
    public int Status;              //-1 取消，0 失败，1 进行中，2 完成
    @Expose
    public int PayStatus;           //0 未付定金/款
    @Expose
    public int OrderStatus;
    @Expose
    public int OrderPayStatus;
    @Expose
    public double OrderAmount;
    @Expose
    public double Payables;
    @Expose
    public String AddTime;
    @Expose
    public String EndTime;
    @Expose
    public int EarnestPayHour;      //定金支付时限（小时）
    @Expose
    public int RetainagePayHour;    //尾款支付时限（小时）
    @Expose
    public List<GroupOrderProduct> Products;
    public String GroupStatus;      //显示的状态文本

    @Override
    public int getItemType() {
        // Every instance returns the same value, so all orders share one row layout in the
        // multi-type list, and other row types need different values.
        return 2;
    }

    /**
     * Products are not parceled; the detail screen loads the order by Id.
     */
    protected GroupOrder(Parcel in) {
        // Reads the eighteen fields in exactly the order writeToParcel writes them. A mismatch in
        // order or type shifts every later value.
        Id = in.readInt();
        OrderId = in.readInt();
        OddNumber = in.readString();
        OddNumbers = in.readString();
        GroupNumber = in.readString();
        SellerName = in.readString();
        GroupType = in.readInt();
        Status = in.readInt();
        PayStatus = in.readInt();
        OrderStatus = in.readInt();
        OrderPayStatus = in.readInt();
        OrderAmount = in.readDouble();
        Payables = in.readDouble();
        AddTime = in.readString();
        EndTime = in.readString();
        EarnestPayHour = in.readInt();
        RetainagePayHour = in.readInt();
        GroupStatus = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field has to be written here and read at the same position in the parcel
        // constructor.
        dest.writeInt(Id);
        dest.writeInt(OrderId);
        dest.writeString(OddNumber);
        dest.writeString(OddNumbers);
        dest.writeString(GroupNumber);
        dest.writeString(SellerName);
        dest.writeInt(GroupType);
        dest.writeInt(Status);
        dest.writeInt(PayStatus);
        dest.writeInt(OrderStatus);
        dest.writeInt(OrderPayStatus);
        dest.writeDouble(OrderAmount);
        dest.writeDouble(Payables);
        dest.writeString(AddTime);
        dest.writeString(EndTime);
        dest.writeInt(EarnestPayHour);
        dest.writeInt(RetainagePayHour);
        dest.writeString(GroupStatus);
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no content flags are set.
        return 0;
    }

    /**
     * Required by Parcelable so the system can rebuild single orders and arrays of them from a
     * Parcel.
     */
    public static final Creator<GroupOrder> CREATOR = new Creator<GroupOrder>() {
        @Override
        public GroupOrder createFromParcel(Parcel in) {
            return new GroupOrder(in);
        }

        @Override
        public GroupOrder[] newArray(int size) {
            return new GroupOrder[size];
        }
    };
}
