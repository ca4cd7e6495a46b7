/*
 * Holds shared app-wide constants: terminal and ad media type ids, response status codes, request
 * and result codes, banner slot keys and a preference key.
 */
package cn.tormero.travel.config;

public class Constant {
    // App终端类型
    public static final int APP_TERMINAL_TYPE = 201;
    // 广告媒体类型
    public static final int AD_MEDIA_TYPE = 201;

    // 成功代码
    public final static int SUCCESS_CODE = 1001;
    // 失败代码
    public final static int FAIL_CODE = 1002;

    // 成功：已更新数据
    public final static int SUCCESS_UPDATE = 1003;
    // 成功：已删除数据
    public final static int SUCCESS_DELETE = 1004;

    // 跳转至登录页返回码
    public final static int RESULT_USER_LOGIN = 1004;

    /**
     * Request and result codes for a screen exchange; the result code is one more than the request
     * code.
     */
    public final static int RESULT_CODE = 10032;
    public final static int REQUEST_CODE = 10031;

    // 权限请求代码
    public final static int PERMISSION_REQUEST_CODE = 1005;

    // App包名
    public final static String APP_PACKAGE_NAME = "cn.tormero.travel";

    // Banner版位
    public final static String APP_BANNER_WELCOME = "app_android_welcome",   // 启动页广告
            APP_BANNER_MAIN = "app_android_main",           // 首页
            APP_BANNER_SCENIC = "app_android_scenic";       // 景点

    public final static String USER_REMEMBER = "user_remember"; // 记住用户登录信息
}
