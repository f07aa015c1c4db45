/*
 * Merges the JSON results of card and face recognition steps into single response strings. Each
 * response has the same envelope: rtncode, an rtninfo object and an empty errmsg. Each merge
 * method parses one to four inputs and reads a nested rtninfo from each. It copies selected fields
 * under renamed output keys and adds values read from static fields of Contacts at call time. The
 * output is built by string concatenation, with most dynamic values passed through escape. When a
 * guarded input is null or parsing fails and the failure is caught, the method returns null. Three
 * methods also store full card images in ACache, keyed by image ids from the first input.
 */
package com.dalravex.dalravex;

import android.content.Context;

import com.eldevan.ehome.utils.Md5;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All merge methods are static and keep no state between calls. Their results depend on the
 * Contacts and IDCardResult statics holding the intended values at the moment of the call.
 */
public class JsonUtils {

    /**
     * Log tag for the Log.i calls; several calls pass the same literal directly instead of this
     * constant.
     */
    private static final String TAG = "SSSSS";
    private String cardimgfrontid;
    private JSONObject rtnInfoJson;

    /**
     * Produces the body of a JSON string literal so callers can place it between the quotes they
     * write themselves. JSONObject.quote escapes quotes, backslashes and control characters and
     * wraps the result in double quotes, which the substring removes; for example a"b becomes
     * a\"b. A null value goes through String.valueOf and comes out as the text null, so the field
     * is then the string "null", not a JSON null.
     */
    private static String escape(Object value) {
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * Combines the upload ids in strJson with the bank card recognition result in strBankJson,
     * plus the back image from IDCardResult.BankBackInfo when that is set. Only strBankJson is
     * null-checked. A null strJson fails inside the try and lands in the same catch, which takes
     * any exception, prints it and shows a short Toast, leaving json null.
     */
    public static String processBankJson(String strJson, String strBankJson, Context context) {
        String json = null;
        String frontFullImage = null;
        String bcimgback = null;
        String bcimgfrontid = null;
        if (strBankJson != null) {
            try {
                JSONObject jsonObject = new JSONObject(strJson);
                // getString turns a nested object into its JSON text, so rtninfo may arrive either
                // as an embedded object or as a string holding JSON, and both are reparsed the
                // same way. Any missing key throws and abandons the whole merge.
                String rtninfo = jsonObject.getString("rtninfo");

                JSONObject jsonObject2 = new JSONObject(rtninfo);
                bcimgfrontid = jsonObject2.getString("bcimgfrontid");
                String bcimgnoid = jsonObject2.getString("bcimgnoid");
                String documentid = jsonObject2.getString("documentid");
                Log.i("SSSSS", "processBankJson: 银行卡1");
                JSONObject jsonObject1 = new JSONObject(strBankJson);
                String rtninfo1 = jsonObject1.getString("rtninfo");


                JSONObject jsonObject3 = new JSONObject(rtninfo1);
                String cardNum = jsonObject3.getString("cardNum");
                Log.i("SSSSS", "processBankJson: 银行卡11");
                String cardNameIDCard = jsonObject3.getString("cardName");
                String cardType = jsonObject3.getString("cardType");
                String bankName = jsonObject3.getString("bankName");
                String validDate = jsonObject3.getString("validDate");
                Log.i("SSSSS", "processBankJson: 银行卡111");
                String cardNumImg = jsonObject3.getString("cardNumImg");
                frontFullImage = jsonObject3.getString("frontFullImage");
                // BankBackInfo, unlike the other inputs, must carry rtninfo as a real JSON object,
                // since getJSONObject does not parse a string value. When BankBackInfo is null,
                // bcimgback stays null and is written as the text null.
                if (IDCardResult.BankBackInfo != null) {
                    bcimgback = new JSONObject(IDCardResult.BankBackInfo).getJSONObject("rtninfo").getString("backFullImage");
                }
                // rtncode goes out unquoted, as the digits appear here. Because the output is
                // plain concatenation, the key order written below is the exact order in the
                // result.
                json = "{\"rtncode\":000000,"
                        + "\"rtninfo\":{";
                // Recognizer keys are renamed on the way out, for example cardNum to bankcardno
                // and validDate to bankvalid. The three ids and documentid come from strJson,
                // while doctocken, deptid and mngdeptid come from Contacts.
                json += "\"bankcardno\":\"" + escape(cardNum) + "\","
                        + "\"bankcardname\":\"" + escape(cardNameIDCard) + "\","
                        + "\"bankcardtype\":\"" + escape(cardType) + "\","
                        + "\"bankname\":\"" + escape(bankName) + "\","
                        + "\"bankvalid\":\"" + escape(validDate) + "\","
                        + "\"bcimgback\":\"" + escape(bcimgback) + "\","
                        + "\"cardNumImg\":\"" + escape(cardNumImg) + "\","
                        + "\"bcimgfrontid\":\"" + escape(bcimgfrontid) + "\","
                        + "\"bcimgnoid\":\"" + escape(bcimgnoid) + "\","
                        + "\"doctocken\":\"" + escape(Contacts.doctocken) + "\","
                        + "\"documentid\":\"" + escape(documentid) + "\","
                        + "\"deptid\":\"" + escape(Contacts.deptid) + "\","
                        + "\"mngdeptid\":\"" + escape(Contacts.mngdeptid) + "\","
                        + "\"bcimgfront\":\"" + escape(frontFullImage) + "\"},"
                        + "\"errmsg\":\"\"}";
                Log.i(TAG, "processJson: " + json);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context,"json解析失败",Toast.LENGTH_SHORT).show();
            }
        }
        // These lines run after the guard and the try, so the put also happens when strBankJson
        // was null or parsing stopped early. In that case key and value hold whatever was assigned
        // before that point, or null if nothing was.
        ACache aCache = ACache.get(context);

        // cache the front image under its id for one day (seconds)
        aCache.put(bcimgfrontid, frontFullImage, 86400);
        return json;
    }

    /**
     * Merges the upload ids in strJson1 with the ID card front result in strJson2 and the back
     * result in strJson3. The guard covers strJson2 and strJson3 only. A JSONException is reported
     * only by its stack trace, with no Toast, and json stays null.
     */
    public static String processJsonIdcard(String strJson1, String strJson2,String strJson3, Context context) {
        String cardimgfrontid = null;
        String cardimgbackid = null;
        String frontFullImage = null;
        String backFullImage = null;
        Log.i("SSSSS", "processJsonIdandFace1: 三家开始合并8");
        String json = null;
        if (strJson2 != null && strJson3 != null) {
            try {
                JSONObject jsonObject = new JSONObject(strJson1);
                String rtninfo = jsonObject.getString("rtninfo");
                JSONObject jsonObject2 = new JSONObject(rtninfo);
                // These two ids become the cache keys below, which is why they and the two full
                // images are declared outside the try.
                cardimgfrontid = jsonObject2.getString("cardimgfrontid");
                cardimgbackid = jsonObject2.getString("cardimgbackid");
                String documentid = jsonObject2.getString("documentid");
                String cardimgfaceid = jsonObject2.getString("cardimgfaceid");
                Log.i("SSSSS", "processJsonIdandFace1: 三家开始合并9");

                JSONObject info = new JSONObject(strJson2);
                String rtninfo1 = info.getString("rtninfo");
                JSONObject jsonObject6 = new JSONObject(rtninfo1);
                // Front fields are read from strJson2, and validPeriod, backFullImage and
                // issuingAuthority from strJson3. Passing the two sides in the wrong order makes
                // the first missing key throw.
                JSONObject backInfo = new JSONObject(strJson3);
                String rtninfoBack = backInfo.getString("rtninfo");
                JSONObject jsonObjectBack = new JSONObject(rtninfoBack);
                frontFullImage = jsonObject6.getString("frontFullImage");
                String cardNameIDCard = jsonObject6.getString("name");
                String cardsex = jsonObject6.getString("sex");
                Log.i("SSSSS", "processJsonIdandFace1: 三家开始合并3");
                String cardimgface = jsonObject6.getString("faceImage");
                String cardnation = jsonObject6.getString("nation");
                String cardbirthday = jsonObject6.getString("birthday");
                Log.i("SSSSS", "processJsonIdandFace1: 三家开始合并4");
                String cardaddress = jsonObject6.getString("address");
                String cardNo = jsonObject6.getString("cardNo");
                String cardvalidperiod = jsonObjectBack.getString("validPeriod");
                Log.i("SSSSS", "processJsonIdandFace1: 三家开始合并5");
                backFullImage = jsonObjectBack.getString("backFullImage");
                String cardauthority = jsonObjectBack.getString("issuingAuthority");

                json = "{\"rtncode\":000000," +
                        "\"rtninfo\":{";
                json += "\"cardimgfront\":\""+escape(frontFullImage)+"\","
                        + "\"cardimgback\":\"" + escape(backFullImage) + "\","
                        + "\"cardimgface\":\"" + escape(cardimgface) + "\","
                        + "\"cardname\":\"" + escape(cardNameIDCard) + "\","
                        + "\"cardsex\":\"" + escape(cardsex) + "\","
                        + "\"cardnation\":\"" + escape(cardnation) + "\","
                        + "\"cardbirthday\":\"" + escape(cardbirthday) + "\","
                        + "\"cardaddress\":\"" + escape(cardaddress) + "\","
                        + "\"cardimgfrontid\":\"" + escape(cardimgfrontid) + "\","
                        + "\"cardimgbackid\":\"" + escape(cardimgbackid) + "\","
                        + "\"cardimgfaceid\":\"" + escape(cardimgfaceid) + "\","
                        + "\"cardNo\":\"" + escape(cardNo) + "\","
                        + "\"cardvalidperiod\":\"" + escape(cardvalidperiod) + "\","
                        + "\"cardauthority\":\"" + escape(cardauthority) + "\","
                        + "\"doctocken\":\"" + escape(Contacts.doctocken) + "\","
                        + "\"documentid\":\"" + escape(documentid) + "\","
                        + "\"deptid\":\"" + escape(Contacts.deptid) + "\","
                        + "\"mngdeptid\":\"" + escape(Contacts.mngdeptid) + "\"},"
                        + "\"errmsg\":\"\"}";

                Log.i("SSSSS", "processJson: " + json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // As in processBankJson, both puts run whatever happened above. Each id is paired with the
        // full image from the same side of the card.
        ACache aCache = ACache.get(context);

        // cache both card images under their ids for five minutes (seconds)
        aCache.put(cardimgfrontid, frontFullImage, 300);
        aCache.put(cardimgbackid, backFullImage, 300);

        return json;
    }

    /**
     * 身份证和人脸合并
     *
     * @param strJson1 身份证 json
     */
    public static String processJsonIdandFace(String result, String result1, String strJson1, String strJson2, Context context) {
        // Takes four inputs. result carries the upload ids, including smileimgid; result1 the face
        // comparison values; strJson1 the card front; and strJson2 the back. Only strJson1 and
        // strJson2 are null-checked before all four are parsed.
        String cardimgfrontid = null;
        String cardimgbackid = null;
        String frontFullImage = null;
        String backFullImage = null;
        String json = null;
        if (strJson1 != null && strJson2 != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String rtninfo = jsonObject.getString("rtninfo");

                JSONObject jsonObject2 = new JSONObject(rtninfo);
                cardimgfrontid = jsonObject2.getString("cardimgfrontid");
                cardimgbackid = jsonObject2.getString("cardimgbackid");
                String documentid = jsonObject2.getString("documentid");
                String cardimgfaceid = jsonObject2.getString("cardimgfaceid");
                String smileimgid = jsonObject2.getString("smileimgid");
                Log.i("SSSSS", "大大大大大 " + strJson1);

                // The face comparison fields are matching, verify, score, headImagePath and
                // smileImage. They are written out as matching, faceverify, score, headImagePath
                // and smileimg.
                JSONObject jsonObject3 = new JSONObject(result1);
                String rtninfo1 = jsonObject3.getString("rtninfo");
                JSONObject jsonObject4 = new JSONObject(rtninfo1);
                String matching1 = jsonObject4.getString("matching");
                String verify = jsonObject4.getString("verify");
                String score = jsonObject4.getString("score");
                String headImagePath = jsonObject4.getString("headImagePath");
                String smileImage = jsonObject4.getString("smileImage");
                JSONObject jsonObject6 = new JSONObject(strJson1);
                String rtninfo2 = jsonObject6.getString("rtninfo");
                JSONObject jsonObject7 = new JSONObject(rtninfo2);
                Log.i("SSSSS", "大大大" + strJson1);

                JSONObject jsonObject8 = new JSONObject(strJson2);
                String rtninfo3 = jsonObject8.getString("rtninfo");
                JSONObject jsonObject9 = new JSONObject(rtninfo3);
                frontFullImage = jsonObject7.getString("frontFullImage"); // 对应cardimgfrontid
                String cardNameIDCard = jsonObject7.getString("name");
                String cardsex = jsonObject7.getString("sex");
                String cardnation = jsonObject7.getString("nation");
                String cardbirthday = jsonObject7.getString("birthday");
                String cardaddress = jsonObject7.getString("address");
                String cardno = jsonObject7.getString("cardNo");
                String cardvalidperiod = jsonObject9.getString("validPeriod");
                backFullImage = jsonObject9.getString("backFullImage"); // 对应cardimgbackid
                String cardauthority = jsonObject9.getString("issuingAuthority");

                // Compared with processJsonIdcard, this output adds the face comparison values,
                // smileimgid, smileimg and Contacts.imagetype. It leaves out the cropped faceImage
                // from the front result.
                json = "{\"rtncode\":000000,"
                        + "\"rtninfo\":{";
                json += "\"cardimgfront\":\"" + escape(frontFullImage) + "\","
                        + "\"cardimgback\":\"" + escape(backFullImage) + "\","
                        + "\"cardname\":\"" + escape(cardNameIDCard) + "\","
                        + "\"cardsex\":\"" + escape(cardsex) + "\","
                        + "\"cardnation\":\"" + escape(cardnation) + "\","
                        + "\"cardbirthday\":\"" + escape(cardbirthday) + "\","
                        + "\"cardaddress\":\"" + escape(cardaddress) + "\","
                        + "\"cardNo\":\"" + escape(cardno) + "\","
                        + "\"matching\":\"" + escape(matching1) + "\","
                        + "\"faceverify\":\"" + escape(verify) + "\","
                        + "\"score\":\"" + escape(score) + "\","
                        + "\"headImagePath\":\"" + escape(headImagePath) + "\","
                        + "\"imagetype\":\"" + escape(Contacts.imagetype) + "\","
                        + "\"cardimgfrontid\":\"" + escape(cardimgfrontid) + "\","
                        + "\"cardimgbackid\":\"" + escape(cardimgbackid) + "\","
                        + "\"cardimgfaceid\":\"" + escape(cardimgfaceid) + "\","
                        + "\"smileimgid\":\"" + escape(smileimgid) + "\","
                        + "\"smileimg\":\"" + escape(smileImage) + "\","
                        + "\"cardvalidperiod\":\"" + escape(cardvalidperiod) + "\","
                        + "\"cardauthority\":\"" + escape(cardauthority) + "\","
                        + "\"doctocken\":\"" + escape(Contacts.doctocken) + "\","
                        + "\"documentid\":\"" + escape(documentid) + "\","
                        + "\"deptid\":\"" + escape(Contacts.deptid) + "\","
                        + "\"mngdeptid\":\"" + escape(Contacts.mngdeptid) + "\"},"
                        + "\"errmsg\":\"\"}";
                Log.i(TAG, "processJson: " + json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Images are kept for a day here instead of the five minutes used by processJsonIdcard.
        // The puts again run even when json ended up null.
        ACache aCache = ACache.get(context);
        // cache both card images under their ids for one day (seconds)
        aCache.put(cardimgfrontid, frontFullImage, 86400);
        aCache.put(cardimgbackid, backFullImage, 86400);
        return json;
    }


    /**
     * 身份证和人脸合并
     *
     * @param strJson1 身份证 json
     */
    public static String processJsonIdandFace1(String result, String strJson1, String strJson2, Context context) {
        // Builds the largest payload from three results: result for the face comparison, strJson1
        // for the card front and strJson2 for the back. All three must be non-null. It reads no
        // upload ids, takes documentid from Contacts and writes no cache entries. The operator
        // fields start empty and are never reassigned, so every opinfo value except sysid is sent
        // as an empty string.
        String clientid="";
        String clientver="";
        String deviceid="";
        String deviceos="";
        String oppos="";
        String opdeptid="";
        String optype="";
        String opid="";
        String json = null;
        // appid is later concatenated without quotes or escape, so its text becomes the raw JSON
        // value. For example, a value of 12 gives "appid":12.
        String appid = Contacts.appid;
        Log.i("SSSSS", "processJsonIdandFace111: " + appid);
        // doctype and filetype are written as the quoted strings "2" and "3", without escape.
        String doctype = "2";
        int filetype = 3;
        // The name is "Android" followed by the current epoch milliseconds, so calls within the
        // same millisecond get the same name. Being letters and digits only, it is concatenated
        // without escape.
        String userfilename = "Android" + System.currentTimeMillis();
        Log.i(TAG, "processJsonIdandFace:人脸 " + result);
        Log.i(TAG, "processJsonIdandFace:身份证 " + strJson1);
        Log.i(TAG, "processJsonIdandFace:银行卡 " + strJson2);
        if (result != null && strJson1 != null && strJson2 != null) {
            try {
                Log.i(TAG, "processJsonIdandFace1: 三家开始合并");

                JSONObject jsonObject = new JSONObject(result);
                String rtninfo = jsonObject.getString("rtninfo");
                JSONObject jsonObject2 = new JSONObject(rtninfo);

                String matching1 = jsonObject2.getString("matching");
                String verify = jsonObject2.getString("verify");
                String score = jsonObject2.getString("score");
                String headImagePath = jsonObject2.getString("headImagePath");
                String smileImage = jsonObject2.getString("smileImage");
                // smileImagemd5 is computed here from the smile image string with Md5.Md5. The
                // three card image md5 values, by contrast, are copied as given from the front and
                // back results.
                String smileImagemd5 = Md5.Md5(smileImage);
                JSONObject jsonObject6 = new JSONObject(strJson1);
                String rtninfo2 = jsonObject6.getString("rtninfo");
                JSONObject jsonObject7 = new JSONObject(rtninfo2);
                JSONObject jsonObject8 = new JSONObject(strJson2);
                String rtninfo3 = jsonObject8.getString("rtninfo");
                JSONObject jsonObject9 = new JSONObject(rtninfo3);
                Log.i(TAG, "processJsonIdandFace1: 三家开始合并1");
                String frontFullImage = jsonObject7.getString("frontFullImage"); // 对应cardimgfrontid
                String cardNameIDCard = jsonObject7.getString("name");
                String cardsex = jsonObject7.getString("sex");
                String idcardfrontfullimagemd5 = jsonObject7.getString("idcardfrontfullimagemd5");
                String idcardfaceimagemd5 = jsonObject7.getString("idcardfaceimagemd5");
                Log.i(TAG, "processJsonIdandFace1: 三家开始合并3");
                String cardimgface = jsonObject7.getString("faceImage");

                String cardnation = jsonObject7.getString("nation");
                String cardbirthday = jsonObject7.getString("birthday");
                String sdkmode = jsonObject7.getString("sdkmode");
                Log.i(TAG, "processJsonIdandFace1: 三家开始合并4");
                String cardaddress = jsonObject7.getString("address");
                String cardno = jsonObject7.getString("cardNo");
                String cardvalidperiod = jsonObject9.getString("validPeriod");
                Log.i(TAG, "processJsonIdandFace1: 三家开始合并5");
                String backFullImage = jsonObject9.getString("backFullImage"); // 对应cardimgbackid
                String idcardbackfullimagemd5 = jsonObject9.getString("idcardbackfullimagemd5");
                String cardauthority = jsonObject9.getString("issuingAuthority");
                Log.i(TAG, "processJsonIdandFace1: 三家开始合并2");

                // Output keys here keep the recognizer names, such as frontFullImage, name,
                // validPeriod and issuingAuthority, instead of the card-prefixed names used by the
                // other ID card merges. A nested opinfo object is placed just before mngdeptid.
                json = "{\"rtncode\":000000,"
                        + "\"rtninfo\":{";
                json += "\"frontFullImage\":\"" + escape(frontFullImage) + "\","
                        + "\"backFullImage\":\"" + escape(backFullImage) + "\","
                        + "\"faceImage\":\"" + escape(cardimgface) + "\","
                        + "\"name\":\"" + escape(cardNameIDCard) + "\","
                        + "\"sex\":\"" + escape(cardsex) + "\","
                        + "\"nation\":\"" + escape(cardnation) + "\","
                        + "\"birthday\":\"" + escape(cardbirthday) + "\","
                        + "\"address\":\"" + escape(cardaddress) + "\","
                        + "\"cardNo\":\"" + escape(cardno) + "\","
                        + "\"sdkmode\":\"" + escape(sdkmode) + "\","
                        + "\"matching\":\"" + escape(matching1) + "\","
                        + "\"idcardfrontfullimagemd5\":\"" + escape(idcardfrontfullimagemd5) + "\","
                        + "\"idcardfaceimagemd5\":\"" + escape(idcardfaceimagemd5) + "\","
                        + "\"idcardbackfullimagemd5\":\"" + escape(idcardbackfullimagemd5) + "\","
                        + "\"smileImagemd5\":\"" + escape(smileImagemd5) + "\","
                        + "\"faceverify\":\"" + escape(verify) + "\","
                        + "\"filetype\":\"" + filetype + "\","
                        + "\"userfilename\":\"" + userfilename + "\","
                        + "\"score\":\"" + escape(score) + "\","
                        + "\"headImagePath\":\"" + escape(headImagePath) + "\","
                        + "\"smileImage\":\"" + escape(smileImage) + "\","
                        + "\"validPeriod\":\"" + escape(cardvalidperiod) + "\","
                        + "\"doctype\":\"" + doctype + "\","
                        + "\"issuingAuthority\":\"" + escape(cardauthority) + "\","
                        + "\"imagetype\":\"" + escape(Contacts.imagetype) + "\","
                        + "\"doctocken\":\"" + escape(Contacts.doctocken) + "\","
                        + "\"documentid\":\"" + escape(Contacts.documentid) + "\","
                        + "\"deptid\":\"" + escape(Contacts.deptid) + "\","
                        + "\"appid\":" +appid+","
                        + "\"opinfo\":{"
                        + "\"clientid\":\"" + clientid + "\","
                        + "\"clientver\":\"" + clientver + "\","
                        + "\"sysid\":\"" + escape(Contacts.sysid) + "\","
                        + "\"deviceid\":\"" + deviceid + "\","
                        + "\"deviceos\":\"" + deviceos + "\","
                        + "\"oppos\":\"" + oppos + "\","
                        + "\"opdeptid\":\"" + opdeptid + "\","
                        + "\"optype\":\"" + optype + "\","
                        + "\"opid\":\"" + opid + "\"},"
                        + "\"mngdeptid\":\"" + escape(Contacts.mngdeptid) + "\"},"
                        + "\"errmsg\":\"\"}";


                Log.i(TAG, "processJson: " + json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Logged outside the guard, so this line also runs when json is null.
        Log.i(TAG, "processJsonIdandFace1: " + appid);
        return json;
    }

    /**
     * Returns a constant cancellation response in the same envelope: rtncode 111111, an empty
     * rtninfo object and a fixed errmsg. It parses nothing and has no failure path.
     */
    public static String processErrorJson() {

        String json = "{\"rtncode\":111111,\"rtninfo\":{},\"errmsg\":\"用户取消操作\"}";

        Log.i(TAG, "processJson: " + json);

        return json;
    }

    /**
     * Reformats a single bank card recognition result, without upload ids, Contacts values or
     * caching. The card-number image goes out as bcimgcardnum, whereas processBankJson and
     * processBankJsonebaozhang call it cardNumImg.
     */
    public static String processBankJson1(String strJson) {
        String json = null;
        Log.i("SSSSS", "processBankJson1: 原生银行卡走了吗");
        if (strJson != null) {
            try {
                Log.i("SSSSS", "processBankJson1: 原生银行卡走了吗1");
                JSONObject jsonObject = new JSONObject(strJson);
                String rtninfo = jsonObject.getString("rtninfo");
                JSONObject jsonObject1 = new JSONObject(rtninfo);
                String cardNum = jsonObject1.getString("cardNum");
                String cardNameIDCard = jsonObject1.getString("cardName");
                String cardType = jsonObject1.getString("cardType");
                String bankName = jsonObject1.getString("bankName");
                String validDate = jsonObject1.getString("validDate");
                String cardNumImg = jsonObject1.getString("cardNumImg");
                String frontFullImage = jsonObject1.getString("frontFullImage");

                Log.i("SSSSS", "processBankJson1: 原生银行卡走了吗2");
                Log.i("SSSSS", "processBankJson1: 原生银行卡走了吗3");
                json = "{\"rtncode\":000000,"
                        + "\"rtninfo\":{";
                json += "\"bankcardno\":\"" + escape(cardNum) + "\","
                        + "\"bankcardname\":\"" + escape(cardNameIDCard) + "\","
                        + "\"bankcardtype\":\"" + escape(cardType) + "\","
                        + "\"bankname\":\"" + escape(bankName) + "\","
                        + "\"bankvalid\":\"" + escape(validDate) + "\","
                        + "\"bcimgcardnum\":\"" + escape(cardNumImg) + "\","
                        + "\"bcimgfront\":\"" + escape(frontFullImage) + "\"},"
                        + "\"errmsg\":\"\"}";
                Log.i(TAG, "processJson: " + json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Null when strJson was null or any of the seven keys was missing.
        return json;
    }

    /**
     * 身份证正反面 JSON 合并
     *
     * @param strJson1 身份证正面JSON串
     * @param strJson2 身份证反面JSON串
     * @return 结果串
     */
    public static String processJsonIdcard1(String strJson1, String strJson2) {
        // Uses the same front and back field mapping as processJsonIdcard, minus the upload ids,
        // Contacts values and caching. It therefore needs no Context.
        String json = null;

        if (strJson1 != null && strJson2 != null) {
            try {
                JSONObject jsonObject = new JSONObject(strJson1);
                String rtninfo = jsonObject.getString("rtninfo");
                JSONObject jsonObject6 = new JSONObject(rtninfo);
                JSONObject info = new JSONObject(strJson2);
                String rtninfo1 = info.getString("rtninfo");
                JSONObject jsonObjectBack = new JSONObject(rtninfo1);
                String frontFullImage = jsonObject6.getString("frontFullImage");
                String cardNameIDCard = jsonObject6.getString("name");
                String cardsex = jsonObject6.getString("sex");
                Log.i("SSSSS", "processJsonIdandFace1: 三家开始合并3");
                String cardimgface = jsonObject6.getString("faceImage");
                String cardnation = jsonObject6.getString("nation");
                String cardbirthday = jsonObject6.getString("birthday");
                Log.i("SSSSS", "processJsonIdandFace1: 三家开始合并4");
                String address = jsonObject6.getString("address");
                String cardNo = jsonObject6.getString("cardNo");
                String cardValidperiod = jsonObjectBack.getString("validPeriod");
                Log.i("SSSSS", "processJsonIdandFace1: 三家开始合并5");
                String backFullImage = jsonObjectBack.getString("backFullImage");
                String cardAuthority = jsonObjectBack.getString("issuingAuthority");

                json = "{\"rtncode\":000000,"
                        + "\"rtninfo\":{";
                json += "\"cardimgfront\":\""+escape(frontFullImage)+"\","
                        + "\"cardimgback\":\"" + escape(backFullImage) + "\","
                        + "\"cardimgface\":\"" + escape(cardimgface) + "\","
                        + "\"cardname\":\"" + escape(cardNameIDCard) + "\","
                        + "\"cardsex\":\"" + escape(cardsex) + "\","
                        + "\"cardnation\":\"" + escape(cardnation) + "\","
                        + "\"cardbirthday\":\"" + escape(cardbirthday) + "\","
                        + "\"cardaddress\":\"" + escape(address) + "\","
                        + "\"cardNo\":\"" + escape(cardNo) + "\","
                        + "\"cardvalidperiod\":\"" + escape(cardValidperiod) + "\","
                        + "\"cardauthority\":\"" + escape(cardAuthority) + "\"},"
                        + "\"errmsg\":\"\"}";


                Log.i("SSSSS", "processJson: " + json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Non-null only when both inputs parsed and every key read above was present.
        return json;
    }

    /**
     * A variant of processBankJson that also reads bcimgbackid from strJson and writes it out. It
     * emits no bcimgback image, does not read IDCardResult, shows no Toast and writes no cache
     * entry. As before, only strBankJson is null-checked, and any exception, including one from a
     * null strJson, is caught and leaves json null.
     */
    public static String processBankJsonebaozhang(String strJson, String strBankJson, Context context) {
        String json = null;
        if (strBankJson != null) {
            try {
                JSONObject jsonObject = new JSONObject(strJson);
                String rtninfo = jsonObject.getString("rtninfo");

                JSONObject jsonObject2 = new JSONObject(rtninfo);
                String bcimgfrontid = jsonObject2.getString("bcimgfrontid");
                String bcimgbackid = jsonObject2.getString("bcimgbackid");
                String bcimgnoid = jsonObject2.getString("bcimgnoid");
                String documentid = jsonObject2.getString("documentid");
                Log.i("SSSSS", "processBankJson: 银行卡1");
                JSONObject jsonObject1 = new JSONObject(strBankJson);
                String rtninfo1 = jsonObject1.getString("rtninfo");


                JSONObject jsonObject3 = new JSONObject(rtninfo1);
                String cardNum = jsonObject3.getString("cardNum");
                Log.i("SSSSS", "processBankJson: 银行卡11");
                String cardNameIDCard = jsonObject3.getString("cardName");
                String cardType = jsonObject3.getString("cardType");
                String bankName = jsonObject3.getString("bankName");
                String validDate = jsonObject3.getString("validDate");
                Log.i("SSSSS", "processBankJson: 银行卡111");
                String cardNumImg = jsonObject3.getString("cardNumImg");
                String frontFullImage = jsonObject3.getString("frontFullImage");

                // The key order matches processBankJson, with bcimgback replaced by bcimgbackid
                // placed after bcimgfrontid.
                json = "{\"rtncode\":000000,"
                        + "\"rtninfo\":{";
                json += "\"bankcardno\":\"" + escape(cardNum) + "\","
                        + "\"bankcardname\":\"" + escape(cardNameIDCard) + "\","
                        + "\"bankcardtype\":\"" + escape(cardType) + "\","
                        + "\"bankname\":\"" + escape(bankName) + "\","
                        + "\"bankvalid\":\"" + escape(validDate) + "\","
                        + "\"cardNumImg\":\"" + escape(cardNumImg) + "\","
                        + "\"bcimgfrontid\":\"" + escape(bcimgfrontid) + "\","
                        + "\"bcimgbackid\":\"" + escape(bcimgbackid) + "\","
                        + "\"bcimgnoid\":\"" + escape(bcimgnoid) + "\","
                        + "\"doctocken\":\"" + escape(Contacts.doctocken) + "\","
                        + "\"documentid\":\"" + escape(documentid) + "\","
                        + "\"deptid\":\"" + escape(Contacts.deptid) + "\","
                        + "\"mngdeptid\":\"" + escape(Contacts.mngdeptid) + "\","
                        + "\"bcimgfront\":\"" + escape(frontFullImage) + "\"},"
                        + "\"errmsg\":\"\"}";
                Log.i(TAG, "processJson: " + json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns null whenever the guard failed or the catch ran, so callers must handle a null
        // result.
        return json;
    }
}
