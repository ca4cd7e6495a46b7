/*
 * Tour content post that Gson fills from JSON and that Android can pass between components as a
 * Parcelable. A Parcel carries no field names, so the Parcel constructor and writeToParcel must
 * handle the same fields in exactly the same order and with the same types. CREATOR rebuilds
 * instances through that constructor.
 */
package cn.tormero.travel.entity.tour;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ContentInfo implements Parcelable {
    @SerializedName("content_id")
    public int contentId;
    @SerializedName("content_type")
    public int contentType;
    @SerializedName("user_id")
    public int userId;
    @SerializedName("user_nickname")
    public String userNickName;
    @SerializedName("user_head")
    public String userHead;
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("tag_id")
    public int tagId;
    @SerializedName("tag_name")
    public String tagName;
    @SerializedName("location")
    public String location;
    @SerializedName("longitude")
    public double longitude;
    @SerializedName("latitude")
    public double latitude;
    @SerializedName("tour_date")
    public String tourDate;
    @SerializedName("create_time")
    public long createTime;
    @SerializedName("status")
    public byte status;
    @SerializedName("commend")
    public byte commend;
    @SerializedName("like")
    public int like;
    @SerializedName("files")
    public String[] files;

    /**
     * No-argument constructor for objects built in code or by Gson.
     */
    public ContentInfo() {
    }

    /**
     * Returns 0 because no field is a file descriptor that would need special parcel handling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the fields in the order they were written: three ints, then userHead before
     * userNickName (unlike the declaration order), then further strings, two doubles, the date
     * string, a long, two bytes, like and files. Moving any single read shifts every later field.
     */
    protected ContentInfo(Parcel in) {
        contentId = in.readInt();
        contentType = in.readInt();
        userId = in.readInt();
        userHead = in.readString();
        userNickName = in.readString();
        title = in.readString();
        content = in.readString();
        tagId = in.readInt();
        tagName = in.readString();
        location = in.readString();
        longitude = in.readDouble();
        latitude = in.readDouble();
        tourDate = in.readString();
        createTime = in.readLong();
        status = in.readByte();
        commend = in.readByte();
        like = in.readInt();
        // createStringArray returns null when a null array was written, so a null files value
        // survives the round trip.
        files = in.createStringArray();
    }

    /**
     * Writes each value in the same order and type as the constructor reads it; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(contentId);
        dest.writeInt(contentType);
        dest.writeInt(userId);
        dest.writeString(userHead);
        dest.writeString(userNickName);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(tagId);
        dest.writeString(tagName);
        dest.writeString(location);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeString(tourDate);
        dest.writeLong(createTime);
        dest.writeByte(status);
        dest.writeByte(commend);
        dest.writeInt(like);
        dest.writeStringArray(files);
    }

    /**
     * Android looks up this public static CREATOR to rebuild ContentInfo objects and arrays;
     * newArray only allocates an array of nulls.
     */
    public static final Creator<ContentInfo> CREATOR = new Creator<ContentInfo>() {
        @Override
        public ContentInfo createFromParcel(Parcel in) {
            return new ContentInfo(in);
        }

        @Override
        public ContentInfo[] newArray(int size) {
            return new ContentInfo[size];
        }
    };
}
