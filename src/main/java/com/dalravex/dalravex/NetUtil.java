/*
 * Image helpers for network transfer. They scale a bitmap to a target width, encode a bitmap as
 * Base64 JPEG or PNG, and hash strings with SHA-1. They also save images to, and read them from,
 * one fixed folder on external storage. saveCroppedImage and readBitmap build paths the same way,
 * so a name saved by one can be read back by the other.
 */
package com.dalravex.dalravex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NetUtil {
    private static FileOutputStream fos;
    private static  String newFilePath;
    /**
     *得到base64
     * @param ba
     * @return
     */
    private static String base64Demo(Bitmap ba){
        // PNG ignores the quality value 100, so this encoding is lossless; the DEFAULT flag puts
        // line breaks into the Base64 output.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ba.compress(Bitmap.CompressFormat.PNG, 100, baos);
        String picString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        return picString;
    }
    /**
     * SHA1加密
     * @param decript
     *
     * @return
     */
    public static String SHA1(String decript) {
        // Uses the same steps as HttpUtils.SHA1: two lowercase hex digits per byte, or an empty
        // string when SHA-1 is missing.
        try {
            MessageDigest digest = MessageDigest
                    .getInstance("SHA-1");
            digest.update(decript.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuffer hexString = new StringBuffer();

            for (int i = 0; i < messageDigest.length; i++) {
                String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
                if (shaHex.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(shaHex);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Scales both axes by newWidth divided by the width, which keeps the aspect ratio. For
     * example, a 1000x600 bitmap with newWidth 500 gives a factor of 0.5 and a 500x300 result.
     * Filtering is turned on when the new bitmap is created.
     */
    public static Bitmap toImgScale(Bitmap mBitmap, float newWidth
          )  throws Exception{
        Bitmap imgBitmap = null;
        int ch = mBitmap.getHeight();
        int cw = mBitmap.getWidth();
        Log.i("CCCCC", "toImgScale: "+cw);
        // 縮放Bitmap
        Matrix matrix = new Matrix();
        // Dividing the float newWidth by the int width stays in floating point, so a factor below
        // 1 is not truncated to 0.
        float scaleWidth = newWidth / cw;
        Log.i("CCCCC", "toImgScale: "+scaleWidth);
        matrix.postScale(scaleWidth, scaleWidth);
        imgBitmap = Bitmap.createBitmap(mBitmap, 0, 0, cw, ch, matrix, true);
        return imgBitmap;
    }

    /**
     * Bitmap 转换为 base64
     * @param bmp
     * @return BASE64编码
     */

    public static String bitmapToBase64(Bitmap bmp) {
        // Returns null for a null bitmap or on an I/O error; otherwise the bitmap is encoded as
        // JPEG at quality 100 with the DEFAULT Base64 flags.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bmp != null) {
                baos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                // Reading the bytes after close still works, because closing a
                // ByteArrayOutputStream has no effect on its buffer.
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Writes bmp as JPEG at quality 50 into the fixed folder under sName, creating the folder if
     * it is missing, and records the full path in newFilePath.
     */
    private static void saveCroppedImage(Bitmap bmp,String sName) {
        File file = new File("/sdcard/myFolder");
        if( !file.exists()){
            // mkdir creates only the last directory level, so the storage root above it must
            // already exist.
            file.mkdir();
        }
        newFilePath = "/sdcard/myFolder/" + sName;
        file = new File(newFilePath);
        try {
            file.createNewFile();
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            System.out.println("保存成功");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * filePath is a name relative to the fixed folder. The method returns null when the file is
     * missing, cannot be decoded, or reading throws.
     */
    public static Bitmap readBitmap(String filePath) {
        Bitmap bp = null;
        try {
            File file = new File("/sdcard/myFolder" +  "/" + filePath);
            if (file.exists()) {
                bp = BitmapFactory.decodeFile("/sdcard/myFolder" +  "/" + filePath); // 打开文件
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bp;
    }

}
