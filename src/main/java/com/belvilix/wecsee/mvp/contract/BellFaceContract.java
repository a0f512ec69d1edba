package com.belvilix.wecsee.mvp.contract;

import android.graphics.Bitmap;

import com.application.bean.PushInfo;
import com.belvilix.wecsee.mvp.base.IBaseView;
import com.belvilix.wecsee.mvp.base.IPresenter;

public interface BellFaceContract {

    interface View extends IBaseView {
        /**
         * 展示弹窗 密码解锁
         */
        void showPopEnterPassword(String randomNumber);

        /**
         * 初始化p2p 成功
         */
        void initP2PSuccessful();

        /**
         * 初始化p2p 失败
         *
         * @param message
         */
        void initP2PFail(String message);

        /**
         * 初始化 摄像头 成功
         */
        void initVideoPlaySuccessful();

        /**
         * 显示视频图片
         *
         * @param bitmap
         */
        void showVideoFrame(Bitmap bitmap);

        /**
         * 初始化解码器失败
         */
        void initVideoPlayFail();

        /**
         * 连接设备成功
         *
         * @param session
         */
        void connectDeviceSuccessful(int session);

        /**
         * 连接设备失败
         *
         * @param message
         */
        void connectDeviceFail(String message);

        /**
         * 解锁成功
         */
        void unLockSuccessful();

        /**
         * 解锁失败
         */
        void unLockFail();

        void countdownToTheInterval(long second);

        void countdownToTheEnd();

    }

    interface Presenter extends IPresenter<View> {

        /**
         * 初始化解密
         *
         * @param devDid
         * @param devId
         */
        void initUnlock(String devId, String devDid, int session);

        void doOnInitP2P(String devId);

        void doOnConnectDevice(boolean isOK, PushInfo pushInfo);

        void doOnInitVideoAndPlayVideo(int session);

        void startRingTimer(int second);

        void stopRingTimer();

        void doOnDisConnectDevice(int session);

        /**
         * 执行开锁
         *
         * @param devId
         * @param randomNumber
         * @param password
         * @param handle
         * @param useSha256
         * @param isNewType
         */
        void doOnUnlock(String devId, String randomNumber, String password, int handle, boolean useSha256, boolean isNewType);

        /**
         * 重连
         */
        void againConnect(boolean isOK, PushInfo pushInfo);

    }
}
