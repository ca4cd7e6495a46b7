/*
 * Fetches version information on a new thread with a fresh Version per call. A null result goes to
 * onFail with an empty message, and anything else goes to onSuccess, both on the worker thread.
 */
package cn.tormero.travel.presenter.app;

import cn.tormero.travel.data.app.Version;
import cn.tormero.travel.entity.VersionInfo;
import cn.tormero.travel.presenter.Listener;

public class VersionPresenter {

    public void getVerisionInfo(final Listener.BaseListener<VersionInfo, String> listener){
        new Thread(()->{
            Version versionAcer = new Version();
            VersionInfo versionInfo = versionAcer.getVersionInfo();
            if(versionInfo == null){
                listener.onFail("");
            }else {
                listener.onSuccess(versionInfo);
            }
        }).start();
    }
}
