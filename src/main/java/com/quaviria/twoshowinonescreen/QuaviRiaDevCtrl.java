/*
 * Wraps device, card, serial and SPI natives from the quaviria_devctrl_jni library, which is
 * loaded when the class initializes. Each public method passes its arguments unchanged to a
 * private native, except callCardReset, which checks its buffer first. SerialClose, CpuSendCmd,
 * SPIOpen, SPIClose and SPITransfer are instance natives, while the rest are static, so those five
 * are reached through an object of this class.
 */
package com.quaviria.twoshowinonescreen;

import com.utils.ByteUtil;

import java.io.FileDescriptor;

public class QuaviRiaDevCtrl {

    static {
        System.loadLibrary("quaviria_devctrl_jni");
    }


    /**
     * 初始化设备
     */
    private native static int InitDev();

    /**
     * 读卡
     * @return byte[]
     */
    private native static byte[] ReadOneSectorDataFromCard(char btTty, char btSak, char PowerUp, byte[] sendBuf, char sendLen);

    private native static int WriteOneSertorDataToCard(byte[] Key,char btTty, char btSak, char PowerUp, byte[] sendBuf, char sendLen);

    /**
     * 打开串口
     *
     * @return FileDescriptor
     */
    private native static FileDescriptor SerialOpen(String device, int baudrate, int flags);

    private native void SerialClose();

    private native static int CardReset(byte[] atr);

    private native int CpuSendCmd(byte[] sBuf, byte[] rBuf);

    /**
     * 打开spi端口
     */
    private native Object SPIOpen(String device, int SPIMode);

    private native void SPIClose();

    private native byte[] SPITransfer(byte[] outBuffer);


    public int callInitDev() {
        return InitDev();
    }

    /**
     * Guards the native call. When ByteUtil.notNull rejects atr, it logs and returns -1. An array
     * shorter than 16 bytes logs and returns -2. Otherwise it returns the native's result. For
     * example, a 12-byte array yields -2 and CardReset is never reached.
     */
    public int callCardReset(byte[] atr) {
        if (!ByteUtil.notNull(atr)) {
            JNILog.debugOnConsole(getClass(), new Exception("the param is null"));
            return -1;
        }

        if (atr.length < 16) {
            JNILog.debugOnConsole(getClass(), new Exception("the param length is small than 16"));
            return -2;
        }

        return CardReset(atr);
    }

    public byte[] callReadOneSectorDataFromCard(char btTty, char btSak, char PowerUp, byte[] sendBuf, char sendLen) {
        return ReadOneSectorDataFromCard(btTty,btSak,PowerUp,sendBuf,sendLen);
    }

    public int callWriteOneSertorDataToCard(byte[] Key,char btTty, char btSak, char PowerUp, byte[] sendBuf, char sendLen) {
        return WriteOneSertorDataToCard(Key,btTty,btSak,PowerUp,sendBuf,sendLen);
    }

    public FileDescriptor callSerialOpen(String device, int baudrate, int flags) {
        return SerialOpen(device, baudrate, flags);
    }

    public void callSerialClose() {
        SerialClose();
    }

    public int callCpuSendCmd(byte[] sBuf, byte[] rBuf) {
        return CpuSendCmd(sBuf, rBuf);
    }

    /**
     * The native's result comes back as a plain Object, so callers cast it to whatever type they
     * expect.
     */
    public Object callSPIOpen(String device, int SPIMode) {
        return SPIOpen(device, SPIMode);
    }

    public void callSPIClose() {
        SPIClose();
    }

    public byte[] callSPITransfer(byte[] outBuffer) {
        return SPITransfer(outBuffer);
    }


}
