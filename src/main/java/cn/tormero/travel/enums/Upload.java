/*
 * Upload type codes held as constants on a source-retained annotation; only one is defined.
 */
package cn.tormero.travel.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Upload {
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int SCENIC_COMMENT_PICTURE = 1;
    }
}
