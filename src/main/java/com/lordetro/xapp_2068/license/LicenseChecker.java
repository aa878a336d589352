/*
 * Decides whether the running package name and signing certificate match values built into the
 * class. isValid reads the first signature, takes its uppercase MD5 hex, and splits it at
 * characters 10 and 20. It rebuilds two Base64 strings from those pieces and the package name, and
 * checks each against a value derived from the stored constants. Both checks must hold.
 */
package com.lordetro.xapp_2068.license;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

/**
 * 检查应用包名及签名的合法性
 */
public final class LicenseChecker {
    private Activity activity;

    /**
     * These two constants are what the expected values in isValid are built from; changing either
     * changes which package and signature count as valid.
     */
    private String tokenSalt = "RTZFNUJGM0E1OQ==";
    private String tokenBase = "Q09NLkhJUEhQLlhB"+"UFBSRGMwTkRreU5q"+"Z3dNZz09";

    public LicenseChecker(Activity currentActivity){
        this.activity = currentActivity;
    }

    // Base64 编码，不换行
    private static String encodeBase64( String data ){
        return Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Returns 32 uppercase hex characters, padding single-digit bytes, for example 0x0A becomes
     * "0A"; any exception yields an empty string.
     */
    private static String md5Hex(byte[] data){
        String result = "";
        try{
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(data);

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < digest.length; i++){
                String hex = Integer.toHexString(0xFF & digest[i]);
                if (hex.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(hex);
            }

            result = hexString.toString().toUpperCase();
        }catch(Exception ex){

        }

        return result;
    }

    // 读取应用的签名
    private byte[] readSignature(){
        byte[] sign = null;
        try{
            // Only the first signer's certificate is used; any lookup failure leaves the result
            // null.
            Signature[] signslist = ((activity.getPackageManager().getPackageInfo(activity.getPackageName(),PackageManager.GET_SIGNATURES)).signatures);
            sign = signslist[0].toByteArray();
        }catch (Exception ex){

        }

        return sign;
    }

    // 是否合规
    public Boolean isValid(){
        String pkgname = tokenBase;
        pkgname.getBytes();
        String signature = encodeBase64(tokenSalt + tokenBase + "QjZFMUM1OEE3RUJF");

        String rawSigniture = md5Hex(readSignature());

        // The substrings need the full 32-character digest; an empty digest makes substring throw
        // here.
        String tokenKey = encodeBase64(rawSigniture.substring(10, 20));

        // 包名（去掉数字后缀）与签名片段组合
        String tokenApp = encodeBase64(activity.getPackageName().replaceAll("_\\d+","").toUpperCase() + tokenKey);

        // 还原签名
        String SigPart1 = encodeBase64(rawSigniture.substring(0, 10));
        String SigPart3 = encodeBase64(rawSigniture.substring(20));
        // The middle ten characters are replaced by tokenApp, and the whole string is encoded
        // again before it is compared with signature.
        rawSigniture = SigPart1 + tokenApp + SigPart3;

        rawSigniture = encodeBase64(rawSigniture);

        return pkgname.equals(tokenApp) && signature.equals(rawSigniture);
    }
}
