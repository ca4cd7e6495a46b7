package cn.tormero.travel;

import android.Manifest;
import android.os.Environment;

import apiserver.ApiServer;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.memory.BitmapPoolType;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.platform.PlatformDecoderOptions;

import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's side of the app under Robolectric: the API replacement started and its addresses
 * given to the app, one app process at a time, the permissions a device grants at install, its
 * storage, and Fresco set up for the JVM (no native memory).
 */
public class HostApp extends App {
    private static ApiServer server;
    private static HostApp previous;

    public static synchronized ApiServer server() {
        if (server == null) {
            server = ApiServer.start();
            System.setProperty("travel.api.url", server.url());
            System.setProperty("travel.web.url", server.baseUrl());
        }
        return server;
    }

    @Override
    public void onCreate() {
        server();
        // One app process at a time: the previous test's worker ends before this app starts.
        if (previous != null) {
            previous.getThread().quit();
            try {
                previous.getThread().join(15000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        previous = this;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.WAKE_LOCK,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_NETWORK_STATE);
        Fresco.shutDown();
        super.onCreate();
        Fresco.shutDown();
        ImagePipelineConfig.Builder config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setPoolFactory(new PoolFactory(PoolConfig.newBuilder().setBitmapPoolType(BitmapPoolType.DUMMY).build()));
        config.experiment().setPlatformDecoderOptions(new PlatformDecoderOptions(true, true));
        Fresco.initialize(this, config.build());
    }
}
