/*
 * Drives a two-step loan calculator picker: it fetches motorcycle models, then fetches the
 * configurations of whichever model is selected. onCreate binds the widgets and then posts
 * MotorCycleTypeQuery.do. That response fills three parallel arrays, and the model names go into
 * the car_name spinner. Selecting a model saves its id in MotorCycleIdString and posts
 * AutoConfigQuery.do. That response fills four more parallel arrays and the car_type spinner,
 * whose selection shows the matching price. http_AutoConfig reads the shared field rather than a
 * parameter, so the id must be stored before it runs.
 */
package com.velsanex.mobile.loan.calculator;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.melvitix.core.http.ResultInterface;
import com.cn.melvitix.core.util.JsonUtil;
import com.velsanex.mobile.adapter.GeneralSpinnerAdapter;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;
import com.velsanex.mobile.util.AlertUtil;
import com.velsanex.mobile.util.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 贷款计算器  分期付
 *
 */
public class LoanCalculatorActivity extends BaseActivity{
	
	//控件
	//上一辆，下一辆
	private ImageView	arrow_left,	arrow_right;
	//商品车照片，车型，型号，付款方式
	private ImageView	show_car,	schedule_help;
	//参加贷款，贷款帮助
	private ImageView	join_dai	,dai_help;
	private Button 		start_btn;
	
	//选择型号spinner
	private Spinner car_name,car_type,chose_schedule;
	//中间价格，还完贷款时间
	private TextView	car_price,	payback_month;
	//首付额，贷款时间
	private EditText	pay_part,	payback_time;
	
	
	/**
	 * The model arrays are parallel: index i of each comes from the same element of the response
	 * List. All three are replaced together on each successful type query.
	 */
	private String[] motorIdArray=null;
	private String[] motorNameArray=null;
	private String[] motorPicIdArray=null;
	
	/**
	 * The configuration arrays are parallel in the same way and are replaced on each config query.
	 * The car_type listener reads configPriceArray by position.
	 */
	private String[] configIdArray=null;
	private String[] configNameArray=null;
	private String[] configPriceArray=null;
	private String[] motorCycleIdArray=null;
	
	
	//用于保存请求autoConfig接口的参数 当前 选择的MotorcycleId
	private String MotorCycleIdString = null;
	
	
	
	/**
	 * initView runs before the first request, so the spinners exist when its callback fills them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_calculator);
		initView();
		initTitleLayout("贷款计算器");
		http_MotorCycleType();
	}
	
	/**
	 * Only looks up the widgets. No listeners are attached to the arrows, help icons or start
	 * button here.
	 */
	private void initView(){
		//上一辆，下一辆
		arrow_left				=(ImageView)findViewById(R.id.loan_calcu_left);
		arrow_right				=(ImageView)findViewById(R.id.loan_calcu_right);
		//商品车照片，车型，型号，付款方式
		show_car				=(ImageView)findViewById(R.id.loan_calcu_show_car);
		car_name				=(Spinner  )findViewById(R.id.loan_calcu_car_name);
		car_type				=(Spinner  )findViewById(R.id.loan_calcu_car_type);
		chose_schedule			=(Spinner  )findViewById(R.id.loan_calcu_chose_schedule);
		schedule_help			=(ImageView)findViewById(R.id.loan_calcu_schedule_help);
		//车的价格
		car_price				=(TextView )findViewById(R.id.loan_calcu_car_price);
		//首付额
		pay_part				=(EditText )findViewById(R.id.loan_calcu_first_pay_part);
		//贷款时间 几个月还完
		payback_time			=(EditText )findViewById(R.id.loan_calcu_pay_back_time);
		//参加贷款，贷款帮助
		join_dai				=(ImageView)findViewById(R.id.loan_calcu_join_dai);
		dai_help				=(ImageView)findViewById(R.id.loan_calcu_dai_help);
		start_btn				=(Button   )findViewById(R.id.loan_calcu_start_btn);
		//每月所需支付的额度
		payback_month			=(TextView )findViewById(R.id.loan_calcu_pay_back_month);
		
	}
	
	
//http请求
	private void http_MotorCycleType(){
		// The model query sends one parameter, MotorCycleType, with the fixed value "1".
		Map<String, String> map = new HashMap<String, String>();
		//车种类id
		map.put("MotorCycleType", "1");
		this.requestPost(Constant.Ip+"MotorCycleTypeQuery.do", map,new ResultInterface() {
			
			@Override
			public void onSuccess(Object arg0) {
				//成功请求
				JSONArray jsonArray = ((JSONObject)arg0).getJSONArray("List");
				// One loop fills all three lists, so they always have equal length and stay
				// aligned by index.
				List<String> motorId		=new ArrayList<String>();
				List<String> motorName		=new ArrayList<String>();
				List<String> motorPicId		=new ArrayList<String>();
				
				for (int i = 0; i < jsonArray.size(); i++) {
					// The ""+ concatenation turns a missing key, which fastjson's getString
					// returns as null, into the text "null" instead of a null element.
					motorId		.add(""+jsonArray.getJSONObject(i).getString("MotorCycleId"));
					motorName	.add(""+jsonArray.getJSONObject(i).getString("MotorCycleName"));
					motorPicId	.add(""+jsonArray.getJSONObject(i).getString("MotorCyclePicId"));
				}
				
				// A List of three models gives three arrays of length 3, with index 0 of each
				// describing the first model.
				motorIdArray		=motorId		.toArray(new String[motorId.size()]		);
				motorNameArray		=motorName		.toArray(new String[motorName.size()]	);
				motorPicIdArray		=motorPicId		.toArray(new String[motorPicId.size()]	);
				
				// The spinner lists the names; a selected position indexes motorIdArray directly.
				GeneralSpinnerAdapter motorIdAdapter = new GeneralSpinnerAdapter(context, motorNameArray);
				car_name.setAdapter(motorIdAdapter);
				// Android spinners report their initial selection once an adapter has items. The
				// first model's configurations therefore load without the user touching anything.
				car_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						
						// Stored first because http_AutoConfig builds its request from this field.
						// Example: position 2 sends motorIdArray[2].
						MotorCycleIdString = motorIdArray[position];
						
						http_AutoConfig();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {}
				});
			}
			
			@Override
			public void onError(Object arg0) {
				// Closes the progress dialog and shows the "message" field of the error response.
				dialog.dismiss();
				AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString((JSONObject) arg0, "message"), null);
			}
		});
	}
	
	private void  http_AutoConfig() {
		Map<String, String> autoConfigQueryMap = new HashMap<String, String>();
		// Sends the id of the most recently selected model.
		autoConfigQueryMap.put("MotorCycleId", MotorCycleIdString);
		
		this.requestPost(Constant.Ip + "AutoConfigQuery.do", autoConfigQueryMap, new ResultInterface() {
			
			@Override
			public void onSuccess(Object arg0) {
				
				JSONArray autoConfigQueryJsonArray = ((JSONObject)arg0).getJSONArray("List");
				List<String> configIdList         =new ArrayList<String>();
				List<String> configNameList       =new ArrayList<String>();
				List<String> configPriceList      =new ArrayList<String>();
				List<String> motorCycleIdList     =new ArrayList<String>();
				
				// Mirrors the model loop. Each configuration also carries back its MotorCycleId,
				// collected into motorCycleIdList.
				for (int i = 0; i < autoConfigQueryJsonArray.size(); i++) {
					configIdList		.add(""+autoConfigQueryJsonArray.getJSONObject(i).getString("AutoConfigId"));
					configNameList		.add(""+autoConfigQueryJsonArray.getJSONObject(i).getString("AutoConfigName"));
					configPriceList		.add(""+autoConfigQueryJsonArray.getJSONObject(i).getString("AutoConfigPrice"));
					motorCycleIdList	.add(""+autoConfigQueryJsonArray.getJSONObject(i).getString("MotorCycleId"));
				}
				
				configIdArray		=configIdList		.toArray(new String[configIdList.size()]		);
				configNameArray		=configNameList		.toArray(new String[configNameList.size()]		);
				configPriceArray	=configPriceList	.toArray(new String[configPriceList.size()]		);
				motorCycleIdArray	=motorCycleIdList	.toArray(new String[motorCycleIdList.size()]	);
				
				//型号列表与价格列表一一对应
				GeneralSpinnerAdapter carTypeAdapter = new GeneralSpinnerAdapter(context, configNameArray);
				// Each successful config query swaps in a new adapter and listener, so the type
				// list always reflects the latest model's response.
				car_type.setAdapter(carTypeAdapter);
				car_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						
						// The selected position indexes the price array directly. Choosing the
						// second configuration shows configPriceArray[1] unformatted.
						car_price.setText(""+configPriceArray[position]);
						
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {}
				});
			}
			
			@Override
			public void onError(Object arg0) {
				// Same error handling as the model query.
				dialog.dismiss();
				AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString((JSONObject) arg0, "message"), null);
			}
		});
	}
	
//点击事件
	@Override
	protected void onTouchListenner(int type) {}
}
