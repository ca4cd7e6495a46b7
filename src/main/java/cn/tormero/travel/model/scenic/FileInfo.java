/*
 * Gson model of one file that carries the same content_id, scenic_id, content_class and
 * content_type keys as ContentInfo.
 */
package cn.tormero.travel.model.scenic;

import com.google.gson.annotations.SerializedName;

public class FileInfo {

    /**
     * The file id is kept as a string, unlike the integer ids beside it.
     */
    @SerializedName("file_id")
    public String fileId;

    @SerializedName("content_id")
    public int contentId;

    @SerializedName("scenic_id")
    public int scenicId;

    @SerializedName("content_class")
    public int contentClass;

    @SerializedName("content_type")
    public int contentType;

    @SerializedName("file_type")
    public int fileType;

    @SerializedName("file_name")
    public String fileName;

    @SerializedName("url")
    public String url;
}
