/*
 * Starts the face check: it stores the url and face_biz_info in static Contacts fields, then
 * launches FaceCheckActivity for a result with request code 105. The context must be an Activity,
 * or the cast fails.
 */
package mylibrary.ai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import mylibrary.view.Contacts;

/**
 * 人脸识别
 */
public class FaceScan {

    public void startFaceScan(Context context , String url, String face_biz_info){
        Activity activity = (Activity) context;
        Contacts.url = url;
        Contacts.face_biz_info = face_biz_info;
        Intent intent = new Intent(activity,FaceCheckActivity.class);
        activity.startActivityForResult(intent, 105);
    }
}
