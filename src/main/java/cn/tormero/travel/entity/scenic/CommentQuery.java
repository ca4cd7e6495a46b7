/*
 * Mutable comment filter that takes scenic ids and comment ids as single strings, plus a user id.
 */
package cn.tormero.travel.entity.scenic;

public class CommentQuery {
    public String scenicIds;
    public String commentIds;
    public int userId;

    public CommentQuery() {
    }
}
