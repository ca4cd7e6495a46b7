package cn.tormero.travel.model.scenic;

/**
 * 景区查询对象
 *
 */

public class ScenicQuery {

    // 指定区域
    public String regionNo = "";

    // 查询关键字
    public String keyword = "";

    // 适宜月份
    public String months = "";

    // 景区等级
    public String levels = "";

    // 标签列表
    public String tagNos = "";

    // 景区状态
    public byte active = 1;

    // 排序方式
    public byte order = 0;

    // 首项 ID
    public int firstId = 0;

    // 尾项 ID
    public int lastId = 0;

    // 显示类别
    public String displayType;
}
