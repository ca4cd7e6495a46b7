/*
 * Holds one dropdown entry: its dotted tree path, label, value and selected flag.
 */
package cn.tormero.travel.views;

public class DropdownItemInfo {
    /**
     * 树级结构（如：0.1.2）
     */
    public String tree = "";
    /**
     * 名称
     */
    public String name = "";

    public String value = "";

    public boolean selected = false;

}
