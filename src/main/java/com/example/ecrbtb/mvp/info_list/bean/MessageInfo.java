/*
 * A message as returned by the server, read through Gson's exposed fields and passable between
 * screens as a Parcelable. The parcel constructor reads the eight fields in the order
 * writeToParcel writes them.
 */
package com.example.ecrbtb.mvp.info_list.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * 消息
 */
public class MessageInfo implements Parcelable {
    @Expose
    public int Id;
    @Expose
    public String Title;
    @Expose
    public String Content;
    @Expose
    public String AddTime;
    /*1 已读，其他未读*/
    @Expose
    public int IsRead;
    /*接收方：1 门店，2 供应商*/
    @Expose
    public int ReceiverFlag;
    /*关联类型：order 订单，retreat 退货单*/
    @Expose
    public String RelateType;
    /*关联内容（单号）*/
    @Expose
    public String RelateContent;

    /**
     * Empty constructor for building instances in code or by reflection, separate from the parcel
     * constructor.
     */
    public MessageInfo() {
    }

    protected MessageInfo(Parcel in) {
        Id = in.readInt();
        Title = in.readString();
        Content = in.readString();
        AddTime = in.readString();
        IsRead = in.readInt();
        ReceiverFlag = in.readInt();
        RelateType = in.readString();
        RelateContent = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in the parcel constructor, and a new field needs
        // both.
        dest.writeInt(Id);
        dest.writeString(Title);
        dest.writeString(Content);
        dest.writeString(AddTime);
        dest.writeInt(IsRead);
        dest.writeInt(ReceiverFlag);
        dest.writeString(RelateType);
        dest.writeString(RelateContent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable factory the system uses to rebuild single messages and arrays of them.
     */
    public static final Creator<MessageInfo> CREATOR = new Creator<MessageInfo>() {
        @Override
        public MessageInfo createFromParcel(Parcel in) {
            return new MessageInfo(in);
        }

        @Override
        public MessageInfo[] newArray(int size) {
            return new MessageInfo[size];
        }
    };
}
