package cn.tormero.travel.model.tour;

/**
 * 文章查询
 *
 */

public class ContentQuery {

    // 文章关键字
    public String keyword;

    // 首项 ID
    public int firstId;

    // 尾项 ID
    public int lastId;

    // 用户 ID
    public int userId;

    // 分类 ID
    public int contentType;

    // 标签 ID
    public int tagId;

    // 是否推荐
    public byte commend;

    // 状态
    public byte status;
}
