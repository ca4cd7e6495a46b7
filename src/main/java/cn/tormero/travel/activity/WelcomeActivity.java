/*
 * Drives the app's startup screen through a fixed chain of steps: privacy consent, a permission
 * check, a server connection test, welcome-banner loading, a version check with optional in-app
 * APK download and install, base-data sync, and auto-login, ending in a skippable countdown into
 * MainActivity. Steps run in order because each one ends by calling doCheck, directly, through
 * runOnUiThread, or through a message handled in doHandler, and doCheck advances the shared
 * PROGRESS_STEP counter. Slow work is posted to mThread and its results come back as Message codes
 * or runOnUiThread calls. Fields shared between the worker lambdas and the UI, such as the
 * download counters, the sync flags and the countdown state, connect the two sides.
 */
package cn.tormero.travel.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.pm.PackageInfoCompat;

import cn.tormero.travel.R;
import cn.tormero.travel.activity.normal.WebActivity;
import cn.tormero.travel.config.API;
import cn.tormero.travel.config.Constant;
import cn.tormero.travel.data.app.Config;
import cn.tormero.travel.data.banner.Banner;
import cn.tormero.travel.data.base.Region;
import cn.tormero.travel.data.counter.Counter;
import cn.tormero.travel.data.scenic.Tag;
import cn.tormero.travel.entity.ListInfo;
import cn.tormero.travel.entity.UpdateCodeInfo;
import cn.tormero.travel.entity.VersionInfo;
import cn.tormero.travel.entity.app.ConfigInfo;
import cn.tormero.travel.entity.banner.BannerInfo;
import cn.tormero.travel.entity.user.UserInfo;
import cn.tormero.travel.presenter.Listener;
import cn.tormero.travel.presenter.app.VersionPresenter;
import cn.tormero.travel.presenter.config.ConfigPresenter;
import cn.tormero.travel.presenter.user.UserPresenter;
import cn.tormero.travel.utils.APIUtils;
import cn.tormero.travel.utils.DialogUtils;
import cn.tormero.travel.utils.PermissionUtils;
import cn.tormero.travel.utils.UserUtils;
import cn.tormero.travel.views.MessageDialog;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

/**
 * Description：欢迎页面<br>
 */
public class WelcomeActivity extends BaseActivity {
    private TextView tvPrivacy;
    private TextView tvStatus;
    private TextView tvWaiting;
    private LinearLayout llIniting;
    private SimpleDraweeView sdvAd;

    //更新
    private TextView tvProgressPercent;
    private TextView tvProgressCount;
    private ProgressBar pbProgressBar;
    /**
     * Download percentage from 0 to 100, written by the download loop and shown when a DOWNLOAD
     * message is handled.
     */
    private int progress;
    private Dialog downloadDialog;
    /**
     * DOWNLOAD and DOWNLOAD_FINISH are message codes sent from the download loop to doHandler.
     */
    private static final int DOWNLOAD = 201;                 //下载进度
    private static final int DOWNLOAD_FINISH = 202;          //下载完成
    /**
     * Request code for the unknown-sources settings screen, matched in onActivityResult to retry
     * the install.
     */
    private static final int REQUEST_INSTALL = 20001;

    /**
     * Message codes for startup steps that report back through the handler. SUCCESS_SERVER carries
     * its result in arg1 (1 means connected).
     */
    private static final int SUCCESS_SERVER = 10001;        //连接服务器
    private static final int SUCCESS_CONFIG = 10002;        //版本同步
    private static final int SUCCESS_PROGRESS = 10004;      //更新进度
    private static final int SUCCESS_BANNER = 10005;        //广告
    private static final int SUCCESS_LOGIN = 10006;         //登录

    /**
     * Countdown message codes: WAITING refreshes the skip label and WAITING_FINISH opens
     * MainActivity.
     */
    private static final int WAITING = 301;
    private static final int WAITING_FINISH = 302;

    /**
     * Number of startup steps begun so far. Only doCheck increments it, and its new value selects
     * the step to run.
     */
    private int PROGRESS_STEP = 0;                           //当前初始化进度
    /**
     * Byte counts for the APK download. fileSize comes from the response's content length.
     */
    private int fileSize;                                    //下载 - 文件总大小
    private int downloadSize;                                //下载 - 已下载大小
    /**
     * Local configuration. Its privacy flag and stored data codes decide whether consent is asked
     * and which base data is re-synced.
     */
    private ConfigInfo configInfo;                           //本地配置
    /**
     * Set in initData and read by checkVersion and installApk, so those steps depend on the lookup
     * having succeeded.
     */
    private PackageInfo packageInfo;
    /**
     * Each flag becomes true once its data set is known to be current or its background sync has
     * returned. updateBaseData waits until all three are true.
     */
    private boolean syncRegionComplete = false;
    private boolean syncScenicTagComplete = false;
    private boolean syncTourClassComplete = false;
    /**
     * Directory and file name of the downloaded APK, set by downloadApk and reused by installApk
     * to find the file.
     */
    private String savePath;
    private String saveName;
    private VersionInfo versionInfo;
    /**
     * Seconds left in the final countdown. The countdown loop decrements it once per second.
     */
    private int waitingCount = 3;
    /**
     * Set when the user taps skip, so the countdown does not open MainActivity a second time.
     */
    private boolean waitingBreak = false;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initView() {
        tvStatus = findViewById(R.id.status);
        tvWaiting = findViewById(R.id.waiting);
        llIniting = findViewById(R.id.initing);
        sdvAd = findViewById(R.id.ad);
        // The skip label is clickable from the start, but onClick only acts on it after enterMain
        // makes it visible.
        tvWaiting.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Config configAcer = new Config();
        // A saved privacy value of 1 means the user has already agreed, so the permission check
        // starts at once. Otherwise a consent dialog is shown: agreeing starts the check,
        // declining closes the screen, and the privacy link inside the dialog is routed to
        // onClick.
        configInfo = configAcer.getConfigInfo(mContext);
        //需要先同意隐私条款，才能检查权限
        if (configInfo != null && configInfo.privacy == 1) {
            checkPermission();
        } else {
            //弹窗同意隐私协议
            DialogUtils.showDialog(mContext, "又走APP隐私政策提示", R.layout.item_privacy, "同意", "不同意", new DialogUtils.OnDialogClickListener() {
                @Override
                public void onConfirm() {
                    checkPermission();
                }

                @Override
                public void onCancel() {
                    finish();
                }
            }).findViewById(R.id.privacy).setOnClickListener(this);
        }

        tvWaiting.setAlpha(0.7f);

        // Package info supplies the installed version code and name for the version check and the
        // package name for the install-permission settings screen. If the lookup fails,
        // packageInfo stays null.
        try {
            PackageManager pm = getPackageManager();
            packageInfo = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void doHandler(Message msg) {
        // Each startup case that calls doCheck moves the chain on to its next step. SUCCESS_BANNER
        // moves on through showBanner.
        switch (msg.what) {
            case SUCCESS_SERVER:
                // A failed connection is fatal: after a toast the activity finishes and the
                // process exits, so no later step runs.
                if (msg.arg1 == 1) {
                    doCheck();
                } else {
                    showToast("与服务器建立连接错误");
                    finish();
                    System.exit(0);
                }
                break;
            case SUCCESS_LOGIN:
                doCheck();
                break;
            case SUCCESS_PROGRESS:
                doCheck();
                break;
            case SUCCESS_BANNER:
                showBanner(msg.obj);
                break;
            case DOWNLOAD:
                // Integer division by 1000 gives the KB text. For example, 512000 of 1024000 bytes
                // shows 50% and "512/1024KB".
                pbProgressBar.setProgress(progress);
                tvProgressPercent.setText(progress + "%");
                tvProgressCount.setText(downloadSize / 1000 + "/" + fileSize / 1000 + "KB");
                break;
            case DOWNLOAD_FINISH:
                //安装
                installApk();
                break;
            case WAITING:
                // For example, waitingCount 3 shows "3 | 跳过", followed by 2 and 1 on the next
                // ticks.
                tvWaiting.setText(String.format("%s | 跳过", waitingCount));
                break;
            case WAITING_FINISH:
                // Reached only when the countdown ends without a skip tap.
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.waiting:
                // The flag is set before leaving so the countdown lambda does not send
                // WAITING_FINISH afterwards.
                waitingBreak = true;
                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.privacy:
                //跳转至隐私协议
                Intent intentUrl = new Intent(WelcomeActivity.this, WebActivity.class);
                intentUrl.putExtra("title", "隐私政策");
                intentUrl.putExtra("url", API.URL_PRIVACY);
                startActivity(intentUrl);
                break;
        }
    }

    /**
     * Advances the startup chain by one step. Steps 1 to 5 are connection, banners, version, base
     * data and login. Every step ends by calling back here, so the order is fixed. From step 6 on,
     * it waits for the thread queue to drain, checking once a second, before entering the main
     * screen.
     */
    private void doCheck() {
        PROGRESS_STEP++;
        switch (PROGRESS_STEP) {
            case 1:
                connectionServer();
                break;
            case 2:
                //获取轮播图
                getBanners();
                break;
            case 3:
                checkVersion();
                break;
            case 4:
                checkBaseData();
                break;
            case 5:
                autoLogin();
                break;
            default:
                // This polling blocks the calling thread until getThreedQueueSize reports zero.
                while (getThreedQueueSize() != 0) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                enterMain();
                break;
        }
    }

    /**
     * 连接服务器
     */
    private void connectionServer() {
        tvStatus.setText("建立连接...");
        // The connection attempt is posted to mThread, and its outcome returns as a SUCCESS_SERVER
        // message handled in doHandler.
        mThread.post(() -> {
            //先尝试连接服务器
            boolean success = APIUtils.connection();
            // Encoded as 1 for success and 2 for failure in arg1; doHandler treats anything other
            // than 1 as failure.
            int result = success ? 1 : 2;
            mThread.sendHandler(handler, SUCCESS_SERVER, null, result, 0);
        });
    }

    /**
     * 检查版本
     */
    private void checkVersion() {
        tvStatus.setText("检查新版本...");

        // The version request's success and failure callbacks both return to the UI thread. A
        // failed request simply continues startup without offering an update.
        VersionPresenter presenter = new VersionPresenter();
        presenter.getVerisionInfo(new Listener.BaseListener<VersionInfo, String>() {
            @Override
            public void onSuccess(VersionInfo data) {
                runOnUiThread(() -> {
                    versionInfo = data;
                    String appVersionName = packageInfo.versionName;
                    long appVersionCode;
                    // From Android P the framework reports the long version code itself; below
                    // that, PackageInfoCompat supplies the same value.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        appVersionCode = packageInfo.getLongVersionCode();
                    } else {
                        appVersionCode = PackageInfoCompat.getLongVersionCode(packageInfo);
                    }
                    mApp.setVersion(appVersionCode, appVersionName);
                    // Any difference counts as a new version, even a lower server code. For
                    // example, installed 12 against server 13 or 11 both show the update dialog,
                    // while equal codes continue startup.
                    if (appVersionCode != Long.parseLong(versionInfo.code + "")) {
                        showNewVersionUpdate();
                    } else {
                        doCheck();
                    }
                });
            }

            @Override
            public void onFail(String data) {
                runOnUiThread(() -> doCheck());
            }
        });
    }

    /**
     * 版本更新
     */
    private void showNewVersionUpdate() {
        // The server's content text replaces the default message unless it is an empty string.
        String message = "发新版本，是否更新？";
        if (!versionInfo.content.equals("")) {
            message = versionInfo.content;
        }
        MessageDialog.Builder dialog = new MessageDialog.Builder(this);
        dialog.setTitle("更新提示").setMessage(message).
                setConfirmButton("立即更新", v -> showDownloadDialog());
        //非强制更新才可暂不更新
        if (versionInfo.updateType != 1) {
            // The cancel button is added only when updateType is not 1. With updateType 1 the
            // dialog offers only the update, and startup cannot continue without downloading.
            dialog.setCancelButton("暂不更新", v -> {
                doCheck();
            });
        }
        dialog.create().show();
    }

    /**
     * 版本更新 - 下载弹窗
     */
    private void showDownloadDialog() {
        // The progress views inflated here become the fields that doHandler updates for DOWNLOAD
        // messages, so this dialog must exist before any progress arrives.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("软件更新");

        final LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.progress_version, null);
        builder.setView(v);

        pbProgressBar = v.findViewById(R.id.progress_bar);
        tvProgressCount = v.findViewById(R.id.progress_count);
        tvProgressPercent = v.findViewById(R.id.progress_percent);
        downloadDialog = builder.create();

        //下载中不能取消
        downloadDialog.setCancelable(false);
        // Together with setCancelable(false), touches outside the dialog and the back key cannot
        // dismiss it while the download runs.
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.show();
        //下载
        downloadApk();
    }

    /**
     * 版本更新 - 下载apk
     */
    private void downloadApk() {
        // The download runs on mThread. Progress and completion reach the UI only as handler
        // messages.
        mThread.post(() -> {
            try {
                //判断是否有SD卡
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // Dots in the server version become underscores. For example, version 2.1.0
                    // gives travel_android_2_1_0.apk.
                    saveName = "travel_android_" + versionInfo.Version.replace(".", "_") + ".apk";
                    // The app-specific external files directory is used. requireNonNull turns a
                    // missing directory into an exception at this point.
                    savePath = Objects.requireNonNull(getExternalFilesDir(null)).getAbsolutePath();
                    File saveDir = new File(savePath);
                    if (!saveDir.exists()) {
                        saveDir.mkdir();
                    }
                    File apkFile = new File(savePath + "/" + saveName);
                    // Any earlier file with the same name is removed, so append mode then starts
                    // from an empty file.
                    if (apkFile.isFile() && apkFile.exists()) {
                        apkFile.delete();
                    }
                    FileOutputStream fos = new FileOutputStream(apkFile, true);

                    //加载Apk文件路径
                    URL url = new URL(versionInfo.downloadUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    //获取绝对大小
                    fileSize = conn.getContentLength();
                    //获取流
                    InputStream is = conn.getInputStream();

                    // Data is read in 1024-byte chunks. Every chunk sends a DOWNLOAD message, so
                    // the UI updates at least once per chunk.
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int len = is.read(buffer);
                        // At end of stream read returns -1, and Math.max keeps that from lowering
                        // the byte count.
                        downloadSize += Math.max(len, 0);
                        //进度
                        float percent = ((float) downloadSize / fileSize);
                        progress = (int) (percent * 100);
                        handler.sendEmptyMessage(DOWNLOAD);
                        // The end-of-stream read still sends one final DOWNLOAD message before
                        // DOWNLOAD_FINISH starts installation.
                        if (len <= 0) {
                            handler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }
                        fos.write(buffer, 0, len);
                    }

                    fos.close();
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            //下载结束
            mThread.sendHandler(handler, SUCCESS_PROGRESS, null, 0, 0);
            // SUCCESS_PROGRESS is sent whether the download finished, threw an IOException or was
            // skipped because storage was not mounted, so startup moves past the version step in
            // every case.
            downloadDialog.dismiss();
        });
    }

    /**
     * 版本更新 - 安装
     */
    private void installApk() {
        // Android 8.0 需要安装未知来源应用的权限
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // This check runs only on API level 26 exactly. Without the permission, the user is
            // sent to the unknown-sources settings, and onActivityResult retries the install.
            boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();
            if (!haveInstallPermission) {
                //请求安装未知应用来源的权限
                Uri packageUri = Uri.parse("package:" + packageInfo.packageName);
                // The package: URI opens the settings page for this app specifically.
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                startActivityForResult(intent, REQUEST_INSTALL);
                return;
            }
        }
        // Rebuilds the path that downloadApk wrote, so it depends on savePath and saveName having
        // been set there.
        String pathname = savePath + "/" + saveName;
        File apkFile = new File(pathname);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // From Android N the APK is shared through a FileProvider content URI with read permission
        // granted to the installer. Earlier versions pass a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, "cn.tormero.travel.fileprovider", apkFile);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //增加读写权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        // The APK MIME type lets the system package installer handle this ACTION_VIEW intent.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The install is retried only for the settings request and only if the permission is now
        // granted. Otherwise nothing further happens here.
        if (requestCode == REQUEST_INSTALL && getPackageManager().canRequestPackageInstalls()) {
            installApk();
        }
    }

    /*****************************
     * 检查权限
     ****************************/
    private boolean isToast = true;

    private void checkPermission() {
        tvStatus.setText("检查权限...");

        // These permissions are handed to PermissionUtils with the shared request code. A true
        // result lets startup continue at once; otherwise continuation waits for
        // onRequestPermissionsResult.
        String[] permission = new String[]{
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.WAKE_LOCK,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CHANGE_NETWORK_STATE,
        };
        // When recheckPermission returns false, the startup chain resumes only in
        // onRequestPermissionsResult.
        boolean find = PermissionUtils.recheckPermission(this, Constant.PERMISSION_REQUEST_CODE, permission);
        if (find) {
            doCheck();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Walks the results in step with the permission names. A single denial makes isPermissions
        // false.
        boolean isPermissions = true;
        for (int i = 0; i < permissions.length; i++) {
            //未允许授权
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                isPermissions = false;
                //应用被拒绝，弹出对话框
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    // When rationale is no longer offered for a denied permission, isToast limits
                    // the manual-settings toast to one per callback.
                    if (isToast) {
                        Toast.makeText(this, "请手动打开该应用需要的权限", Toast.LENGTH_SHORT).show();
                        isToast = false;
                    }
                }
            }
        }
        // Resetting the flag lets the next permission result show the toast again.
        isToast = true;

        if (isPermissions) {
            Log.d("onRequestPermission", "onRequestPermissionsResult: 允许所有权限");
        } else {
            showToast("权限未被允许，部分功能可能受限");
        }
        // Startup always continues, even with denied permissions; denial only produces a warning
        // toast.
        doCheck();
    }

    /*****************************
     * 检查基础数据(地区/标签)
     ****************************/
    private void checkBaseData() {
        tvStatus.setText("同步数据...");
        // Uses the server config type, which is separate from the local ConfigInfo field. A failed
        // request skips syncing and continues startup.
        ConfigPresenter presenter = new ConfigPresenter();
        presenter.getConfigInfo(new Listener.BaseListener<cn.tormero.travel.entity.config.ConfigInfo, String>() {
            @Override
            public void onSuccess(cn.tormero.travel.entity.config.ConfigInfo data) {
                // Only the server's update codes are compared, against the locally stored ones.
                runOnUiThread(() -> updateBaseData(data.updateCodeInfo));
            }

            @Override
            public void onFail(String data) {
                runOnUiThread(() -> doCheck());
            }
        });
    }

    /**
     * 更新数据
     */
    private void updateBaseData(UpdateCodeInfo updateCodeInfo) {
        /*地址信息*/
        boolean find = false;
        // Equal codes mean the local region data is current. A different code starts a background
        // sync and sets the flag only after syncData returns.
        if (configInfo.regionCode == updateCodeInfo.regionCode) {
            syncRegionComplete = true;
        } else {
            find = true;
            mThread.post(() -> {
                Region regionAcer = new Region();
                regionAcer.syncData(mContext);
                syncRegionComplete = true;
            });
        }

        /*景区标签*/
        if (configInfo.scenicTagCode == updateCodeInfo.scenicTagCode) {
            syncScenicTagComplete = true;
        } else {
            find = true;
            mThread.post(() -> {
                Tag tagAcer = new Tag();
                tagAcer.syncData(mContext);
                syncScenicTagComplete = true;
            });
        }

        /*一起游标签*/
        if (configInfo.tourTagClassCode == updateCodeInfo.tourTagClassCode) {
            syncTourClassComplete = true;
        } else {
            find = true;
            mThread.post(() -> {
                cn.tormero.travel.data.tour.Tag tagAcer = new cn.tormero.travel.data.tour.Tag();
                tagAcer.syncTagClass(mContext);
                syncTourClassComplete = true;
            });
        }

        // The config is saved only when at least one code differed. It then stores all three
        // server codes and also marks privacy as accepted.
        if (find) {
            //保存配置
            configInfo.privacy = 1;
            configInfo.regionCode = updateCodeInfo.regionCode;
            configInfo.scenicTagCode = updateCodeInfo.scenicTagCode;
            configInfo.tourTagClassCode = updateCodeInfo.tourTagClassCode;
            new Config().saveConfigInfo(mContext, configInfo);
        }
        // Polls every millisecond on mThread until all three sync flags are true, then resumes
        // startup on the UI thread. For example, if only the scenic tag code changed, two flags
        // are already true and the wait lasts as long as that one sync.
        mThread.post(() -> {
            do {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (!(syncRegionComplete && syncScenicTagComplete && syncTourClassComplete));
            runOnUiThread(() -> doCheck());
        });
    }

    /*****************************
     * 广告
     ****************************/
    private void getBanners() {
        tvStatus.setText("拉取常用数据");
        // Loads the banner list off the UI thread. The result, possibly null, is delivered as the
        // obj of a SUCCESS_BANNER message.
        mThread.post(() -> {
            //获取缓存
            Banner bannerAcer = new Banner();
            ListInfo<BannerInfo> listInfo = bannerAcer.getList();
            mThread.sendHandler(handler, SUCCESS_BANNER, listInfo, 0, 0);
        });
    }

    /**
     * 显示广告
     *
     * @param object 对象
     */
    @SuppressWarnings("unchecked")
    private void showBanner(Object object) {
        // A null result or null data only skips the image. doCheck still runs at the end, so
        // startup continues without banners.
        if (object != null) {
            ListInfo<BannerInfo> listInfo = (ListInfo<BannerInfo>) object;
            if (listInfo.data != null) {
                mApp.setBanners(listInfo.data);
                // Stores all banners on mApp, then shows the first image of the
                // "app_android_welcome" banner, if it has any images, as the welcome ad.
                BannerInfo cycleInfo = mApp.getBannerInfo("app_android_welcome");
                if (cycleInfo != null && cycleInfo.images.size() > 0) {
                    sdvAd.setImageURI(cycleInfo.images.get(0).imageUrl);
                }
            }
        }
        doCheck();
    }

    /*****************************
     * 自动登录
     ****************************/
    private void autoLogin() {
        tvStatus.setText("登录检查");
        // The remembered login lives in the "user_remember" preferences. The userid, name,
        // password and time entries are all required.
        SharedPreferences sharedPreferences = getSharedPreferences("user_remember", Context.MODE_PRIVATE);
        //从本地取数据
        final int userId = sharedPreferences.getInt("userid", 0);
        final String name = sharedPreferences.getString("name", "");
        final String password = sharedPreferences.getString("password", "");
        long time = sharedPreferences.getLong("time", 0);
        // Any missing or non-positive entry makes the record unusable. It is cleared entirely and
        // the login step is skipped.
        if (userId < 1 || TextUtils.isEmpty(name) || TextUtils.isEmpty(password) || time < 1) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.apply();
            doCheck();
        } else {
            UserPresenter presenter = new UserPresenter();
            // Login details are saved only if the returned userId matches the stored one. doCheck
            // runs from onComplete, so the step advances once that callback fires, whether the
            // login succeeded or failed.
            presenter.getUserInfo(name, password, new Listener.FullListener<UserInfo, String, String>() {
                @Override
                public void onSuccess(UserInfo data) {
                    runOnUiThread(() -> {
                        //保存会员信息
                        if (userId == data.userId) {
                            UserUtils.saveLoginInfo(mApp, data);
                        }
                    });
                }

                @Override
                public void onFail(String data) {
                }

                @Override
                public void onComplete(String data) {
                    runOnUiThread(() -> {
                        doCheck();
                    });
                }
            });
        }
    }


    /*****************************
     * 进入APP
     ****************************/
    private void enterMain() {
        tvStatus.setText("准备就绪");

        // Hides the initialising indicator, since every startup step has finished by this point.
        llIniting.setVisibility(View.GONE);

        //统计 启动/激活
        mThread.post(() -> {
            // The launch counter is posted to mThread, so it does not delay the countdown.
            Counter counter = new Counter();
            counter.counter(mContext, "启动", 0);
        });

        // Once visible, the skip label lets the user leave before the countdown ends.
        tvWaiting.setVisibility(View.VISIBLE);

        //倒计时3秒后自动进入
        mThread.post(() -> {
            // Sends one WAITING message per second while counting waitingCount down. From 3 this
            // shows three ticks over about three seconds.
            while (waitingCount > 0) {
                mThread.sendHandler(handler, WAITING, null, 0, 0);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                --waitingCount;
            }
            // If the user tapped skip during the countdown, onClick has already opened
            // MainActivity, so no second launch is sent.
            if (!waitingBreak) {
                mThread.sendHandler(handler, WAITING_FINISH, null, 0, 0);
            }
        });
    }

}
