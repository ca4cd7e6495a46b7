/*
 * Runs the app's startup sequence. It checks that the server is reachable, loads advertising
 * cycles, requests permissions and checks for a newer app version, which it can download and
 * install. It then syncs the region and scenic-tag tables into the local SQLite database and ends
 * with a skippable three-second countdown before opening MainActivity. Network and database work
 * is posted to the mThread worker, which reports back by sending Message codes to handler.
 * doHandler receives them and either updates views or calls doCheck. The shared counter
 * PROGRESS_STEP selects which step doCheck runs, so each step must increment it once before asking
 * doCheck to continue, or the sequence stalls or repeats a step.
 */
package cn.tormero.travel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.pm.PackageInfoCompat;

import cn.tormero.travel.base.BaseActivity;
import cn.tormero.travel.config.Constant;
import cn.tormero.travel.db.Config;
import cn.tormero.travel.db.Counter;
import cn.tormero.travel.db.Region;
import cn.tormero.travel.db.Version;
import cn.tormero.travel.db.ad.Cycle;
import cn.tormero.travel.db.scenic.Tag;
import cn.tormero.travel.helper.SQLiteHelper;
import cn.tormero.travel.model.ConfigInfo;
import cn.tormero.travel.model.ListInfo;
import cn.tormero.travel.model.RegionInfo;
import cn.tormero.travel.model.UpdateCodeInfo;
import cn.tormero.travel.model.VersionInfo;
import cn.tormero.travel.model.ad.CycleInfo;
import cn.tormero.travel.model.scenic.TagInfo;
import cn.tormero.travel.utils.APIUtils;
import cn.tormero.travel.utils.PermissionUtils;
import cn.tormero.travel.view.MessageDialog;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

public class WelcomeActivity extends BaseActivity {
    private TextView tvStatus;//提示状态栏
    /**
     * Read by the SUCCESS_VERSION branch to get the installed version name and code for comparison
     * with the server's version.
     */
    private PackageInfo packageInfo;
    // 进度条及下载文件保存路径
    private ProgressBar pbProgressBar;
    /**
     * Created together with the download dialog; DOWNLOAD messages write to these views, so they
     * must only arrive after showDownloadDialog has found them.
     */
    private TextView tvProgressPercent;
    private TextView tvProgressCount;//下载进度显示文字
    private Dialog downloadDialog;
    /**
     * Set by the download worker and joined again by installApk to locate the APK, so installation
     * relies on the download having set them first.
     */
    private String savePath;
    private String saveName;
    /**
     * Server version record kept from SUCCESS_VERSION; it supplies the dialog text, the updateType
     * cancel rule, the download URL and the file name.
     */
    private VersionInfo versionInfo;
    /**
     * A 0 to 100 percentage derived from downloadSize over fileSize; all three are written by the
     * download worker and read when a DOWNLOAD message is handled.
     */
    private int progress;// 更新进度数，下载文件大小，已下载文件大小等
    private int fileSize;
    private int downloadSize;
    /**
     * Message codes handled in doHandler; each worker task signals its result by sending one of
     * them to handler.
     */
    private static final int DOWNLOAD = 201;  // 下载状态
    private static final int DOWNLOAD_FINISH = 202;  // 下载运行结束
    private static final int SUCCESS_SERVER = 10001;//检测到连接
    private static final int SUCCESS_CONFIG = 10002;//获取基础配置信息
    private static final int SUCCESS_VERSION = 10003;//成功获取到版本号
    private static final int SUCCESS_PROGRESS = 10004;//检测步骤中进行的操作
    private static final int SUCCESS_CYCLE = 10005;//获取广告图片
    private static final int WAITING = 301;  // 等待进入主页
    private static final int WAITING_FINISH = 302;  // 等待结束
    /**
     * Step selector for doCheck: 1 loads ad cycles, 2 checks permissions, 3 checks the version, 4
     * syncs base data, and any other value enters the main page. It starts at 0, and a successful
     * server check moves it to 1.
     */
    private int PROGRESS_STEP = 0;//记录进度步骤
    /**
     * Set either directly in updateBaseData when the stored code already matches, or at the end of
     * the worker task that reloads the table; the waiting task in updateBaseData polls both flags.
     */
    private boolean regionComplete = false;//记录区域信息是否已经更新成功
    private boolean scenicTagComplete = false;//记录风景标签信息是否已经更新成功
    /**
     * Lets onRequestPermissionsResult show the manual-permission hint at most once per callback.
     */
    private boolean isToast = true;
    /**
     * Set by the download dialog's cancel button; the download loop checks it after each chunk and
     * stops.
     */
    private boolean cancelUpdate = false;
    private SimpleDraweeView sdvAd;
    private TextView tvWaiting;
    /**
     * Seconds left before MainActivity opens automatically.
     */
    private int waitingCount = 3;
    /**
     * Set when the skip label is tapped, so the countdown task does not open MainActivity a second
     * time.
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
        sdvAd = findViewById(R.id.ad);
        tvWaiting.setOnClickListener(this);
    }
    @Override
    protected void initData() {
        tvWaiting.setAlpha(0.7f);
        // Package info is needed later for the installed version code; a failed lookup is only
        // logged.
        try {
            PackageManager pm = getPackageManager();
            packageInfo = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The reachability check runs on the worker, and its result travels as arg1: 1 for
        // connected, 2 for not.
        mThread.post(() -> {
            boolean success = APIUtils.connection();
            int result = success ? 1 : 2;
            mThread.sendHandler(handler,SUCCESS_SERVER,null,result,0);
        });
    }
    @Override
    protected void doHandler(Message message) {
        // Runs the handler side of every worker task; each case either updates views or moves the
        // startup sequence on.
        switch (message.what){
            case SUCCESS_PROGRESS://进度功能
                doCheck();
                break;
            case SUCCESS_SERVER://服务器连接成功
                // Connected: the step moves from 0 to 1, so doCheck starts by loading ad cycles.
                if( message.arg1 == 1) {
                    PROGRESS_STEP++;
                    doCheck();
                }else{
                    // Without a server connection startup cannot go on, so the activity closes and
                    // the process exits.
                    showToast("与服务器建立连接错误");
                    finish();
                    System.exit(0);
                }
                break;
            case SUCCESS_CONFIG://基本信息更新
            {
                // A null config leaves nothing to compare, so the base-data sync is skipped and
                // the sequence moves on.
                if( null == message.obj) {
                    PROGRESS_STEP++;
                    mThread.sendHandler(handler,SUCCESS_PROGRESS,null,0,0);
                }else{
                    ConfigInfo configInfo = (ConfigInfo) message.obj;
                    // updateBaseData advances the step itself once its reloads are done.
                    updateBaseData(configInfo.updateCodeInfo);
                }
                break;
            }
            case SUCCESS_VERSION://成功获取版本
            {
                versionInfo = (VersionInfo) message.obj;
                String appVersionName = packageInfo.versionName;
                long appVersionCode;
                // getLongVersionCode exists from Android P; older releases go through
                // PackageInfoCompat, which yields the same long value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    appVersionCode = packageInfo.getLongVersionCode();
                } else {
                    appVersionCode = PackageInfoCompat.getLongVersionCode(packageInfo);
                }
                mApp.setVersion(appVersionCode, appVersionName);
                // versionInfo.code is turned into text and parsed, e.g. a code of 12 becomes "12"
                // and then 12L. Any difference, not only a higher server code, shows the update
                // dialog.
                if (appVersionCode != Long.parseLong("" + versionInfo.code)) {
                    showNewVersionUpdate();
                } else {
                    // Equal codes skip the update dialog and go straight to syncing base data.
                    checkBaseData();
                }
                break;
            }
            case DOWNLOAD_FINISH: // 下载运行结束
            {
                // Sent by the download worker once the stream ends, so the installer is started
                // from the handler.
                installApk();
                break;
            }
            case DOWNLOAD: // 更新下载进度
                pbProgressBar.setProgress(progress);
                tvProgressPercent.setText(progress + "%");
                // Sizes are in bytes and shown as whole thousands, e.g. 2500000 of 5000000 bytes
                // reads 2500/5000KB.
                tvProgressCount.setText(downloadSize/1000 + "/" + fileSize/1000 + "KB");
                break;
            case SUCCESS_CYCLE://选择显示的循环图片
                // showCycle advances the step itself, whether or not any cycles arrived.
                showCycle(message.obj);
                break;
            case WAITING:
                tvWaiting.setText(String.format("%s | 跳过", waitingCount));
                break;
            case WAITING_FINISH:
                // The countdown ended without a skip; finish removes this screen so Back does not
                // return to it.
                Intent intent = new Intent(this,MainActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.waiting) {
            // Setting the flag tells the countdown task not to open MainActivity again when it
            // ends.
            waitingBreak = true;
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
    private void doCheck(){
        // Each case starts one step; that step reports back through handler and increments
        // PROGRESS_STEP before doCheck is called again.
        switch (PROGRESS_STEP){
            case 1:
                getCycles();
                break;
            case 2:
                checkPermission();
                break;
            case 3:
                checkVersion();
                break;
            case 4:
                checkBaseData();
                break;
            default:
                enterMain();
        }
    }
    /******************* 检查app新版本 **********************************************************************/
    private void checkVersion(){
        tvStatus.setText("检查新版本...");
        mThread.post(()->{
            VersionInfo versionInfo = new Version().getVersionInfo();
            // A null result means no version information, so the update check is skipped by moving
            // to the next step.
            if( null == versionInfo ){
                PROGRESS_STEP++;
                mThread.sendHandler(handler,SUCCESS_PROGRESS,null,0,0);
            }else{
                mThread.sendHandler(handler,SUCCESS_VERSION,versionInfo,0,0);
            }
        });
    }

    /**
     * 显示更新新版本对话框
     */
    private void showNewVersionUpdate() {
        String message = "发新版本，是否更新？";
        // Server-provided release notes replace the default prompt when they are not empty.
        if(!versionInfo.content.equals("")){
            message = versionInfo.content;
        }
        MessageDialog.Builder dialog = new MessageDialog.Builder(this);
        dialog.setTitle("更新提示")
                .setMessage(message)
                .setConfirmButton("立即更新", v -> showDownloadDialog());
        // 根据更新模式决定是否显示取消
        if( versionInfo.updateType != 1 ){
            // With updateType 1 only the confirm button exists, so the user must update; any other
            // type allows declining, which moves on to the next step.
            dialog.setCancelButton("暂不更新", v -> {
                PROGRESS_STEP++;
                mThread.sendHandler(handler,SUCCESS_PROGRESS,null,0,0);
            });
        }
        dialog.create().show();
    }

    /**
     * 显示下载进度条
     */
    private void showDownloadDialog() {
        // 构造软件下载对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("软件更新");
        // 给下载对话框增加进度条
        View v = LayoutInflater.from(this).inflate(R.layout.progress_version, null);
        builder.setView(v);
        // These views must be found before downloadApk starts, because the DOWNLOAD handler writes
        // to them.
        pbProgressBar = v.findViewById(R.id.progress_bar);
        tvProgressCount = v.findViewById(R.id.progress_count);
        tvProgressPercent = v.findViewById(R.id.progress_percent);
        // 根据更新模式决定是否显示取消
        if( versionInfo.updateType != 1 ){
            // 取消更新
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    // 下载线程退出循环后推进步骤，这里不再重复推进
                    cancelUpdate = true;
                    dialog.dismiss();
                }
            });
        }
        downloadDialog = builder.create();
        // 不可以点击屏幕之外的地方而退出下载框
        downloadDialog.setCancelable(false);
        // Neither Back nor a tap outside closes the dialog, so only the cancel button (when shown)
        // or the end of the download worker dismisses it.
        downloadDialog.setCanceledOnTouchOutside(false);
        // 显示下载对话框
        downloadDialog.show();
        // 下载源文件
        downloadApk();
    }

    /**
     * 下载源文件线程
     */
    private void downloadApk() {
        mThread.post(() -> {
            try {
                // 判断sdcard是否存在
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // E.g. a Version of "1.2.3" gives travel_android_1_2_3.apk.
                    saveName = "travel_android_" + versionInfo.Version.replace(".", "_") + ".apk";
                    savePath = Objects.requireNonNull(getExternalFilesDir(null)).getAbsolutePath();
                    // 创建路径
                    File folder = new File(savePath);
                    if (!folder.exists()) {
                        folder.mkdir();
                    }
                    // 创建文件
                    File file = new File(savePath + "/" + saveName);
                    // An earlier copy is deleted so that the append-mode stream below starts from
                    // an empty file and does not add to old bytes.
                    if (file.isFile() && file.exists()) {
                        file.delete();
                    }
                    FileOutputStream fos = new FileOutputStream(file, true);
                    URL url = new URL(versionInfo.downloadUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // 获取文件大小
                    fileSize = conn.getContentLength();
                    // 创建输入流
                    InputStream is = conn.getInputStream();
                    byte[] buf = new byte[1024];
                    int numread;
                    do {
                        // read fills up to 1024 bytes, or returns -1 once the stream ends.
                        numread = is.read(buf);
                        downloadSize += numread;
                        // Floating-point division before scaling, e.g. 512000 of 1024000 bytes
                        // gives 50.
                        progress = (int) (((float) downloadSize / fileSize) * 100);
                        handler.sendEmptyMessage(DOWNLOAD);
                        // End of stream: DOWNLOAD_FINISH makes the handler start installation.
                        if (numread <= 0) {
                            handler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        } else {
                            fos.write(buf, 0, numread);
                        }
                    } while (!cancelUpdate);
                    fos.close();//关闭流
                    is.close();
                }
                // Without storage nothing is fetched; the step below moves the start on once.
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Whether the download finished, was cancelled or threw, the step moves from 3 to 4,
            // so doCheck continues with the base-data sync.
            PROGRESS_STEP++;
            mThread.sendHandler(handler, SUCCESS_PROGRESS, null, 0, 0);
            downloadDialog.dismiss();
        });
    }

    /**
     * 打开安装包
     */
    private void installApk() {
        Context context = mContext;
        // The same path the download wrote to, built from savePath and saveName set by
        // downloadApk.
        String path = savePath + "/" + saveName;
        File apkFile = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "cn.tormero.travel.fileprovider", apkFile);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        // The APK MIME type lets the system package installer handle the intent.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
    /******************* 检查App权限 **************************************************************************/

    /**
     * 检查权限，如果不够，获取权限
     */
    private void checkPermission() {
        tvStatus.setText("检查权限...");
        String[] permissions = new String[] {
                "android.permission.WRITE_EXTERNAL_STORAGE",//写入数据的权限
                "android.permission.READ_EXTERNAL_STORAGE", // 读取存储卡
                "android.permission.CAMERA",//允许访问相机
                "android.permission.INTERNET",//允许使用互联网
                "android.permission.READ_PHONE_STATE",//读取电话状态的权限
                "android.permission.ACCESS_WIFI_STATE",//允许访问wifi网络状态信息
                "android.permission.CHANGE_WIFI_STATE",//获取wifi状态改变的权限
                "android.permission.WAKE_LOCK",//电源锁
                "android.permission.ACCESS_FINE_LOCATION",//允许一个程序通过GPS芯片接收卫星的定位信息
                "android.permission.ACCESS_COARSE_LOCATION",//允许通过WiFi或移动基站的方式获取用户错略的经纬度信息
                "android.permission.ACCESS_NETWORK_STATE",//访问网络状态权限
                "android.permission.CHANGE_NETWORK_STATE",//允许当前应用可以改变网络状态
        };

        // When this returns false, nothing advances here; onRequestPermissionsResult advances the
        // step instead.
        boolean find = PermissionUtils.checkPermission(this, Constant.PERMISSION_REQUEST_CODE, permissions);
        if( find ){
            PROGRESS_STEP++;
            mThread.sendHandler(handler,SUCCESS_PROGRESS,null,0,0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isPermissions = true;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                isPermissions = false;
                // A denied permission for which no rationale should be shown is treated as needing
                // the user to enable it by hand, so the hint toast is shown.
                boolean isFilePermission = !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                // isToast limits the hint to one toast however many permissions were denied.
                if (isFilePermission && isToast) {
                    Toast.makeText(this, "请手动打开该应用需要的权限", Toast.LENGTH_SHORT).show();
                    isToast = false;
                }
            }
        }
        // Reset so that a later permission callback can show the hint again.
        isToast = true;
        if (isPermissions) {
            Log.d("onRequestPermission", "onRequestPermissionsResult: 允许所有权限");
        }else{
            showToast("未权限未被运行，部分功能可能受限");
        }

        // Denied permissions do not stop startup: the step moves from 2 to 3 either way.
        PROGRESS_STEP++;
        mThread.sendHandler(handler, SUCCESS_PROGRESS, null, 0, 0);
    }
    /******************* 更新区域信息 **************************************************************************/
    /**
     * 获取基础配置信息
     */
    private void checkBaseData(){
        tvStatus.setText("同步数据...");
        mThread.post(()->{
            Config configAcer = new Config();
            // A null config is passed on too; SUCCESS_CONFIG treats it as nothing to sync.
            ConfigInfo configInfo = configAcer.getConfig();
            mThread.sendHandler(handler,SUCCESS_CONFIG,configInfo,0,0);
        });
    }

    private void updateBaseData(UpdateCodeInfo updateCodeInfo){
        SQLiteHelper db = new SQLiteHelper(mContext);
        String[] columns = new String[]{"Update_Code"};
        Cursor cursor = db.query("Z_Config",columns,null,"");
        // Stored as "regionCode,scenicTagCode"; with no row yet both count as 0, so any nonzero
        // server code forces a reload.
        String updateCode = "0,0";
        if (cursor.moveToFirst()) {
            updateCode = cursor.getString(0);
        }
        db.close();
        boolean find = false;
        String[] updateCodes = updateCode.split(",");
        // E.g. stored "5,3" with a server region code of 6 reloads regions, while a tag code of 3
        // marks tags done.
        if( Integer.parseInt(updateCodes[0]) == updateCodeInfo.regionCode ){
            regionComplete = true;
        }else{
            find = true;
            mThread.post(() -> {
                ListInfo<RegionInfo> listInfo = new Region().getList("",0,2);
                // Only a non-empty list replaces the table; otherwise the old rows stay.
                if (listInfo != null && listInfo.total> 0) {
                    new SQLiteHelper(mContext).clear("Z_Region");
                    for(RegionInfo regionInfo:listInfo.data){
                        ContentValues contentValues1 = new ContentValues();
                        contentValues1.put("Region_No", regionInfo.regionNo);
                        contentValues1.put("Name", regionInfo.name);
                        contentValues1.put("Active",regionInfo.active);
                        SQLiteHelper helper = new SQLiteHelper(mContext);
                        helper.insert("Z_Region",contentValues1);
                    }
                }else{
                    updateCodeInfo.regionCode = Integer.parseInt(updateCodes[0]);// 拉取失败时保留旧代码，下次重新拉取
                }
                regionComplete = true;
            });
        }
        if( Integer.parseInt(updateCodes[1]) == updateCodeInfo.scenicTagCode ){
            scenicTagComplete = true;
        }else{
            find = true;
            mThread.post(() -> {
                // Unlike the region reload, tags are cleared before the fetch, not only when rows
                // arrive.
                new SQLiteHelper(mContext).clear("Z_Scenic_Tag");
                ListInfo<TagInfo> listInfo = new Tag().getList((byte) 1);
                if(listInfo != null && listInfo.total> 0) {
                    for(TagInfo tagInfo : listInfo.data){
                        ContentValues contentValues1 = new ContentValues();
                        contentValues1.put("Tag_No", tagInfo.tagNo);
                        contentValues1.put("Name", tagInfo.name);
                        contentValues1.put("Active",tagInfo.active);
                        SQLiteHelper helper = new SQLiteHelper(mContext);
                        helper.insert("Z_Scenic_Tag",contentValues1);
                    }
                }else{
                    updateCodeInfo.scenicTagCode = Integer.parseInt(updateCodes[1]);// 拉取失败时保留旧代码，下次重新拉取
                }
                scenicTagComplete = true;
            });
        }
        // 更新数据
        if( find ){
            // 在同一工作线程上排在两个拉取任务之后，保存的是拉取结果对应的代码
            mThread.post(() -> {
                // Clearing first leaves one row, the one read back by moveToFirst on the next
                // start.
                new SQLiteHelper(mContext).clear("Z_Config");

                ContentValues contentValues = new ContentValues();
                // Written in the same region-then-tag order that the split above reads.
                contentValues.put("Update_Code", updateCodeInfo.regionCode + "," + updateCodeInfo.scenicTagCode);
                new SQLiteHelper(mContext).insert("Z_Config",contentValues);
            });
        }
        // Polls every millisecond until both flags are set, then advances the step once for the
        // whole sync.
        mThread.post(()->{
            do {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }while(!regionComplete || !scenicTagComplete);
            PROGRESS_STEP++;
            mThread.sendHandler(handler,SUCCESS_PROGRESS,null,0,0);
        });
    }
    /******************* 拉取常用数据 **************************************************************************/
    private void getCycles(){
        tvStatus.setText("拉取常用数据");
        mThread.post(()->{
            // The list, possibly null, goes to showCycle through SUCCESS_CYCLE.
            ListInfo<CycleInfo> listInfo = new Cycle().getList();
            mThread.sendHandler(handler,SUCCESS_CYCLE,listInfo,0,0);
        });
    }
    private void showCycle(Object object){
        if( object != null ){
            ListInfo<CycleInfo> listInfo = (ListInfo<CycleInfo>)object;
            if( listInfo.data != null) {
                // The cycles are stored in the application object; this screen uses only the first
                // image of the app_android_welcome cycle.
                mApp.setCycles(listInfo.data);
                CycleInfo cycleInfo = mApp.getCycleInfo("app_android_welcome");
                if (cycleInfo != null && cycleInfo.images.size() > 0){
                    sdvAd.setImageURI(cycleInfo.images.get(0).imageUrl);
                }
            }
        }
        // Advanced even when no cycle data came back, so a missing ad never blocks startup;
        // doCheck is called directly because this already runs from the handler.
        PROGRESS_STEP++;
        doCheck();
    }
    /******************* 进入主页 **************************************************************************/
    private void enterMain(){
        tvStatus.setText("准备就绪");
        mThread.post(() -> {
            Counter counter = new Counter();
            // Launch counting is posted before the countdown task, and its result is not awaited.
            counter.counter(mContext, "启动", 0);
        });
        tvWaiting.setVisibility(View.VISIBLE);
        mThread.post(()->{
            // With waitingCount at 3 the label shows 3, 2 and 1 a second apart, and the loop ends
            // about three seconds after it began.
            while(waitingCount>0) {
                mThread.sendHandler(handler,WAITING,null,0,0);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                waitingCount--;
            }
            // A tap on skip has already opened MainActivity, so the automatic switch is
            // suppressed.
            if( !waitingBreak ) {
                mThread.sendHandler(handler, WAITING_FINISH, null, 0, 0);
            }
        });
    }
}
