/*
 * Displays a loan's settlement document mailing state from extras set by
 * ContractSettlePreActivity: the apply number under "applyNo" and a Mail under "Data".
 */
package com.velsanex.mobile.business;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.velsanex.mobile.entity.Mail;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;

/**
 * 结清资料邮寄状态页面
 */
public class ContractSettleFileActivity extends BaseActivity {
	private TextView no_spinner;
	private TextView file_state;
	private TextView send_date;
	private TextView receiver;
	private TextView company_name;
	private TextView express_no;
	/**
	 * Set only when the "Data" extra is present.
	 */
	private Mail mail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.busi_contract_settle_file);

		initView();
		initTitleLayout("结清资料邮寄状态");
		setData();
	}

	private void initView() {
		no_spinner = (TextView) findViewById(R.id.busi_contract_settle_file_no_spinner);
		file_state = (TextView) findViewById(R.id.busi_contract_settle_file_state_text);
		send_date = (TextView) findViewById(R.id.busi_contract_settle_file_send_date_text);
		receiver = (TextView) findViewById(R.id.busi_contract_settle_file_receiver_text);
		company_name = (TextView) findViewById(R.id.busi_contract_settle_file_company_name_text);
		express_no = (TextView) findViewById(R.id.busi_contract_settle_file_expressno_text);

	}

	private void setData() {
		// Each part is optional: an empty applyNo leaves the number view as it is, and with no
		// Data none of the mail fields are filled.
		if(!TextUtils.isEmpty(getIntent().getExtras().getString("applyNo"))){
			no_spinner.setText(getIntent().getExtras().getString("applyNo"));
		}
		if(getIntent().getExtras().getSerializable("Data")!=null){
			mail = (Mail) getIntent().getExtras().getSerializable("Data");
			// Status "100" shows the not-sent label and "200" the sent label; any other status
			// leaves the state text unchanged, while the remaining fields are still set.
			if("100".equals(mail.getStatus())){
				file_state.setText("未寄出");
			}else if("200".equals(mail.getStatus())){
				file_state.setText("已寄出");
			}
			send_date.setText(mail.getSendDate());
			receiver.setText(mail.getReceiver());
			company_name.setText(mail.getExpressCompanyName());
			express_no.setText(mail.getExpressNo());
		}
	}

	@Override
	protected void onTouchListenner(int type) {

	}

}
