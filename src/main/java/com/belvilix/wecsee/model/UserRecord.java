/*
 * Keeps a local LitePal list of address strings and offers RxJava streams to add one, read them
 * all, or test whether one is stored. Saving looks the address up first, so an address already
 * present is not stored again. The shared instance from getInstance serves only as an entry point;
 * each save builds a new UserRecord. Every database call sits inside Observable.create with
 * RxSchedulerHelper.ioToMain() applied.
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
 * @Desc: 记录用户地址
 */
public class UserRecord extends DataSupport {

    private String address;

    private static UserRecord userRecord;

    public static UserRecord getInstance() {
        if (userRecord == null) {
            synchronized (UserRecord.class) {
                if (userRecord == null) {
                    userRecord = new UserRecord();
                }
            }
        }
        return userRecord;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Subscribes at once, so the lookup and insert run on the call. An address already stored
     * gives no item, only completion, so the subscriber's log line runs only after an insert
     * attempt, whatever save returned.
     */
    public void saveUserRecordAddress(final String address) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                final List<UserRecord> userRecords = DataSupport.where(" address =?", address).find(UserRecord.class);
                if (userRecords.size() > 0) {
                    //已存在,不更新
                    Log.d("UserRecord", "用户记录已存在.");
                } else {
                    //保存
                    UserRecord record = new UserRecord();
                    record.setAddress(address);
                    e.onNext(record.save());
                }
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.ioToMain())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        Log.d("UserRecord", "用户记录: 保存成功.");
                    }
                });
    }

    /**
     * The query runs once per subscription; a null result from findAll emits nothing and the
     * stream never completes.
     */
    public Observable<List<UserRecord>> queryUserRecordAddress() {
        return Observable.create(new ObservableOnSubscribe<List<UserRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<UserRecord>> e) throws Exception {
                List<UserRecord> list = DataSupport.findAll(UserRecord.class);
                if (list != null) {
                    e.onNext(list);
                    e.onComplete();
                }
            }
        }).compose(RxSchedulerHelper.ioToMain());
    }

    /**
     * Emits true when at least one row has exactly this address, false otherwise, then completes.
     */
    public Observable<Boolean> queryUserRecordAddress(final String address) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                e.onNext(DataSupport.where(" address =?", address).find(UserRecord.class).size() > 0);
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.ioToMain());
    }
}
