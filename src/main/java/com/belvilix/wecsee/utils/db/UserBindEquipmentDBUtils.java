/*
 * Exposes the bound-device table of UserBindEquipment as RxJava Observables. Each public method
 * wraps one call on the UserBindEquipment singleton in Observable.create, emits that call's result
 * once, completes, and applies RxSchedulerHelper.ioToMain. Nothing runs until a subscriber
 * subscribes, and each subscription repeats the database call, so subscribing twice to a write or
 * delete performs it twice. An exception thrown by the database call reaches the subscriber's
 * onError rather than the caller.
 */
package com.belvilix.wecsee.utils.db;

import com.belvilix.wecsee.model.UserBindEquipment;
import com.belvilix.wecsee.utils.RxSchedulerHelper;
import com.ralrilor.netlib.bean.account.DeviceInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The bound devices of the local database (model.UserBindEquipment), read and written on an io
 * thread; results arrive on the main thread.
 */
public class UserBindEquipmentDBUtils {

    /*查询全部已绑定设备; tag names the caller in the log only*/
    public static Observable<List<DeviceInfo>> queryEquipment(final String tag) {
        // Observable.create defers the work: the query below runs only when something subscribes,
        // and runs again for every further subscriber.
        return Observable.create(new ObservableOnSubscribe<List<DeviceInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DeviceInfo>> e) throws Exception {
                List<DeviceInfo> list = UserBindEquipment.getInstance().queryAllBindEquipment();
                // RxJava 2 rejects a null onNext value by sending a NullPointerException to
                // onError, so a null from the query is turned into an empty list and subscribers
                // get a list rather than an error.
                e.onNext(list != null ? list : new ArrayList<DeviceInfo>());
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.<List<DeviceInfo>>ioToMain());
    }

    /*查询单个已绑定的设备; an unknown sn gives an empty DeviceInfo*/
    public static Observable<DeviceInfo> queryEquipmentInfo(final String sn) {
        return Observable.create(new ObservableOnSubscribe<DeviceInfo>() {
            @Override
            public void subscribe(ObservableEmitter<DeviceInfo> e) throws Exception {
                // Unlike the list query, this result is passed on unchecked, so a null here ends
                // the stream in onError instead of reaching onNext.
                e.onNext(UserBindEquipment.getInstance().queryBindEquipmentInfo(sn));
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.<DeviceInfo>ioToMain());
    }

    /*删除后重新保存绑定的设备列表*/
    public static Observable<Boolean> upgradeDeviceInfo(final List<DeviceInfo> deviceInfos) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // The list is captured by reference, so any change the caller makes to it before
                // subscription is what gets written.
                e.onNext(UserBindEquipment.getInstance().upgradeDeviceInfo(deviceInfos));
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.<Boolean>ioToMain());
    }

    /*保存一个设备, or rename it when updateName is not null*/
    public static Observable<Boolean> saveAndUpgradeEquipment(final DeviceInfo deviceInfo, final String updateName) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // Both arguments are handed to saveAndUpgradeData as they are; whether it saves or
                // renames is decided there, not here.
                e.onNext(UserBindEquipment.getInstance().saveAndUpgradeData(deviceInfo, updateName));
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.<Boolean>ioToMain());
    }

    /*更新某设备某字段的值*/
    public static Observable<Boolean> upgradeEquipment(final String sn, final String key, final String oldData, final String data) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                e.onNext(UserBindEquipment.getInstance().upgradeData(sn, key, oldData, data));
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.<Boolean>ioToMain());
    }

    /*删除指定设备, giving the number of rows deleted*/
    public static Observable<Integer> deleteEquipmentSn(final String sn) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                e.onNext(UserBindEquipment.getInstance().deleteBindEquipment(sn));
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.<Integer>ioToMain());
    }

    /*删除所有保存的设备*/
    public static Observable<Integer> delAllEquipment() {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                // Like the other methods, this runs only on subscription, so calling
                // delAllEquipment without subscribing deletes nothing.
                e.onNext(UserBindEquipment.getInstance().deleteAllUserBindEquipment());
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.<Integer>ioToMain());
    }
}
