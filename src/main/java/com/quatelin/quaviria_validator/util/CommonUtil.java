/*
 * Stateless helpers for device identity, byte formatting, file reading and network addresses. The
 * network lookups walk the device's interfaces and return an empty string instead of throwing when
 * nothing matches or a call fails. File reading strips a UTF-8 byte-order mark and picks the
 * charset based on it.
 */
package com.quatelin.quaviria_validator.util;

import android.content.Context;
import android.provider.Settings;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class CommonUtil {

    /**
     * Returns the platform's per-device ANDROID_ID value from secure settings.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Produces two uppercase hex digits per byte, zero padded; for example, {0x0A, 0xFF} gives
     * "0AFF".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(2 * bytes.length);
        for (int idx = 0; idx < bytes.length; idx++) {
            // Masking maps the signed byte to 0..255; without it, -1 would print as FFFFFFFF.
            int b = bytes[idx] & 0xFF;
            // toHexString gives a single digit below 16, so the padding keeps every byte at two
            // characters.
            if (b < 0x10)
                hex.append('0');
            hex.append(Integer.toHexString(b).toUpperCase());
        }

        return hex.toString();
    }

    /**
     * Returns null instead of throwing; a null str also lands in the catch and yields null.
     */
    public static byte[] getUTF8Bytes(String str) {
        try {
            return str.getBytes("UTF-8");
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the whole file in 1024-byte chunks. If the first three bytes are the UTF-8 byte-order
     * mark, they are dropped and the text is decoded as UTF-8; otherwise the platform default
     * charset is used.
     */
    public static String loadFileAsString(String filename) throws java.io.IOException {
        final int BUFLEN = 1024;
        BufferedInputStream is = new BufferedInputStream(new FileInputStream(filename), BUFLEN);
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(BUFLEN);
            byte[] bytes = new byte[BUFLEN];
            boolean isUTF8=false;
            int read,count=0;
            while((read=is.read(bytes)) != -1) {
                // The mark is checked only on the first chunk, while count is still 0.
                if (count==0 && bytes[0]==(byte)0xEF && bytes[1]==(byte)0xBB && bytes[2]==(byte)0xBF )
                {
                    isUTF8=true;
                    baos.write(bytes, 3, read-3); // drop UTF8 bom marker
                }
                else
                {
                    baos.write(bytes, 0, read);
                }
                count+=read;
            }
            return isUTF8 ? new String(baos.toByteArray(), "UTF-8") : new String(baos.toByteArray());
        } finally {
            // Close failures are ignored so they do not replace the result or an exception already
            // in flight.
            try{ is.close(); } catch(Exception ignored){}
        }
    }

    /**
     * Formats a hardware address as colon-separated uppercase hex, such as AA:BB:CC:01:02:03. A
     * null name takes the first interface listed. If the chosen interface has no hardware address,
     * the result is "" and no other interface is tried.
     */
    public static String getMACAddress(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] mac = intf.getHardwareAddress();
                if (mac==null) return "";
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac)
                    buf.append(String.format("%02X:",aMac));
                // Removes the trailing colon left by the loop.
                if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
                return buf.toString();
            }
        } catch (Exception ignored) { } // exceptions are swallowed
        return "";
    }

    /**
     * Returns the first non-loopback address of the requested family across all interfaces. IPv6
     * results are uppercased and lose any zone suffix, so fe80::1%wlan0 becomes FE80::1.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        // The family is judged from the text: only IPv6 literals contain a colon.
                        boolean isIPv4 = sAddr.indexOf(':')<0;

                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop IPv6 zone suffix
                                return delim<0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) { } // exceptions are swallowed
        return "";
    }

}
