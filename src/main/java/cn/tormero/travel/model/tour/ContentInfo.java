/*
 * Gson model of one tour post that also implements Parcelable, so it can be placed in an Intent or
 * Bundle. A Parcel is a flat stream with no field names, so writeToParcel and the Parcel
 * constructor must handle the same fields in the same order and with matching types. CREATOR is
 * the entry point Android uses to rebuild instances and arrays from a Parcel.
 */
package cn.tormero.travel.model.tour;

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

    @SerializedName("user_head")
    public String userHead;

    @SerializedName("user_nickname")
    public String userNickName;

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

    @SerializedName("post_time")
    public String postTime;

    @SerializedName("status")
    public byte status;

    @SerializedName("commend")
    public byte commend;

    @SerializedName("like")
    public int like;

    @SerializedName("files")
    public String[] files;

    /**
     * An explicit no-argument constructor is needed because the Parcel constructor below removes
     * the implicit one, and Gson and ordinary callers use this one.
     */
    public ContentInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Adding, removing or reordering a
     * field in only one of the two methods shifts every later read and corrupts the object.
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
        // Coordinates are doubles on both sides; writing one with writeFloat would misalign all
        // the fields after it.
        longitude = in.readDouble();
        latitude = in.readDouble();
        tourDate = in.readString();
        postTime = in.readString();
        status = in.readByte();
        commend = in.readByte();
        like = in.readInt();
        // Pairs with the writeStringArray call that ends writeToParcel.
        files = in.createStringArray();
    }

    /**
     * Android calls this to rebuild a ContentInfo, and arrays of them, from a Parcel.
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

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written, so no special contents are reported.
        return 0;
    }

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
        dest.writeString(postTime);
        // status and commend are bytes and are written with writeByte to match the readByte calls
        // in the Parcel constructor.
        dest.writeByte(status);
        dest.writeByte(commend);
        dest.writeInt(like);
        dest.writeStringArray(files);
    }
}
