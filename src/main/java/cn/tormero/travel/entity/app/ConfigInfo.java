/*
 * Holds app settings: a privacy consent flag and three update codes, all starting at 0.
 */
package cn.tormero.travel.entity.app;

public class ConfigInfo {

    /**
     * 是否已同意隐私政策
     */
    public short privacy = 0;

    public int regionCode = 0;
    public int scenicTagCode = 0;
    public int tourTagClassCode = 0;

}
