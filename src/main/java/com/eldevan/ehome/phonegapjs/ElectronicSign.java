/*
 * Bridges the page and the PDF signing activities through Cordova actions. Every execute call
 * first makes sure the two fixed download targets exist as File objects, then dispatches.
 * initDownload fetches the proposal PDF into fileForm and may cache signature data, electronicSign
 * opens that file, staffSign caches the salesman's sign data and downloads the notice PDF into
 * fileGaozhi for mHandle to open, and uploadSign returns stored signature packages. initDownload
 * must finish before electronicSign, which refuses when fileForm is absent. The static files are
 * shared by all instances, and the staffSign fields are shared between the calling thread, the
 * download thread and the main-looper handler.
 */
package com.eldevan.ehome.phonegapjs;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.widget.Toast;

import cn.org.bjca.anysign.android.api.cachedata.CacheAnySignData;
import com.google.gson.Gson;

import com.artifex.mupdflib.PdfPreviewHelper;
import com.eldevan.ehome.MyApplication;
import com.eldevan.ehome.activity.pdf.PDFPreview2Activity;
import com.eldevan.ehome.activity.pdf.PDFPreviewActivity;
import com.eldevan.ehome.activity.pdf.SignedPDFPreviewActivity;
import com.eldevan.ehome.utils.IsEmpUtils;
import com.eldevan.ehome.utils.SharedPDataUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能说明：与cordova.js交换数据的插件类<br>
 * <p>
 */
public class ElectronicSign extends CordovaPlugin {

    /**
     * Fixed names, so every download overwrites the same proposal file and the same notice file.
     */
    private static final String TEST_FILE_NAME = "2016-12-06-15-43-19form.pdf";
    private static final String TEST_FILE_NAME_GAOZHI = "2016-12-06-15-43-19gaozhi.pdf";
    /**
     * These three flags are passed to getDataCachFromnDataBase, which does not read its flag
     * argument.
     */
    private static final String appSingFlag = "appSignFlag";
    private static final String insuSingFlag = "insuSingFlag";
    private static final String transcriptionFlag = "transcriptionFlag";
    /**
     * Set by staffSign and read later by mHandle on the main thread, so a second staffSign call
     * before the first download ends changes what the first one opens.
     */
    private String gaozhiPrtNo = null;
    private String gaozhiFlag = null;
    private String salesmanName = null;
    private String salesmanId = null;
    /**
     * Set by staffSign and consulted by isSaveGaozhiData to decide whether to cache notice sign
     * data.
     */
    private String salesSignAddr;
    private String salesInformBSPAddr;



    /**
     * Static, so createPDFFile fills these once per process, and every plugin instance then writes
     * to the same two files.
     */
    static String file_dir = null;
    static File fileForm = null;
    static File fileGaozhi = null;


    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        // Runs before dispatch so fileForm and fileGaozhi are non-null in every handler below.
        createPDFFile();
        // The action is trimmed before matching; unknown actions do nothing but still return true.
        if ("electronicSign".equals(action.trim())) {
            //使用电子签名
            electronicSign(args, callbackContext);
        } else if ("staffSign".equals(action.trim())) {
            //组员告知书
            staffSign(args, callbackContext);
        } else if ("initDownload".equals(action.trim())) {
            //投保单预览下载
            initDownload(args, callbackContext);
        } else if ("genePackage".equals(action.trim())) {
            //上传签名
            uploadSign(args, callbackContext);
        }
        return true;
    }

    /**
     * 提示（页面的调用不在界面线程上，提示交给界面线程显示）
     */
    private void toast(final String text) {
        // Toast must be shown on the UI thread, while execute is not called on it.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(cordova.getActivity(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 创建PDF文件目录 仅仅创建一次
     */
    private void createPDFFile() {
        // Once any of the three is set the block is skipped, so the paths are computed only on the
        // first call.
        if (file_dir == null && fileForm == null && fileGaozhi == null) {
            file_dir = MyApplication.getInstance().getFilePath(cordova.getActivity());
            // mkdirs on the crash subfolder also creates file_dir itself, where both PDFs are
            // written; paths are joined by plain concatenation, so file_dir needs a trailing
            // separator.
            File file = new File(file_dir + "crash" + "/");
            if (!file.exists()) {
                file.mkdirs();
            }
            // Only File objects are made here; the files appear on disk when a download writes
            // them.
            fileForm = new File(file_dir + TEST_FILE_NAME);
            fileGaozhi = new File(file_dir + TEST_FILE_NAME_GAOZHI);
        }
    }

    /**
     * 功能：整合打包上传接口<br>
     *
     * @param args
     * @param callbackContext
     */
    private void uploadSign(JSONArray args, CallbackContext callbackContext) {
        // Reads the two stored signature packages keyed by the serial number, e.g. prtnum "123"
        // reads "insurePass123" and "salesmanPass123", and returns them with flag "A". A missing
        // prtnum or a JSON failure is only printed, and no callback is sent.
        JSONObject message = new JSONObject();
        /**业务员和投保单位签名包*/
        String pDfPrtNo = null;
        String insurePass = null;
        String salesmanPass = null;
        try {
            pDfPrtNo = args.getJSONObject(0).getString("prtnum");


            insurePass = SharedPDataUtils.getUserData("pluginUserData", "insurePass" + pDfPrtNo);

            salesmanPass = SharedPDataUtils.getUserData("pluginUserData", "salesmanPass" + pDfPrtNo);

            message.put("flag", "A");
            message.put("AnySignBag1", insurePass);
            message.put("AnySignBag2", salesmanPass);

            callbackContext.success(message);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 功能：获取投保流水号PrtNo 判断是否对应是否有之前缓存的签名数据
     *
     * @param args            前台传过来的数据
     * @param callbackContext
     */
    private void initDownload(JSONArray args, CallbackContext callbackContext) {
        try {
            List<PdfPreviewHelper> pdfList = new ArrayList<>();
            String url = null;

            // Each getString or getBoolean below throws when its key is absent, so all eight keys
            // are required; a missing one lands in the catch and the page gets no callback.
            JSONObject jb = args.getJSONObject(0);
            String flag = jb.getString("flag");
            String PrtNo = jb.getString("PrtNo");
            boolean reSign = jb.getBoolean("reSign");
            // "show" selects the BEP address, and any other flag selects proposalPdfAddr.
            if ("show".equals(flag)) {
                url = jb.getString("proposalPdfBEPAddr");
            } else {
                url = jb.getString("proposalPdfAddr");
            }

            String appSignAddr = jb.getString("appSignAddr");
            String transcriptionAddr = jb.getString("transcriptionAddr");
            String insuSingAddr = jb.getString("insuSingAddr");
            String signCaculationAddr_P = jb.getString("signCaculationAddr_P");

            // On bad input the old proposal file is deleted, so a following electronicSign sees no
            // file and shows its download-failure toast; no callback is sent here.
            if (IsEmpUtils.isEmptyOrNull(PrtNo) || IsEmpUtils.isEmptyOrNull(flag) ||
                    IsEmpUtils.isEmptyOrNull(url)) {
                fileForm.delete();
                toast("投保单流水号有误,请检查");
                return;
            }

            boolean booPrtNo = ("".equals(PrtNo)) ? false : true;   //判读前面传过来的流水号
            boolean booEdit = ("edit".equals(flag)) ? true : false; //判断处于 edit 还是 show
            //修改好标记  true 表示证明有缓存
            boolean boo_Edit_Sign = (!reSign && booPrtNo && booEdit) ? true : false;
            boolean boo_Show_reSign = (reSign && booPrtNo && booEdit) ? true : false;

            if (boo_Edit_Sign) {
                isgetDataCachFromDB(pdfList, flag, appSignAddr, transcriptionAddr, insuSingAddr, PrtNo, signCaculationAddr_P);
                //否者 就是重签
            } else if (boo_Show_reSign) {
                // Same key that getDataCachFromDB writes, built as PrtNo + "1", matching the "1"
                // suffix electronicSign puts on PrtNo for the activity.
                SharedPDataUtils.saveUserData("pluginUserData", PrtNo + "1cacheDataJson", "");
            }

            // The PDF is downloaded in every branch, and the page's callback comes from that
            // download.
            downLoadPDf(callbackContext, url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty url gets an immediate error, while a valid one gets its callback later from the
     * download thread.
     */
    private void downLoadPDf(CallbackContext callbackContext, String url) {
        if (!IsEmpUtils.isEmptyOrNull(url)) {
            this.goDownLoadPdf(url, callbackContext);
        } else {
            callbackContext.error("messageErroe");
        }
    }

    /**
     * 检测是否有缓存签名数据
     *
     * @param pdfList                   投保单数据
     * @param flag                     show edit
     * @param appSignAddr              业务员告知书
     * @param transcriptionAddr         投保单
     * @param insuSingAddr              投保人告知书
     * @param PrtNo                     投保单流水
     * @param signCaculationAddr_P     签名数据解密密码
     */
    private void isgetDataCachFromDB(List<PdfPreviewHelper> pdfList,
                                     String flag, String appSignAddr, String transcriptionAddr, String insuSingAddr,
                                     String PrtNo, String signCaculationAddr_P) {

        // Forwards everything except flag, which only chose this path in initDownload.
        getDataCachFromDB(pdfList, appSignAddr, transcriptionAddr, insuSingAddr, PrtNo, signCaculationAddr_P);
    }

    /**
     * Replaced with a new instance on each getDataCachFromDB call.
     */
    private CacheAnySignData cacheAnySignData;

    /**
     * 取DB中有签名的数据
     *
     * @param pdfList                   投保单数据
     * @param appSignAddr              业务员告知书
     * @param transcriptionAddr         投保单
     * @param insuSingAddr              投保人告知书
     * @param PrtNo                     投保单流水
     * @param signCaculationAddr_P     签名数据解密密码
     */
    private void getDataCachFromDB(List<PdfPreviewHelper> pdfList, String appSignAddr, String transcriptionAddr, String insuSingAddr,
                                   String PrtNo, String signCaculationAddr_P) {

        cacheAnySignData = new CacheAnySignData();
        byte[] appSignCacheDataByte = null;
        String strCacheAnySignData;
        // Each non-empty address appends one decoded PdfPreviewHelper, in the order insurer
        // notice, transcription, app sign. Each call returns the bytes of signCaculationAddr_P, so
        // which call runs last does not change the result.
        if (isHaveCache(appSignAddr, transcriptionAddr, insuSingAddr)) {
            Gson gson = new Gson();
            //判断tag查询具体哪一页的数据
            if (!IsEmpUtils.isEmptyOrNull(insuSingAddr)) {//告知书签名数据
                appSignCacheDataByte = getDataCachFromnDataBase(insuSingFlag, insuSingAddr, pdfList, gson, signCaculationAddr_P);
            }

            if (!IsEmpUtils.isEmptyOrNull(transcriptionAddr)) {//投保单签名数据
                appSignCacheDataByte = getDataCachFromnDataBase(transcriptionFlag, transcriptionAddr, pdfList, gson, signCaculationAddr_P);
            }
            if (!IsEmpUtils.isEmptyOrNull(appSignAddr)) {//签名数据

                appSignCacheDataByte = getDataCachFromnDataBase(appSingFlag, appSignAddr, pdfList, gson, signCaculationAddr_P);
            }

            Base64.decode(appSignCacheDataByte, Base64.NO_WRAP);//获取签名压缩包
            // Because the returned bytes are signCaculationAddr_P's text, the stored encode cache
            // data is that parameter's value.
            cacheAnySignData.setEncodeCacheData(new String(appSignCacheDataByte));
            cacheAnySignData.setPdfPreviewDataList(pdfList);

            // The whole object is serialized with Gson and stored under PrtNo + "1cacheDataJson",
            // overwriting any earlier cache for that serial number.
            strCacheAnySignData = gson.toJson(cacheAnySignData);
            SharedPDataUtils.saveUserData("pluginUserData", PrtNo + "1cacheDataJson", strCacheAnySignData);//存储投保单

        }
    }

    /**
     * 判断是否有缓存
     *
     * @param appSignAddr              业务员告知书
     * @param transcriptionAddr        投保单
     * @param insuSingAddr             投保人告知书
     */
    private boolean isHaveCache(String appSignAddr, String transcriptionAddr, String insuSingAddr) {
        // Only an exact "" counts as empty; a null address makes this true.
        return ("".equals(appSignAddr) == false) || ("".equals(transcriptionAddr) == false) || ("".equals(insuSingAddr) == false);
    }

    /**
     * 解析编码后的点位数据并加入列表
     * <p/>
     * 参数：dataAddr 对应编码后的点位数据
     * 参数：pdfList 转换后的缓存数据
     *
     * @return 解密密码
     */
    private byte[] getDataCachFromnDataBase(String flag, String dataAddr, List<PdfPreviewHelper> pdfList, Gson gson, String signCaculationAddr_P) {
        // Always returns the bytes of signCaculationAddr_P; flag is not consulted.
        byte[] byteCacheDataPass = null;
        if (null == byteCacheDataPass) {
            byteCacheDataPass = signCaculationAddr_P.getBytes();//读取解密密码
        }
        // dataAddr must be no-wrap Base64 of PdfPreviewHelper JSON. Malformed input throws
        // unchecked exceptions, which initDownload's JSONException catch does not handle.
        byte[] byteSignCacheData = Base64.decode(dataAddr, Base64.NO_WRAP);//获取点位数据
        String strSignCacheData = new String(byteSignCacheData);
        PdfPreviewHelper appSignPdfPreviewHelper = gson.fromJson(strSignCacheData, PdfPreviewHelper.class);
        pdfList.add(appSignPdfPreviewHelper);

        return byteCacheDataPass;
    }

    /**
     * 联网后台下载到PDF
     *
     * @param pdfUrl          下载前台返回的地址
     * @param callbackContext
     */
    private void goDownLoadPdf(final String pdfUrl, final CallbackContext callbackContext) {
        // Runs off the main thread because Android forbids network access there; the callback is
        // completed from this thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                    formatter.format(new Date());
                    byte[] buffer = new byte[1024 * 8];
                    // The token is appended with "&", so pdfUrl must already carry a query string,
                    // e.g. "...?id=1" becomes "...?id=1&__token=" plus the token.
                    String tonken = SharedPDataUtils.getUserData("pluginUserData", "__token");
                    final String strPdfUrl = pdfUrl + "&__token=" + tonken;
                    URL url = new URL(strPdfUrl);
                    InputStream in = url.openStream();

                    // FileOutputStream truncates an existing file, so each download fully replaces
                    // the previous proposal PDF.
                    if (!fileForm.exists()) {
                        fileForm.createNewFile();
                    }
                    FileOutputStream out = new FileOutputStream(fileForm);
                    int bytes = 0;
                    // Copies in 8 KB chunks until read returns -1 at end of stream.
                    while ((bytes = in.read(buffer)) != -1) {
                        out.write(buffer, 0, bytes);
                    }
                    in.close();
                    out.close();

                    JSONObject jbMessage = new JSONObject();
                    jbMessage.put("Status", "OK");
                    callbackContext.success(jbMessage);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    // Any failure, including one partway through writing, reports "messageError"
                    // to the page.
                    callbackContext.error("messageError");
                }
            }
        }.start();
    }

    /**
     * Bound to the main looper so the activity start and callback hand-off happen on the main
     * thread; gaozhipdf posts arg1 1 with the callback in obj once the notice file is written.
     */
    Handler mHandle = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Fields are read as they stand when the message is handled; if any is null or the
            // file is gone, the page gets "messageError".
            if (msg.arg1 == 1 && gaozhiPrtNo!=null&&salesmanName!=null&&salesmanId!=null
                && fileGaozhi.exists() ) {
                Uri uri = Uri.parse(fileGaozhi.getAbsolutePath());
                Intent intent = null;
                if ("show".equals(gaozhiFlag)) {
                    intent = new Intent(cordova.getActivity(), SignedPDFPreviewActivity.class);
                } else {
                    intent = new Intent(cordova.getActivity(), PDFPreview2Activity.class);
                }
                intent.putExtra("horizontalscrolling", false);
                intent.putExtra("idleenabled", false);
                // The "2" suffix keeps the notice separate from the proposal, which uses "1",
                // matching the "2cacheDataJson2" cache key.
                intent.putExtra("prtNo", gaozhiPrtNo + "2");
                intent.putExtra("salesmanName", salesmanName);
                intent.putExtra("salesmanId", salesmanId);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The callback is handed to MyApplication instead of being completed, so this path
                // sends no result itself.
                MyApplication.getInstance().setCallbackContext((CallbackContext) msg.obj);
                cordova.getActivity().startActivity(intent);
            } else {
                ((CallbackContext) msg.obj).error("messageError");
            }
        }
    };

    /**
     * 判断，出单。
     * 功能：获取信息 传递给对应通知 组员告知书
     *
     * @param args            页面传递过来的参数
     * @param callbackContext 页面回调页面
     */
    private void staffSign(JSONArray args, CallbackContext callbackContext) {
        // With no arguments nothing happens and no callback is sent; a missing key sends
        // "messageError".
        String url = null;
        try {
            if (args.length() >= 1) {
                JSONObject jb = args.getJSONObject(0);
                gaozhiPrtNo = jb.getString("PrtNo");
                salesmanName = jb.getString("salesmanName");
                salesmanId = jb.getString("SalesmanId");
                gaozhiFlag = jb.getString("flag");
                salesSignAddr = jb.getString("salesSignAddr");
                // An empty PrtNo deletes the old notice file and toasts without calling back, so
                // the page's callback stays pending.
                if (!"".equals(gaozhiPrtNo)) {
                    if ("show".equals(gaozhiFlag)) {
                        url = jb.getString("salesInformBSPAddr");
                    } else {
                        url = jb.getString("salesInformAddr");
                    }
                    // The stored notice data is read first so isSaveGaozhiData never overwrites an
                    // existing cache.
                    String cacheDataJson2 = SharedPDataUtils.getUserData("pluginUserData", gaozhiPrtNo + "2cacheDataJson2");
                    isSaveGaozhiData(cacheDataJson2);
                    gaozhipdf(callbackContext, url);
                } else {
                    fileGaozhi.delete();
                    toast("您的投保单流水号有误,请检查");
                    return;
                }

            }
        } catch (JSONException e) {
            callbackContext.error("messageError");
        }
    }

    /**
     * 功能：编辑状态且尚无缓存时缓存组员告知书签名数据
     */
    private void isSaveGaozhiData(String cacheDataJson2) {
        // Caches only when there is sign data, the flag is "edit" and the stored value is exactly
        // "".
        if (!"".equals(salesSignAddr) && "edit".equals(gaozhiFlag) && "".equals(cacheDataJson2)) {
            savegaozhiData(salesSignAddr, gaozhiPrtNo);
        }

    }

    /**
     * 功能：缓存  组员告知书
     */
    private void savegaozhiData(String salesSignAddr, String gaozhiPrtNo) {

        // Key is the serial number plus "2cacheDataJson2", the same one staffSign reads back.
        SharedPDataUtils.saveUserData("pluginUserData", gaozhiPrtNo + "2cacheDataJson2", salesSignAddr);


    }

    /**
     * 功能：打开投保单PDF进行签名或查看
     */
    private void electronicSign(JSONArray args, CallbackContext callbackContext) {
        Intent intent = null;
        try {
            // Needs a proposal file left by an earlier initDownload; otherwise only a toast
            // appears and the callback is never completed.
            if (args.length() >= 1 && fileForm.exists()) {
                JSONObject jb = args.getJSONObject(0);
                String pDfPrtNo = jb.getString("PrtNo");
                String AppId = jb.getString("AppId");
                String InsuId = jb.getString("InsuId");
                String insuName = jb.getString("insuName");
                String assuName = jb.getString("assuName");

                String flag = jb.getString("flag");
                boolean polFlag = jb.getBoolean("polFlag");

                if (!"".equals(pDfPrtNo)) {
                    Uri uri = Uri.parse(fileForm.getAbsolutePath());
                    if ("show".equals(flag)) {
                        intent = new Intent(cordova.getActivity(), SignedPDFPreviewActivity.class);
                    } else {
                        intent = new Intent(cordova.getActivity(), PDFPreviewActivity.class);
                    }
                    // "1" suffix matches the "1cacheDataJson" key initDownload writes for this
                    // serial number.
                    intent.putExtra("PrtNo", pDfPrtNo + "1");
                    intent.putExtra("AppId", AppId);
                    intent.putExtra("InsuId", InsuId);
                    intent.putExtra("insuName", insuName);
                    intent.putExtra("assuName",assuName);
                    intent.putExtra("polFlag", polFlag);
                    intent.putExtra("horizontalscrolling", false);
                    intent.putExtra("idleenabled", false);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The callback is stored for later completion rather than answered here.
                    MyApplication.getInstance().setCallbackContext(callbackContext);
                    cordova.getActivity().startActivity(intent);
                } else {
                    toast("您的投保单流水号有误,请检查");
                }
            } else {
                toast("PDf下载异常");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 功能：组员告知书pdf
     *
     * @param callbackContext
     */
    private void gaozhipdf(final CallbackContext callbackContext, final String url) {
        // Mirrors goDownLoadPdf but writes into fileGaozhi. On success it posts to mHandle instead
        // of calling success, so the page's result waits for the handler's checks.
        new Thread() {
            @Override
            public void run() {
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                    formatter.format(new Date());
                    byte[] buffer = new byte[1024 * 8];
                    String tonken = SharedPDataUtils.getUserData("pluginUserData", "__token");
                    String str = url + "&__token=" + tonken;
                    URL url1 = new URL(str);
                    InputStream in = url1.openStream();
                    if (!fileGaozhi.exists()) {
                        fileGaozhi.createNewFile();
                    }
                    FileOutputStream out = new FileOutputStream(fileGaozhi);
                    int bytes = 0;
                    while ((bytes = in.read(buffer)) != -1) {
                        out.write(buffer, 0, bytes);
                    }
                    in.close();
                    out.close();
                    Message message = new Message();
                    message.arg1 = 1;
                    message.obj = callbackContext;
                    // obj carries the callback so the handler can either store it or report an
                    // error.
                    mHandle.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackContext.error("messageError");
                }
            }
        }.start();
    }
}
