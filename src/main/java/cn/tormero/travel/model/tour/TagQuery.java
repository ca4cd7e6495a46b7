package cn.tormero.travel.model.tour;

/**
 * 标签查询
 *
 */

public class TagQuery {

    // 指定用户
    public int userId;

    // 标签分类
    public int classId;

    // 标签关键字
    public String keyword;

    // 标签状态
    public byte active;
}
