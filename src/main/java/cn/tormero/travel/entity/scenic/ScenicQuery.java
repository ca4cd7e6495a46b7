/*
 * Mutable search filter for scenic spots.
 */
package cn.tormero.travel.entity.scenic;

public class ScenicQuery {
    /**
     * The string filters start empty rather than null and active starts at 1, while order, firstId
     * and lastId start at 0; only displayType starts null.
     */
    public String keyword = "";
    public String regionNo = "";
    public String months = "";
    public String levels = "";
    public String tagNos = "";
    public byte active = 1;
    public byte order = 0;
    public int firstId = 0;
    public int lastId = 0;
    public String displayType;

    public ScenicQuery() {
    }
}
