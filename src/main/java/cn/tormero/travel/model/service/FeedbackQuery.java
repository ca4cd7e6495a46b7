package cn.tormero.travel.model.service;

/**
 * 反馈查询对象
 *
 */

public class FeedbackQuery {

    // 指定用户
    public int userId;

    // 反馈类型
    public int type;

    // 首项 ID
    public int firstId;

    // 尾项 ID
    public int lastId;
}
