/*
 * Banner item data: an image url, a local resource id and a title.
 */
package cn.tormero.travel.model;

public class BannerInfo {
    public String url;
    public Integer resourceId;
    public String title;
}
