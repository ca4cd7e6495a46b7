package cn.tormero.travel.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 版本信息
 */
public class VersionInfo {

	/**
	 * 版本号(整型)
	 */
	@SerializedName("code")
	public int code;

	/**
	 * 版本号(字符)
	 */
	@SerializedName("version")
	public String Version;

	/**
	 * 版本更新说明
	 */
	@SerializedName("content")
	public String content;

	/**
	 * 更新日期
	 */
	@SerializedName("create_time")
	public long createTime;

	/**
	 * 更新类型
	 */
	@SerializedName("update_type")
	public byte updateType;

	/**
	 * 下载地址
	 */
	@SerializedName("download_url")
	public String downloadUrl;
}
