/*
 * Holds a picture uri; isButton, false by default, marks a button cell.
 */
package cn.tormero.travel.entity;

public class Grid9PictureInfo {
    public String uri;
    public boolean isButton = false;
}
