/*
 * File type codes for scenic content, numbered 1 to 4 on a source-retained annotation.
 */
package cn.tormero.travel.enums.scenic;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class File {
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type{
        int COVER = 1;
        int CONTENT = 2;
        int SPOT = 3;
        int PICTURE = 4;
    }
}
