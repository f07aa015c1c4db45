/*
 * Shows a PDF, taken from the intent's data path, as page bitmaps and runs a signing session over
 * the same file, in which each signer button gets one signature field and one handwritten comment
 * field. onCreate inflates the button bar, starts page rendering on the executor from executor(),
 * then calls initSign, which builds the session with startSession and, when JSON is stored under
 * prtNo + "cacheDataJson", replays it through restore. onSignResult records progress in the signed
 * array that markSigned and restore share; once every entry is true and the API is ready, it
 * stores the generated request and reports success to the callback context. onBackPressed writes
 * partial progress back under the same cache key. Subclasses change behaviour by overriding
 * executor, buttonsLayout, initSign and passKey.
 */
package com.eldevan.ehome.activity.pdf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.cachedata.CacheAnySignData;
import cn.org.bjca.anysign.android.api.core.CommentObj;
import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.android.api.core.SignRule;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;
import cn.org.bjca.anysign.android.api.core.SignatureObj;
import cn.org.bjca.anysign.android.api.core.Signer;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import com.artifex.mupdflib.MuPDFCore;
import com.artifex.mupdflib.PdfPreviewHelper;
import com.eldevan.ehome.MyApplication;
import com.eldevan.ehome.R;
import com.eldevan.ehome.model.ConstantManager;
import com.eldevan.ehome.utils.IsEmpUtils;
import com.eldevan.ehome.utils.SharedPDataUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * 投保单PDF预览与签名：投保人、被保人各自抄录风险提示语(作为图片附件)并签名，两人都签完后生成签名包，
 * 存为 insurePass+投保单号 并回复页面。未签完返回时，以页面给的解密密码缓存已签的部分，下次打开时恢复。
 */
public class PDFPreviewActivity extends Activity implements View.OnClickListener, OnSignatureResultListener {

    private static final String CHANNEL = "99999999";
    /**
     * Text every signer must copy by hand; startSession sets it as the commitment of each
     * CommentObj.
     */
    private static final String COMMITMENT = "本人已阅读保险条款、产品说明书和投保提示书，了解本产品的特点和保单利益的不确定性";

    /**
     * Created anew by startSession, so it stays null when initSign is overridden without calling
     * it, as SignedPDFPreviewActivity does.
     */
    SignatureAPI signatureAPI;
    /** 页面传来的流水号(带后缀) */
    String prtNo;
    /**
     * One flag per signer, indexed like the buttons given to startSession; onBackPressed puts this
     * same array into the cache.
     */
    boolean[] signed;
    /**
     * Buttons in signer order; markSigned disables one once that signer's signature is accepted.
     */
    private View[] signButtons;
    /**
     * Set only when initSign finds stored JSON, and onBackPressed writes a cache only while it is
     * non-null.
     */
    private CacheAnySignData cacheAnySignData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signed_pdf_preview);
        // Buttons are added to the parent of the preview view, so buttonsLayout() decides which
        // ids exist before initSign looks them up.
        LayoutInflater.from(this).inflate(buttonsLayout(), (ViewGroup) findViewById(R.id.pdfpreview).getParent(), true);
        // Rendering is started first, so pages load on the executor while startSession reads the
        // whole file on the UI thread.
        showPages(executor());
        initSign();
    }

    /**
     * Overridden by SignedPDFPreviewActivity; the returned executor runs the single rendering
     * task.
     */
    Executor executor() {
        return new PDFPreviewThreadPerTaskExecutor();
    }

    int buttonsLayout() {
        return R.layout.pdfpreview_buttons;
    }

    /**
     * Index 0 pairs signToubaorenButton with the assuName and AppId extras, index 1 pairs
     * signBeitoubaorenButton with insuName and InsuId.
     */
    void initSign() {
        prtNo = getIntent().getStringExtra("PrtNo");
        startSession(COMMITMENT, new int[]{R.id.signToubaorenButton, R.id.signBeitoubaorenButton},
                new String[]{getIntent().getStringExtra("assuName"), getIntent().getStringExtra("insuName")},
                new String[]{getIntent().getStringExtra("AppId"), getIntent().getStringExtra("InsuId")});
        // The cache key uses the full prtNo, suffix included, while onSignResult stores its result
        // under prtNo without the last character.
        String json = SharedPDataUtils.getUserData(ConstantManager.FILENAME, prtNo + "cacheDataJson");
        if (!IsEmpUtils.isEmptyOrNull(json)) {
            cacheAnySignData = new Gson().fromJson(json, CacheAnySignData.class);
            // restore uses signatureAPI and signed, so it must run after startSession.
            restore();
        }
    }

    /**
     * 功能：用缓存中的解密密码恢复未签完的签名
     */
    private void restore() {
        List<PdfPreviewHelper> list = cacheAnySignData.getPdfPreviewDataList();
        if (list == null) {
            return;
        }
        for (PdfPreviewHelper helper : list) {
            if (helper != null && helper.signData != null && helper.signed != null
                    && signatureAPI.readCacheDataWithSessionId(prtNo, cacheAnySignData.getEncodeCacheData(),
                    Base64.decode(helper.signData, Base64.NO_WRAP)) == SignatureAPI.SUCCESS) {
                // Looping to the shorter length keeps a cached array of another size from
                // overflowing; cached {true} with two signers marks only signer 0.
                for (int i = 0; i < signed.length && i < helper.signed.length; i++) {
                    if (helper.signed[i]) {
                        markSigned(i);
                    }
                }
            }
        }
    }

    /**
     * 功能：每个签名人一个签名域和一个抄录域，按按钮上的文字作关键字定位
     */
    void startSession(String commitment, int[] buttons, String[] names, String[] ids) {
        signatureAPI = new SignatureAPI(this);
        signatureAPI.setChannel(CHANNEL);
        File pdf = new File(getIntent().getData().getPath());
        signatureAPI.setOrigialContent(new OriginalContent(read(pdf), "application/pdf", pdf.getName()));
        // Both arrays are sized from buttons, so names and ids need at least that many entries.
        signed = new boolean[buttons.length];
        signButtons = new View[buttons.length];
        for (int i = 0; i < buttons.length; i++) {
            Button button = (Button) findViewById(buttons[i]);
            signButtons[i] = button;
            button.setTag(i);
            button.setOnClickListener(this);
            SignRule rule = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
            rule.setKWRule(new SignRule.KWRule(button.getText().toString(), 0, 0, 1, 1));
            Signer signer = new Signer(names[i], ids[i]);
            signatureAPI.addSignatureObj(new SignatureObj(i, rule, signer));
            CommentObj comment = new CommentObj(i, rule, signer);
            comment.commitment = commitment;
            signatureAPI.addCommentObj(comment);
        }
        // Results from both signature and comment dialogs arrive in onSignResult.
        signatureAPI.setOnSignatureResultListener(this);
    }

    /**
     * Sizes the array from the file length and loops because a single read may return fewer bytes
     * than asked; on IOException the trace is printed and the array is returned as filled so far.
     */
    private static byte[] read(File file) {
        byte[] data = new byte[(int) file.length()];
        try {
            FileInputStream in = new FileInputStream(file);
            int n = 0;
            while (n < data.length) {
                n += in.read(data, n, data.length - n);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 功能：后台逐页绘制PDF，加入预览列表
     */
    void showPages(Executor executor) {
        final LinearLayout content = (LinearLayout) findViewById(R.id.pdfContent);
        final String path = getIntent().getData().getPath();
        // Pages are drawn at the full screen width.
        final int width = getResources().getDisplayMetrics().widthPixels;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MuPDFCore core = new MuPDFCore(path);
                    for (int i = 0; i < core.countPages(); i++) {
                        // Height is width * 842 / 595 in integer math; a 1080-pixel-wide screen
                        // gives 1080 * 842 / 595 = 1528 pixels.
                        final Bitmap page = Bitmap.createBitmap(width, width * 842 / 595, Bitmap.Config.ARGB_8888);
                        core.drawPage(page, i);
                        // Views may only be changed on the UI thread, so each finished page is
                        // posted there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageView view = new ImageView(PDFPreviewActivity.this);
                                view.setImageBitmap(page);
                                content.addView(view);
                            }
                        });
                    }
                } catch (IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((TextView) findViewById(R.id.previewtext)).setText(R.string.cannot_open_document);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        signatureAPI.showSignatureDialog((Integer) v.getTag());
    }

    /**
     * Disabling the button stops the same signer from reopening the dialog; used for both live and
     * restored results.
     */
    private void markSigned(int index) {
        signed[index] = true;
        signButtons[index].setEnabled(false);
    }

    @Override
    public void onSignResult(List<SignResult> resultList) {
        for (SignResult result : resultList) {
            if (result.signType == SignatureType.SIGN_TYPE_SIGN && result.resultCode == 0) {
                markSigned(result.signIndex);
            } else if (result.signType == SignatureType.SIGN_TYPE_COMMENT && result.resultCode == 0) {
                // 抄录的风险提示语作为图片附件
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect on the output.
                result.signature.compress(Bitmap.CompressFormat.PNG, 100, png);
                signatureAPI.addPicAttach(result.signIndex, png.toByteArray(), DataType.IMAGE_PNG);
            }
        }
        // Returns while any signer is missing, so generation happens only after all have signed.
        for (boolean done : signed) {
            if (!done) {
                return;
            }
        }
        if (signatureAPI.isReadyToGen() == SignatureAPI.SUCCESS) {
            // The key is passKey() plus prtNo minus its last character; prtNo "P123X" gives
            // passKey() + "P123".
            SharedPDataUtils.saveUserData(ConstantManager.FILENAME, passKey() + prtNo.substring(0, prtNo.length() - 1),
                    String.valueOf(signatureAPI.genSignRequest()));
            // Failures from building the JSON or from the callback are only printed, and finish
            // still runs.
            try {
                MyApplication.getInstance().getCallbackContext().success(new JSONObject().put("Status", "OK"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        }
    }

    /**
     * Prefix of the key for the generated request; subclasses can override it to store elsewhere.
     */
    String passKey() {
        return ConstantManager.INSUREPASS;
    }

    /**
     * Cancelling or dismissing a dialog leaves flags and buttons unchanged.
     */
    @Override
    public void onCancel(int errorCode, SignatureType type) {
    }

    @Override
    public void onDismiss(int errorCode, SignatureType type) {
    }

    /**
     * 功能：未签完返回时缓存已签的部分
     */
    @Override
    public void onBackPressed() {
        boolean any = false;
        for (boolean done : signed) {
            any |= done;
        }
        if (any && cacheAnySignData != null) {
            byte[] data = signatureAPI.saveCacheDataWithSessionId(prtNo, cacheAnySignData.getEncodeCacheData());
            if (data != null) {
                PdfPreviewHelper helper = new PdfPreviewHelper();
                helper.signData = Base64.encodeToString(data, Base64.NO_WRAP);
                // Holds the live array, but Gson serializes it just below, so later changes do not
                // reach the cache.
                helper.signed = signed;
                List<PdfPreviewHelper> list = new ArrayList<PdfPreviewHelper>();
                list.add(helper);
                cacheAnySignData.setPdfPreviewDataList(list);
                SharedPDataUtils.saveUserData(ConstantManager.FILENAME, prtNo + "cacheDataJson",
                        new Gson().toJson(cacheAnySignData));
            }
        }
        super.onBackPressed();
    }
}
