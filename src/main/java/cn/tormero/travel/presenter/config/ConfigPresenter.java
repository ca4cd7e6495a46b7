/*
 * Fetches configuration on a new thread with a fresh Config per call. A null result becomes onFail
 * with an empty message, and anything else goes to onSuccess, both on the worker thread.
 */
package cn.tormero.travel.presenter.config;

import cn.tormero.travel.data.config.Config;
import cn.tormero.travel.entity.config.ConfigInfo;
import cn.tormero.travel.presenter.Listener;

public class ConfigPresenter {

    public void getConfigInfo(final Listener.BaseListener<ConfigInfo, String> listener){
        new Thread(()->{
            Config configAcer = new Config();
            ConfigInfo configInfo = configAcer.getConfig();
            if(configInfo == null){
                listener.onFail("");
            }else {
                listener.onSuccess(configInfo);
            }
        }).start();
    }

}
