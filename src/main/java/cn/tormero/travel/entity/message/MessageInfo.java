/*
 * Message record that Gson fills from JSON, with id, numeric type and type name, title, content,
 * creation time and read and top flags.
 */
package cn.tormero.travel.entity.message;

import com.google.gson.annotations.SerializedName;

public class MessageInfo {
    @SerializedName("message_id")
    public int messageId;
    @SerializedName("message_type")
    public int messageType;
    @SerializedName("message_type_name")
    public String messageTypeName;
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    /**
     * read and top are byte flags rather than booleans, so the JSON must send them as numbers.
     */
    @SerializedName("read")
    public byte read;
    @SerializedName("create_time")
    public long createTime;
    @SerializedName("top")
    public byte top;
}
