/*
 * Content type codes for scenic entries, kept on an annotation that is retained in class files but
 * not at runtime.
 */
package cn.tormero.travel.enums.scenic;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Content {
    @Retention(RetentionPolicy.CLASS)
    public @interface Type{
        int CONTENT_TYPE_BASIC = 1101;
        int CONTENT_TYPE_ENCYCLOPEDIA = 1201;
        int CONTENT_TYPE_SPOT = 1301;
        int CONTENT_TYPE_PICTURE = 1401;
    }
}
