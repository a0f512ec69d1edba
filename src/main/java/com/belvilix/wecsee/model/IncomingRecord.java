/*
 * Stores incoming-call entries, each a serial number plus a time string, as LitePal rows and reads
 * them all back through RxJava streams. The shared instance from getInstance is only an entry
 * point to the two helpers; saving builds a new IncomingRecord each time and never uses the shared
 * instance's fields. Both helpers wrap the database call in Observable.create and apply
 * RxSchedulerHelper.ioToMain().
 */
package com.belvilix.wecsee.model;

import android.util.Log;

import com.belvilix.wecsee.utils.RxSchedulerHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * @Desc: 记录呼入记录到本地
 */
public class IncomingRecord extends DataSupport {
    private final String TAG = "IncomingRecord";

    private String SN;
    private String incomingTime;

    private static IncomingRecord incomingRecord;

    /**
     * Lazily creates one shared instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static IncomingRecord getInstance() {
        if (incomingRecord == null) {
            synchronized (IncomingRecord.class) {
                if (incomingRecord == null) {
                    incomingRecord = new IncomingRecord();
                }
            }
        }
        return incomingRecord;
    }

    public String getSN() {
        return SN;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }

    public String getIncomingTime() {
        return incomingTime;
    }

    public void setIncomingTime(String incomingTime) {
        this.incomingTime = incomingTime;
    }

    /**
     * Subscribes at once, so the insert runs on the call and the caller gets no handle to the
     * result. Each call adds a new row, so the same SN and time saved twice gives two rows.
     */
    public void saveIncomingRecord(final String SN, final String incomingTime) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                IncomingRecord record = new IncomingRecord();
                record.setSN(SN);
                record.setIncomingTime(incomingTime);
                e.onNext(record.save());
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.ioToMain())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        Log.d(TAG, "accept: 保存成功.");
                        Log.d(TAG, SN + " - " + incomingTime);
                    }
                });
    }

    /**
     * The query runs only when someone subscribes, once per subscription. If findAll gives null,
     * nothing is emitted and the stream never completes.
     */
    public Observable<List<IncomingRecord>> queryIncomingRecord() {
        return Observable.create(new ObservableOnSubscribe<List<IncomingRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<IncomingRecord>> e) throws Exception {
                List<IncomingRecord> list = DataSupport.findAll(IncomingRecord.class);
                if (list != null) {
                    e.onNext(list);
                    e.onComplete();
                }
            }
        }).compose(RxSchedulerHelper.ioToMain());
    }
}
