/*
 * Runs a form screen where the user enters personal, income, car and repayment details and submits
 * them to ApplyExclusiveProject.do, then opens ExclusiveCaseRes with the plan groups that come
 * back. Fixed-choice spinners are filled locally, each with a "-1" "请选择" entry first. The car,
 * province, city and dealer spinners are loaded from the server in a chain: choosing a car
 * requests provinces, a province requests cities, and a city other than "其它" requests dealers.
 * Each request shows the shared dialog, packs its parsed list into a Bundle and sends it to a
 * main-looper Handler, which swaps the matching adapter and dismisses the dialog. Submission runs
 * validateInput first and stops at the first invalid field.
 */
package com.velsanex.mobile.agency;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.melvitix.core.http.ResultInterface;
import com.cn.melvitix.core.util.JsonUtil;
import com.velsanex.mobile.entity.CarEntity;
import com.velsanex.mobile.entity.ChildItem;
import com.velsanex.mobile.entity.Dealers;
import com.velsanex.mobile.entity.Education;
import com.velsanex.mobile.entity.ExclusiveItem;
import com.velsanex.mobile.entity.Frame;
import com.velsanex.mobile.entity.HouseHolde;
import com.velsanex.mobile.entity.Male;
import com.velsanex.mobile.entity.Marry;
import com.velsanex.mobile.entity.MonthPayAmount;
import com.velsanex.mobile.entity.MonthPayPeriod;
import com.velsanex.mobile.entity.OtherApplyer;
import com.velsanex.mobile.entity.Work;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;
import com.velsanex.mobile.util.AlertUtil;
import com.velsanex.mobile.util.Constant;
import com.velsanex.mobile.util.MoneyUtil;
import com.velsanex.mobile.util.Utils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own item listener for the co-applicant, car type and dealer spinners, and as the
 * click listener for the submit button. The province and city spinners get anonymous listeners
 * instead, installed afresh each time their adapters are replaced. The selected item of each
 * spinner is the form's state: validateInput reads it and http_req_case serializes it, so none of
 * it is mirrored into fields.
 */
public class ExclusiveCasePre extends BaseActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
	/** 输入框 */
	private EditText et_name, et_birth, et_income_month, et_inout_month, et_car_price, et_other_applyer_income_month,
			et_loan_amount_first_pay, et_phone;
	/** 下拉列表 */
	private Spinner sp_male, sp_idcard_type, sp_marry_type, sp_edu_type, sp_work_year, sp_frame_type, sp_pay_month_time,
			sp_isother_applyer, sp_car_type, sp_pay_month_amount, sp_province, sp_city, sp_agency;
	/** 鉴于少定义实体类，地址显示集合，暂用String */
	private ArrayList<String> citysList;
	/** 线性布局 */
	private LinearLayout ll_other_applyer_income_month, ll_addr;
	/** 省、市、经销商布局 */
	private LinearLayout ll_province, ll_city, ll_agency;
	/** 经销商地址 */
	private TextView tv_addr;
	/** 提交按钮 */
	private Button btn_apply;
	/** 时间格式化类 */
	private SimpleDateFormat pattern = new SimpleDateFormat("yyyy-MM-dd");
	/** 分割线 */
	private View view_other_applyer_income_month, view_addr, view_province, view_city, view_agency;
	/** 自定义异步Handler */
	private DefinedHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exclusive_pre);
		initTitleLayout("专属方案");
		// Views must be looked up before initData runs, because it hides rows and fills spinners
		// through these references.
		initView();
		initData();
		// Installs one-placeholder adapters so the car, province and city spinners always have an
		// adapter while the car list is still loading; validateInput casts their selected items
		// and relies on this.
		initLinkAgeSpinner();
		// Runs last because setCarTypeAdapter, called inside initLinkAgeSpinner, dismisses the
		// dialog; this request shows it again until the car list arrives.
		http_req_cartype();
	}

	/***
	 * 功能描述：初始化视图
	 */
	private void initView() {
		// 经销商地址
		tv_addr = (TextView) findViewById(R.id.tv_addr);
		// 输入文本框
		et_name = (EditText) findViewById(R.id.et_name);
		et_birth = (EditText) findViewById(R.id.et_birth);
		et_income_month = (EditText) findViewById(R.id.et_income_month);
		et_inout_month = (EditText) findViewById(R.id.et_inout_month);
		et_car_price = (EditText) findViewById(R.id.et_car_price);
		et_other_applyer_income_month = (EditText) findViewById(R.id.et_other_applyer_income_month);
		et_loan_amount_first_pay = (EditText) findViewById(R.id.et_loan_amount_first_pay);
		et_phone = (EditText) findViewById(R.id.et_phone);
		// 下拉列表
		sp_male = (Spinner) findViewById(R.id.sp_male);
		sp_idcard_type = (Spinner) findViewById(R.id.sp_idcard_type);
		sp_marry_type = (Spinner) findViewById(R.id.sp_marry_type);
		sp_edu_type = (Spinner) findViewById(R.id.sp_edu_type);
		sp_work_year = (Spinner) findViewById(R.id.sp_work_year);
		sp_frame_type = (Spinner) findViewById(R.id.sp_frame_type);
		sp_isother_applyer = (Spinner) findViewById(R.id.sp_isother_applyer);
		sp_car_type = (Spinner) findViewById(R.id.sp_car_type);
		sp_pay_month_time = (Spinner) findViewById(R.id.sp_pay_month_time);
		sp_pay_month_amount = (Spinner) findViewById(R.id.sp_pay_month_amount);
		sp_province = (Spinner) findViewById(R.id.sp_province);
		sp_city = (Spinner) findViewById(R.id.sp_city);
		sp_agency = (Spinner) findViewById(R.id.sp_agency);
		// 线性布局
		ll_other_applyer_income_month = (LinearLayout) findViewById(R.id.ll_other_applyer_income_month);
		/** 省、市、经销商布局 */
		ll_province = (LinearLayout) findViewById(R.id.ll_province);
		ll_city = (LinearLayout) findViewById(R.id.ll_city);
		ll_agency = (LinearLayout) findViewById(R.id.ll_agency);
		/** 经销商地址 */
		ll_addr = (LinearLayout) findViewById(R.id.ll_addr);
		// 提交按钮
		btn_apply = (Button) findViewById(R.id.btn_apply);
		/** 分割线 */
		view_addr = findViewById(R.id.view_addr);
		view_other_applyer_income_month = findViewById(R.id.view_other_applyer_income_month);
		view_province = findViewById(R.id.view_province);
		view_city = findViewById(R.id.view_city);
		view_agency = findViewById(R.id.view_agency);
		// 设置限制输入的长度为12位，小数点后两位
		et_income_month.setFilters(new InputFilter[] { Utils.createInputFilter(12, 2) });
		et_inout_month.setFilters(new InputFilter[] { Utils.createInputFilter(12, 2) });
		et_other_applyer_income_month.setFilters(new InputFilter[] { Utils.createInputFilter(12, 2) });
		et_loan_amount_first_pay.setFilters(new InputFilter[] { Utils.createInputFilter(12, 2) });
		// 添加监听
		et_income_month.setOnFocusChangeListener(new AmountFocusChangeListener(et_income_month));
		et_inout_month.setOnFocusChangeListener(new AmountFocusChangeListener(et_inout_month));
		et_other_applyer_income_month.setOnFocusChangeListener(new AmountFocusChangeListener(et_other_applyer_income_month));
		et_loan_amount_first_pay.setOnFocusChangeListener(new AmountFocusChangeListener(et_loan_amount_first_pay));
	}

	/*** 初始化数据*/
	private void initData() {
		// Bound to the main looper so that handleMessage, which replaces spinner adapters, runs on
		// the UI thread whatever thread the request callbacks use.
		handler = new DefinedHandler(Looper.getMainLooper());
		// The co-applicant income, province, city, dealer and dealer-address rows start hidden;
		// onItemSelected, handlerCarType and the city listener reveal them as the matching choices
		// are made.
		ll_other_applyer_income_month.setVisibility(View.GONE);
		view_other_applyer_income_month.setVisibility(View.GONE);
		ll_province.setVisibility(View.GONE);
		view_province.setVisibility(View.GONE);
		ll_city.setVisibility(View.GONE);
		view_city.setVisibility(View.GONE);
		ll_agency.setVisibility(View.GONE);
		view_agency.setVisibility(View.GONE);
		ll_addr.setVisibility(View.GONE);
		view_addr.setVisibility(View.GONE);
		btn_apply.setOnClickListener(this);
		// Each fixed-choice spinner gets a list whose first entry has code "-1" and text "请选择". A
		// spinner opens on position 0 and validateInput treats code "-1" as not chosen, so that
		// entry must stay first.
		setInitMale();
		setInitBirth();
		setInitHouseHold();
		setInitMarry();
		setInitEducation();
		setInitWork();
		setInitFrame();
		setInitOtherApplyer();
		setInitMonthPayPeriod();
		setInitMonthPayAmount();
	}

	/*** 初始化月还款额Spinner*/
	private void setInitMonthPayAmount() {
		// Only the description strings reach the server, because http_req_case puts getDescription
		// into ReferenceMonthPay; the codes here serve only to detect the placeholder.
		ArrayList<MonthPayAmount> mpams = new ArrayList<MonthPayAmount>();
		MonthPayAmount mpam1 = new MonthPayAmount();
		mpam1.setCode("-1");
		mpam1.setDescription("请选择");
		MonthPayAmount mpam2 = new MonthPayAmount();
		mpam2.setCode("0");
		mpam2.setDescription("1,500-3,000");
		MonthPayAmount mpam3 = new MonthPayAmount();
		mpam3.setCode("1");
		mpam3.setDescription("3,001-5,000");
		MonthPayAmount mpam4 = new MonthPayAmount();
		mpam4.setCode("2");
		mpam4.setDescription("5,001-8,000");
		MonthPayAmount mpam5 = new MonthPayAmount();
		mpam5.setCode("3");
		mpam5.setDescription("8,000以上");
		mpams.add(mpam1);
		mpams.add(mpam2);
		mpams.add(mpam3);
		mpams.add(mpam4);
		mpams.add(mpam5);
		sp_pay_month_amount.setAdapter(Utils.createCommonAdapter(activity, mpams));
		sp_pay_month_amount.setPrompt("请选择");
	}

	/*** 初始化 期望还款周期 */
	private void setInitMonthPayPeriod() {
		// The descriptions are month counts and are sent as they are in RefundPeriods; for
		// example, choosing the third entry sends "24".
		ArrayList<MonthPayPeriod> mpps = new ArrayList<MonthPayPeriod>();
		MonthPayPeriod mpp1 = new MonthPayPeriod();
		mpp1.setCode("-1");
		mpp1.setDescription("请选择");
		MonthPayPeriod mpp2 = new MonthPayPeriod();
		mpp2.setCode("0");
		mpp2.setDescription("12");
		MonthPayPeriod mpp3 = new MonthPayPeriod();
		mpp3.setCode("1");
		mpp3.setDescription("24");
		MonthPayPeriod mpp4 = new MonthPayPeriod();
		mpp4.setCode("2");
		mpp4.setDescription("36");
		MonthPayPeriod mpp5 = new MonthPayPeriod();
		mpp5.setCode("3");
		mpp5.setDescription("48");
		MonthPayPeriod mpp6 = new MonthPayPeriod();
		mpp6.setCode("4");
		mpp6.setDescription("60");
		mpps.add(mpp1);
		mpps.add(mpp2);
		mpps.add(mpp3);
		mpps.add(mpp4);
		mpps.add(mpp5);
		mpps.add(mpp6);
		sp_pay_month_time.setAdapter(Utils.createCommonAdapter(activity, mpps));
		sp_pay_month_time.setPrompt("请选择");
	}

	/** 初始化 车型 ，省市级联选择适配器*/
	private void initLinkAgeSpinner() {
		// The placeholder car has only its name set, so validateInput detects it by name rather
		// than by a code.
		ArrayList<CarEntity> cars = new ArrayList<CarEntity>();
		CarEntity car = new CarEntity();
		car.setMotorCycleName("请选择");
		cars.add(car);
		setCarTypeAdapter(cars);
		// The same one-entry list seeds both the province and the city spinner.
		ArrayList<String> province = new ArrayList<String>();
		province.add("请选择");
		setProvinceAdapter(province);
		setCityAdapter(province);
	}

	/** 初始化共同申请人下拉列表*/
	private void setInitOtherApplyer() {
		// Code "0" means a co-applicant exists. onItemSelected shows the income row for it,
		// validateInput then requires that income, and http_req_case sends an empty
		// JointApplicantIncome only for code "1".
		ArrayList<OtherApplyer> otherapplys = new ArrayList<OtherApplyer>();
		OtherApplyer otherapply1 = new OtherApplyer();
		otherapply1.setCode("-1");
		otherapply1.setDescription("请选择");
		OtherApplyer otherapply2 = new OtherApplyer();
		otherapply2.setCode("0");
		otherapply2.setDescription("有");
		OtherApplyer otherapply3 = new OtherApplyer();
		otherapply3.setCode("1");
		otherapply3.setDescription("无");
		otherapplys.add(otherapply1);
		otherapplys.add(otherapply2);
		otherapplys.add(otherapply3);
		sp_isother_applyer.setAdapter(Utils.createCommonAdapter(activity, otherapplys));
		sp_isother_applyer.setPrompt("请选择");
		// Registered after setAdapter; the activity's onItemSelected branches on the spinner id.
		sp_isother_applyer.setOnItemSelectedListener(this);
	}

	/**初始化居住房产类型*/
	private void setInitFrame() {
		// Codes run from "-1" to "4", but only "-1" is checked anywhere here; the description text
		// itself goes to PropertyType.
		ArrayList<Frame> frames = new ArrayList<Frame>();
		Frame frame1 = new Frame();
		frame1.setCode("-1");
		frame1.setDescription("请选择");
		Frame frame2 = new Frame();
		frame2.setCode("0");
		frame2.setDescription("自有无贷款");
		Frame frame3 = new Frame();
		frame3.setCode("1");
		frame3.setDescription("贷款");
		Frame frame4 = new Frame();
		frame4.setCode("2");
		frame4.setDescription("家人同住");
		Frame frame5 = new Frame();
		frame5.setCode("3");
		frame5.setDescription("租赁");
		Frame frame6 = new Frame();
		frame6.setCode("4");
		frame6.setDescription("公司集体住宿");
		frames.add(frame1);
		frames.add(frame2);
		frames.add(frame3);
		frames.add(frame4);
		frames.add(frame5);
		frames.add(frame6);
		sp_frame_type.setAdapter(Utils.createCommonAdapter(activity, frames));
		sp_frame_type.setPrompt("请选择");
	}

	/** 初始化当前工作在职年限*/
	private void setInitWork() {
		// CurrWorkYears receives the chosen description text, e.g. "1-3年", not the code.
		ArrayList<Work> works = new ArrayList<Work>();
		Work word1 = new Work();
		word1.setCode("-1");
		word1.setDescription("请选择");
		Work word2 = new Work();
		word2.setCode("0");
		word2.setDescription("1年以下");
		Work word3 = new Work();
		word3.setCode("1");
		word3.setDescription("1-3年");
		Work word4 = new Work();
		word4.setCode("2");
		word4.setDescription("3-5年");
		Work word5 = new Work();
		word5.setCode("3");
		word5.setDescription("5年以上");
		works.add(word1);
		works.add(word2);
		works.add(word3);
		works.add(word4);
		works.add(word5);
		sp_work_year.setAdapter(Utils.createCommonAdapter(activity, works));
		sp_work_year.setPrompt("请选择");
	}

	/*** 初始化教育程度*/
	private void setInitEducation() {
		ArrayList<Education> educations = new ArrayList<Education>();
		Education education1 = new Education();
		education1.setCode("-1");
		education1.setDescription("请选择");
		Education education2 = new Education();
		education2.setCode("0");
		education2.setDescription("本科以上");
		Education education3 = new Education();
		education3.setCode("1");
		education3.setDescription("专科或本科");
		Education education4 = new Education();
		education4.setCode("2");
		education4.setDescription("高中或同级");
		Education education5 = new Education();
		education5.setCode("3");
		education5.setDescription("高中以下");
		educations.add(education1);
		educations.add(education2);
		educations.add(education3);
		educations.add(education4);
		educations.add(education5);
		sp_edu_type.setAdapter(Utils.createCommonAdapter(activity, educations));
		sp_edu_type.setPrompt("请选择");
	}

	/*** 初始化婚姻状态*/
	private void setInitMarry() {
		ArrayList<Marry> marrys = new ArrayList<Marry>();
		Marry marry1 = new Marry();
		marry1.setCode("-1");
		marry1.setDescription("请选择");
		Marry marry2 = new Marry();
		marry2.setCode("0");
		marry2.setDescription("单身");
		Marry marry3 = new Marry();
		marry3.setCode("1");
		marry3.setDescription("已婚");
		marrys.add(marry1);
		marrys.add(marry2);
		marrys.add(marry3);
		sp_marry_type.setAdapter(Utils.createCommonAdapter(activity, marrys));
		sp_marry_type.setPrompt("请选择");
	}

	/*** 初始化 姓别*/
	private void setInitMale() {
		// Sex is submitted as the description text "男" or "女", not as the code.
		ArrayList<Male> males = new ArrayList<Male>();
		Male male1 = new Male();
		male1.setCode("-1");
		male1.setDescription("请选择");
		Male male2 = new Male();
		male2.setCode("0");
		male2.setDescription("男");
		Male male3 = new Male();
		male3.setCode("1");
		male3.setDescription("女");
		males.add(male1);
		males.add(male2);
		males.add(male3);
		sp_male.setAdapter(Utils.createCommonAdapter(activity, males));
		sp_male.setPrompt("请选择");
	}

	/*** 初始化户口类型*/
	private void setInitHouseHold() {
		// This list fills sp_idcard_type, whose chosen text is submitted as RegPlaceType.
		ArrayList<HouseHolde> houseHoldes = new ArrayList<HouseHolde>();
		HouseHolde hodle1 = new HouseHolde();
		hodle1.setCode("-1");
		hodle1.setDescription("请选择");
		HouseHolde hodle2 = new HouseHolde();
		hodle2.setCode("0");
		hodle2.setDescription("本地");
		HouseHolde hodle3 = new HouseHolde();
		hodle3.setCode("1");
		hodle3.setDescription("非本地");
		houseHoldes.add(hodle1);
		houseHoldes.add(hodle2);
		houseHoldes.add(hodle3);
		sp_idcard_type.setAdapter(Utils.createCommonAdapter(activity, houseHoldes));
		sp_idcard_type.setPrompt("请选择");
	}

	/*** 生日选择初始化*/
	private void setInitBirth() {
		// TYPE_NULL keeps the soft keyboard from appearing, so the date can be entered only
		// through the picker that DateSeting opens.
		et_birth.setInputType(InputType.TYPE_NULL);
		et_birth.setOnTouchListener(new DateSeting());
	}

	/*** 设置车型适配器*/
	public void setCarTypeAdapter(ArrayList<CarEntity> cars) {
		// Called both with the one-placeholder list at start-up and with the server list through
		// the handler; in both cases the first entry is the placeholder.
		sp_car_type.setAdapter(createCarTypeAdapter(activity, cars));
		sp_car_type.setOnItemSelectedListener(this);
		sp_car_type.setPrompt("请选择车型");
		// Closes the dialog opened by http_req_cartype once the list is in place.
		dialog.dismiss();
	}

	/*** 设置经销商列表适配器*/
	public void setDealersAdapter(ArrayList<Dealers> dealers) {
		// Replacing the adapter resets the selection to the placeholder dealer that
		// http_req_DealersList puts at index 0.
		sp_agency.setAdapter(Utils.createCommonAdapter(activity, dealers));
		sp_agency.setPrompt("请选择经销商");
		sp_agency.setOnItemSelectedListener(this);
		// Ends the dialog opened by http_req_DealersList.
		dialog.dismiss();
	}

	/*** 设置 省 级联适配器*/
	public void setProvinceAdapter(ArrayList<String> provinces) {
		sp_province.setAdapter(createLocationAdapter(activity, provinces));
		// A new anonymous listener is attached on every call, so the selection behaviour is the
		// same whichever list is loaded.
		sp_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is always the "请选择" entry, both in the placeholder list and in the
				// list from http_req_province, which inserts it at index 0. Any other position
				// triggers the city request.
				if (position != 0) {
					// Sends the province text itself, which becomes the Province parameter of
					// CityListQuery.do.
					http_req_city((String) sp_province.getAdapter().getItem(position));
				} else {
					// Going back to the placeholder resets the city spinner to a lone placeholder,
					// so validateInput again demands a city.
					ArrayList<String> province = new ArrayList<String>();
					province.add("请选择");
					setCityAdapter(province);
					dialog.dismiss();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		sp_province.setPrompt("请选择省");
		dialog.dismiss();
	}

	/*** 设置 市 级联适配器*/
	public void setCityAdapter(ArrayList<String> cities) {
		sp_city.setAdapter(createLocationAdapter(activity, cities));
		sp_city.setPrompt("请选择市");
		// This listener tests the selected text rather than the position. A city list with a
		// single entry that Utils.isCharteredCities accepts has no placeholder in front of it, so
		// position 0 can be a real city.
		sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Selecting the placeholder does nothing, and the dealer row keeps whatever
				// visibility it had.
				if (!"请选择".equals((String) sp_city.getSelectedItem())) {
					if (!"其它".equals((String) sp_city.getSelectedItem())) {
						// Any real city loads its dealers and reveals the dealer row; the address
						// row waits for a dealer choice in onItemSelected.
						http_req_DealersList();
						ll_agency.setVisibility(View.VISIBLE);
						view_agency.setVisibility(View.VISIBLE);
					} else {
						// "其它" has no dealer list, so the dealer and address rows are hidden.
						// validateInput then skips the dealer check, and http_req_case sends "其它"
						// as VendorCode.
						ll_agency.setVisibility(View.GONE);
						view_agency.setVisibility(View.GONE);
						ll_addr.setVisibility(View.GONE);
						view_addr.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Closes the dialog shown by http_req_city, whose callback also dismisses it after posting
		// the message.
		dialog.dismiss();
	}

	/*** 创建车型ArrayAdapter*/
	public ArrayAdapter<CarEntity> createCarTypeAdapter(Context context, ArrayList<CarEntity> data) {
		// Shared item layout for the car spinner; ArrayAdapter shows each CarEntity through its
		// toString.
		ArrayAdapter<CarEntity> adapter = new ArrayAdapter<CarEntity>(context,
				R.layout.defined_spinner_item_white_clolor, data);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	/*** 创建地址ArrayAdapter*/
	public ArrayAdapter<String> createLocationAdapter(Context context, ArrayList<String> data) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.defined_spinner_item_white_clolor, data);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	@Override
	protected void onTouchListenner(int type) {

	}

	@Override
	public void onClick(View v) {
		// Only the submit button is registered with this listener, and the request is sent only
		// when every check in validateInput passes.
		switch (v.getId()) {
		case R.id.btn_apply:
			if (validateInput()) {
				http_req_case();
			}
			break;

		default:
			break;
		}

	}

	/*** 判断各个数据是否已填写*/
	private boolean validateInput() {
		// Checks run top to bottom in form order and stop at the first failure, which Utils.prompt
		// reports, so the user always sees the earliest missing or invalid field.
		if (TextUtils.isEmpty(et_name.getText().toString())) {
			Utils.prompt(activity, "姓名不能为空");
			return false;
		} else if (!Utils.checkString(et_name.getText().toString(), "^((?!(先生|女士|小姐))[^\\d])+$")) {
			Utils.prompt(activity, "姓名不能为空，不能含女士/先生/小姐/叠字/数字");
			return false;
		} else if ("-1".equals(((Male) sp_male.getSelectedItem()).getCode())) {
			Utils.prompt(activity, "请选择性别");
			return false;
		} else if (TextUtils.isEmpty(et_birth.getText().toString())) {
			Utils.prompt(activity, "请选择出生日期");
			return false;
		} else if ("-1".equals(((HouseHolde) sp_idcard_type.getSelectedItem()).getCode())) {
			Utils.prompt(activity, "请选择户口类型");
			return false;
		} else if ("-1".equals(((Marry) sp_marry_type.getSelectedItem()).getCode())) {
			Utils.prompt(activity, "请选择婚姻状况");
			return false;
		} else if ("-1".equals(((Education) sp_edu_type.getSelectedItem()).getCode())) {
			Utils.prompt(activity, "请选择教育程度");
			return false;
		} else if ("-1".equals(((Work) sp_work_year.getSelectedItem()).getCode())) {
			Utils.prompt(activity, "请选择当前工作在职年限");
			return false;
		} else if (TextUtils.isEmpty(et_income_month.getText().toString())
				|| (new BigDecimal(et_income_month.getText().toString().replaceAll(",", "")).compareTo(new BigDecimal(0)) < 0)) {
			// Commas are stripped before parsing because AmountFocusChangeListener reformats the
			// field with grouping separators when it loses focus; the comparison rejects only
			// values below zero.
			Utils.prompt(activity, "月净收入不能为空，且为正整数");
			return false;
		} else if (TextUtils.isEmpty(et_inout_month.getText().toString())
				|| (new BigDecimal(et_inout_month.getText().toString().replaceAll(",", "")).compareTo(new BigDecimal(0)) < 0)) {
			Utils.prompt(activity, "月固定支出不能为空，且为正整数");
			return false;
		} else if ((new BigDecimal(et_inout_month.getText().toString().replaceAll(",", "")).compareTo(new BigDecimal(
				et_income_month.getText().toString().replaceAll(",", "")))) == 1) {
			// compareTo returns 1 only when the expenses exceed the income, so equal amounts such
			// as 5000 and 5000 pass.
			Utils.prompt(activity, "月固定支出不能大于月净收入");
			return false;
		} else if ("-1".equals(((Frame) sp_frame_type.getSelectedItem()).getCode())) {
			Utils.prompt(activity, "请选择居住房产类型");
			return false;
		} else if ("-1".equals(((OtherApplyer) sp_isother_applyer.getSelectedItem()).getCode())) {
			Utils.prompt(activity, "请选择是否有共同申请人");
			return false;
		} else if ("0".equals(((OtherApplyer) sp_isother_applyer.getSelectedItem()).getCode())
				&& TextUtils.isEmpty(et_other_applyer_income_month.getText().toString())) {
			// The co-applicant income is required only when the co-applicant choice has code "0";
			// otherwise the hidden field is ignored even if it holds text.
			Utils.prompt(activity, "请输入共同申请人月净收入");
			return false;
		} else if ("0".equals(((OtherApplyer) sp_isother_applyer.getSelectedItem()).getCode())
				&& new BigDecimal(et_other_applyer_income_month.getText().toString().replaceAll(",", "")).compareTo(new BigDecimal(0)) < 0) {
			Utils.prompt(activity, "共同申请人月净收入不能为空，且为正整数");
			return false;
		} else if ("请选择".equals(((CarEntity) sp_car_type.getSelectedItem()).getMotorCycleName())) {
			// The placeholder CarEntity is recognised by its name, since it has no id or price;
			// the price checks below depend on a real car having been chosen first.
			Utils.prompt(activity, "请选择意向车型");
			return false;
		} else if (TextUtils.isEmpty(et_loan_amount_first_pay.getText().toString())
				|| !(new BigDecimal(et_loan_amount_first_pay.getText().toString().replaceAll(",", "")).compareTo(new BigDecimal(0)) >= 1)) {
			// The test !(x.compareTo(0) >= 1) rejects zero as well as negatives, so the down
			// payment must be strictly positive.
			Utils.prompt(activity, "期望贷款首付金额不能为空，且为正整数");
			return false;
		} else if ((new BigDecimal(et_loan_amount_first_pay.getText().toString().replaceAll(",", ""))).compareTo(new BigDecimal(
				((CarEntity) sp_car_type.getSelectedItem()).getLowConfigPrice())) == 1) {
			// Upper bound: the down payment may equal the car's LowConfigPrice but may not exceed
			// it.
			Utils.prompt(activity, "期望贷款首付金额不能大于车型参考价格");
			return false;
		} else if (new BigDecimal(et_loan_amount_first_pay.getText().toString().replaceAll(",", "")).compareTo(new BigDecimal(
				((CarEntity) sp_car_type.getSelectedItem()).getLowConfigPrice()).multiply(new BigDecimal("0.2"))) == -1) {
			// Lower bound is 20% of LowConfigPrice; for a price of 100000 the minimum is 20000.0,
			// so 19999.99 is rejected and 20000 passes.
			Utils.prompt(activity, "首付不小于20%");
			return false;
		} else if ("-1".equals(((MonthPayPeriod) sp_pay_month_time.getSelectedItem()).getCode())) {
			Utils.prompt(activity, "请选择期望还款周期");
			return false;
		} else if ("-1".equals(((MonthPayAmount) sp_pay_month_amount.getSelectedItem()).getCode())) {
			Utils.prompt(activity, "请选择期望月还款额");
			return false;
		} else if (TextUtils.isEmpty(et_phone.getText().toString())) {
			Utils.prompt(activity, "请输入手机号码");
			return false;
		} else if (!Utils.checkString(et_phone.getText().toString(), "^1[3-8]\\d{9}$")) {
			// Requires 11 digits, starting with 1 and with a second digit from 3 to 8; 13812345678
			// passes, while 12812345678 fails.
			Utils.prompt(activity, "请输入正确格式的手机号码");
			return false;
		} else if ("请选择".equals((String) sp_province.getSelectedItem())) {
			// Province and city are checked after the phone even though they appear on screen once
			// a car is chosen; their placeholders are plain strings, so they are compared by text.
			Utils.prompt(activity, "请选择省份");
			return false;
		} else if ("请选择".equals((String) sp_city.getSelectedItem())) {
			Utils.prompt(activity, "请选择城市");
			return false;
		} else if (!("其它".equals((String) sp_city.getSelectedItem()))
				&& (sp_agency.getSelectedItem() == null || "请选择".equals(((Dealers) sp_agency.getSelectedItem()).getNetShow()))) {
			// The null check covers the case where no dealer adapter has been set yet, when
			// getSelectedItem returns null; a "其它" city needs no dealer.
			Utils.prompt(activity, "请选择经销商");
			return false;
		}
		return true;
	}

	/**
	 * Shared item handler for the co-applicant, car and dealer spinners; each branch reads the
	 * item from the adapter at the reported position.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.sp_isother_applyer:
			/*** 判断是否有共同申请人*/
			if ("0".equals(((OtherApplyer) sp_isother_applyer.getAdapter().getItem(position)).getCode())) {
				// Only code "0" shows the income row; both the placeholder and code "1" hide it.
				ll_other_applyer_income_month.setVisibility(View.VISIBLE);
				view_other_applyer_income_month.setVisibility(View.VISIBLE);
			} else {
				ll_other_applyer_income_month.setVisibility(View.GONE);
				view_other_applyer_income_month.setVisibility(View.GONE);
			}
			break;
		case R.id.sp_car_type:
			handlerCarType(position);
			break;
		case R.id.sp_city:
			http_req_DealersList();
			break;
		case R.id.sp_agency:
			/** 显示经销商地址 */
			if (!"请选择".equals(((Dealers) sp_agency.getAdapter().getItem(position)).getNetShow())) {
				// A real dealer shows its address, taken from the ADDRESS field loaded in
				// http_req_DealersList; the placeholder hides the row and clears the text.
				ll_addr.setVisibility(View.VISIBLE);
				view_addr.setVisibility(View.VISIBLE);
				tv_addr.setText(((Dealers) sp_agency.getAdapter().getItem(position)).getAddRess());
			} else {
				ll_addr.setVisibility(View.GONE);
				view_addr.setVisibility(View.GONE);
				tv_addr.setText(null);
			}
			break;
		}
	}

	/*** 车型选择 点击处理*/
	private void handlerCarType(int position) {
		/** 判断是否已经选车型 */
		if (position != 0) {
			/** 请求省份*/
			http_req_province("3");
			/** 显示车型参考价格 */
			et_car_price.setText(MoneyUtil.formatSum(((CarEntity) sp_car_type.getAdapter().getItem(position)).getLowConfigPrice()) + "元");
			// After a real car is chosen, the province request goes out with vendor type "3" and
			// the price field shows the formatted LowConfigPrice followed by "元". The province and
			// city rows are revealed here, while the dealer row stays hidden until a city is
			// picked.
			ll_province.setVisibility(View.VISIBLE);
			view_province.setVisibility(View.VISIBLE);
			ll_city.setVisibility(View.VISIBLE);
			view_city.setVisibility(View.VISIBLE);
		} else {
			// Returning to the placeholder car resets both province and city to a lone
			// placeholder, while their rows stay visible.
			ArrayList<String> province = new ArrayList<String>();
			province.add("请选择");
			setProvinceAdapter(province);
			setCityAdapter(province);
			dialog.dismiss();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/*** 格式化日期控件设置*/
	private Calendar setCalendar(EditText editText) {
		// Starts from the current date, so the picker still opens on a valid date when the field
		// is empty or holds text that pattern cannot parse; the ParseException is only logged.
		Calendar now = Calendar.getInstance();
		try {
			// pattern uses the same yyyy-MM-dd layout that updateDateDisplay writes, so a date
			// picked earlier reopens the picker on that date.
			Date date = pattern.parse(editText.getText().toString());
			now.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return now;
	}

	private DatePickerDialog getDatePickerDialog(Context context, Calendar calendar, final EditText editText) {
		DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months are zero-based, so one is added before formatting; picking
				// March gives monthOfYear 2 and writes month 03.
				editText.setText(updateDateDisplay(year, monthOfYear + 1, dayOfMonth));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		return dialog;
	}

	/**
	 * 日期控件的日期显示模块
	 */
	private String updateDateDisplay(int mYear, int mMonth, int mDay) {
		// Pads month and day to two digits, so (1990, 3, 7) becomes "1990-03-07".
		return new StringBuffer().append(mYear).append("-").append((mMonth < 10) ? "0" + mMonth : mMonth).append("-")
				.append((mDay < 10) ? "0" + mDay : mDay).toString();
	}

	/*** 获取经销商信息列表*/
	private void http_req_DealersList() {
		// Shows the dialog, which setDealersAdapter closes on success and onError closes on
		// failure.
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		// Province and city are read at their selected positions, so this must run after both
		// spinners hold real selections.
		map.put("City", (String) sp_city.getAdapter().getItem(sp_city.getSelectedItemPosition()));
		map.put("Province", (String) sp_province.getAdapter().getItem(sp_province.getSelectedItemPosition()));
		map.put("VendorType", "3");
		// Only the first page, at most 100 dealers, is requested.
		map.put("page", "1");
		map.put("limit", "100");
		requestPost(Constant.Ip + "DealersListQuery.do", map, new ResultInterface() {
			@Override
			public void onSuccess(Object result) {
				JSONObject jsonObject = (JSONObject) result;
				JSONArray arry = JsonUtil.getJSONArray(jsonObject, "List");
				JSONObject obj;
				ArrayList<Dealers> dealers = new ArrayList<Dealers>();
				for (int i = 0; i < arry.size(); i++) {
					obj = arry.getJSONObject(i);
					Dealers de = new Dealers();
					// NETCODE is stored as the vendor id and later sent as VendorCode; NETSHOW is
					// the field compared with "请选择" to detect the placeholder.
					de.setAddRess(JsonUtil.getJSONString(obj, "ADDRESS"));
					de.setNetShow(JsonUtil.getJSONString(obj, "NETSHOW"));
					de.setPostCode(JsonUtil.getJSONString(obj, "POSTCODE"));
					de.setServer_tel(JsonUtil.getJSONString(obj, "SERVER_TEL"));
					de.setVendorID(JsonUtil.getJSONString(obj, "NETCODE"));
					dealers.add(de);
				}
				// A placeholder dealer with only NETSHOW set goes first, so the spinner opens on
				// it and validateInput can demand a real choice.
				Dealers dealer = new Dealers();
				dealer.setNetShow("请选择");
				dealers.add(0, dealer);
				if (dealers == null || dealers.size() == 0) {
					return;
				} else {
					// The list travels in a Bundle to the main-looper handler, where message code
					// 39318 routes it to setDealersAdapter.
					Message message = new Message();
					message.what = 39318;
					Bundle bundle = new Bundle();
					bundle.putSerializable("DealersList", dealers);
					message.setData(bundle);
					handler.sendMessage(message);
				}
			}

			@Override
			public void onError(Object error) {
				// On failure the dialog is closed and the server's message field is shown; the
				// dealer spinner keeps its previous adapter.
				dialog.dismiss();
				JSONObject jsonObject = (JSONObject) error;
				AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString(jsonObject, "message"), null);
			}
		});
	}

	/*** 请求车型列表数据*/
	private void http_req_cartype() {
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		// The same MotorCycleType value "2" is sent again with the application in http_req_case.
		map.put("MotorCycleType", "2");
		requestPost(Constant.Ip + "MotorCycleTypeQuery.do", map, new ResultInterface() {
			@Override
			public void onSuccess(Object result) {
				JSONObject jsonObject = (JSONObject) result;
				JSONArray arry = JsonUtil.getJSONArray(jsonObject, "List");
				JSONObject obj;
				ArrayList<CarEntity> carType = new ArrayList<CarEntity>();
				// Each car keeps LowConfigPrice as a string, from which validateInput builds
				// BigDecimal bounds and http_req_case fills ReferencePrice.
				for (int i = 0; i < arry.size(); i++) {
					obj = arry.getJSONObject(i);
					CarEntity car = new CarEntity();
					car.setMotorCycleId(JsonUtil.getJSONString(obj, "MotorCycleId"));
					car.setMotorCycleName(JsonUtil.getJSONString(obj, "MotorCycleName"));
					car.setMotorCyclePicId(JsonUtil.getJSONString(obj, "MotorCyclePicId"));
					car.setMotorCycleAreaType(JsonUtil.getJSONString(obj, "MotorCycleAreaType"));
					car.setMotorCycleType(JsonUtil.getJSONString(obj, "MotorCycleType"));
					car.setLowConfigPrice(JsonUtil.getJSONString(obj, "LowConfigPrice"));
					carType.add(car);
				}
				// The placeholder is inserted at index 0, so position 0 in handlerCarType always
				// means that no car is chosen.
				CarEntity car = new CarEntity();
				car.setMotorCycleName("请选择");
				carType.add(0, car);
				if (carType == null || carType.size() == 0) {
					return;
				} else {
					// Message code 39321 makes the handler call setCarTypeAdapter, which also
					// closes the dialog opened here.
					Message message = new Message();
					message.what = 39321;
					Bundle bundle = new Bundle();
					bundle.putSerializable("carTypeList", carType);
					message.setData(bundle);
					handler.sendMessage(message);
				}
			}

			@Override
			public void onError(Object error) {
				dialog.dismiss();
				JSONObject jsonObject = (JSONObject) error;
				AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString(jsonObject, "message"), null);
			}
		});
	}

	/*** 根据省的名称返回相应的市信息*/
	protected void http_req_city(String province) {
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("Province", province);
		map.put("VendorType", "3");
		requestPost(Constant.Ip + "CityListQuery.do", map, new ResultInterface() {
			@Override
			public void onSuccess(Object result) {
				JSONObject jsonObject = (JSONObject) result;
				JSONArray arry = JsonUtil.getJSONArray(jsonObject, "List");
				JSONObject obj;
				// citysList is replaced on every response, so it holds the city list for the
				// latest province requested.
				citysList = new ArrayList<String>();
				for (int i = 0; i < arry.size(); i++) {
					obj = arry.getJSONObject(i);
					citysList.add(JsonUtil.getJSONString(obj, "CITY"));
				}
				// A placeholder is added unless exactly one city came back and
				// Utils.isCharteredCities accepts it. For example, [A, B] becomes [请选择, A, B], an
				// empty list becomes [请选择], and a single accepted city stays alone and is selected
				// at once.
				if (citysList.size() != 1) {
					citysList.add(0, "请选择");
				} else {
					if (!Utils.isCharteredCities(citysList.get(0))) {
						citysList.add(0, "请选择");
					}
				}
				if (citysList == null || citysList.size() == 0) {
					dialog.dismiss();
					return;
				} else {
					// Message code 39319 makes the handler call setCityAdapter.
					Message message = new Message();
					message.what = 39319;
					Bundle bundle = new Bundle();
					bundle.putSerializable("cityList", citysList);
					message.setData(bundle);
					handler.sendMessage(message);
				}
				// The dialog is dismissed here and again in setCityAdapter; dismissing a dialog
				// that is already closed has no further effect.
				dialog.dismiss();
			}

			@Override
			public void onError(Object error) {
				dialog.dismiss();
				JSONObject jsonObject = (JSONObject) error;
				AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString(jsonObject, "message"), null);
			}
		});
	}

	/** 请求省份级联*/
	private void http_req_province(String vendorType) {
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("VendorType", vendorType);
		requestPost(Constant.Ip + "ProvienceListQuery.do", map, new ResultInterface() {
			@Override
			public void onSuccess(Object result) {
				JSONObject jsonObject = (JSONObject) result;
				JSONArray arry = JsonUtil.getJSONArray(jsonObject, "List");
				JSONObject obj;
				ArrayList<String> provinceList = new ArrayList<String>();
				for (int i = 0; i < arry.size(); i++) {
					obj = arry.getJSONObject(i);
					provinceList.add(JsonUtil.getJSONString(obj, "PROVINCE"));
				}
				// The placeholder goes first so that the province listener's position 0 test
				// holds.
				provinceList.add(0, "请选择");
				if (provinceList == null || provinceList.size() == 0) {
					return;
				} else {
					Message message = new Message();
					// Message code 39320 makes the handler call setProvinceAdapter, which closes
					// the dialog.
					message.what = 39320;
					Bundle bundle = new Bundle();
					bundle.putSerializable("provinceList", provinceList);
					message.setData(bundle);
					handler.sendMessage(message);
				}
			}

			@Override
			public void onError(Object error) {
				dialog.dismiss();
				JSONObject jsonObject = (JSONObject) error;
				AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString(jsonObject, "message"), null);
			}
		});
	}

	// 请求进件
	private void http_req_case() {
		// Called only from onClick after validateInput succeeds, so every spinner read below holds
		// a non-placeholder item.
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("MotorCycleType", "2");
		map.put("CustomerName", et_name.getText().toString());
		// Fixed-choice fields are sent as their description text, not their codes; for example,
		// the sex spinner sends "男" or "女".
		map.put("Sex", ((Male) sp_male.getSelectedItem()).getDescription());
		map.put("Birthday", et_birth.getText().toString());
		map.put("RegPlaceType", ((HouseHolde) sp_idcard_type.getSelectedItem()).getDescription());
		map.put("MaritalStatus", ((Marry) sp_marry_type.getSelectedItem()).getDescription());
		map.put("EducationalStatus", ((Education) sp_edu_type.getSelectedItem()).getDescription());
		map.put("CurrWorkYears", ((Work) sp_work_year.getSelectedItem()).getDescription());
		// Amounts are sent without the grouping commas that AmountFocusChangeListener adds.
		map.put("Income", et_income_month.getText().toString().replaceAll(",", ""));
		map.put("PayAmount", et_inout_month.getText().toString().replaceAll(",", ""));
		map.put("PropertyType", ((Frame) sp_frame_type.getSelectedItem()).getDescription());
		map.put("JointApplicant", ((OtherApplyer) sp_isother_applyer.getSelectedItem()).getDescription());
		/** 如果无共同申请人，那么该项需要传空 */
		map.put("JointApplicantIncome",
				("1").equals(((OtherApplyer) sp_isother_applyer.getSelectedItem()).getCode()) ? "" : et_other_applyer_income_month.getText()
						.toString().replaceAll(",", ""));
		// MotorCycleId and the reference price come from the selected CarEntity as
		// http_req_cartype loaded it.
		map.put("MotorCycleId", ((CarEntity) sp_car_type.getSelectedItem()).getMotorCycleId());
		map.put("ReferencePrice", ((CarEntity) sp_car_type.getSelectedItem()).getLowConfigPrice());
		map.put("ReferenceDownPayAmount", et_loan_amount_first_pay.getText().toString().replaceAll(",", ""));
		map.put("RefundPeriods", ((MonthPayPeriod) sp_pay_month_time.getSelectedItem()).getDescription());
		map.put("ReferenceMonthPay", ((MonthPayAmount) sp_pay_month_amount.getSelectedItem()).getDescription());
		map.put("PhoneNo", et_phone.getText().toString());
		map.put("Province", (String) sp_province.getSelectedItem());
		map.put("City", (String) sp_city.getSelectedItem());
		// When the city is "其它" no dealer is chosen, so the literal "其它" takes the place of a
		// vendor id.
		map.put("VendorCode", "其它".equals((String) sp_city.getSelectedItem()) ? "其它" : ((Dealers) sp_agency.getSelectedItem()).getVendorID());
		requestPost(Constant.Ip + "ApplyExclusiveProject.do", map, new ResultInterface() {
			@Override
			public void onSuccess(Object result) {
				JSONObject jsonObject = (JSONObject) result;
				// The response List holds groups, each with a title and a nested list of id/value
				// pairs; in each ChildItem the id becomes the menu name and the value the menu
				// content.
				JSONArray arry = JsonUtil.getJSONArray(jsonObject, "List");
				JSONObject obj;
				ArrayList<ExclusiveItem> exclusives = new ArrayList<ExclusiveItem>();
				for (int i = 0; i < arry.size(); i++) {
					obj = arry.getJSONObject(i);
					ExclusiveItem exclusiveItem = new ExclusiveItem();
					exclusiveItem.setTitle(JsonUtil.getJSONString(obj, "title"));
					JSONArray cases = JsonUtil.getJSONArray(obj, "list");
					ArrayList<ChildItem> childs = new ArrayList<ChildItem>();
					for (int j = 0; j < cases.size(); j++) {
						JSONObject minCase = cases.getJSONObject(j);
						ChildItem child = new ChildItem();
						child.setMenuName(JsonUtil.getJSONString(minCase, "id"));
						child.setMenuContent(JsonUtil.getJSONString(minCase, "value"));
						childs.add(child);
					}
					exclusiveItem.setList(childs);
					exclusives.add(exclusiveItem);
				}
				// ExclusiveCaseRes opens only when at least one group arrived; with an empty List
				// the user stays on the form and only the dialog closes.
				if (exclusives != null && exclusives.size() != 0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("Exclusives", exclusives);
					activity.StartActivity(ExclusiveCaseRes.class, bundle);
				}
				dialog.dismiss();
			}

			@Override
			public void onError(Object error) {
				dialog.dismiss();
				JSONObject jsonObject = (JSONObject) error;
				AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString(jsonObject, "message"), null);
			}
		});
	}

	/*** 设置生日选择监听*/
	class DateSeting implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Opens the picker on ACTION_DOWN and consumes that event; any other action returns
			// false.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (v == et_birth) {
					Calendar calendar = setCalendar(et_birth);
					getDatePickerDialog(activity, calendar, et_birth).show();
				}
				return true;
			}
			return false;
		}
	}

	/*** 自定义异步Handler*/
	class DefinedHandler extends Handler {
		private DefinedHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Each message code carries one list under a fixed key, put there by the matching
			// request callback: 39319 for cities, 39320 for provinces, 39321 for cars and 39318
			// for dealers.
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 39319:
				// The unchecked cast matches the ArrayList that the callback stored with
				// putSerializable.
				ArrayList<String> cityList = (ArrayList<String>) bundle.getSerializable("cityList");
				setCityAdapter(cityList);
				break;
			case 39320:
				ArrayList<String> provinceList = (ArrayList<String>) bundle.getSerializable("provinceList");
				setProvinceAdapter(provinceList);
				break;
			case 39321:
				ArrayList<CarEntity> carTypeList = (ArrayList<CarEntity>) bundle.getSerializable("carTypeList");
				setCarTypeAdapter(carTypeList);
				break;
			case 39318:
				/** 经销商列表适配初始化 */
				ArrayList<Dealers> dealersList = (ArrayList<Dealers>) bundle.getSerializable("DealersList");
				setDealersAdapter(dealersList);
				break;
			}
		}
	}

	/**
	 * Reformats an amount field with MoneyUtil.formatSum when it loses focus, removing commas
	 * first so that text already formatted is not grouped twice; empty fields are left alone.
	 */
	class AmountFocusChangeListener implements View.OnFocusChangeListener {
		private EditText editText;

		public AmountFocusChangeListener(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Runs only when focus is lost, so typing is never interrupted; every reader of these
			// fields strips the commas again before parsing.
			if (!hasFocus && !TextUtils.isEmpty(editText.getText().toString())) {
				editText.setText(MoneyUtil.formatSum(editText.getText().toString().replaceAll(",", "")));
			}
		}
	}
}
