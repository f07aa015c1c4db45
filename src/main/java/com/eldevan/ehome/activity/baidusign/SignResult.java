/*
 * Sends the sign-in prepared by LocationFilter and shows the server's verdict. onCreate reads the
 * SignPointBean from the intent and posts its range, distance, base point and address to the
 * sign-in URL. The reply is parsed into a SignResultBean, and an empty message to mhandler then
 * fills the result views, which stay unfilled unless a non-empty reply parses.
 */
package com.eldevan.ehome.activity.baidusign;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.ehome.R;
import com.eldevan.ehome.model.SignPointBean;
import com.eldevan.ehome.model.SignResultBean;
import com.eldevan.ehome.utils.UrlManager;
import com.eldevan.ehome.utils.network.NetworkRequest;
import com.eldevan.ehome.utils.network.SucessCallBackListener;
import com.eldevan.ehome.model.ConstantManager;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 签到结果
 *
 */
public class SignResult extends Activity {
	private TextView tv_title;
	private LinearLayout ly_close;
	private SignPointBean spb;
	private SignResultBean srb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sign_result);
		// Must run before requestSignResult, which reads spb right away.
		getIntentData();
		requestSignResult();
		initTitle();
	}





	protected void initView() {
		// Reads srb only after resolutionJson has filled it; the icon follows the server's success
		// flag.
		Boolean isSuccess = srb.isSuccess();
		TextView tv_name = (TextView) findViewById(R.id.tv_name);// 用户名
		ImageView iv_icon = (ImageView) findViewById(R.id.iv_icon);// 签到图标
		TextView tv_time = (TextView) findViewById(R.id.tv_time);// 签到时间
		TextView tv_zcname = (TextView) findViewById(R.id.tv_zcname);// 签到基础点
		TextView tv_address = (TextView) findViewById(R.id.tv_address);// 签到位置
		TextView tv_message = (TextView) findViewById(R.id.tv_message);// 签到提示
		tv_name.setText(srb.getpName());// 姓名
		if (isSuccess) {
			iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.signsuccess));
		}else {
			iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.signfail));
		}
		tv_time.setText(srb.getSignTime());// 时间
		tv_zcname.setText(srb.getZcname());// 基础点名称
		tv_address.setText(srb.getSignAddress());// 地址
		tv_message.setText(srb.getMessage());// 信息提示
		
	}

	/**
	 * 获取传过来的数据
	 */
	private void getIntentData() {
		spb = (SignPointBean) getIntent().getSerializableExtra("signData");
		
	}

	/**
	 * Any message triggers initView; resolutionJson sends an empty one once srb is filled.
	 */
	Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			initView();
			
		}
	};

	/**
	 * 请求baidu签到
	 */
	private void requestSignResult() {
		String url = UrlManager.getUrl("serviceUrl", ConstantManager.SIGNRESULT);
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		try {
			// Created before the request so resolutionJson has a bean to fill when the reply
			// arrives.
			srb = new SignResultBean();
			spb.getDistance();
			listParams.add(new BasicNameValuePair("validScope", spb.getRange()));// 签到范围
			listParams.add(new BasicNameValuePair("relScope", spb.getDistance()));// 距离
			listParams.add(new BasicNameValuePair("zcno", spb.getZcID()) );//基础点ID
			// If any step here throws, the rest are skipped, but the request below still goes out
			// with the parameters already added.
			String address = URLEncoder.encode(spb.getAddress(),"UTF-8");// 签到位置
			String zcname = URLEncoder.encode(spb.getZcName(),"UTF-8");//基础点名称
			listParams.add(new BasicNameValuePair("address", address));
			listParams.add(new BasicNameValuePair("zcname", zcname));
		} catch (Exception e) {
			e.printStackTrace();
		}
		NetworkRequest request = new NetworkRequest();
		request.NetworkRequestForPost(this, url, listParams, new SucessCallBackListener(){

			@Override
			public void onScuess(String respose) {
				resolutionJson(respose);
			}
		});
	}
	
	/**
	 * 解析返回的签到数据json
	 */
	protected void resolutionJson(String respose) {
			if (respose != null && !"".equals(respose)) {
				try {
					JSONObject jb = new JSONObject(respose);
					boolean success = jb.getBoolean("success");
					// The message arrives URL-encoded and is decoded as UTF-8 before it is shown.
					String resolution = URLDecoder.decode(jb.getString("message"),"utf-8");
						// A failed sign-in may come without a result object: its outcome and message
						// are still shown.
						srb.setSuccess(success);
						srb.setMessage(resolution);
						JSONObject resultData = jb.optJSONObject("resultData");
						if (resultData != null) {
							String pName = resultData.getString("pname");
							String signTime = resultData.getString("signTime");
							String pid = resultData.getString("pid");
							srb.setpName(pName);
							srb.setSignTime(signTime);
							// Address and base-point name come from the values that were sent, not
							// from the reply.
							srb.setSignAddress(spb.getAddress());
							srb.setPid(pid);
							srb.setZcname(spb.getZcName());
						}
						// Sent even without resultData, so initView shows the outcome and message
						// with the other fields as the bean left them.
						Message msg  =new Message();
						mhandler.sendMessage(msg);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	}
	
	
	/**
     * 初始化头部
     */
    private void initTitle() {
    	tv_title = (TextView) findViewById(R.id.tv_title);
    	tv_title.setText(R.string.sign_title);// 标题
		ly_close = (LinearLayout) findViewById(R.id.ly_close);// 关闭
		ly_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
	}
}
