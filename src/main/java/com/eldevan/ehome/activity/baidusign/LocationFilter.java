/*
 * Shows the device position on a Baidu map and prepares a sign-in against a base point fetched
 * from the server. onCreate sets up the shared location service with two listeners. One passes
 * each network or offline fix through Algorithm, which may average it with the previous stored
 * fix, and posts it to locHander to draw a marker. The other keeps the latest latitude, longitude
 * and address and posts a text line. Meanwhile the base point is requested and parsed into spb,
 * and only a successful reply activates the send button, whose tap measures the distance to the
 * last fix and starts SignResult.
 */
package com.eldevan.ehome.activity.baidusign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.eldevan.ehome.MyApplication;
import com.eldevan.ehome.R;
import com.eldevan.ehome.model.SignPointBean;
import com.eldevan.ehome.service.LocationService;
import com.eldevan.ehome.utils.BaiDuMapUtils;
import com.eldevan.ehome.utils.ShowDialogClass;
import com.eldevan.ehome.utils.UrlManager;
import com.eldevan.ehome.utils.network.NetworkRequest;
import com.eldevan.ehome.utils.network.SucessCallBackListener;
import com.eldevan.ehome.model.ConstantManager;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationFilter extends Activity implements View.OnClickListener {

    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private LinkedList<LocationEntity> locationList = new LinkedList<LocationEntity>(); // 存放历史定位结果的链表，最大存放当前结果的前5次定位结果
    class LocationEntity {
        BDLocation location;
        long time;
    }

    private TextView speed;
    private LocationService locService;
    private TextView tv_title;
    private TextView tv_send;
    private LinearLayout ly_close;
    /**
     * Written by mListener on each fix; both stay 0.0 until the first one arrives, and sendData
     * measures from them as they are.
     */
    private double locationLatitude;
    private double locationLongitude;
    /**
	 * baidu基础点
	 */
	private SignPointBean spb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.locationfilter);
        initTitle();
        mMapView = (MapView) findViewById(R.id.bmapView);
        speed = (TextView) findViewById(R.id.speed);
        // mutate gives this view its own drawable, so the alpha change does not reach other views
        // sharing the same background.
        speed.getBackground().mutate().setAlpha(250);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setMyLocationEnabled(true);
        
        mBaiduMap.setIndoorEnable(true);//设置室内地图
        MapStatusUpdate status1 = MapStatusUpdateFactory.zoomTo(19);
		mBaiduMap.setMapStatus(status1);  	
        locService = MyApplication.getInstance().locationService;// 获取地图定位相关类
        // The default option is changed and set before the listeners are registered and the
        // service started, so the first fix already uses these settings.
        LocationClientOption mOption = locService.getDefaultLocationClientOption();
    	// 定位模式：低功耗
        mOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        // 坐标系：百度经纬度
        mOption.setCoorType("bd09ll");
        locService.setLocationOption(mOption);
        // Both listeners receive the same fixes: listener feeds the filter and the map marker,
        // mListener the stored coordinates, address and text line.
        locService.registerListener(listener);
        locService.registerListener(mListener);
        // 开始定位
        locService.start();
        // Runs alongside location; sendData needs its result, so the send button only becomes
        // active once this reply succeeds.
        requestBasePoint();// 获取基础数据
    }
    /**
	 * 初始化头部
	 */
    private void initTitle() {
    	tv_title = (TextView) findViewById(R.id.tv_title);
    	tv_title.setText(R.string.sign_title);// 标题
		tv_send = (TextView) findViewById(R.id.tv_more);// 发送
		ly_close = (LinearLayout) findViewById(R.id.ly_close);// 关闭
		ly_close.setOnClickListener(this);
		tv_send.setOnClickListener(this);
	}


    HttpURLConnection connection = null;
    InputStreamReader in = null;
    String result = null;
    /**
     * 基础坐标
     */
    private void requestBasePoint () {
    	List<NameValuePair> listParams = new ArrayList<NameValuePair>();
    	NetworkRequest request = new NetworkRequest();
    	String url = UrlManager.getUrl("serviceUrl", ConstantManager.SIGNZCINFO);
    	request.NetworkRequestForPost(LocationFilter.this, url, listParams, new SucessCallBackListener(){

			@Override
			public void onScuess(String respose) {
				resolutionJson(respose);
				
			}});
    }

    /**
     * 基础坐标返回值
     * @param respose
     */
    protected void resolutionJson(String respose) {
    	// A fresh bean replaces any earlier one, and the message is stored before the success
    	// check so the failure dialog in mHandler can show it.
    	spb = new SignPointBean();
    	JSONObject jb;
		try {
			jb = new JSONObject(respose);
			boolean success = jb.getBoolean("success");
			String message = jb.getString("message");
			spb.setMessage(message);
			if (success) {
				JSONObject resultData = jb.getJSONObject("resultData");
				String range = resultData.getString("range");// 签到范围
				String zcName = resultData.getString("zcname");// 基础点名称
				String zcID = resultData.getString("zcno");// 基础点编号
				String latitude = resultData.getString("latitude");// 基础点纬度
				String longitude = resultData.getString("longitude");// 基础坐标经度
				spb.setRange(range);
				spb.setZcName(zcName);
				spb.setZcID(zcID);
				spb.setLatitude(latitude);
				spb.setLongitude(longitude);
				
				 Message mess = new Message();
				 mess.obj = "initEnd";
				 mHandler.sendMessage(mess);
			}else {
				Message mess = new Message();
				mess.obj = "fail";
				mHandler.sendMessage(mess);
			}
		} catch (JSONException e) {
			// On malformed JSON no message reaches mHandler, so neither the send button nor a
			// dialog is updated.
			e.printStackTrace();
		}
	}

	/**
     * 位置定位监听
     */
	BDLocationListener listener = new BDLocationListener() {
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 161：网络定位，66：离线定位
			if (location != null && (location.getLocType() == 161 || location.getLocType() == 66) ) {
				// obtainMessage leaves arg1 at 0, which locHander treats as a filtered-result
				// message.
				Message locMsg = locHander.obtainMessage();
                Bundle locData = Algorithm(location);
                if (locData != null) {
                    locData.putParcelable("loc", location);
                    locMsg.setData(locData);
                    locHander.sendMessage(locMsg);
                }			
			}
		}
	};

	private String address;
	/**
	 * 定位结果监听
	 */
	private BDLocationListener mListener = new BDLocationListener() {
		public void onReceiveLocation(BDLocation location) {
			// Every accepted fix updates the fields sendData reads, then the address plus a status
			// suffix goes to locHander as a text message.
			if (location != null && location.getLocType() != 167) {
				StringBuffer sb = new StringBuffer(256);
				locationLatitude = location.getLatitude();//纬度
				locationLongitude = location.getLongitude();//经度
				address = location.getAddrStr();// 位置
				sb.append(address);
				if (location.getLocType() == 66) {// 离线定位
					sb.append(getString(R.string.locationd_off_line));
				}else if (location.getLocType() == 167) {
					sb.append(getString(R.string.locationd_network));
				}else if (location.getLocType() == 63) {
					sb.append(getString(R.string.locationd_cheack));	
				}else if (location.getLocType() == 62) {
					sb.append(getString(R.string.locationd_exception));
				}
				logMsg(sb.toString());
			}
		}
	};
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service comes from MyApplication rather than this activity, so both listeners are
        // removed here before it is stopped.
        locService.unregisterListener(listener); // 注销掉监听
        locService.unregisterListener(mListener); // 注销掉监听
        locService.stop(); // 停止定位服务
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }
    
    public void logMsg(String str) {
        // An empty string is dropped; arg1 -1 tells locHander to show obj as text in the speed
        // label.
        if (!"".equals(str)) {
            try {
                Message mes = new Message();
                mes.arg1 = -1;
                mes.obj = str;
                locHander.sendMessage(mes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles messages from both listeners: text goes into the speed label, and any Bundle
     * carrying "loc" becomes a marker that the map is recentred on.
     */
    private Handler locHander = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.arg1 == 0) {//  算法定位结果
                // result is not set by the filter: the address label stays as the fix left it
                if (result != null) {
                    speed.setText(result);
                }
            } else if (msg.arg1 == -1) {//  定位信息
                if (speed != null) {
                    speed.setText(msg.obj.toString());
                }
            }
            super.handleMessage(msg);
            try {
                // Text messages carry no data, so getData returns an empty Bundle, location is
                // null and no marker is drawn.
                BDLocation location = (BDLocation) msg.getData().getParcelable(
                        "loc");
                int iscal = msg.getData().getInt("iscalculate");
                if (location != null) {
                    LatLng point = new LatLng(location.getLatitude(), location
                            .getLongitude());
                    BitmapDescriptor bitmap = null;
                    if (iscal == 0) {
                        bitmap = BitmapDescriptorFactory
                                .fromResource(R.drawable.icon_openmap_focuse_mark);
                    } else {
                        bitmap = BitmapDescriptorFactory
                                .fromResource(R.drawable.icon_openmap_focuse_mark);
                    }
                    OverlayOptions option = new MarkerOptions().position(
                            point).icon(bitmap);
                    mBaiduMap.addOverlay(option);
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory
                            .newLatLng(point));
                }
            } catch (Exception e) {

            }
            // Runs after every message, whichever listener sent it, so the location service is
            // stopped once the first message is handled.
            locService.stop();// 停止定位
        }
    };
    
    /**
     * 算法核心
     * @param location
     * @return
     */
    private Bundle Algorithm(BDLocation location) {
        // The returned Bundle has "iscalculate" 1 when the fix was averaged and 0 otherwise; the
        // fix is changed in place and appended to locationList, so later calls compare against
        // filtered positions.
        Bundle locData = new Bundle();
        if (locationList.isEmpty() || locationList.size() < 2) {// 第一、二次定位结果，向链表中添加定位数据，不进行滤波操作
        	LocationEntity temp = new LocationEntity();
            temp.location = location;
            temp.time = System.currentTimeMillis();
            locData.putInt("iscalculate", 0);
            locationList.add(temp);
        } else {
            // Only reached once two entries exist, and at most one is removed per call, so once
            // full the list holds six entries and the loop reads weights at indices 0 to 5.
            if (locationList.size() > 5)
                locationList.removeFirst(); // 保证最大存放当前结果的前5次定位结果
            double score = 0;
            for (int i = 0; i < locationList.size(); ++i) {
                LatLng lastPoint = new LatLng(
                        locationList.get(i).location.getLatitude(),
                        locationList.get(i).location.getLongitude());
                LatLng curPoint = new LatLng(location.getLatitude(),
                        location.getLongitude());
                double distance1 = DistanceUtil.getDistance(lastPoint,curPoint);
                // Distance divided by elapsed milliseconds and then by 1000; for example 10 over
                // 5000 ms gives 10 / 5000 / 1000 = 0.000002.
                double curSpeed = distance1/ (System.currentTimeMillis()- locationList.get(i).time) / 1000;
                // Each entry is weighted by its position in the list, the oldest at index 0.
                score += curSpeed * BaiDuMapUtils.EARTH_WEIGHT[i];
            }
            if (score > 0.00000999 && score < 0.00005) { // 位置变化恰当时，与上一次结果取平均
                // Averages with the newest stored entry, e.g. longitudes 116.4000 and 116.4004
                // give 116.4002; latitude is averaged the same way.
                location.setLongitude((locationList.get(locationList.size() - 1).location.getLongitude() + location.getLongitude()) / 2);
                location.setLatitude((locationList.get(locationList.size() - 1).location.getLatitude() + location.getLatitude()) / 2);
                locData.putInt("iscalculate", 1);
            }else {
                locData.putInt("iscalculate", 0);
            }
            LocationEntity newLocation = new LocationEntity();
            newLocation.location = location;
            newLocation.time = System.currentTimeMillis();
            locationList.add(newLocation);
        }
        return locData;
    }

    /**
     * Fed by resolutionJson: "initEnd" sets the button text that onClick compares against, and
     * "fail" shows the server message kept in spb.
     */
    Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String message = (String) msg.obj;
			if ("initEnd".equals(message)) {
				tv_send.setText(R.string.sign_send);// 发送
				tv_send.setVisibility(View.VISIBLE);
			}else if ("fail".equals(message)) {
				ShowDialogClass dialog = ShowDialogClass.getInstance(LocationFilter.this);
				dialog.showReminderDialog(getResources().getString(R.string.dialog_title_prompt), spb
			    		.getMessage(), new ShowDialogClass.PositiveOnClick() {
			    	@Override
			    	public void onPositiveClick() {
			    		 ShowDialogClass.disMissDialog();
			    	}
			    });
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_more:// baidu签到
             // The text check keeps sendData from running before spb holds the base point's
             // coordinates.
             String str_send = (String) tv_send.getText();//获取right button上的文字
        	 if(getResources().getString(R.string.sign_send).equals(str_send)){
        		 sendData();
             }	 			
			break;
		case R.id.ly_close:// 退出
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 发送签到数据
	 */
	private void sendData() {
		// Relies on spb from a successful reply; Double.valueOf throws on a null or non-numeric
		// string.
		String longitude = spb.getLongitude();
		String latitude = spb.getLatitude();
		double dou_Latitude = Double.valueOf(latitude);
		double dou_longitude = Double.valueOf(longitude);
		LatLng p1 = new LatLng(dou_Latitude,dou_longitude);//基础点坐标
		LatLng p2 = new LatLng(locationLatitude,locationLongitude);//定位点坐标
		double distance = DistanceUtil.getDistance(p1, p2);
		// The distance travels as a string and SignResult sends it as the measured scope.
		String str_distance = String.valueOf(distance);
		spb.setDistance(str_distance);// 基础点 距离  定位点的 距离
		spb.setAddress(address);
		Intent in = new Intent(LocationFilter.this,SignResult.class);
		Bundle bundle = new Bundle();
		// The whole bean travels as one extra, and SignResult reads it back under the same key.
		bundle.putSerializable("signData", spb);
		in.putExtras(bundle);
		startActivity(in);
		
	}
}
