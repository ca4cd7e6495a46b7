/*
 * Gson model of one comment row, mapping snake_case JSON keys such as comment_id and user_head_url
 * onto public fields of matching types.
 */
package cn.tormero.travel.model.scenic;

import com.google.gson.annotations.SerializedName;

public class CommentInfo {

    @SerializedName("comment_id")
    public int commentId;

    @SerializedName("scenic_id")
    public int scenicId;

    @SerializedName("user_id")
    public int userId;

    @SerializedName("status")
    public byte status;

    @SerializedName("user_nick_name")
    public String userNickName;

    @SerializedName("user_head_url")
    public String userHeadUrl;

    @SerializedName("post_time")
    public String postTime;

    @SerializedName("content")
    public String content;

    @SerializedName("star")
    public byte star;

    /**
     * Read from a JSON array of strings; if the key is absent, the field stays null.
     */
    @SerializedName("pictures")
    public String[] pictures;
}
