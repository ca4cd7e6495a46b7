/*
 * Holds one page of T results with paging counters, a total, and first and last ids.
 */
package cn.tormero.travel.entity;

import java.util.List;

public class ListInfo<T> {
    public int size;
    public int page;
    public int total;
    public int firstId;
    public int lastId;
    public List<T> data;
}
