/*
 * Shows the user's customers as a searchable list grouped by first letter, with a letter side bar,
 * and opens CordovaCustomerTargetActivity for detail, task and other customer pages. On a
 * background thread, data is fetched by a POST to the customer-list service, parsed by praseJson
 * and stored through LitePal. The Handler then re-reads every stored SortModel through filledData,
 * sorts it with PinyinComparator and hands it to SortAdapter. The newest stored lastupdatetime is
 * sent with each request, and stored rows are replaced by dcid. To navigate, the code writes
 * __para and __target into the pluginUserData preferences just before starting the target
 * activity; the shared fields __para, map and tmpSortList carry that state between calls.
 */
package com.eldevan.ehome.activity.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.ehome.MyApplication;
import com.eldevan.ehome.R;
import com.eldevan.ehome.activity.BaseActivity;
import com.eldevan.ehome.activity.customer.ClearEditText;
import com.eldevan.ehome.activity.customer.HanyuParser;
import com.eldevan.ehome.activity.customer.PinyinComparator;
import com.eldevan.ehome.activity.customer.SideBar;
import com.eldevan.ehome.activity.customer.SortAdapter;
import com.eldevan.ehome.activity.customer.SortModel;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView.OnHeaderClickListener;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView.OnStickyHeaderChangedListener;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView.OnStickyHeaderOffsetChangedListener;
import com.eldevan.ehome.activity.fragment.secondpager.CordovaCustomerTargetActivity;
import com.eldevan.ehome.utils.SetJSPager;
import com.eldevan.ehome.utils.SharedPDataUtils;
import com.eldevan.ehome.utils.ShowDialogClass;
import com.eldevan.ehome.utils.UrlManager;
import com.eldevan.ehome.utils.network.CallBackListener;
import com.eldevan.ehome.utils.network.NetworkRequest;
import com.eldevan.ehome.utils.network.SucessCallBackListener;
import com.eldevan.ehome.model.ConstantManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

/**
 * Acts as its own listener for list rows, sticky headers, header and popup clicks, and the
 * SortAdapter success callback handled in onScuess.
 */
public class CustomerActivity extends BaseActivity implements
		OnItemClickListener, OnHeaderClickListener,
		OnStickyHeaderOffsetChangedListener, OnStickyHeaderChangedListener,OnClickListener,SucessCallBackListener{
	private TextView dialog; //首字母视图框
	private SideBar sideBar;//侧面首字母下标
	private SortAdapter adapter;
	private ClearEditText mClearEditText;
	private PopupWindow mPopWindow;
	private TextView tv_title;
	private ImageView more;
	/**
	 * Newest stored lastupdatetime, read in updataInfo; it is null when no rows are stored, and
	 * that selects the first-load handling.
	 */
	private String lasttime;
	private StickyListHeadersListView stickyList;
	private LayoutInflater infalter;
	/**
	 * fadeHeader turns on alpha fading in onStickyHeaderOffsetChanged; isRefurbish records whether
	 * the last response carried any customers.
	 */
	private boolean fadeHeader = true,isRefurbish;//是否渐变
	/**
	 * Reused buffer that praseJson fills and updataInfo saves; it is cleared only when resCode is
	 * "success".
	 */
	private ArrayList<SortModel> customerList=new ArrayList<SortModel>();
	private SortModel customerInfo;//后台返回的mo
	private List<SortModel> SourceDateList;//客户当前悬浮数据列表，通过数据库查出的数据
	private PinyinComparator pinyinComparator;
	private RelativeLayout pushmessage;
	/**
	 * Handled by handler below; SELECT_FINISH, SAVED_FINISH and REFURBISH_FINISH all run the same
	 * reload from storage.
	 */
	private static final int SELECT_FINISH = 100;  //消息what
	private static final int SAVED_FINISH = 101;  //消息what
	private static final int LOAD_FINISH = 102;  //消息what
	private static final int REFURBISH_FINISH = 103; 
	private static final int DISMISSDIALOG=104;
	private static final int LOADINGFAIL=105;
	private String title;
	/**
	 * Copied from every response and read by the customer_preference branch of onClick; it starts
	 * as "N" until a response arrives.
	 */
	private String ifSet="N";
	/**
	 * filledData appends to this list and returns it, so after a load SourceDateList is this same
	 * object.
	 */
	private List<SortModel> mSortList = new ArrayList<SortModel>(); //列表数据
	private SetJSPager JspPaget = new SetJSPager();
	/**
	 * __para and map are cleared before each write, so the saved __para always holds exactly one
	 * map.
	 */
	private List<Map<String, String>> __para = new ArrayList<Map<String, String>>();
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * List currently on screen (full or filtered); onItemClick and singleCustomer index into it
	 * with the header offset removed.
	 */
	private List<SortModel> tmpSortList = new ArrayList<SortModel>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customer_fragment_contacts);
		// Opens or creates the LitePal database before toUpdata's thread queries SortModel.
		Connector.getDatabase();
		// Started before initViews is safe: handler runs on the main thread, so its messages are
		// only handled after onCreate returns and adapter and pinyinComparator exist.
		toUpdata();
		initTitle();
		initViews();
	}

	public void toUpdata(){
		// The progress dialog stays up until DISMISSDIALOG closes it or LOADINGFAIL shows an error
		// dialog.
		ShowDialogClass.getInstance(CustomerActivity.this).showProgressDialog("","");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				updataInfo();
			}
		}).start();
	}
	//解析json并且保存的列表中
	public List<SortModel> praseJson(String json) throws JSONException{
		
		// getString throws JSONException when resCode or ifSet is missing, and updataInfo turns
		// that into LOADINGFAIL; ifSet is read before the success check, so it updates even on a
		// failed result.
		JSONObject jObj = new JSONObject(json);
		String resultCode = jObj.getString("resCode");
		ifSet = jObj.getString("ifSet");
		if(resultCode.equals("success")){
			customerList.clear();
			JSONArray cust_data = jObj.getJSONArray("cust_data");
			// True when the array is non-empty; updataInfo uses it to skip a redraw when the
			// service returned no changes.
			isRefurbish = isRefurbish(cust_data);
			// A null max means no rows are stored, so records are collected without checking for
			// existing rows.
			if(DataSupport.max(SortModel.class, "lastupdatetime", String.class) == null){
				for(int i = 0; i < cust_data.length(); i++){
					customerInfo = new SortModel();
					JSONObject result = cust_data.getJSONObject(i);
					customerInfo.setDcId(result.getString("dcid"));
					customerInfo.setName(result.getString("custName"));//姓名
					customerInfo.setCustNum(result.getString("custNum"));//标签数量
					customerInfo.setCustSex(result.getString("custSex"));//性别
					customerInfo.setCustType(result.getString("custType"));//客户类型
					customerInfo.setDescType(result.getString("descType"));
					customerInfo.setLastUpdateTime(result.getString("lastUpdateTime"));//最后更新时间
					customerInfo.setPartyId(result.getString("partyId"));//partyID
					customerInfo.setValidTime(result.getString("validTime"));
					customerInfo.setBlacklistFlag(result.getString("blacklistFlag"));
					customerList.add(customerInfo);
				}
				
			}else{
				for(int i = 0; i < cust_data.length(); i++){
					customerInfo = new SortModel();
					JSONObject result = cust_data.getJSONObject(i);
					customerInfo.setDcId(result.getString("dcid"));
					// Deletes the stored row with the same dcid so save2lite's saveAll replaces it
					// instead of adding a second copy; for example, if dcid "7" is stored and
					// arrives again, the old row goes and only the new one remains.
					if(DataSupport.isExist(SortModel.class, "dcid = ? ", result.getString("dcid"))){
						DataSupport.deleteAll(SortModel.class, "dcid = ? ", result.getString("dcid"));
					}
					customerInfo.setName(result.getString("custName"));//姓名
					customerInfo.setCustNum(result.getString("custNum"));//标签数量
					customerInfo.setCustSex(result.getString("custSex"));//性别
					customerInfo.setCustType(result.getString("custType"));//客户类型
					customerInfo.setDescType(result.getString("descType"));
					customerInfo.setLastUpdateTime(result.getString("lastUpdateTime"));//最后更新时间
					customerInfo.setPartyId(result.getString("partyId"));//partyID
					customerInfo.setValidTime(result.getString("validTime"));
					customerInfo.setBlacklistFlag(result.getString("blacklistFlag"));
					customerList.add(customerInfo);
				}
			}
		}
		return customerList;
	}
	
	public void updataInfo(){

		List<NameValuePair> params = new ArrayList<NameValuePair>();  
	    String token = SharedPDataUtils.getUserData("pluginUserData", "__token");
	   
	    // The maximum is taken over a String column, so it follows string order, not numeric
	    // order.
	    lasttime = DataSupport.max(SortModel.class, "lastupdatetime", String.class);
	    if(lasttime != null){  
	    	
	    	// Shows the cached rows at once while the request is still running.
	    	handler.sendEmptyMessage(SAVED_FINISH);
	    	
	    }  
	    
	    params.add(new BasicNameValuePair("__token", token));
	    // On first load lasttime is null, so the parameter carries no time.
	    params.add(new BasicNameValuePair("lastUpdateTime", lasttime));	    	
	    
	    String url = UrlManager.getUrl("serviceUrl", ConstantManager.CUSTOMER_LIST);
	    NetworkRequest.getInstance().NetworkRequestForPost(CustomerActivity.this, url, params, new CallBackListener() {
	    	@Override
	    	public void onFinish(String respose) {
	    		try {
	    			praseJson(respose);
					save2lite(customerList);
					// A first load always redraws; a later load redraws only when the response
					// contained customers.
					if(lasttime == null){
						handler.sendEmptyMessage(SELECT_FINISH);
					}else if(lasttime != null){
						if(isRefurbish){
							handler.sendEmptyMessage(SAVED_FINISH);
						}
					}
					// Sent after the redraw message, so the dialog closes after the list is queued
					// for update.
					Message message_dis = new Message();
					message_dis.what = DISMISSDIALOG;
					handler.sendMessage(message_dis);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(LOADINGFAIL);
				}
	    	}
	    	
	    	@Override
	    	public void onError(Exception e) {
	    		Message message_dis = new Message();
				message_dis.what = LOADINGFAIL;
				handler.sendMessage(message_dis);
	    	}
	    });
	    
	    // Sets the screen title once the request call has returned.
	    handler.sendEmptyMessage(LOAD_FINISH);
	}

	public void save2lite(ArrayList<SortModel> list){
		
		// A null list is ignored; otherwise every entry is written, including entries that may
		// already be stored.
		if(list != null){
			DataSupport.saveAll(list);
		}
		
	}

    public void deleteList(ArrayList<SortModel> list){
		
	}
	
	public boolean isRefurbish(JSONArray array){
		
		if(array.length() != 0 ){
			return true;
		}else{
			return false;
		}
	}
		
	private void initViews() {  
		
		// Must exist before filledData's result is sorted below and before handler messages
		// arrive.
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					// The +1 skips header1, which addHeaderView puts at list position 0.
					stickyList.setSelection(position+1);
				}
				
			}
		});
		stickyList = (StickyListHeadersListView) findViewById(R.id.country_lvcountry);
		//监听事件
		stickyList.setOnItemClickListener(this);
		stickyList.setOnHeaderClickListener(this);
		stickyList.setOnStickyHeaderChangedListener(this);
		stickyList.setOnStickyHeaderOffsetChangedListener(this);
		infalter = LayoutInflater.from(this);
		// Header with three rows (re_chatroom, re_group, re_newfriends) whose clicks go to
		// onClick.
		View header1 = infalter.inflate(R.layout.customer_item_list_header, null);
		
		RelativeLayout head1,head2,head3;
		head1 = (RelativeLayout) header1.findViewById(R.id.re_chatroom);
		head2 = (RelativeLayout) header1.findViewById(R.id.re_group);
		head3 = (RelativeLayout) header1.findViewById(R.id.re_newfriends);
		head1.setOnClickListener(this);
		head2.setOnClickListener(this);
		head3.setOnClickListener(this);
		
		stickyList.addHeaderView(header1);
		
		stickyList.setDrawingListUnderStickyHeader(true);
		stickyList.setAreHeadersSticky(true); 
		stickyList.setStickyHeaderTopOffset(-10);
		stickyList.setFastScrollEnabled(false);
		stickyList.setFastScrollAlwaysVisible(false);
		
		
		// First fill uses whatever is already stored, before the network result arrives.
		SourceDateList = filledData(getCustomerAll());
		Collections.sort(SourceDateList, pinyinComparator);//根据a-z进行排序源数据
		adapter = new SortAdapter(CustomerActivity.this, SourceDateList);
	
		stickyList.setAdapter(adapter);
		adapter.setCustomerListener(CustomerActivity.this);
		
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Refilters on every keystroke, so clearing the text shows the full list again.
				filterData(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	
	}
	/**
	 * 为ListView填充数据
	 * 
	 */
	private List<SortModel> filledData(List<SortModel> list) {
		// Copies the fields the list shows into a fresh SortModel per stored row, adds a sort
		// letter, appends each to mSortList and returns that list.
		for (int i = 0; i < list.size(); i++) {
			SortModel sortModel = new SortModel();
		    sortModel.setName(list.get(i).getName());
		    sortModel.setCustSex(list.get(i).getCustSex());
		    sortModel.setCustNum(list.get(i).getCustNum());
		    sortModel.setCustType(list.get(i).getCustType());
		    sortModel.setLastUpdateTime(list.get(i).getLastUpdateTime());
		    sortModel.setDcId(list.get(i).getDcId());
		    sortModel.setValidTime(list.get(i).getValidTime());
		    sortModel.setBlacklistFlag(list.get(i).getBlacklistFlag());
		    //汉字转换成拼音
		    String pinyin = new HanyuParser().getStringPinYin(list.get(i).getName());
		    // an empty name sorts under "#"
		    String sortString = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase(Locale.getDefault());
		    
		    // 正则表达式，判断首字母是否是英文字母
		    if (sortString.matches("[A-Z]")) {
		    	// Example: if the pinyin starts with "z", sortString is "Z", which matches [A-Z],
		    	// so the row is grouped under Z; a pinyin starting with "1" is grouped under "#".
		    	sortModel.setSortLetters(sortString.toUpperCase(Locale.getDefault()));
		    } else {
		    	sortModel.setSortLetters("#");
		    }
		    
		    mSortList.add(sortModel);
		     
		    }
		return mSortList;
	
	}
	
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();
		
		// Empty text shows the whole source list and makes it the clickable list.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
			tmpSortList = filterDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				// Keeps only rows whose name or pinyin matches the typed text, in the order of
				// SourceDateList before sorting.
				if (containString(name, filterStr)) {
					filterDateList.add(sortModel);
				}
			}
			tmpSortList = filterDateList;
		}
		
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// The adapter receives the same list that tmpSortList now points to, so click positions
		// line up with what is shown.
		adapter.updateListView(filterDateList);
	}
	
	/**
	 * 兼容模糊搜索
	 */
	private boolean containString(String name, String filterStr) {
		
		// Checks each typed character in turn: it matches if the name contains it anywhere, or if
		// it appears in the remaining pinyin. A pinyin match moves the pinyin cursor past that
		// character, so pinyin letters must appear in order. A miss ends the check with false. An
		// empty filter returns false, but filterData never passes one.
		boolean isfind = false;
		String filterStrChar = null;
		String namePinyin = new HanyuParser().getStringPinYin(name);
		
		for (int i = 0; i < filterStr.length(); i++) {           
	  			filterStrChar = filterStr.substring(i, i + 1);
	  			if(name.contains(filterStrChar)){
	  				isfind = true;
	  				if(i == filterStr.length()-1){
						return true;
					}
	  			}else if(namePinyin.contains(filterStrChar)){
	  				isfind = true;
	  				// Trace: with pinyin "zhangsan" and filter "zs", "z" is found at 0 and the
	  				// rest becomes "hangsan"; "s" is found there and, being last, returns true.
	  				// Filter "sz" leaves "an" after "s", so "z" fails.
	  				int currentIndex = namePinyin.indexOf(filterStrChar);
	  				namePinyin = namePinyin.substring(currentIndex+1, namePinyin.length());
	  				if(i == filterStr.length()-1 ){
	  	  				return true;
	  	  			}
	  			}else{
	  				isfind = false;
					break;
	  			}
	  			
		}
		return isfind;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onStickyHeaderOffsetChanged(
			StickyListHeadersListView listView, View header, int offset) {
		// setAlpha exists from API 11. Example: header height 100 and offset 40 give alpha 1 - 0.4
		// = 0.6.
		if( fadeHeader && Build.VERSION.SDK_INT >= 11 ){
			header.setAlpha(1.0f - (offset / (float) header.getMeasuredHeight()));
		}
		
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onStickyHeaderChanged(StickyListHeadersListView l, View header,
			int itemPosition, long headerId) {
		// Restores full opacity when a new header becomes sticky, undoing any fade left from the
		// previous one.
		header.setAlpha(1.0f);
		
	}
	
	public void onItemClick(AdapterView<?> adapter, View arg1, int position, long id){
		// Position 0 is header1, so only customer rows (1 and up) open a page.
		if (position >=1){
			//从模糊查询的数据列表中查询到所点击的元素的类型以分析是进入，待处理任务，还是详情
			if("1".equals(tmpSortList.get(position-1).getCustNum())){
				// A custNum of "1" opens the detail page; any other value opens the assignments
				// page.
				singleCustomer(position,1);
			}else{
				singleCustomer(position,0);
			}
			// singleCustomer has already saved __para and __target, so they are stored before the
			// activity starts.
			Intent i = new Intent(CustomerActivity.this,
					CordovaCustomerTargetActivity.class);
			i.putExtra("outTarget", "customer");
			startActivity(i);
		}
	}
	public void singleCustomer(int i, int num){
		
		// i is the list position, so i-1 is the index into tmpSortList.
		if(tmpSortList.size() >= 1){
			String pageFrom = "customerNew";
			String cust_no = tmpSortList.get(i-1).getDcId();
			String descType = tmpSortList.get(i-1).getCustType();
			String validTime = tmpSortList.get(i-1).getValidTime();
			String custName = tmpSortList.get(i-1).getName();
			String blacklistFlag = tmpSortList.get(i-1).getBlacklistFlag();
			String __target;
			// The two branches store the same keys and differ only in __target.
			if(num == 1){
				__para.clear();
				map.clear();
				map.put("PageFrom", pageFrom);
				map.put("cust_no", cust_no);
				map.put("custName", custName);
				map.put("descType", descType);
				map.put("validTime", validTime);
				map.put("blacklistFlag", blacklistFlag);
				__para.add(map);
			    __target = "customerNew_detail";
			}else{
				__para.clear();
				map.clear();
				map.put("PageFrom", pageFrom);
				map.put("cust_no", cust_no);
				map.put("descType", descType);
				map.put("validTime", validTime);
				map.put("custName", custName);
				map.put("blacklistFlag", blacklistFlag);
				__para.add(map);
				__target = "customerNew_assignments";
			}
			SharedPDataUtils.saveInfo("pluginUserData", "__para", __para);
			SharedPDataUtils.saveUserData("pluginUserData", "__target", __target);
		}
	}
	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header,
			int itemPosition, long headerId, boolean currentlySticky) {
	}
	@Override
	public void onClick(View v) {
		String PageFrom = "customerNew";
		// Each case stores the page arguments; the launch itself happens after the switch.
		switch (v.getId()) {
	    case R.id.re_newfriends:
	    	__para.clear();
			map.clear();
			map.put("PageFrom", PageFrom);
			__para.add(map);
			SharedPDataUtils.saveInfo("pluginUserData", "__para", __para);
			SharedPDataUtils.saveUserData("pluginUserData", "__target", "find_Index");
		    break;
		case R.id.re_chatroom:
			// Only __target changes here, so __para keeps whatever the last action stored.
			SharedPDataUtils.saveUserData("pluginUserData", "__target", "find_customer_emphasis");
		    break;
		case R.id.re_group:
			String PageTo = "customerGroupQuery";
			__para.clear();
			map.clear();
			map.put("PageFrom", PageFrom);
			map.put("PageTo", PageTo);
			__para.add(map);
			SharedPDataUtils.saveInfo("pluginUserData", "__para", __para);
			SharedPDataUtils.saveUserData("pluginUserData", "__target", "customer_indexCustomer");
		    break;
		
		case R.id.customer_preference:
			// "Y" goes straight to the second preference page; "N" or empty asks first, and the
			// dialog's positive button does the launch.
			if(ifSet.equals("Y")){
				SharedPDataUtils.saveUserData("pluginUserData", "__target", "customerNew_operate_predilection2");
			}else if(ifSet.equals("N")||ifSet.equals("")){
				showMessage();
				SharedPDataUtils.saveUserData("pluginUserData", "__target", "customerNew_operate_predilection1");
			}
			mPopWindow.dismiss();
			break;
		case R.id.customer_new:
			// Clearing the table makes the next load take the first-load path, since lasttime will
			// then be null.
			DataSupport.deleteAll(SortModel.class);
			String PageTo2 = "prosp_prospCustomeInfo";
			__para.clear();
			map.clear();
			map.put("PageFrom", PageFrom);
			map.put("PageTo", PageTo2);
			__para.add(map);
			SharedPDataUtils.saveInfo("pluginUserData", "__para", __para);
			SharedPDataUtils.saveUserData("pluginUserData", "__target", "customer_indexCustomer");
			mPopWindow.dismiss();
			// Empties the shown list and the parse buffer so no stale rows remain on screen.
			SourceDateList.removeAll(SourceDateList);
			customerList.removeAll(customerList);
			adapter.updateListView(customerList);
			adapter.updateListView(SourceDateList);
			break;
		default:
			break;
		}
		// For customer_preference the page opens here only when ifSet is neither "N" nor empty;
		// every other click always opens it.
		if(v.getId()==R.id.customer_preference){
			if(!ifSet.equals("N")&&!ifSet.equals("")){
			Intent i = new Intent(CustomerActivity.this,
					CordovaCustomerTargetActivity.class);
			i.putExtra("outTarget", "customer");
			startActivity(i);
			}
		}else{
			Intent i = new Intent(CustomerActivity.this,
					CordovaCustomerTargetActivity.class);
			i.putExtra("outTarget", "customer");
			startActivity(i);
		}
			
	}

	public List<SortModel> getCustomerAll(){
		
		List<SortModel> cusList = DataSupport.findAll(SortModel.class);

		return cusList;
	}
	
	/**
	 * Compares lastupdatetime as strings against lasttime.
	 */
	public List<SortModel> findNew(){
		
		List<SortModel> cusList = DataSupport.where("lastupdatetime > ?", lasttime).find(SortModel.class);

		return cusList;
	}
	
	/**
	 * Returns an immutable empty list.
	 */
	public List<SortModel> firstCustomerData(){
		List<SortModel> cusList = Collections.emptyList();
		
		return cusList;
	}
	
	private void showPopupWindow() {
		
		View contentView = LayoutInflater.from(CustomerActivity.this).inflate(
				R.layout.customer_popuplayout, null);

		mPopWindow = new PopupWindow(contentView);
		mPopWindow.setWidth(LayoutParams.WRAP_CONTENT);
		// A background drawable together with outside touch lets a tap outside close the popup.
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.setHeight(LayoutParams.WRAP_CONTENT);
		
		final TextView tv1 = (TextView) contentView.findViewById(R.id.customer_new);		
		final TextView tv2 = (TextView) contentView.findViewById(R.id.customer_preference);
		
		// Both popup items go to onClick, which dismisses mPopWindow after handling them.
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		
		// Anchored below the "more" icon set up in initTitle.
		mPopWindow.showAsDropDown(more);
	}

	private void initTitle() {
		JspPaget.setPagerTitle(this, R.string.title_customer_load);
		pushmessage = (RelativeLayout) findViewById(R.id.pushmessage);
		pushmessage.setVisibility(View.VISIBLE);
		
		more = (ImageView) findViewById(R.id.push_new);
		more.setImageResource(R.drawable.customer_more);
		more.setVisibility(View.VISIBLE);
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// A non-empty "title" preference, set elsewhere, asks for a reload when this screen
		// returns.
		String lo = SharedPDataUtils.getUserData("pluginUserData", "title");

		if (lo != null && !lo.equals("")) {

			toUpdata();
		}
		// Clearing the flag keeps later resumes from reloading again until it is set again.
		SharedPDataUtils.saveUserData("pluginUserData", "title", "");
	}
	public void showMessage() {
		ShowDialogClass.getInstance(this).customerDialog(MyApplication
				.getInstance().getResources().getString(R.string.dialog_customer_content),
				new ShowDialogClass.PositiveOnClick() {
					@Override
					public void onPositiveClick() {
						Intent i = new Intent(getApplicationContext(),
								CordovaCustomerTargetActivity.class);
						i.putExtra("outTarget", "customer");
						CustomerActivity.this.startActivity(i);
					}
				});
	}
	/**
	 * Created while the activity is constructed on the main thread, so messages sent from the
	 * loader thread are handled there, where views may be changed.
	 */
	private Handler handler = new Handler(){
		
		public void handleMessage(Message msg){
			
			switch(msg.what){
			
			case SELECT_FINISH:
				// SourceDateList is the same object as mSortList, so emptying it first keeps
				// filledData from appending onto the previous rows.
				SourceDateList.removeAll(SourceDateList);
				SourceDateList = filledData(getCustomerAll());
				// Without this, clicks would index the list from before the reload.
				tmpSortList = SourceDateList;
				//根据a-z进行排序源数据
				Collections.sort(SourceDateList, pinyinComparator);
				adapter.updateListView(SourceDateList);
				
				break;
				
			case SAVED_FINISH:
				
				SourceDateList.removeAll(SourceDateList);
				SourceDateList = filledData(getCustomerAll());
				tmpSortList = SourceDateList;
				//根据a-z进行排序源数据
				Collections.sort(SourceDateList, pinyinComparator);
				adapter.updateListView(SourceDateList);
				
				break;
				
			case REFURBISH_FINISH:
				
				SourceDateList.removeAll(SourceDateList);
				SourceDateList = filledData(getCustomerAll());
				tmpSortList = SourceDateList;
				//根据a-z进行排序源数据
				Collections.sort(SourceDateList, pinyinComparator);
				adapter.updateListView(SourceDateList);
				
				break;
				
			case LOAD_FINISH:	
				tv_title = (TextView) findViewById(R.id.tv_title);
				tv_title.setText(R.string.title_customer);
				
				break;	
			case DISMISSDIALOG:
				ShowDialogClass.getInstance(CustomerActivity.this).disMissDialog();
				break;
			// Shown for both parse and network failures.
			case LOADINGFAIL:
				ShowDialogClass.getInstance(CustomerActivity.this).showReminderDialog("加载失败", "请退出后重试", new ShowDialogClass.PositiveOnClick() {
					
					@Override
					public void onPositiveClick() {
						ShowDialogClass.getInstance(CustomerActivity.this).disMissDialog();
					}
				});
				break;
			default:
				
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases what JspPaget registered in initTitle.
		JspPaget.unRegist();
	}

	@Override
	public void onScuess(String respose) {
		// Any other response leaves the list unchanged; "deleteSuccess" reloads it from storage.
		if(respose.equals("deleteSuccess")){
			handler.sendEmptyMessage(SAVED_FINISH);
		}
	}
}
