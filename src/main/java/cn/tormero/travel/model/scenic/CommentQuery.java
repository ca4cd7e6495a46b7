package cn.tormero.travel.model.scenic;

/**
 * 评价查询
 *
 */

public class CommentQuery {

    // 指定用户
    public int userId;

    // 指定景区列表
    public String scenicIds;

    // 指定评价列表
    public String commentIds;

}
