/*
 * Holds scenic ids as a single string and a byte status filter.
 */
package cn.tormero.travel.model.scenic;

public class FileQuery {

    // 指定景区
    public String scenicIds;

    // 指定状态
    public byte status;
}
