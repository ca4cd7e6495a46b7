/*
 * Gson model of one feedback record with a type, the submitter's name and tel, the summary and
 * content, a reply, a post time and a byte status.
 */
package cn.tormero.travel.model.service;

import com.google.gson.annotations.SerializedName;

/**
 * 反馈信息
 *
 */

public class FeedbackInfo {

    @SerializedName("feedback_id")
    public int feedbackId;

    @SerializedName("user_id")
    public int userId;

    @SerializedName("type")
    public int type;

    @SerializedName("name")
    public String name;

    /**
     * Kept as a string, so leading zeros and symbols survive.
     */
    @SerializedName("tel")
    public String tel;

    @SerializedName("summary")
    public String summary;

    @SerializedName("content")
    public String content;

    @SerializedName("reply")
    public String reply;

    @SerializedName("post_time")
    public String postTime;

    @SerializedName("status")
    public byte status;
}
