/*
 * Lets the user pick a car type, province and city from three chained spinners, then pages through
 * the matching dealers and opens a map for the one tapped. Each spinner starts with a single
 * placeholder at position 0, and choosing a real entry fetches the next level's list, while going
 * back to the placeholder resets the levels below it. Every server response is turned into a list,
 * packed into a Bundle and posted to a handler on the main looper, and that handler swaps in the
 * spinner or list adapter. Paging state lives in PageID, TotalCount and the shared dealers list: a
 * new query resets all three, and each loaded page is appended to the list.
 */
package com.velsanex.mobile.agency;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.melvitix.core.http.ResultInterface;
import com.cn.melvitix.core.util.ImageUtil;
import com.cn.melvitix.core.util.JsonUtil;
import com.cn.melvitix.core.util.LogUtil;
import com.velsanex.mobile.adapter.AgencyDetialAdapter;
import com.velsanex.mobile.entity.CarEntity;
import com.velsanex.mobile.entity.Dealers;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;
import com.velsanex.mobile.util.AlertUtil;
import com.velsanex.mobile.util.Constant;
import com.huhuo.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 经销商查询
 */
public class AgencyDetialActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private Spinner sp_car_type, sp_city, sp_province;
	private XListView xlistRecord;
	private Button query;
	private LinearLayout ll_content_title;
	
	/**
	 * One-based page number sent as "page"; a new query resets it to 1, onLoadMore increments it,
	 * and a failed dealer request steps it back.
	 */
	private int PageID = 1;
	/**
	 * Value of the response's TotalCount field, compared against PageID to decide whether another
	 * page may be requested.
	 */
	private int TotalCount = 0 ;
	private DefinedHandler handler;
	/**
	 * Holds every dealer page loaded so far; it is cleared only by a new query, so each load-more
	 * response is appended and the full list is shown again.
	 */
	private ArrayList<Dealers> dealers = new ArrayList<Dealers>();
	/**
	 * Last city list fetched; check reads its size to decide whether a city choice is required.
	 */
	private ArrayList<String> citysList;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.busi_agency_detial);
		initView();
		initTitleLayout("经销商查询");
		// Seeds the spinners before the first request, so position 0 is already the placeholder
		// when check or the selection listeners run.
		initSpinner();
		http_req_cartype();
	}

	private void initView() {
		// Bound to the main looper, so adapters posted from the request callbacks are set on the
		// main thread whatever thread delivers the response.
		handler = new DefinedHandler(Looper.getMainLooper());
		sp_car_type = (Spinner) findViewById(R.id.busi_agency_detial_car_type);
		sp_city = (Spinner) findViewById(R.id.busi_agency_detial_city);
		sp_province = (Spinner) findViewById(R.id.busi_agency_detial_province);

		ll_content_title = (LinearLayout) findViewById(R.id.ll_content_title);
		
		query = (Button) findViewById(R.id.busi_agency_query_btn);
		xlistRecord = (XListView) findViewById(R.id.xlist_consume_record);
		
		query.setBackgroundDrawable(ImageUtil.getInstance().getStateListDrawable(query.getBackground()));
		query.setOnClickListener(this);
		
		// Only loading more at the bottom is used; onRefresh does nothing.
		xlistRecord.setPullRefreshEnable(false);
		xlistRecord.setPullLoadEnable(true);
		xlistRecord.setXListViewListener(this);
	}

	private void initSpinner() {
		ll_content_title.setVisibility(View.INVISIBLE);
		
		ArrayList<CarEntity> cars = new ArrayList<CarEntity>();
		CarEntity car = new CarEntity();
		car.setMotorCycleName("请选择");
		cars.add(car);
		setCarTypeAdapter(cars);
		ArrayList<String> province = new ArrayList<String>();
		province.add("请选择");
		setProvinceAdapter(province);
		setCityAdapter(province);
	}

	@Override
	protected void onTouchListenner(int type) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.busi_agency_query_btn:
			// A new search starts over: clearing the accumulated list and both counters keeps
			// pages from an earlier query out of the new results.
			dealers.clear();
			PageID = 1;
			TotalCount = 0 ;
			if(this.check()){
				this.http_req_DealersList();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * check
	 * */
	private boolean check() {
		boolean flag = false ;
		if(sp_car_type.getSelectedItemPosition()==0){
			this.prompt("请选择车型");
		}else if (sp_province.getSelectedItemPosition()==0) {
			this.prompt("请选择省");
		}else if((this.citysList == null || this.citysList.size()!=1) && sp_city.getSelectedItemPosition()==0){
			this.prompt("请选择市");
		}else{
			flag = true ;
		}
		return flag ;
	}
	
	/**
	 * prompt
	 * */
	private void prompt(String msg){
		AlertUtil.ShowHintDialog(activity, "确定", "提示",msg, new AlertUtil.AlertCallBack() {	
		@Override
		public void onPositive() { }	
		@Override
		public void onNegative() { }
		});
	}
	
	/**
	 * car
	 * */
	public void setCarTypeAdapter(ArrayList<CarEntity> arrayList) {
		sp_car_type.setAdapter(createCarTypeAdapter(activity, arrayList));
		sp_car_type.setOnItemSelectedListener(this);
		sp_car_type.setPrompt("请选择车型");
	}
	/**
	 * province
	 * */
	public void setProvinceAdapter(ArrayList<String> arrayList) {
		sp_province.setAdapter(createLocationAdapter(activity, arrayList));
		// Choosing a real province fetches its cities; choosing the placeholder puts the city
		// spinner back to a placeholder-only list.
		sp_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long arg3) {
			if (position != 0) {
				http_req_city((String)sp_province.getAdapter().getItem(position));
			}else {
				ArrayList<String> province = new ArrayList<String>();
				province.add("请选择");
				setCityAdapter(province);
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) { }
		});
		sp_province.setPrompt("请选择省");
	}
	/**
	 * city
	 * */
	public void setCityAdapter(ArrayList<String> arrayList) {
		sp_city.setAdapter(createLocationAdapter(activity, arrayList));
		sp_city.setPrompt("请选择市");
	}
	/**
	 * dealers
	 * */
	public void setDealersAdapter(ArrayList<Dealers> arrayList) {
		// The header row stays hidden (set in initSpinner) until the first dealer list arrives.
		ll_content_title.setVisibility(View.VISIBLE);
		// A new adapter is built over the whole accumulated list each time, so the view shows all
		// pages loaded so far.
		AgencyDetialAdapter adapter = new AgencyDetialAdapter(activity, arrayList) ;
		xlistRecord.setAdapter(adapter);
		xlistRecord.setOnItemClickListener(this);
	}

	class DefinedHandler extends Handler {

		private DefinedHandler(Looper looper) {
			super(looper);
		}

		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = msg.getData();
			// These codes must match the message.what values set in the http_req_* callbacks, and
			// each case reads the Bundle key its sender used.
			switch (msg.what) {
			case 39318:
				setDealersAdapter((ArrayList<Dealers>) bundle.getSerializable("DealersList"));
				break;
			case 39319:
				setCityAdapter((ArrayList<String>) bundle.getSerializable("cityList"));
				break;
			case 39320:
				setProvinceAdapter((ArrayList<String>) bundle.getSerializable("provinceList"));
				break;
			case 39321:
				setCarTypeAdapter((ArrayList<CarEntity>) bundle.getSerializable("carTypeList"));
				break;
			default:
				break;
			}
		}
	}

	public ArrayAdapter<CarEntity> createCarTypeAdapter(Context context, ArrayList<CarEntity> data) {
		ArrayAdapter<CarEntity> adapter = new ArrayAdapter<CarEntity>(context, R.layout.defined_spinner_item_white_clolor, data);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	public ArrayAdapter<String> createLocationAdapter(Context context, ArrayList<String> data) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.defined_spinner_item_white_clolor,data);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The row is read through the list view rather than from the dealers field, so the
		// position the list reports maps straight to its item.
		Dealers record = (Dealers) xlistRecord.getItemAtPosition(arg2) ;
		this.http_req_DealersDetail(record);
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,long id) {
		// Only the car-type spinner uses this activity as its listener. A real car type loads the
		// province list; the placeholder resets both province and city to placeholder-only lists.
		if (position != 0) {
			CarEntity car = (CarEntity) sp_car_type.getAdapter().getItem(position);
			LogUtil.d("AAAAAA", "MotorCycleAreaType()------>"+car.getMotorCycleAreaType());
			http_req_province("3");
		}else {
			ArrayList<String> province = new ArrayList<String>();
			province.add("请选择");
			setProvinceAdapter(province);
			setCityAdapter(province);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) { }
	/****************************************** 请求事件 ***********************************************/
	/**
	 * 获取车型列表
	 */
	private void http_req_cartype() {
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("MotorCycleType", "2");
		// On success the response's "List" array becomes CarEntity items, a placeholder is put at
		// index 0, and the list is posted as code 39321; on error the server's "message" is shown.
		requestPost(Constant.Ip + "MotorCycleTypeQuery.do", map, new ResultInterface() {
			@Override
			public void onSuccess(Object response) {
				JSONArray arry = JsonUtil.getJSONArray((JSONObject) response,"List");
				ArrayList<CarEntity> carType = new ArrayList<CarEntity>();
				for (int i = 0; i < arry.size(); i++) {
					JSONObject obj = arry.getJSONObject(i);
					CarEntity car = new CarEntity();
					car.setMotorCycleId(JsonUtil.getJSONString(obj, "MotorCycleId"));
					car.setMotorCycleName(JsonUtil.getJSONString(obj, "MotorCycleName"));
					car.setMotorCyclePicId(JsonUtil.getJSONString(obj, "MotorCyclePicId"));
					car.setMotorCycleAreaType(JsonUtil.getJSONString(obj, "MotorCycleAreaType"));
					car.setMotorCycleType(JsonUtil.getJSONString(obj, "MotorCycleType"));
					carType.add(car);
				}
				CarEntity car = new CarEntity();
				car.setMotorCycleName("请选择");
				// Inserting at index 0 keeps the placeholder at the position check and the
				// listeners treat as "nothing chosen"; it also makes the list non-empty, so the
				// size test below always passes.
				carType.add(0, car) ;
				if (carType != null && carType.size() != 0) {
					Message message = new Message();
					message.what = 39321;
					Bundle bundle = new Bundle();
					bundle.putSerializable("carTypeList", carType);
					message.setData(bundle);
					handler.sendMessage(message);
				}
				dialog.dismiss();
			}
			@Override
			public void onError(Object error) {
				dialog.dismiss();
				AlertUtil.showCustomDialog(activity,JsonUtil.getJSONString((JSONObject) error, "message"), null);
			}
		});
	}
	
	/**
	 * 获取省列表
	 */
	private void http_req_province(String carTypeID) {
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("VendorType", "3");
		requestPost(Constant.Ip + "ProvienceListQuery.do", map, new ResultInterface() {
			@Override
			public void onSuccess(Object response) {
				JSONArray arry = JsonUtil.getJSONArray((JSONObject) response,"List");
				ArrayList<String> provinceList = new ArrayList<String>();
				for (int i = 0; i < arry.size(); i++) {
					provinceList.add(JsonUtil.getJSONString(arry.getJSONObject(i),"PROVINCE"));
				}
				// The placeholder again takes position 0, so a province counts as chosen only at a
				// position other than 0.
				provinceList.add(0, "请选择") ;
				if (provinceList != null && provinceList.size() != 0) {
					Message message = new Message();
					message.what = 39320;
					Bundle bundle = new Bundle();
					bundle.putSerializable("provinceList", provinceList);
					message.setData(bundle);
					handler.sendMessage(message);
				}
				dialog.dismiss();
			}
			@Override
			public void onError(Object error) {
				dialog.dismiss();
				AlertUtil.showCustomDialog(activity,JsonUtil.getJSONString((JSONObject) error, "message"), null);
			}
		});
	}
	
	protected void http_req_city(String province) {
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("Province", province);
		map.put("VendorType", "3");
		requestPost(Constant.Ip + "CityListQuery.do", map, new ResultInterface() {
			@Override
			public void onSuccess(Object response) {
				JSONArray arry = JsonUtil.getJSONArray((JSONObject) response,"List");
				// Replaced on each response, so check always sees the most recent province's
				// cities.
				citysList = new ArrayList<String>();
				for (int i = 0; i < arry.size(); i++) {
					JSONObject obj =  arry.getJSONObject(i);
					citysList.add(JsonUtil.getJSONString(obj, "CITY")) ;
				}
				// A single city is left without a placeholder, so it is preselected and check
				// accepts it. An empty response still gets the placeholder, leaving a one-entry
				// list that check also accepts at position 0.
				if(citysList.size()!=1){
					citysList.add(0, "请选择");
				}
				
				if (citysList != null && citysList.size() != 0) {
					Message message = new Message();
					message.what = 39319;
					Bundle bundle = new Bundle();
					bundle.putSerializable("cityList", citysList);
					message.setData(bundle);
					handler.sendMessage(message);
				}
				dialog.dismiss();
			}
			@Override
			public void onError(Object error) {
				dialog.dismiss();
				AlertUtil.showCustomDialog(activity,JsonUtil.getJSONString((JSONObject) error, "message"), null);
			}
		});
	}
	
	/**
	 * 获取 经销商列表
	 */
	private void http_req_DealersList() {
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		// The selected entries are sent as text; when the city list has a single entry, the City
		// value is whatever sits at position 0.
		map.put("City", (String)sp_city.getAdapter().getItem(sp_city.getSelectedItemPosition()));
		map.put("Province", (String)sp_province.getAdapter().getItem(sp_province.getSelectedItemPosition()));
		map.put("VendorType", "3");
		map.put("page", String.valueOf(PageID));
		requestPost(Constant.Ip + "DealersListQuery.do", map,new ResultInterface() {
			@Override
			public void onSuccess(Object response) {
				JSONArray arry = JsonUtil.getJSONArray((JSONObject) response,"List");
				// Integer.parseInt throws if the TotalCount text is not a decimal integer.
				TotalCount = Integer.parseInt(JsonUtil.getJSONString((JSONObject) response, "TotalCount"));
				for (int i = 0; i < arry.size(); i++) {
					JSONObject obj = arry.getJSONObject(i);
					Dealers dealer = new Dealers();
					dealer.setAddRess(JsonUtil.getJSONString(obj, "ADDRESS"));
					dealer.setNetShow(JsonUtil.getJSONString(obj, "NETSHOW"));
					dealer.setPostCode(JsonUtil.getJSONString(obj, "POSTCODE"));
					dealer.setServer_tel(JsonUtil.getJSONString(obj, "SERVER_TEL"));
					dealer.setVendorID(JsonUtil.getJSONString(obj, "NETCODE")) ;
					dealers.add(dealer);
				}
				if (dealers != null && dealers.size() != 0) {
					
					// Pull-to-load stays on while PageID is at most TotalCount, matching the test
					// onLoadMore uses before it requests again.
					if (PageID <= TotalCount ) {
						xlistRecord.setPullLoadEnable(true);
					} else {
						xlistRecord.setPullLoadEnable(false);
					}
					
					Message message = new Message();
					message.what = 39318;
					Bundle bundle = new Bundle();
					bundle.putSerializable("DealersList", dealers);
					message.setData(bundle);
					handler.sendMessage(message);
				}
				dialog.dismiss();
			}
			@Override
			public void onError(Object error) {
				dialog.dismiss();
				// Steps back the increment made by onLoadMore, with a floor of 1, so the same page
				// is asked for again on the next pull. For example, page 3 fails, PageID becomes
				// 2, and the next onLoadMore requests 3.
				PageID -- ;
				if(PageID<1){
					PageID = 1 ;
				}
				AlertUtil.showCustomDialog(activity,JsonUtil.getJSONString((JSONObject) error, "message"), null);
			}
		});
	}
	
	/**
	 * 获取 经销商列表详情
	 */
	private void http_req_DealersDetail(final Dealers dealers) {
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("NETCODE", dealers.getVendorID());
		requestPost(Constant.Ip + "DealersListQueryDetail.do", map,new ResultInterface() {
			@Override
			public void onSuccess(Object response) {
				dialog.dismiss();
				// Only the first element of the detail "List" is read; MAP_Y goes to latitude and
				// MAP_X to longitude.
				JSONObject obj = JsonUtil.getJSONArray((JSONObject) response,"List").getJSONObject(0);
				dealers.setLat(JsonUtil.getJSONString(obj, "MAP_Y")) ;
				dealers.setLon(JsonUtil.getJSONString(obj, "MAP_X"));
				Bundle bundle = new Bundle();
				// The map activity reads the dealer back under the same "Dealer" key.
				bundle.putSerializable("Dealer", dealers) ;
				activity.StartActivity(BaiduMapMainActivity.class, bundle);
			}
			@Override
			public void onError(Object error) {
				dialog.dismiss();
				AlertUtil.showCustomDialog(activity,JsonUtil.getJSONString((JSONObject) error, "message"), null);
			}
		});
	}

	@Override
	public void onRefresh() { }

	@Override
	public void onLoadMore() {
		// Incremented before the check, so with TotalCount 2 and PageID 2 the next pull makes it
		// 3, shows the end-of-list toast and sends no request.
		PageID ++ ;
		if(PageID<=TotalCount){
			this.http_req_DealersList();
		}else{
			Toast.makeText(getApplicationContext(), "亲，已经到最后一条记录了", Toast.LENGTH_SHORT).show();
		}
		// Called on both branches, so the list's loading footer is stopped at once rather than
		// when the request completes.
		xlistRecord.stopLoadMore();
	}
}
