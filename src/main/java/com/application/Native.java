/*
 * Declares the JNI entry points of the library named "native", which is loaded once when the class
 * is first used. Every method here is a static native call with no Java logic of its own. The
 * calls cover P2P setup and connection, command exchange, video frames and audio transfer,
 * recording and seeking, file transfer, messaging, Wi-Fi setup and device activation.
 */
package com.application;

public class Native {
    static {
        // Runs on first use of Native; if the library cannot be loaded, the class fails to
        // initialise and no native method is reachable.
        System.loadLibrary("native");
    }

    public static native int InitP2P(String p2pSerStr);
    /**
     * NativeCommands treats a positive return as a successful connection and emits it; other
     * values count as a failed attempt.
     */
    public static native int Connect(String connectAccount);
    public static native String Command(char m_ucCommand, String jsonData, int jsonLen, int session);
    public static native String CommandByBytes(char m_ucCommand, byte[] jsonData, int jsonLen, int session);
    public static native int Disconnect(int session);
    public static native int DeInitP2P();

    public static native long InitCodec();
    public static native int GetVideoFrame(Object frameInfo, long codec, int session);
    public static native int GetVideoFrameSD(Object frameInfo, long codec, int session, int AviRecorder);
    /**
     * MediaEco passes a 320-byte direct ByteBuffer here and treats 0 as a filled frame, anything
     * else as the end of reception.
     */
    public static native int AoutBufRecv(Object soundInfo, int nLen, int session);
    public static native int AoutBufRecvSD(Object soundInfo, int nLen, int session, int AviRecorder);
    /**
     * MediaEco calls this only with full capture buffers, whose length is a multiple of 320 bytes.
     */
    public static native int AoutBufSend(byte[] soundInfo, int nLen, int session);
    public static native int StartVeoRecv();
    public static native int StopVeoRecv();
    public static native int FreeCodec(long codecSub);

    public static native int StartAviRecord(String fileName, int AviRecorder);
    public static native int StopAviRecord();
    public static native int SeekToPos(int nFrameIdx, int AviRecorder);

    public static native byte[] Encrypt(String srcString);
    public static native int Check(int percent);
    public static native byte[] GetOneFile(int fileID , String filePath , int pathLen);
    public static native String GetDeviceSN();
    public static native int GetBytesForFD( String fileName, int nameLen, int fd);
    public static native int PauseSD(int AviRecorder);

    public static native int InitMess(String AppTypeIn, char AppExtIn, String SerStringIn, int DIDIn);
    public static native int DeInitMess();
    public static native int SetSessionId(int SessionIdIn, int uiAppInfo);
    public static native String MessHandle(char type, String srcString, int srcLen, Integer sendLen);

    public  static native int WifiSetupNew(byte[] ssid, int ssid_len, String pass, int pass_len, String mode, int mode_len);
    public  static native String GetWifiLists();

    public static native int GetJaJaCode(String DID , int MessPort, int HatType, int DevType, int DevIndex, int MessageType, int back1, int bakc2, int bakc3, int bakc4, int bakc5, int bakc4_len);
    public static native int ActivateDevice(String ip, String passwd, String gjb);

}
