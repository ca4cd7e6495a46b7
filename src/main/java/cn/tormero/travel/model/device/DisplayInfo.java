/*
 * Plain holder for a width, a height and a density value.
 */
package cn.tormero.travel.model.device;

public class DisplayInfo {

    public int width;
    public int height;
    public float density;

}
