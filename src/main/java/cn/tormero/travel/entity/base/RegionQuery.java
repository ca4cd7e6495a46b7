/*
 * Mutable region filter by parent number, active flag and level; the byte fields start at zero.
 */
package cn.tormero.travel.entity.base;

public class RegionQuery {
    public String parentNo;
    public byte active;
    public byte level;
}
