/*
 * Integer codes for feedback types, held as constants of the Type interface.
 */
package cn.tormero.travel.enums;

public class Feedback {
    public interface Type {
        int Suggest = 1001;
        int Scenic = 1101;
    }
}
