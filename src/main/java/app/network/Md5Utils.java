/*
 * Turns text into an MD5 hex digest, or bytes into a decimal listing. Both digest methods encode
 * the input as UTF-8 and zero-pad each byte to two lowercase hex characters, so a result is always
 * 32 characters long. They return an empty string if the algorithm or encoding cannot be obtained.
 */
package app.network;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * 计算 MD5，返回 32 位十六进制字符串
     */
    public static String md5(@NonNull String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(str.getBytes("UTF-8"));
            // Each digest byte becomes two hex characters, so the capacity is twice the byte
            // count: 16 bytes give 32.
            StringBuilder ret = new StringBuilder(bytes.length << 1);
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xff turns a negative byte such as -1 into 255 before formatting,
                // which avoids the sign-extended "ffffffff".
                int bt = bytes[i] & 0xff;
                // Values below 0x10 print as one digit, so a byte of 0x0a gets a leading zero and
                // becomes "0a", keeping every byte two characters wide.
                if (bt < 0x10) {
                    ret.append("0");
                }
                ret.append(Integer.toHexString(bt));
            }
            return ret.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String md5Lower(String text) {
        // 返回字符串
        String str = "";
        try {
            // 获取md5加密对象
            MessageDigest instance = MessageDigest.getInstance("MD5");
            // 对字符串加密，返回字节数组
            byte[] digest = instance.digest(text.getBytes("UTF-8"));
            StringBuffer sb = new StringBuffer();
            for (byte b : digest) {
                // 获取低八位有效值
                int i = b & 0xff;
                // 将整数转化为16进制
                String hexString = Integer.toHexString(i);
                if (hexString.length() == 1) {
                    // 如果是一位的话，补0
                    hexString = "0" + hexString;
                }
                sb.append(hexString);
            }
            // 得到加密后的字符串
            str = sb.toString();
            // Integer.toHexString already yields lowercase digits, so this call leaves the text as
            // it is.
            str = str.toLowerCase();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // 出错时返回空字符串
        }
        return str;
    }

    public static String bytesToString(byte[] bytes) {
        StringBuffer sb = new StringBuffer();

        // Appends each byte as a signed decimal with no separator between values, so {1, -2, 30}
        // gives "1-230".
        for (int i = 0; i < bytes.length; i++) {
            sb.append(bytes[i]);
        }

        return sb.toString();
    }

}
