/*
 * File record that Gson fills from JSON and that ties a file id, name, type and url to a content
 * item, its content type and a scenic spot.
 */
package cn.tormero.travel.entity.scenic;

import com.google.gson.annotations.SerializedName;

public class FileInfo {
    /**
     * Unlike the other ids in this class, file_id is a string.
     */
    @SerializedName("file_id")
    public String fileId;
    @SerializedName("file_name")
    public String fileName;
    @SerializedName("file_type")
    public int fileType;
    @SerializedName("content_id")
    public int contentId;
    @SerializedName("scenic_id")
    public int scenicId;
    @SerializedName("content_type")
    public int contentType;
    @SerializedName("url")
    public String url;

    public FileInfo() {
    }
}
