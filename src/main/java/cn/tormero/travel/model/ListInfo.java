/*
 * Generic paged list payload: paging counts, first and last ids, and the items.
 */
package cn.tormero.travel.model;

import java.util.List;

public class ListInfo<T> {
    public int size;
    public int total;
    public int page;
    public int firstId;
    public int lastId;
    public List<T> data;
}
