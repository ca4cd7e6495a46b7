/*
 * Holds a scenic id and a byte active flag as query input.
 */
package cn.tormero.travel.model.scenic;

public class ContentQuery {

    public int scenicId;

    public byte active;
}
