/*
 * Holds paging input; size defaults to 0 and page to 1, and Query holds optional filters.
 */
package cn.tormero.travel.entity;

public class QueryInfo<T> {
    public int size = 0;
    public int page = 1;
    public boolean completed = false;
    public T Query = null;
}
