/*
 * Holds process-wide state for the app: a ThreadHelper started once in onCreate and handed out by
 * getThread, the version pair set through setVersion, the current LoginInfo and the list of
 * banners. Fresco is initialized here before any screen uses it. Screens read login and banner
 * data from this single instance.
 */
package cn.tormero.travel;

import android.app.Application;

import cn.tormero.travel.entity.banner.BannerInfo;
import cn.tormero.travel.entity.user.LoginInfo;
import cn.tormero.travel.helper.ThreadHelper;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.List;

public class App extends Application {
    private ThreadHelper thread;
    private List<BannerInfo> banners = null;
    private LoginInfo loginInfo = null;
    private long versionCode;
    private String versionName;

    @Override
    public void onCreate() {
        super.onCreate();
        this.thread = new ThreadHelper();
        this.thread.start();

        Fresco.initialize(this);
    }

    public void setVersion(long versionCode, String versionName) {
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    public long getVersionCode() {
        return this.versionCode;
    }
    public String getVersionName() {
        return this.versionName;
    }
    public ThreadHelper getThread() {
        return thread;
    }

    /**
     * Never returns null. Before any setLoginInfo call, it creates and keeps a placeholder with
     * userId 0, status 0 and empty strings, so later calls return that same object.
     */
    public LoginInfo getLoginInfo() {
        if (this.loginInfo == null) {
            this.loginInfo = new LoginInfo();
            loginInfo.userId = 0;
            loginInfo.phone = "";
            loginInfo.nickName = "";
            loginInfo.head = "";
            loginInfo.status = 0;
        }
        return this.loginInfo;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public void setBanners(List<BannerInfo> banners) {
        this.banners = banners;
    }

    /**
     * Searches the list in order and returns the first banner whose label matches. It returns null
     * when setBanners has not run or when no label matches.
     */
    public BannerInfo getBannerInfo(String label) {
        if (this.banners == null) {
            return null;
        }

        for (BannerInfo bannerInfo : this.banners) {
            if (bannerInfo.label.equals(label)) {
                return bannerInfo;
            }
        }

        return null;
    }
}
