/*
 * Groups a label and a name with a list of CycleImageInfo entries.
 */
package cn.tormero.travel.model.ad;

import java.util.List;

public class CycleInfo {

    public String label;
    public String name;
    public List<CycleImageInfo> images;

}
