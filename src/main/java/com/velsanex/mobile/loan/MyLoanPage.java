/*
 * Builds the loan hub screen: a header with back and login/logout buttons, two six-cell grids of
 * loan queries and account services, and a banner for a referral web page. Each cell or banner tap
 * checks constant.isLogin(). When the user is logged out, it opens LoginActivity with
 * startActivityForResult and runs the destination step inside the ForResultCallBack; otherwise it
 * runs that step at once. Each login callback also switches the header button to the logout image,
 * which keeps that button in step with the login state. Some cells open a screen directly, while
 * others first post to a server action through http_req_RepaymentInformation, which opens the
 * target whether the request succeeds or fails.
 */
package com.velsanex.mobile.loan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cn.melvitix.core.base.BasicActivity.ForResultCallBack;
import com.cn.melvitix.core.http.ResultInterface;
import com.velsanex.mobile.adapter.GridViewAdapter;
import com.velsanex.mobile.business.ContractSettlePreActivity;
import com.velsanex.mobile.business.InsuranceAddPreActivity;
import com.velsanex.mobile.business.OnlineMsgPreActivity;
import com.velsanex.mobile.business.PayBackPreActivity;
import com.velsanex.mobile.business.PayBackerChangePreActivity;
import com.velsanex.mobile.business.SendFilePreActivity;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.loan.loancheck.LoanBaseInfoActivity;
import com.velsanex.mobile.loan.loancheck.LoanClientInfoActivity;
import com.velsanex.mobile.loan.loancheck.LoanPaiedInfoActivity;
import com.velsanex.mobile.loan.loancheck.LoanPayBillInfoActivity;
import com.velsanex.mobile.loan.loancheck.LoanPlanAndBillActivity;
import com.velsanex.mobile.ui.BaseActivity;
import com.velsanex.mobile.ui.FAQuestionActivity;
import com.velsanex.mobile.ui.LoginActivity;
import com.velsanex.mobile.util.AlertUtil;
import com.velsanex.mobile.util.AlertUtil.AlertCallBack;
import com.velsanex.mobile.util.Constant;
import com.velsanex.mobile.web.NormalWebViewActivity;

import java.util.HashMap;
import java.util.Map;

public class MyLoanPage extends BaseActivity implements OnClickListener{

	/**
	 * login shows the login image when logged out and the logout image when logged in; onClick
	 * uses the login state, not the image, to decide what a tap does.
	 */
	private Button back,login;
	private GridView loan_gv,business_gv;
	/**
	 * Set by loan cell 5 before login may start, so the login callback can read the FAQ address
	 * after the user returns.
	 */
	private String url;
	private RelativeLayout rl_myloan_oldfriend;
	private ImageView oldfriend_img;
	
	/**
	 * Parallel to loan_strs: index i gives the icon and label of grid cell i. The position switch
	 * in the loan listener assumes this same order, so reordering one array means changing the
	 * other and the switch too.
	 */
	private int[] loan_ids = new int[]{R.drawable.loan_icon_1,
										R.drawable.loan_icon_2,
										R.drawable.loan_icon_3,
										R.drawable.loan_icon_4,
										R.drawable.loan_icon_5,
										R.drawable.loan_icon_6};
	/**
	 * Parallel to business_strs in the same way, and matched by position to the cases of the
	 * business grid listener.
	 */
	private int[] business_ids = new int[]{R.drawable.business_icon_1,
			R.drawable.business_icon_2,
			R.drawable.business_icon_3,
			R.drawable.business_icon_4,
			R.drawable.business_icon_5,
			R.drawable.business_icon_6};
	private String[] loan_strs = new String[]{"贷款基本信息",
												"还款信息",
												"还款账户信息",
												"还款计划及对账单",
												"扣款明细",
												"客户常见问题"};
	private String[] business_strs = new String[]{"提前还款",
													"合同结清",
													"上传保单",
													"还款账户变更",
													"发送资料申请",
													"在线留言"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myloan);
		initView();
	}

	public void initView() {
		rl_myloan_oldfriend = (RelativeLayout) findViewById(R.id.rl_myloan_oldfriend);
		loan_gv = (GridView) findViewById(R.id.loan_gv);
		business_gv = (GridView) findViewById(R.id.business_gv);
		back = (Button) findViewById(R.id.head_back);
		login = (Button) findViewById(R.id.head_login);
		setViewClickEffect(back);
		setViewClickEffect(login);
		back.setOnClickListener(this);
		login.setOnClickListener(this);
		// Sets the starting header image from the stored login state; later changes come only from
		// the login callbacks and the logout confirmation.
		if(constant.isLogin()){
			login.setBackgroundResource(R.drawable.logout_btn);
		}else{
			login.setBackgroundResource(R.drawable.login_btn);
		}
		
		loan_gv.setAdapter(new GridViewAdapter(activity, loan_ids, loan_strs));
		business_gv.setAdapter(new GridViewAdapter(activity, business_ids, business_strs));
		
		loan_gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// position is the cell index from 0 to 5, matching loan_strs. Any other value
				// matches no case and does nothing.
				switch (position) {
				case 0:
					// Every case follows the same shape: when logged out, the destination step
					// runs only from the login callback. When logged in, the same step runs
					// directly, so both branches must be edited together.
					if(!constant.isLogin()){
						startActivityForResult(LoginActivity.class, null, new ForResultCallBack() {
							
							@Override
							public void forResult(Bundle data) {
								login.setBackgroundResource(R.drawable.logout_btn);
								StartActivity(LoanBaseInfoActivity.class, null);
							}
						});
						
					}else{
						StartActivity(LoanBaseInfoActivity.class, null);
					}
					break;
				case 1:
					if(!constant.isLogin()){
						startActivityForResult(LoginActivity.class, null, new ForResultCallBack() {
							
							@Override
							public void forResult(Bundle data) {
								login.setBackgroundResource(R.drawable.logout_btn);
								// Posts to repaymentInformation.do, then opens
								// LoanPayBillInfoActivity whatever the outcome; the response
								// itself is not passed on.
								http_req_RepaymentInformation("repaymentInformation.do",LoanPayBillInfoActivity.class);
							}
						});
						
					}else{
						http_req_RepaymentInformation("repaymentInformation.do",LoanPayBillInfoActivity.class);
					}
					
					break;
				case 2:
					if(!constant.isLogin()){
						startActivityForResult(LoginActivity.class, null, new ForResultCallBack() {
							
							@Override
							public void forResult(Bundle data) {
								login.setBackgroundResource(R.drawable.logout_btn);
								StartActivity(LoanClientInfoActivity.class, null);
							}
						});
						
					}else{
						StartActivity(LoanClientInfoActivity.class, null);
					}
					
					break;
				case 3:
					if(!constant.isLogin()){
						startActivityForResult(LoginActivity.class, null, new ForResultCallBack() {
							
							@Override
							public void forResult(Bundle data) {
								login.setBackgroundResource(R.drawable.logout_btn);
								StartActivity(LoanPlanAndBillActivity.class, null);
							}
						});
						
					}else{
						StartActivity(LoanPlanAndBillActivity.class, null);
					}
					break;
				case 4:
					if(!constant.isLogin()){
						startActivityForResult(LoginActivity.class, null, new ForResultCallBack() {
							
							@Override
							public void forResult(Bundle data) {
								login.setBackgroundResource(R.drawable.logout_btn);
								StartActivity(LoanPaiedInfoActivity.class, null);
							}
						});
						
					}else{
						StartActivity(LoanPaiedInfoActivity.class, null);
					}
					break;
				case 5:
					// Constant.Ip is joined to the action name with no separator added, so it must
					// already end with the path separator. The result is kept in the url field so
					// the login callback below can still reach it.
					url = Constant.Ip + "FAQuestionForLoanInfo.do";
					if(!constant.isLogin()){
						startActivityForResult(LoginActivity.class, null, new ForResultCallBack() {
							
							@Override
							public void forResult(Bundle data) {
								login.setBackgroundResource(R.drawable.logout_btn);
								// setUrl puts the address under the key "url" in a new Bundle for
								// FAQuestionActivity.
								StartActivity(FAQuestionActivity.class,setUrl(url));
							}
						});
						
					}else{
						StartActivity(FAQuestionActivity.class,setUrl(url));
					}
					
					break;
				}
				
			}
		});
		
		business_gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Cells 0 to 3 post a query action before opening their screen, while cells 4 and
				// 5 open their screen directly.
				switch (position) {
				case 0:
					if(!constant.isLogin()){
						startActivityForResult(LoginActivity.class, null, new ForResultCallBack() {
							
							@Override
							public void forResult(Bundle data) {
								login.setBackgroundResource(R.drawable.logout_btn);
								http_req_RepaymentInformation("PrepaymentInfo.do",PayBackPreActivity.class);
							}
						});
						
					}else{
						http_req_RepaymentInformation("PrepaymentInfo.do",PayBackPreActivity.class);
					}
					
					break;
				case 1:
					if(!constant.isLogin()){
						startActivityForResult(LoginActivity.class, null, new ForResultCallBack() {
							
							@Override
							public void forResult(Bundle data) {
								login.setBackgroundResource(R.drawable.logout_btn);
								http_req_RepaymentInformation("ContractSettle.do",ContractSettlePreActivity.class);
							}
						});
						
					}else{
						http_req_RepaymentInformation("ContractSettle.do",ContractSettlePreActivity.class);
					}
					
					break;
				case 2:
					if(!constant.isLogin()){
						startActivityForResult(LoginActivity.class, null, new ForResultCallBack() {
							
							@Override
							public void forResult(Bundle data) {
								login.setBackgroundResource(R.drawable.logout_btn);
								http_req_RepaymentInformation("InsuranceQueryInfo.do",InsuranceAddPreActivity.class);
							}
						});
						
					}else{
						http_req_RepaymentInformation("InsuranceQueryInfo.do",InsuranceAddPreActivity.class);
					}
					break;
				case 3:
					if(!constant.isLogin()){
						startActivityForResult(LoginActivity.class, null, new ForResultCallBack() {
							
							@Override
							public void forResult(Bundle data) {
								login.setBackgroundResource(R.drawable.logout_btn);
								http_req_RepaymentInformation("RepaymentAccountNotesQueryInfo.do",PayBackerChangePreActivity.class);
							}
						});
				}else{
					http_req_RepaymentInformation("RepaymentAccountNotesQueryInfo.do",PayBackerChangePreActivity.class);
				}
					break;
				case 4:
					if(!constant.isLogin()){
						startActivityForResult(LoginActivity.class, null, new ForResultCallBack() {
							
							@Override
							public void forResult(Bundle data) {
								login.setBackgroundResource(R.drawable.logout_btn);
								StartActivity(SendFilePreActivity.class, null);
							}
						});
						
					}else{
						StartActivity(SendFilePreActivity.class, null);
					}
					break;
				case 5:
					if(!constant.isLogin()){
						startActivityForResult(LoginActivity.class, null, new ForResultCallBack() {
							
							@Override
							public void forResult(Bundle data) {
								login.setBackgroundResource(R.drawable.logout_btn);
								StartActivity(OnlineMsgPreActivity.class, null);
							}
						});
						
					}else{
						StartActivity(OnlineMsgPreActivity.class, null);
					}
					break;
				}
			}
		});

        // The referral banner follows the same login-first rule, then opens NormalWebViewActivity
        // with a fixed page title under "ActionName" and a fixed address under "Url".
        rl_myloan_oldfriend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!constant.isLogin()) {
                    startActivityForResult(LoginActivity.class, null, new ForResultCallBack() {
                        @Override
                        public void forResult(Bundle data) {
                            login.setBackgroundResource(R.drawable.logout_btn);
                            Bundle bundle = new Bundle();
                            bundle.putString("ActionName", "老友计划");
                            bundle.putString("Url", "http://www.carfinance.example/referral/referral_note.php");
                            StartActivity(NormalWebViewActivity.class, bundle);
                        }
                    });
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("ActionName", "老友计划");
                    bundle.putString("Url", "http://www.carfinance.example/referral/referral_note.php");
                    StartActivity(NormalWebViewActivity.class, bundle);
                }

            }
        });
	}

	@Override
	protected void onTouchListenner(int type) {
		
	}

	/**
	 * head_back closes the screen. head_login toggles: when logged in it asks for confirmation
	 * before logging out, and when logged out it opens login and switches the image on return.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			this.FinishActivity();
			break;
		case R.id.head_login:
			if(constant.isLogin()){
				AlertUtil.ShowAlertDialog(activity, "退出", "取消", "提示", "确定退出?", new AlertCallBack() {
					
					@Override
					public void onPositive() {
						// On confirm, clears the login flag and the HTTP client's cookies
						// together, then restores the login image; cancelling leaves everything as
						// it was.
						constant.setLogin(false);
						httpControl.ClearCookie();
						login.setBackgroundResource(R.drawable.login_btn);
					}
					
					@Override
					public void onNegative() {
						
					}
				});
				
			}else{
				startActivityForResult(LoginActivity.class, null, new ForResultCallBack() {
					
					@Override
					public void forResult(Bundle data) {
						login.setBackgroundResource(R.drawable.logout_btn);
					}
				});
			}
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Serves five server actions. It posts an empty parameter map to Constant.Ip + TransAction,
	 * and both onSuccess and onError open cls with no extras. The response is never read, so the
	 * user reaches the target screen even when the request fails. cls is final because the
	 * anonymous callback uses it.
	 */
	private void http_req_RepaymentInformation(String TransAction,final Class<? extends Activity> cls){
		Map<String, String> params = new HashMap<String, String>();
		String url = Constant.Ip + TransAction;
		requestPost(url, params, new ResultInterface() {
			@Override
			public void onSuccess(Object jsonStr) {
				StartActivity(cls, null);
			}
			@Override
			public void onError(Object error) {
				StartActivity(cls, null);
			}
		});
	}
	
	/**
	 * Static helper that returns a new Bundle on each call, holding the given address under the
	 * key "url".
	 */
	public static Bundle setUrl(String url) {
		Bundle bd = new Bundle();
		bd.putString("url", url);
		return bd;
	}
}
