/*
 * Carries a picture's uri and note through intents as a Parcelable. The parcel constructor reads
 * the two strings in the same order writeToParcel writes them, uri then note. A new field must go
 * at the same place in both, or the values shift. CREATOR is the static field Android looks up to
 * rebuild instances and arrays.
 */
package cn.tormero.travel.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture for the picture viewer, handed on in intents.
 */
public class PictureInfo implements Parcelable {
    public String uri;
    public String note;

    public PictureInfo() {
    }

    protected PictureInfo(Parcel in) {
        uri = in.readString();
        note = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeString(note);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PictureInfo> CREATOR = new Creator<PictureInfo>() {
        @Override
        public PictureInfo createFromParcel(Parcel in) {
            return new PictureInfo(in);
        }

        @Override
        public PictureInfo[] newArray(int size) {
            return new PictureInfo[size];
        }
    };
}
