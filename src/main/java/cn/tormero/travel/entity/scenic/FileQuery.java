/*
 * Mutable file filter by a string of scenic ids and a status byte.
 */
package cn.tormero.travel.entity.scenic;

public class FileQuery {
    public String scenicIds;
    public byte status;

    public FileQuery() {
    }
}
