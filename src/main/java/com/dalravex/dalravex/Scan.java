/*
 * Launches a card or face capture screen for the calling activity and leaves its settings in
 * static Contacts fields for the launched screen to read. idScan asks for camera and storage
 * permission and reads appname and sysid from the JSON input. It then builds the page addresses
 * from the given host, picks a WebActivity page by sdkmode and starts it for a result with a
 * request code of ten times the mode. facecheck instead opens FaceChecktwoActivity directly with
 * its own code. Results come back through the caller's onActivityResult, keyed by those request
 * codes.
 */
package com.dalravex.dalravex;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import facecheck.FaceChecktwoActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Scan {
    private static final String TAG = "BBB";

    /**
     * context must be an Activity, since the cast below throws ClassCastException otherwise.
     * sdkmode must be non-null because each branch calls equals on it. A mode other than 1 to 6
     * launches nothing but still overwrites the Contacts addresses.
     */
    public void idScan(Context context, String inputparameter, String sdkmode, String url) {
        final Activity activity = (Activity) context;
        String packagename = context.getPackageName();
        Log.i(TAG, "idScan: " + packagename);
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission callbacks only report a denial with a toast; the method does not wait for
        // the answer and goes on to build and start the screen at once.
        BaseActivity.requestPermisson(permissions, activity, new PermissonLinsner() {
            @Override
            public void grated() {

            }

            @Override
            public void nograted() {
                Toast.makeText(activity, "请授权拍照", Toast.LENGTH_SHORT).show();
            }
        });
        // These stay empty for modes 5 and 6, which pass an empty input, so their query string
        // becomes ?appname=&sysid=.
        String appname = "";
        String sysid = "";
        try {
            // 原生身份证、银行卡识别（模式5、6）不带参数
            if (!"".equals(inputparameter)) {
                // getString throws when a key is missing, so input without appname or sysid ends
                // the call in the catch below with no screen started.
                JSONObject inputjson = new JSONObject(inputparameter);
                appname = inputjson.getString("appname");
                sysid = inputjson.getString("sysid");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "请传入sysid", Toast.LENGTH_SHORT).show();
            return;
        }
        Contacts.yM = url;
        Contacts.bankUrl = "http://" + url + "/cims-viewcapture-e/toEtbBankCard.do";
        Contacts.idUrl = "http://" + url + "/cims-viewcapture-e/toEtbCard.do";
        Contacts.idandfaceUrl = "http://" + url + "/cims-viewcapture-e/toEtbIdentity.do";
        Contacts.originalurl = "http://" + url + "/cims-viewcapture-e/toEtbFileUpload.do";
        Contacts.bankNativeUrl = "http://" + url + "/cims-viewcapture-e/toNativeBank.do";
        // Each launch address adds the two query parameters by plain concatenation; with appname a
        // and sysid s, bankurl ends in ?appname=a&sysid=s.
        String bankurl = Contacts.bankUrl + "?appname=" + appname + "&sysid=" + sysid + "";
        String idUrl = Contacts.idUrl + "?appname=" + appname + "&sysid=" + sysid + "";
        String idandfaceUrl = Contacts.idandfaceUrl + "?appname=" + appname + "&sysid=" + sysid + "";

        String originalurl = Contacts.originalurl + "?appname=" + appname + "&sysid=" + sysid + "";
        String banknativeurl = Contacts.bankNativeUrl + "?appname=" + appname + "&sysid=" + sysid + "";
        Log.i(TAG, "idScan: " + url);
        // This intent is shared by every mode except 4, which builds its own.
        Intent intent = new Intent(activity, WebActivity.class);
        //银行卡识别
        if (sdkmode.equals("1")) {
            Contacts.sdkmode = "1";
            Log.i(TAG, "idScan: " + bankurl);
            // Mode 1 puts the address on the intent before parsing, the other modes after; either
            // way the intent is started only if parsing and the dept check pass.
            intent.putExtra("url", bankurl);
            try {
                // The JSON is parsed again with every key required, so a missing key such as
                // doctoken throws and ends the call with a toast.
                JSONObject inputjson = new JSONObject(inputparameter);
                String doctoken = inputjson.getString("doctoken");
                String documentid = inputjson.getString("documentid");
                String deptid = inputjson.getString("deptid");
                String mngdeptid = inputjson.getString("mngdeptid");
                Contacts.bankimagetype = inputjson.getString("imagetype");
                String appid = inputjson.getString("appid");
                String sysidid = inputjson.getString("sysid");

                // These statics are written before the dept check, so a rejected call still leaves
                // them holding the new values.
                Contacts.appid = appid;
                Contacts.sysid = sysidid;
                Contacts.doctocken = doctoken;
                Contacts.documentid = documentid;
                Contacts.deptid = deptid;
                Contacts.mngdeptid = mngdeptid;
                // An empty deptid or mngdeptid stops the launch here, after the toast.
                if (deptid == null || mngdeptid == null || deptid.equals("") || mngdeptid.equals("")) {
                    Toast.makeText(activity, "deptid和mngdetid不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "json解析异常", Toast.LENGTH_SHORT).show();
                return;
            }
            // Request code 10 lets the caller's onActivityResult tell a bank card result apart
            // from the other modes.
            activity.startActivityForResult(intent, 10);

        }
        //身份证识别
        else if (sdkmode.equals("2")) {
            Contacts.sdkmode = "2";
            try {
                JSONObject inputjson = new JSONObject(inputparameter);
                String doctoken = inputjson.getString("doctoken");
                String documentid = inputjson.getString("documentid");
                String deptid = inputjson.getString("deptid");
                String mngdeptid = inputjson.getString("mngdeptid");
                String imagetype = inputjson.getString("imagetype");
                String appid = inputjson.getString("appid");
                String sysidid = inputjson.getString("sysid");

                Contacts.appid = appid;
                Contacts.sysid = sysidid;
                Contacts.doctocken = doctoken;
                Contacts.documentid = documentid;
                Contacts.deptid = deptid;
                Contacts.mngdeptid = mngdeptid;
                // Modes 2 and 3 store imagetype in Contacts.imagetype, while mode 1 uses
                // bankimagetype and mode 4 singleimagetype, so each screen reads its own field.
                Contacts.imagetype = imagetype;
                if (deptid == null || mngdeptid == null || deptid.equals("") || mngdeptid.equals("")) {
                    Toast.makeText(activity, "deptid和mngdetid不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "json解析异常", Toast.LENGTH_SHORT).show();
                return;
            }
            intent.putExtra("url", idUrl);
            // Request code 20 marks an ID card result.
            activity.startActivityForResult(intent, 20);
        }
        //证件识别加人证对比
        else if (sdkmode.equals("3")) {
            Contacts.sdkmode = "3";
            try {
                JSONObject inputjson = new JSONObject(inputparameter);
                String doctoken = inputjson.getString("doctoken");
                String documentid = inputjson.getString("documentid");
                String deptid = inputjson.getString("deptid");
                String mngdeptid = inputjson.getString("mngdeptid");
                String imagetype = inputjson.getString("imagetype");
                String appid = inputjson.getString("appid");
                String sysidid = inputjson.getString("sysid");
                Log.i("SSSSS", "idScan1: " + appid);
                Contacts.appid = appid;
                Log.i("SSSSS", "idScan2: " + Contacts.appid);
                Contacts.sysid = sysidid;
                Contacts.doctocken = doctoken;
                Contacts.deptid = deptid;
                Contacts.documentid = documentid;
                Contacts.mngdeptid = mngdeptid;
                Contacts.imagetype = imagetype;
                Contacts.sdkmode = sdkmode;
                if (deptid == null || mngdeptid == null || deptid.equals("") || mngdeptid.equals("")) {
                    Toast.makeText(activity, "deptid和mngdetid不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "json解析异常", Toast.LENGTH_SHORT).show();
                return;
            }
            intent.putExtra("url", idandfaceUrl);
            // Request code 30 marks an ID card plus face comparison result.
            activity.startActivityForResult(intent, 30);
        }
//        单证检测
        else if (sdkmode.equals("4")) {
            Contacts.sdkmode = "4";
            try {
                JSONObject inputjson = new JSONObject(inputparameter);
                String doctoken = inputjson.getString("doctoken");
                String documentid = inputjson.getString("documentid");
                String deptid = inputjson.getString("deptid");
                String mngdeptid = inputjson.getString("mngdeptid");
                String imagetype = inputjson.getString("imagetype");
                String appid = inputjson.getString("appid");
                String sysidid = inputjson.getString("sysid");
                // Only mode 4 requires a times key; it is kept as a string in Contacts.times.
                String times = inputjson.getString("times");
                Contacts.appid = appid;
                Contacts.sysid = sysidid;
                Contacts.doctocken = doctoken;
                Contacts.documentid = documentid;
                Contacts.deptid = deptid;
                Contacts.mngdeptid = mngdeptid;
                Contacts.singleimagetype = imagetype;
                Contacts.times = times;
                if (deptid == null || mngdeptid == null || deptid.equals("") || mngdeptid.equals("")) {
                    Toast.makeText(activity, "deptid和mngdetid不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "json解析异常", Toast.LENGTH_SHORT).show();
                return;
            }

            // A fresh intent carrying the file upload address is started with code 40; the shared
            // intent above is not started in this mode.
            Intent intent1 = new Intent(activity, WebActivity.class);
            intent1.putExtra("url", originalurl);
            activity.startActivityForResult(intent1, 40);
        }
        else if (sdkmode.equals("5")) {
            // Modes 5 and 6 skip JSON parsing and the dept check, so values from an earlier call
            // stay in the Contacts fields. Mode 5 reuses the ID card address with code 50.
            Contacts.sdkmode = "5";
            intent.putExtra("url", idUrl);
            activity.startActivityForResult(intent, 50);
        }

        else if (sdkmode.equals("6")) {
            Contacts.sdkmode = "6";
            // Mode 6 opens the native bank card address with code 60.
            intent.putExtra("url", banknativeurl);
            activity.startActivityForResult(intent, 60);
        }



    }
    //    人证对比
    public void facecheck(Context context, String userid, String url, String key) {

        // Stores the user id and key in Contacts and the face service address in HttpUtils.faceUrl
        // for the face check screen, then starts it with request code 70. context must be an
        // Activity or the cast throws.
        Contacts.userid = userid;
        mylibrary.utils.HttpUtils.faceUrl = url;
        Contacts.key = key;
        Intent intent = new Intent(context, FaceChecktwoActivity.class);
        Activity activity = (Activity) context;
        activity.startActivityForResult(intent, 70);
    }
}
