/*
 * Integer constants that tell SMS verification-code types, USER_REG and USER_GET_PASSWORD, apart.
 */
package cn.tormero.travel.enums;

public class Sms {
    public interface VerifyCodeType {
        int USER_REG = 101001;
        int USER_GET_PASSWORD = 101002;
    }
}
