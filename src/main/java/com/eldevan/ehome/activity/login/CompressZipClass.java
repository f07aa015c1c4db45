package com.eldevan.ehome.activity.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.eldevan.ehome.MyApplication;
import com.eldevan.ehome.model.MD5RequestBean;
import com.eldevan.ehome.utils.SharedPDataUtils;
import com.eldevan.ehome.utils.network.SucessCallBackListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CompressZipClass {
    private static CompressZipClass instance;
    private String sdcardPath;
    private static Context mContext;
    private Handler mhandler;

    /**
     * Static, so one listener serves every caller until setOnClickListener replaces it.
     */
    private static SucessCallBackListener listener;
    /**
     * Indexes into versionCodeTypes. recordVersionMin sets them to 0 and 1; until then both are 0.
     */
    private int codeMax;
    private int codeMin;

    /**
     * The keys "max" and "min" that callers pass to getVersionCode, and the property names they
     * map to. Each getInstance call resets them.
     */
    private static String[] versionCodeTypes;
    private static String strCodeMax;
    private static String strCodeMin;

    public void initZipCompress(Handler mHandler) {
        boolean isCompress = false;

        String codeMax = "max";
        String strCodeMax = "versionCodeMax";

        CompressZipClass cZipClass = CompressZipClass.getInstance(mContext);
        String storedMax = SharedPDataUtils.getUserData("sp", strCodeMax);
        // Unpacking is chosen when no max code is saved yet or the asset's max is higher. For
        // example, saved 4 with asset 5 gives true, and saved 5 with asset 5 gives false. Both
        // values must parse as integers, or Integer.parseInt throws.
        if (("".equals(storedMax)) || (storedMax == null) || (cZipClass.getInt(cZipClass.getVersionCode(codeMax)) > cZipClass.getInt(storedMax))) {
            isCompress = true;
        }
        cZipClass.initZipClass(mHandler, isCompress);
    }

    /**
     * ZIP压缩包解压
     * 
     * @param handler
     *            传递信息
     * @param isCompress
     *            是第一次安装应用为true。更新后为false
     */
    public void initZipClass(Handler handler, Boolean isCompress) {
        // The handler is stored before the worker thread starts, because compressZip passes
        // mhandler on to the MD5 check.
        mhandler = handler;
        recordVersionMin();
        isCompress(isCompress);
    }

    /**
     * 写入min的versionCode值
     */
    private void recordVersionMin() {
        // These fix the indexes that getVersionCode uses to map "max" to slot 0 and "min" to slot
        // 1.
        codeMax = 0;
        codeMin = 1;
        String versionMinKey = "versionMin";
        String versionCodeKey = "min";

        String versionMin = SharedPDataUtils.getUserData("sp", versionMinKey);
        if (("".equals(versionMin)) || (versionMin == null)) {
            SharedPDataUtils.saveUserData("sp", versionMinKey, getVersionCode(versionCodeKey));
        } else if (getInt(getVersionCode(versionCodeKey)) > getInt(versionMin)) {
            SharedPDataUtils.saveUserData("sp", versionMinKey, getVersionCode(versionCodeKey));
        }
    }

    /**
     * 字符串解析成数字
     * 
     * @param str
     *            需要被解析的字符串
     * @return
     */
    public int getInt(String str) {
        return Integer.parseInt(str);
    }

    /**
     * 获得versioncode.properties中的值
     * 
     * @param str
     * @return
     */
    public String getVersionCode(String str) {
        String versionCodeProperties = "versioncode.properties";
        String vcode = null;
        // The asset is reloaded on every call. The key str is matched against versionCodeTypes and
        // mapped to the versionCodeMax or versionCodeMin property. Any other key, or an exception
        // while reading, gives null.
        Properties readprops = new Properties();
        try {
            InputStream input = mContext.getAssets().open(versionCodeProperties);
            readprops.load(input);
            if (versionCodeTypes[codeMax].equals(str)) {
                vcode = readprops.getProperty(strCodeMax);
            } else if (versionCodeTypes[codeMin].equals(str)) {
                vcode = readprops.getProperty(strCodeMin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vcode;
    }

    /**
     * 判断是否需要页面压缩
     * 
     * @param isCompress
     */
    private void isCompress(final Boolean isCompress) {
        sdcardPath = MyApplication.getInstance().sdcardPath;
        SharedPDataUtils.getUserData("sp", strCodeMax);
        // The delete, copy and unzip run off the calling thread, so the listener is called on this
        // worker thread.
        new Thread() {
            @Override
            public void run() {
                // 如果为true，删除原来的www文件夹并重新解压
                if (isCompress) {
                    File file = new File(sdcardPath + "www");
                    if (file.exists()) {
                        // deleteAll removes everything inside www, but the www directory itself
                        // stays unless it was already empty.
                        deleteAll(file);
                    }
                    // Saved only after the copy and the unzip succeed. If either fails, or the
                    // process dies mid-unzip, the old value stays and the next start unzips again.
                    String success = "fail";
                    if (compressZip(sdcardPath) != null) {
                        SharedPDataUtils.saveUserData("sp", strCodeMax, getVersionCode(versionCodeTypes[codeMax]));
                        success = "success";
                    }
                    // The listener gets "success", or "fail" when the copy or the unzip failed.
                    if (listener != null) {
                        listener.onScuess(success);
                    }
                } else {
                    String success = "success";
                    if (listener != null) {
                        listener.onScuess(success);
                    }
                }
            }
        }.start();
    }

    /**
     * 放置zip文件并解压
     * 
     * @param sdcardPath
     */
    private String compressZip(String sdcardPath) {
        String sourcefileName = "www.zip";
        try {
            // An IOException from the copy is printed, and nothing is unzipped: null is returned,
            // as UnzipWWW returns null when the unzip fails.
            copyZipFile(sdcardPath, sourcefileName);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Entry paths are appended to sdcardPath by plain concatenation, so sdcardPath must end
        // with a separator. The archive's own folder names decide where the files land, and the
        // copied zip is left in place.
        return Unzip(sdcardPath + sourcefileName, sdcardPath, mhandler);
    }

    /**
     * 发送消息
     * 
     * @param messageCode
     */
    private void sendMessage(int messageCode) {
        Message message = new Message();
        message.what = messageCode;
        mhandler.sendMessage(message);
    }

    /**
     * 如果返回为null说明解压不成功
     * 
     * @param ZipFileName
     * @param targetPath
     *            www文档解压之后的存放路径
     */
    public String Unzip(String ZipFileName, String targetPath, Handler mhandler) {
        String DateEntry = UnzipWWW(ZipFileName, targetPath);
        return DateEntry;
    }

    /**
     * 拷贝www.zip到sdcard中
     * 
     * @param sdcardPath
     *            www.zip存放的sd卡路径
     * @param sourcefileName
     *            www.zip文件名
     * @throws IOException
     */
    private void copyZipFile(String sdcardPath, String sourcefileName) throws IOException {
        MD5RequestBean MD5Bean = new MD5RequestBean();
        File file = new File(sdcardPath);
        // The directory must exist before FileOutputStream can create the copy.
        if (!file.exists()) {
            file.mkdirs();
        }
        String outFileName = sdcardPath + sourcefileName;
        OutputStream myOutput = new FileOutputStream(outFileName);
        InputStream myInput = mContext.getAssets().open(sourcefileName);
        byte[] buffer = new byte[1024];
        try {
            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance("MD5");
                // This one call writes the asset bytes to the output file, hashes them and starts
                // the server check. The streams stay open until the finally block closes them.
                InformationVerification(digest, myInput, buffer, myOutput, MD5Bean, mContext);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        } finally {
            if (myOutput != null && myInput != null) {
                safeClose(myOutput, myInput);
            }
        }
    }

    private void safeClose(OutputStream myOutput, InputStream myInput) {
        try {
            // The output is flushed before it is closed. Any IOException here is swallowed, so a
            // close failure is not reported.
            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (IOException e) {
        }
    }

    /**
     * 拷贝压缩包并计算其MD5
     * 
     * @param digest
     * @param myInput
     * @param buffer
     * @param myOutput
     * @param MD5Bean
     * @param mContext
     */
    private void InformationVerification(MessageDigest digest, InputStream myInput, byte[] buffer, OutputStream myOutput, MD5RequestBean MD5Bean,
            Context mContext) {
        new MD5Request(digest, MD5Bean, myInput, buffer, myOutput, mContext, mhandler);
    }

    /**
     * 删除一个文件夹下的所有文件含文件夹
     * 
     * @param file
     */
    public void deleteAll(File file) {
        if (file.exists()) {
            // Files and empty directories are deleted directly. For a tree www/a/b.txt,
            // deleteAll(www) recurses into a, which deletes b.txt; back in the loop, a is now
            // empty and is deleted, which leaves www empty but still present.
            if (file.isFile() || file.list().length == 0) {
                file.delete();
            } else {
                File[] files = file.listFiles();
                for (File f : files) {
                    deleteAll(f);
                    f.delete();
                }
            }
        }
    }

    /**
     * UnZip
     * 
     * @param zipFilePath
     * @param folderPath
     * @param mhandler
     * @param totalUpdateCount
     * @param updateConunt
     * @param updateCount
     * @return
     */
    public String Unzip(String zipFilePath, String folderPath, Handler mhandler, int totalUpdateCount, int updateConunt, int updateCount) {
        String DateEntry = null;
        try {
            DateEntry = UnzipWWW(zipFilePath, folderPath);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // updateConunt is zero-based, so message 1111 goes out only for the last of
            // totalUpdateCount updates. For example, with a total of 3 it is sent when
            // updateConunt is 2. It is not sent when extraction failed (null): the caller tells
            // the failure.
            if (totalUpdateCount - 1 == updateConunt && DateEntry != null) {
                int versionMinUpdate = 1111;
                Message msg = mhandler.obtainMessage();
                msg.what = versionMinUpdate;
                // arg1 carries updateCount to the handler.
                msg.arg1 = updateCount;
                msg.sendToTarget();
            }
        }
        return DateEntry;
    }

    /**
     * 如果返回为null说明解压不成功
     * 
     * @param zipFilePath
     * @param folderPath
     *            www文档解压之后的存放路径
     */
    private String UnzipWWW(String zipFilePath, String folderPath) {
        // Returns the last entry name seen, so null means the file was missing, held no entries or
        // an entry failed.
        String DateEntry = null;
        final int BUFFER = 1024;
        File file = new File(zipFilePath);
        // A missing archive returns null without throwing.
        if (!file.exists()) {
            return DateEntry;
        }
        try {
            BufferedOutputStream dest = null;
            FileInputStream fis = new FileInputStream(zipFilePath);
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // A failing entry is printed and ends the extraction with null.
                try {
                    int count;
                    byte data[] = new byte[BUFFER];
                    DateEntry = entry.getName();
                    // folderPath and the entry name are joined without a separator, so folderPath
                    // must end with one.
                    file = new File(folderPath + DateEntry);
                    if (entry.isDirectory()) {
                        // Directory entry names end with a slash, which is cut off. For
                        // "www/css/", the directory www/css is created and DateEntry becomes
                        // "www/css".
                        DateEntry = DateEntry.substring(0, DateEntry.length() - 1);
                        file = new File(folderPath + File.separator + DateEntry);
                        file.mkdirs();
                        continue;
                    } else {
                        // Parent directories are created here as well, so a file extracts
                        // correctly even when its directory entry is absent or comes later.
                        File file1 = new File(file.getParent());
                        if (!file1.exists()) {
                            file1.mkdirs();
                        }
                        FileOutputStream fos = new FileOutputStream(file);
                        dest = new BufferedOutputStream(fos, BUFFER);
                        // The inner read returns -1 at the end of the current entry, not at the
                        // end of the archive.
                        while ((count = zis.read(data, 0, BUFFER)) != -1) {
                            dest.write(data, 0, count);
                        }
                        dest.flush();
                        dest.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DateEntry = null;
                    break;
                }
            }
            // Closing zis also closes the buffered and file streams beneath it.
            zis.close();
        } catch (Exception e) {
            e.printStackTrace();
            DateEntry = null;
        }
        return DateEntry;
    }

    /**
     * Each call replaces the static context and resets the key arrays. The single instance is
     * created on the first call only.
     */
    public static CompressZipClass getInstance(Context context) {
        mContext = context;
        versionCodeTypes = new String[] { "max", "min" };

        strCodeMax = "versionCodeMax";
        strCodeMin = "versionCodeMin";
        if (instance == null) {
            instance = new CompressZipClass();
        }

        return instance;
    }

    /**
     * 压缩包是否复制到sd卡上的回调
     * 
     * @param listener
     */
    public void setOnClickListener(SucessCallBackListener listener) {
        CompressZipClass.listener = listener;
    }
}
