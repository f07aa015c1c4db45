package com.dalravex.dalravex;

import android.Manifest;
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
        for (String p:permissions){
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionslist.add(p);

            }
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionslist.add(p);
            }
            if (!permissionslist.isEmpty()){
                ActivityCompat.requestPermissions(activity, permissionslist.toArray(new String[permissionslist.size()]), 1);
            }else
                linsner.grated();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case  1:
                if (grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    permissonLinsner.grated();
                }else
                    permissonLinsner.nograted();
                if (grantResults.length>0&&grantResults[1]==PackageManager.PERMISSION_GRANTED){
                    permissonLinsner.grated();
                }
                else
                    permissonLinsner.nograted();
                break;
            default:
                break;
        }
    }
}
