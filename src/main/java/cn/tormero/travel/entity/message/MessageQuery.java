/*
 * Mutable message filter by message type and user id.
 */
package cn.tormero.travel.entity.message;

public class MessageQuery {
    public int messageType;
    public int userId;

    public MessageQuery() {
    }
}
