/*
 * Mutable content filter by scenic id and a byte active flag.
 */
package cn.tormero.travel.entity.scenic;

public class ContentQuery {
    public int scenicId;
    public byte active;

    public ContentQuery() {
    }
}
