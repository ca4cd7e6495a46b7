/*
 * Mutable tag filter by class id, keyword, user id and active flag.
 */
package cn.tormero.travel.entity.tour;

public class TagQuery {
    public int classId;
    public String keyword;
    public int userId;
    public byte active;
}
