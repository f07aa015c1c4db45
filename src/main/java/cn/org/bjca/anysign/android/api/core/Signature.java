/*
 * Holds one signing point: the signer, the placement rule, a time tag, the signature image and the
 * collected biometric evidence, with the serialized fields marked @Expose. encodeSignatureImage
 * turns the in-memory Bitmap into Base64 PNG text in Image and frees the bitmap.
 * addEvidenceToSignature builds the Points, CertOID and BioFeature chain of the given signature
 * when it is missing. It then files one piece of evidence under that chain according to its data
 * type.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.util.Base64;

import cn.org.bjca.anysign.android.api.core.core.bean.signature.BioFeature;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.CertOID;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.PlainData;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.TimeTag;
import cn.org.bjca.anysign.android.api.core.domain.BioType;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import com.google.gson.annotations.Expose;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 表示一个签批点的信息。
 */
public class Signature {

    private static final int DEFAULT_WIDTH = 150;

    private static final int DEFAULT_HEIGHT = 120;

    /**
     * 按数据类型把证据加入签名的生物特征数据中，类型不支持时返回错误码。
     */
    protected final int addEvidenceToSignature(Signature sigObj, int subIndex, String photo, BioType bioType, DataType dataType) {
        // Each missing level of the chain is built before the switch runs. So even a call that
        // ends with the wrong-type error leaves empty PlainData, CertOID and BioFeature objects on
        // sigObj.
        if (sigObj.Points == null)
            sigObj.Points = new PlainData();
        PlainData plainData = sigObj.Points;
        if (plainData.CertOID == null)
            plainData.CertOID = new CertOID();
        CertOID certOID = plainData.CertOID;
        if (certOID.BioFeature == null)
            certOID.BioFeature = new BioFeature();
        // The photo string carries the evidence for every type. Image types are all filed as
        // ID-card-front photos, sound types as other signer sound, and video types as other active
        // signer video, each with its MIME text. Every add runs under this object's monitor, and
        // break leaves both the block and the switch. Other types return
        // ERROR_ADD_EVIDENCE_WRONG_TYPE, and a null dataType throws NullPointerException.
        switch (dataType) {
            case IMAGE_JPEG:// image/jpeg
                synchronized (this) {
                    certOID.BioFeature.addPhotoEvidence(subIndex, photo, BioType.PHOTO_SIGNER_IDENTITY_CARD_FRONT, "image/jpeg");
                    break;
                }
            case IMAGE_PNG:// image/png
                synchronized (this) {
                    certOID.BioFeature.addPhotoEvidence(subIndex, photo, BioType.PHOTO_SIGNER_IDENTITY_CARD_FRONT, "image/png");
                    break;
                }
            case IMAGE_GIF:// image/gif
                synchronized (this) {
                    certOID.BioFeature.addPhotoEvidence(subIndex, photo, BioType.PHOTO_SIGNER_IDENTITY_CARD_FRONT, "image/gif");
                    break;
                }
            case MEDIA_AU:// media/au
                synchronized (this) {
                    certOID.BioFeature.addSoundEvidence(subIndex, photo, BioType.SOUND_SIGNER_OTHER, "media/au");
                    break;
                }
            case MEDIA_AIFF:// media/aiff
                synchronized (this) {
                    certOID.BioFeature.addSoundEvidence(subIndex, photo, BioType.SOUND_SIGNER_OTHER, "media/aiff");
                    break;
                }
            case MEDIA_WAVE:// media/wave
                synchronized (this) {
                    certOID.BioFeature.addSoundEvidence(subIndex, photo, BioType.SOUND_SIGNER_OTHER, "media/wave");
                    break;
                }
            case MEDIA_MIDI:// media/midi
                synchronized (this) {
                    certOID.BioFeature.addSoundEvidence(subIndex, photo, BioType.SOUND_SIGNER_OTHER, "media/midi");
                    break;
                }
            case MEDIA_MP4:// media/mp4
                synchronized (this) {
                    certOID.BioFeature.addVideoEvidence(subIndex, photo, BioType.VIDEO_SIGNER_ACTIVE_OTHER, "media/mp4");
                    break;
                }
            case MEDIA_M4V:// media/m4v
                synchronized (this) {
                    certOID.BioFeature.addVideoEvidence(subIndex, photo, BioType.VIDEO_SIGNER_ACTIVE_OTHER, "media/m4v");
                    break;
                }
            case MEDIA_3G2:// media/3g2
                synchronized (this) {
                    certOID.BioFeature.addVideoEvidence(subIndex, photo, BioType.VIDEO_SIGNER_ACTIVE_OTHER, "media/3g2");
                    break;
                }
            case MEDIA_3GP2:// media/3gp2
                synchronized (this) {
                    certOID.BioFeature.addVideoEvidence(subIndex, photo, BioType.VIDEO_SIGNER_ACTIVE_OTHER, "media/3gp2");
                    break;
                }
            case MEDIA_3GP:// media/3gp
                synchronized (this) {
                    certOID.BioFeature.addVideoEvidence(subIndex, photo, BioType.VIDEO_SIGNER_ACTIVE_OTHER, "media/3gp");
                    break;
                }
            case MEDIA_3GPP:// media/3gpp
                synchronized (this) {
                    certOID.BioFeature.addVideoEvidence(subIndex, photo, BioType.VIDEO_SIGNER_ACTIVE_OTHER, "media/3gpp");
                    break;
                }
            default:
                return SignatureAPI.ERROR_ADD_EVIDENCE_WRONG_TYPE;
        }
        return SignatureAPI.SUCCESS;
    }

    @Expose
    public Signer Signer;

    @Expose
    public SignRule SignRule;

    @Expose
    public TimeTag TimeTag;

    @Expose
    protected String Image = null;

    /**
     * 签名图片格式
     */
    @Expose
    protected String ImageFMT;

    @Expose
    protected int Cid;

    /**
     * Starts at the class defaults of 150 by 120 until it is replaced.
     */
    @Expose
    protected ImageSize ImageSize = new ImageSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);

    @Expose
    public boolean IsTSS = false;

    @Expose
    protected PlainData Points = null;

    /**
     * transient keeps the Bitmap out of Java serialization and, by default, out of Gson output;
     * encodeSignatureImage moves its content into Image.
     */
    protected transient Bitmap signature = null;

    protected String pointStrackString = null;

    public boolean nessesary = true;
    public boolean antialias = false;
    // 默认黑色
    public int penColor = 0xFF000000;
    public String signName = "";

    protected final void encodeSignatureImage() {
        if (signature != null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Quality 100 is ignored because PNG is lossless. The bitmap is then recycled and
                // the reference cleared, so a later call does nothing and keeps the earlier Image.
                // NO_WRAP keeps the Base64 text on one line, and ImageFMT is set to match.
                signature.compress(Bitmap.CompressFormat.PNG, 100, baos);
                baos.flush();
                signature.recycle();
                signature = null;
                byte[] bitmapData = baos.toByteArray();
                Image = Base64.encodeToString(bitmapData, Base64.NO_WRAP);
                ImageFMT = "image/png";
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
