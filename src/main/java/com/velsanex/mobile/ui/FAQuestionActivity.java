/*
 * Shows frequently asked questions in an expandable list. getFAQuestion posts to the URL passed in
 * the intent extra "url". On success it copies each entry of the reply's List array into parallel
 * arrays of sequence numbers, titles and answers, and builds the adapter from the titles. Tapping
 * a collapsed question posts its sequence number to FAQuestionDetail.do, while the answers already
 * loaded are handed to the adapter. BaseActivity's wrapper passes only success and code 999999
 * errors through to these callbacks.
 */
package com.velsanex.mobile.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.melvitix.core.http.ResultInterface;
import com.velsanex.mobile.adapter.FAQuestionAdapter;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.util.AlertUtil;
import com.velsanex.mobile.util.Constant;

import java.util.HashMap;
import java.util.Map;

public class FAQuestionActivity extends BaseActivity{
    
    /**
     * Holds QSeq-to-QTitle pairs from the list reply and later the QSeq key for the detail
     * request; the whole map is sent as that request's parameters, so those pairs go along too.
     */
    private Map<String, String> map = new HashMap<String, String>();
    private FAQuestionAdapter adapter;
    private String qSeq;
    private String qTitle;
    private String qAnswer;
    
    private String[] qSeqStr;
    private String[] qTitleStr;
    /**
     * Each row holds one child string, the answer to the question at the same index in qSeqStr and
     * qTitleStr.
     */
    private String[][] generals;//详细
    
    @Override
    protected void onTouchListenner(int type) {
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faquestion);
        getFAQuestion();
    }
    public void getFAQuestion(){
        Bundle bundle = getIntent().getExtras();
        String url =bundle.getString("url");
        // This subclass overrides onClick, so the back button finishes without checking the view
        // id.
        findViewById(R.id.head_back).setOnClickListener(new onclickListener(){
            @Override
            public void onClick(View view) {
                  FinishActivity();
            }
        });
        // Shown before the request; each callback below dismisses it, and BaseActivity's wrapper
        // does so for other codes.
        dialog.show();
        requestPost(url, null, new ResultInterface() {
            @Override
            public void onSuccess(Object resultData) {
                dialog.dismiss();  
                JSONObject jsonObject =(JSONObject)resultData;
                JSONArray mList = jsonObject.getJSONArray("List");
                // All three arrays are sized from the reply: a List of 3 entries gives arrays of
                // length 3 and generals of 3 by 1, and index i in each refers to the same
                // question.
                qSeqStr = new String[mList.size()];
                qTitleStr = new String[mList.size()];
                generals = new String[mList.size()][1];
                for(int i=0;i<mList.size();i++){
                    qSeq = mList.getJSONObject(i).getString("QSeq");
                    qTitle = mList.getJSONObject(i).getString("QTitle");
                    qAnswer = mList.getJSONObject(i).getString("QAnswer");
                    map.put(qSeq, qTitle);
                    qSeqStr[i]=qSeq;
                    qTitleStr[i] = qTitle;
                    generals[i][0]=qAnswer;
                }
                adapter = new FAQuestionAdapter(FAQuestionActivity.this,qTitleStr);
                ExpandableListView expandableListView = (ExpandableListView)findViewById(R.id.list);
                expandableListView.setGroupIndicator(null);
                expandableListView.setVerticalScrollBarEnabled(false);
                expandableListView.setAdapter(adapter);
                expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v,
                            int groupPosition, long id) {
                        // A detail request is sent only when opening a group; its successful reply
                        // only closes the dialog, and the answer shown comes from generals.
                        if(!parent.isGroupExpanded(groupPosition)){
                            dialog.show();
                            map.put("QSeq", qSeqStr[groupPosition]);
                            requestPost(Constant.Ip+"FAQuestionDetail.do", map, new ResultInterface() {
                                @Override
                                public void onSuccess(Object resultData) {
                                    dialog.dismiss();  
                                }
                                @Override
                                public void onError(Object errorMsg) {
                                    dialog.dismiss();
                                    // errorMsg is the parsed reply that BaseActivity passes on for
                                    // code 999999, so it carries a message field.
                                    JSONObject jsonObject =(JSONObject)errorMsg;
                                    String message = jsonObject.getString("message");
                                    AlertUtil.showCustomDialog(FAQuestionActivity.this.activity, message, null);
                                }
                            });
                        }
                        adapter.setGenerals(generals);
                        // Returning false lets ExpandableListView perform its normal expand or
                        // collapse after this handler.
                        return false;
                    }
                });
            }
            @Override
            public void onError(Object errorMsg) {
                dialog.dismiss();
                JSONObject jsonObject =(JSONObject)errorMsg;
                String message = jsonObject.getString("message");
                AlertUtil.showCustomDialog(FAQuestionActivity.this.activity, message, null);
            }
        });
    }
}
