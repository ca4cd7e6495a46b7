/*
 * Gson model of a version record: version name, content text, issue time, update type as a byte,
 * download url and an integer code. The JSON field version maps to the capitalised Version field.
 */
package cn.tormero.travel.model;

import com.google.gson.annotations.SerializedName;

public class VersionInfo {

    @SerializedName("version")
    public String Version;

    @SerializedName("content")
    public String content;

    @SerializedName("issue_time")
    public String issueTime;

    @SerializedName("update_type")
    public byte updateType;

    @SerializedName("download_url")
    public String downloadUrl;

    @SerializedName("code")
    public int code;
}
