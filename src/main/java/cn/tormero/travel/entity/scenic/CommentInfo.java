/*
 * Comment on a scenic spot that Gson fills from JSON, with author id, nickname and avatar, star
 * rating, text, status, creation time and pictures.
 */
package cn.tormero.travel.entity.scenic;

import com.google.gson.annotations.SerializedName;

public class CommentInfo {
    @SerializedName("comment_id")
    public int commentId;
    @SerializedName("user_id")
    public int userId;
    @SerializedName("user_nick_name")
    public String userNickName;
    @SerializedName("user_head_url")
    public String userHeadUrl;
    @SerializedName("star")
    public byte star;
    @SerializedName("content")
    public String content;
    @SerializedName("scenic_id")
    public int scenicId;
    @SerializedName("status")
    public byte status;
    @SerializedName("create_time")
    public long createTime;
    /**
     * pictures maps a JSON array of strings; it stays null when the key is absent.
     */
    @SerializedName("pictures")
    public String[] pictures;

    public CommentInfo() {
    }
}
