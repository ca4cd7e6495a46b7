/*
 * Named, labelled group of banner image entries; with no key annotations, Gson would use the field
 * names as keys.
 */
package cn.tormero.travel.entity.banner;

import java.util.List;

public class BannerInfo {
    public String label;
    public String name;
    public List<BannerImageInfo> images;
}
