/*
 * Gson model of one content entry linked to a scenic record by scenic_id; BasicFragment keeps only
 * entries whose contentClass is 1.
 */
package cn.tormero.travel.model.scenic;

import com.google.gson.annotations.SerializedName;

public class ContentInfo {

    @SerializedName("content_id")
    public int contentId;

    @SerializedName("scenic_id")
    public int scenicId;

    @SerializedName("content_class")
    public int contentClass;

    @SerializedName("content_type")
    public int contentType;

    @SerializedName("title")
    public String title;

    @SerializedName("content")
    public String content;

}
