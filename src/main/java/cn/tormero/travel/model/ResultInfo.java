/*
 * Gson model of the basic response: an integer code, the msg text, and result as a string.
 */
package cn.tormero.travel.model;

import com.google.gson.annotations.SerializedName;

/**
 * 基本返回Model
 */
public class ResultInfo {

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String message;

    @SerializedName("result")
    public String result;

}
