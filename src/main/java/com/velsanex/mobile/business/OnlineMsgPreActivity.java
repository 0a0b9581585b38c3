/*
 * Acts as the entry screen for online messages: a spinner lists the application numbers cached on
 * the shared constant object, and the History and New text buttons open those screens with the
 * chosen number. Choosing a number stores it in applyNo and remembers the position, then posts it
 * to changeContractNo.do. When that succeeds, the number list is reloaded from ContractNoList.do
 * and written back to constant. One loading dialog covers both chained requests: http_nochange
 * opens it, and it is closed either by its own error callback or by a callback of
 * http_getApplyList. Because selection events start the server calls, restoring the saved position
 * at creation can start this chain without a tap.
 */
package com.velsanex.mobile.business;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.melvitix.core.http.ResultInterface;
import com.cn.melvitix.core.util.JsonUtil;
import com.velsanex.mobile.entity.ApplyInfo;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;
import com.velsanex.mobile.util.AlertUtil;
import com.velsanex.mobile.util.Constant;
import com.velsanex.mobile.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineMsgPreActivity extends BaseActivity implements View.OnClickListener {

    private TextView his_msg;
    private TextView new_msg;
    private Spinner no_spinner;

    /**
     * Empty until a spinner item is chosen; it is passed unchanged to both child screens under the
     * "applyNo" key.
     */
    private String applyNo = "";

    /**
     * Reused across reloads: cleared and refilled from each ContractNoList.do response, then
     * handed to constant.
     */
    List<ApplyInfo> applyinfos = new ArrayList<ApplyInfo>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.busi_online_msg_pre);
        initView();
        initTitleLayout("在线留言");
        setData();
    }

    private void initView() {
        his_msg = (TextView) findViewById(R.id.busi_online_msg_his_text);
        new_msg = (TextView) findViewById(R.id.busi_online_msg_new_text);
        no_spinner = (Spinner) findViewById(R.id.busi_online_msg_no_spinner);

        his_msg.setOnClickListener(this);
        new_msg.setOnClickListener(this);
    }

    private void setData() {
        no_spinner.setAdapter(Utils.createCommonAdapter(activity, constant.getApplyNoStrs()));
        no_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The array is read from constant again at selection time. If it is empty, applyNo
                // is reset to "" and no server call is made.
                String[] str = constant.getApplyNoStrs();
                if (str.length != 0) {
                    applyNo = str[position];
                    http_nochange(constant.getApplyNoStrs()[position]);
                    // Saving the position lets the setSelection call in a later onCreate restore
                    // this choice.
                    constant.setPosition(position);
                } else {
                    applyNo = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        no_spinner.setPromptId(R.string.common_prompt);
        // Restores the last stored choice. That choice must still be a valid index into the
        // current array, because the listener uses the same position to index it.
        no_spinner.setSelection(constant.getPosition());

    }

    protected void onTouchListenner(int type) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.busi_online_msg_his_text:
                // Both branches pass the same "applyNo" key, which OnlineMsgHistoryActivity reads
                // in its setData.
                Bundle b = new Bundle();
                b.putString("applyNo", applyNo);
                StartActivity(OnlineMsgHistoryActivity.class, b);
                break;

            case R.id.busi_online_msg_new_text:
                Bundle b2 = new Bundle();
                b2.putString("applyNo", applyNo);
                StartActivity(OnlineMsgNewActivity.class, b2);
                break;

            default:
                break;
        }
    }

    /**
     * First step of the chain: it tells the server which application number is selected, and only
     * on success is the number list reloaded.
     */
    private void http_nochange(String app_no) {
        dialog.show();
        Map<String, String> data = new HashMap<>();
        data.put("ApplyNo", app_no);
        requestPost(Constant.Ip + "changeContractNo.do", data, new ResultInterface() {
            @Override
            public void onSuccess(Object obj) {
                // The dialog stays open here on purpose; http_getApplyList closes it in whichever
                // of its callbacks runs.
                http_getApplyList();
            }

            @Override
            public void onError(Object obj) {
                dialog.dismiss();
                JSONObject joo = (JSONObject) obj;
                AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString(joo, "message"), null);
            }
        });
    }

    private void http_getApplyList() {
        // Sent with no parameters, so the server's response alone decides the list.
        requestPost(Constant.Ip + "ContractNoList.do", null, new ResultInterface() {
            @Override
            public void onSuccess(Object obj) {
                JSONObject result = (JSONObject) obj;
                JSONArray arr = result.getJSONArray("List");
                // The array is sized to the response, so str[i] and applyinfos entry i describe
                // the same row; for example, three rows give indices 0 to 2 in both.
                String[] str = new String[arr.size()];
                // 每次重新加载时整表替换，不在旧列表后追加
                applyinfos.clear();
                for (int i = 0; i < arr.size(); i++) {
                    ApplyInfo applyinfo = new ApplyInfo();
                    applyinfo.setApplyNo(arr.getJSONObject(i).getString("applyNo"));
                    applyinfo.setContractNo(arr.getJSONObject(i).getString("contractNo"));
                    applyinfo.setPersonRole(arr.getJSONObject(i).getString("personRole"));
                    applyinfo.setPersonType(arr.getJSONObject(i).getString("personType"));
                    applyinfo.setUserName(arr.getJSONObject(i).getString("userName"));
                    str[i] = arr.getJSONObject(i).getString("applyNo");
                    applyinfos.add(applyinfo);
                }
                // Stores the list and the number array together so the spinner's adapter source
                // and the info list stay in step.
                constant.setApplyInfos(applyinfos);
                constant.setApplyNoStrs(str);
                dialog.dismiss();
            }

            @Override
            public void onError(Object obj) {
                dialog.dismiss();
                JSONObject joo = (JSONObject) obj;
                AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString(joo, "message"), null);
            }
        });
    }
}
