/*
 * Grid cell data: a picture uri plus an isButton flag that defaults to false.
 */
package cn.tormero.travel.model;

public class Grid9PictureInfo {
    public String uri;
    public boolean isButton = false;
}
