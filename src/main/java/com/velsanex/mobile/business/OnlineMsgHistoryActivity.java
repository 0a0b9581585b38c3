/*
 * Shows the message history for one application number. setData reads the applyNo extra and
 * displays it, then http_getnotelist posts it to UserNoteListQuery.do and binds the returned rows
 * to OnlineMsgHistoryAdapter. Both steps run again on every onResume and on each new intent, in
 * that order, because the request reads the applyNo field that setData fills. The shared loading
 * dialog is shown before the request and dismissed in both callbacks.
 */
package com.velsanex.mobile.business;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.melvitix.core.http.ResultInterface;
import com.cn.melvitix.core.util.JsonUtil;
import com.velsanex.mobile.adapter.OnlineMsgHistoryAdapter;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;
import com.velsanex.mobile.util.AlertUtil;
import com.velsanex.mobile.util.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OnlineMsgHistoryActivity extends BaseActivity {
    private ListView online_msg_history_listview;
    /**
     * Stays null until setData finds extras, and is then sent to the server as the ContractNo
     * value.
     */
    private String applyNo = null;
    private TextView no_tv;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.busi_online_msg_history);
        initView();
        initTitleLayout("留言历史");
    }

    private void initView() {
        no_tv= (TextView) findViewById(R.id.busi_online_msg_history_no_tv);
        online_msg_history_listview = (ListView) findViewById(R.id.busi_online_msg_history_listview);
    }

    private void setData() {
        if (getIntent().getExtras() != null) {
            applyNo = getIntent().getExtras().getString("applyNo");
        }
        no_tv.setText(""+applyNo);
    }

    @Override
    protected void onResume() {
        // setData must come first so the request uses the current extras; repeating both on every
        // resume reloads the list each time the screen comes back to the front.
        setData();
        http_getnotelist();
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setData 读 getIntent()，先换成新的意图
        setIntent(intent);
        setData();
        http_getnotelist();
        super.onNewIntent(intent);
    }

    protected void onTouchListenner(int type) {

    }

    private void http_getnotelist() {
        dialog.show();
        Map<String, String> data = new HashMap<>();
        // The application number is sent under the ContractNo key; concatenating with "" turns it
        // into a String for the map.
        data.put("ContractNo", applyNo + "");
        requestPost(Constant.Ip + "UserNoteListQuery.do", data, new ResultInterface() {
            @Override
            public void onSuccess(Object obj) {
                dialog.dismiss();
                JSONObject result = (JSONObject) obj;
                JSONArray arr = result.getJSONArray("List");
                ArrayList<Map<String, String>> listdata = new ArrayList<Map<String, String>>();

                // Each element becomes one map whose keys are renamed for the adapter: NoteSeq to
                // noteseq, NoteSubject to notetype, SubmitDate to SubmitTime, while RetFlag keeps
                // its name; OnlineMsgShowActivity reads noteseq and RetFlag from the map it
                // receives as "Data".
                for (int i = 0; i < arr.size(); i++) {
                    Map<String, String> data = new HashMap<>();
                    data.clear();
                    data.put("noteseq", arr.getJSONObject(i).getString("NoteSeq"));
                    data.put("notetype", arr.getJSONObject(i).getString("NoteSubject"));
                    data.put("RetFlag", arr.getJSONObject(i).getString("RetFlag"));
                    data.put("SubmitTime", arr.getJSONObject(i).getString("SubmitDate"));
                    listdata.add(data);
                }
                // A new adapter is built from the full response each time, so a reload replaces
                // the rows rather than adding to them.
                OnlineMsgHistoryAdapter msg_adapter = new OnlineMsgHistoryAdapter(activity, listdata, applyNo);
                online_msg_history_listview.setAdapter(msg_adapter);
            }

            @Override
            public void onError(Object obj) {
                // The dialog is closed before the alert so the server's "message" text is not
                // hidden behind it.
                dialog.dismiss();
                JSONObject joo = (JSONObject) obj;
                AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString(joo, "message"), null);
            }
        });
    }
}
