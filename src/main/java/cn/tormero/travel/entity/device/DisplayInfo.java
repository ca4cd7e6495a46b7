/*
 * Plain holder for a display's width, height and density.
 */
package cn.tormero.travel.entity.device;

public class DisplayInfo {
    public int width;
    public int height;
    public float density;
}
