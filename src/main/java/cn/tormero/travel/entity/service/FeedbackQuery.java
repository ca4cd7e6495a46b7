/*
 * Mutable feedback filter by user and type, with firstId and lastId integers.
 */
package cn.tormero.travel.entity.service;

public class FeedbackQuery {
    public int userId;
    public int type;
    public int firstId;
    public int lastId;

    public FeedbackQuery() {
    }
}
