package cn.tormero.travel.entity;

import com.google.gson.annotations.SerializedName;

/**
 * API返回信息
 */
public class ResultInfo {

	/**
	 * 错误或响应代码
	 */
	@SerializedName("code")
	public int code;

	/**
	 * 错误或提示信息
	 */
	@SerializedName("msg")
	public String message;

	/**
	 * 返回的结果
	 */
	@SerializedName("result")
	public String result;

	/**
	 * 时间戳
	 */
	@SerializedName("timestamp")
	public long timestamp;

}
