/*
 * Holds a banner's title and url, plus a resource id that can be null.
 */
package cn.tormero.travel.entity;

public class BannerInfo {
    public String title;
    public String url;
    public Integer resourceId;
}
