/*
 * Mutable tour-content filter by type, user, keyword, status, commend flag and tag, plus firstId
 * and lastId.
 */
package cn.tormero.travel.entity.tour;

public class ContentQuery {
    public int contentType;
    public int userId;
    public String keyword;
    public byte status;
    public byte commend;
    public int tagId;
    public int firstId;
    public int lastId;
}
