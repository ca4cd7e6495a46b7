/*
 * Constants for tour content types and for result codes numbered 1 to 5, grouped in two
 * interfaces.
 */
package cn.tormero.travel.enums.tour;

public class Content {
    public interface ContentType {
        int MOMENT = 1;
        int DIARY = 2;
    }

    public interface ResultCode {
        int RESULT_SELECT_TAG = 1;
        int RESULT_SELECT_DATE = 2;
        int RESULT_SELECT_POSITION = 3;
        int RESULT_MOMENT_POST = 4;
        int DETAIL = 5;
    }
}
