/*
 * Models a return record as a Parcelable, MultiItemEntity bean: flat header fields for the
 * parties, amounts, status, refund bank details and operator, plus lists of items, logistics,
 * logs, batches and depots. Gson fills the @Expose fields. The parcel path copies only scalar and
 * string fields, in one fixed order shared by the Parcel constructor and writeToParcel.
 * getItemType tags it as type 2, so a multi-type list adapter can mix it with RetreatItem rows,
 * which are type 1.
 */
package com.example.ecrbtb.mvp.order_retreat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDepot;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 退货记录
 */
public class Retreat implements Parcelable, MultiItemEntity {


    @Expose
    public int Id;
    @Expose
    public int fromFKId;
    @Expose
    public int fromFKFlag;
    @Expose
    public int toFKId;
    @Expose
    public int toFKFlag;
    /**
     * depotId is neither written to nor read from the parcel, so a copy rebuilt from a Parcel has
     * it at 0.
     */
    @Expose
    public int depotId;
    @Expose
    public String OddNumber;
    @Expose
    public int Quantity;
    @Expose
    public double Weight;
    @Expose
    public int ReType;
    @Expose
    public String Reason;
    @Expose
    public double Amount;
    @Expose
    public String AddTime;
    @Expose
    public int OperId;
    @Expose
    public int Status;
    @Expose
    public double Total;
    @Expose
    public int Integral;
    @Expose
    public int ProprietorId;
    @Expose
    public int Proprietor;
    /**
     * OpenBatchNumber is also left out of the parcel and comes back as 0 after a round trip.
     */
    @Expose
    public int OpenBatchNumber;
    @Expose
    public String Type;
    @Expose
    public String RetreatStatus;//退货状态
    @Expose
    public String buyer;//客户
    @Expose
    public String sales;//销售
    @Expose
    public String RetreatStatus1;//退货状态
    @Expose
    public int Status1;//状态

    @Expose
    public String  RetreatType;//退货类型
    @Expose
    public int RefundType;//退款类型
    @Expose
    public String Operator;//操作人
    @Expose
    public String Attachment;//附件
    @Expose
    public String Remark;//说明
    @Expose
    public String to_name;//商家
    @Expose
    public String Oper;//操作店员

    public List<RetreatItem> RetreatItems;
    public List<RetreatLogistic> RetreatLogistics;
    public List<RetreatLog> RetreatLogs;
    public List<InventoryBatch> InventoryBatch;
    public List<OrderDepot> ToStorage;
    public List<OrderDepot> Storage;
    public List<SendBatch> Batchs;

    @Expose
    public String from_name;//买家
    @Expose
    public String BankName;//退款银行
    @Expose
    public String OpenBank;//开户支行
    @Expose
    public String AccountName;//账户名称
    @Expose
    public String Account;//银行账号
    @Expose
    public String Province;//省份
    @Expose
    public String City;//城市
    @Expose
    public String Area;//地区
    @Expose
    public int ReceiveFKId;
    @Expose
    public int ReceiveFKFlag;
    @Expose
    public String EncryptOddNumber;


    /**
     * The no-arg constructor lets code and Gson build an empty record, with every field starting
     * at 0, 0.0 or null.
     */
    public Retreat() {
    }


    /**
     * BaseRecyclerViewAdapterHelper's multi-item adapters read this value to pick a row layout; 2
     * marks a return header, as opposed to 1 for RetreatItem.
     */
    @Override
    public int getItemType() {
        return 2;
    }

    /**
     * Reads the fields in exactly the sequence writeToParcel writes them, so the ints, doubles and
     * strings must line up. For example, Weight is read with readDouble right after Quantity's
     * readInt; any reorder on one side shifts every later field or misreads its type.
     */
    protected Retreat(Parcel in) {
        Id = in.readInt();
        fromFKId = in.readInt();
        fromFKFlag = in.readInt();
        toFKId = in.readInt();
        toFKFlag = in.readInt();
        OddNumber = in.readString();
        Quantity = in.readInt();
        Weight = in.readDouble();
        ReType = in.readInt();
        Reason = in.readString();
        Amount = in.readDouble();
        AddTime = in.readString();
        OperId = in.readInt();
        Status = in.readInt();
        Total = in.readDouble();
        Integral = in.readInt();
        ProprietorId = in.readInt();
        Proprietor = in.readInt();
        Type = in.readString();

        RetreatStatus = in.readString();
        buyer = in.readString();
        sales = in.readString();

        RetreatStatus1 = in.readString();
        Status1 = in.readInt();
        RetreatType = in.readString();
        RefundType = in.readInt();
        Operator = in.readString();
        Attachment = in.readString();
        Remark = in.readString();
        to_name = in.readString();
        Oper = in.readString();

        from_name = in.readString();
        BankName = in.readString();
        OpenBank = in.readString();
        AccountName = in.readString();
        Account = in.readString();
        Province = in.readString();
        City = in.readString();
        Area = in.readString();
        ReceiveFKId = in.readInt();
        ReceiveFKFlag = in.readInt();
        EncryptOddNumber = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the same order the Parcel constructor reads. A newly parcelled field must be added
     * at the same position in both, using matching int, double or string calls.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(fromFKId);
        dest.writeInt(fromFKFlag);
        dest.writeInt(toFKId);
        dest.writeInt(toFKFlag);
        dest.writeString(OddNumber);
        dest.writeInt(Quantity);
        dest.writeDouble(Weight);
        dest.writeInt(ReType);
        dest.writeString(Reason);
        dest.writeDouble(Amount);
        dest.writeString(AddTime);
        dest.writeInt(OperId);
        dest.writeInt(Status);
        dest.writeDouble(Total);
        dest.writeInt(Integral);
        dest.writeInt(ProprietorId);
        dest.writeInt(Proprietor);
        dest.writeString(Type);
        dest.writeString(RetreatStatus);
        dest.writeString(buyer);
        dest.writeString(sales);
        dest.writeString(RetreatStatus1);
        dest.writeInt(Status1);
        dest.writeString(RetreatType);
        dest.writeInt(RefundType);
        dest.writeString(Operator);
        dest.writeString(Attachment);
        dest.writeString(Remark);
        dest.writeString(to_name);
        dest.writeString(Oper);

        dest.writeString(from_name);
        dest.writeString(BankName);
        dest.writeString(OpenBank);
        dest.writeString(AccountName);
        dest.writeString(Account);
        dest.writeString(Province);
        dest.writeString(City);
        dest.writeString(Area);
        dest.writeInt(ReceiveFKId);
        dest.writeInt(ReceiveFKFlag);
        dest.writeString(EncryptOddNumber);
    }

    /**
     * Android looks up this static field by name to rebuild Retreat objects, for example from
     * Intent extras. createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<Retreat> CREATOR = new Creator<Retreat>() {
        @Override
        public Retreat createFromParcel(Parcel in) {
            return new Retreat(in);
        }

        @Override
        public Retreat[] newArray(int size) {
            return new Retreat[size];
        }
    };
}
