/*
 * Feedback record that Gson fills from JSON, with sender id, name and phone, type, content,
 * summary, reply, status and post time.
 */
package cn.tormero.travel.entity.service;

import com.google.gson.annotations.SerializedName;

public class FeedbackInfo {
    @SerializedName("feedback_id")
    public int feedbackId;
    @SerializedName("user_id")
    public int userId;
    @SerializedName("name")
    public String name;
    @SerializedName("tel")
    public String tel;
    @SerializedName("type")
    public int type;
    @SerializedName("content")
    public String content;
    @SerializedName("summary")
    public String summary;
    @SerializedName("reply")
    public String reply;
    @SerializedName("status")
    public byte status;
    /**
     * post_time is held as a string, not the long timestamp that other records use.
     */
    @SerializedName("post_time")
    public String postTime;

    public FeedbackInfo() {
    }

}
