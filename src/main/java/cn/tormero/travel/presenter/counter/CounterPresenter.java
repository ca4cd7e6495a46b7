/*
 * Records a source count for a scenic item by passing the Context, source and id to one shared
 * Counter on a new thread; no result is reported back.
 */
package cn.tormero.travel.presenter.counter;

import android.content.Context;

import cn.tormero.travel.data.counter.Counter;

/**
 * 来源计数器
 */
public class CounterPresenter {

    private final Counter counterAcer = new Counter();

    public void counter(Context context,
                        String source,
                        int sceicId){
        new Thread(()->{
            counterAcer.counter(context, source, sceicId);
        }).start();
    }
}
