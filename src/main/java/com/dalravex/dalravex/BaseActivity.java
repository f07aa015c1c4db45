/*
 * Requests Android runtime permissions for an activity and reports the outcome to one listener
 * kept in static state. requestPermisson drops permissions that are already granted and any
 * duplicates. It then asks only for the rest under request code 1, or calls grated() at once when
 * none remain. onRequestPermissionsResult answers that code with grated() or nograted() to the
 * stored listener. The list and listener are static, so a second request made before the first is
 * answered replaces the listener that will be told.
 */
package com.dalravex.dalravex;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {
    private static List<String> permissionslist=new ArrayList<String>();
    private static  PermissonLinsner permissonLinsner;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
    }
    public static void requestPermisson(List<String> permissions,Activity activity,PermissonLinsner linsner){
        permissonLinsner=linsner;
        permissionslist.clear();
        for (String p:permissions){
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED && !permissionslist.contains(p)) {
                permissionslist.add(p);

            }
        }
        if (!permissionslist.isEmpty()){
            ActivityCompat.requestPermissions(activity, permissionslist.toArray(new String[permissionslist.size()]), 1);
        }else
            linsner.grated();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case  1:
                // Starts false when the result array is empty, as after an interrupted request, so
                // an empty reply counts as denied; otherwise every entry must be granted.
                boolean granted = grantResults.length>0;
                for (int result : grantResults) {
                    granted = granted && result==PackageManager.PERMISSION_GRANTED;
                }
                if (granted){
                    permissonLinsner.grated();
                }else
                    permissonLinsner.nograted();
                break;
            default:
                break;
        }
    }
}
