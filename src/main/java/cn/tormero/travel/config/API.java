package cn.tormero.travel.config;

/**
 * API地址
 */
public class API {
    // API接口地址
    public final static String URL = System.getProperty("travel.api.url", "http://api.tripapp.example/index.ashx");

    // 网站地址
    private final static String WEB = System.getProperty("travel.web.url", "http://app.tripapp.example");

    // 关于
    public final static String URL_ABOUT = WEB + "/content.aspx?do=about";

    // 隐私政策
    public final static String URL_PRIVACY = WEB + "/content.aspx?do=privacy";

    // RSA密钥尺寸
    public final static int RSA_KEY_SIZE = 2048;

    // AES密钥尺寸
    public final static int AES_KEY_SIZE = 128;

    // CA版本
    public final static int CA_VER = 1;

    // RSA公钥
    public static byte[] RSA_PUBLIC_KEY = null;

    // AES密钥
    public static byte[] AES_KEY = null;

    // TOKEN
    public static String TOKEN;

    // CA密钥
    public static String CA_KEY = "";

    // 时间差
    public static long TIME_SERVER_DIFF = 0;
}
