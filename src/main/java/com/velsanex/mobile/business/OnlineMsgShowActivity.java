/*
 * Shows a single message and lets the user edit or delete it. onCreate reads the application
 * number and the "Data" map from the extras and takes noteseq and RetFlag from that map; this must
 * happen before initView, which reads ret_flag to decide whether the buttons appear. setData then
 * sends the detail query and the prompt-text query one after the other without waiting for either.
 * Edit closes this screen and opens OnlineMsgUpdateActivity with noteseq. Delete asks for
 * confirmation, posts the deletion, and when the server reports success it reopens the history for
 * the same application number and closes itself.
 */
package com.velsanex.mobile.business;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.melvitix.core.http.ResultInterface;
import com.cn.melvitix.core.util.ImageUtil;
import com.cn.melvitix.core.util.JsonUtil;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;
import com.velsanex.mobile.util.AlertUtil;
import com.velsanex.mobile.util.Constant;

import java.util.HashMap;
import java.util.Map;

public class OnlineMsgShowActivity extends BaseActivity implements View.OnClickListener {

    private TextView msg_seq;
    private TextView msg_title;
    private TextView msg_content;
    private TextView msg_ref;
    private Button update_btn;
    private Button del_btn;
    private TextView tishi_tv;
    /**
     * The row map chosen in the history list; only noteseq and RetFlag are used from it.
     */
    private Map<String, String> data;

    /**
     * Indexed by the numeric NoteType from the detail response: 0 gives the first label and 1
     * gives the second.
     */
    private String[] liuyan_type = {"投诉","特殊情况咨询"};
    private String appno;
    private TextView msg_type;
    private String note_seq;
    private String ret_flag;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.busi_online_msg_show);
        // The application number is read under the lowercase key "applyno", while the delete
        // callback forwards it to the history screen under "applyNo".
        if ((getIntent().getExtras() != null)) {
            appno = getIntent().getExtras().getString("applyno");
            data = (Map<String, String>) getIntent().getExtras().getSerializable("Data");
            note_seq = data.get("noteseq");
            ret_flag = data.get("RetFlag");
        }
        initView();
        initTitleLayout("查看留言");
        setData();
    }

    private void initView() {
        msg_seq = (TextView) findViewById(R.id.busi_online_msg_show_seq);
        msg_type = (TextView) findViewById(R.id.busi_online_msg_show_msg_type);
        msg_title = (TextView) findViewById(R.id.busi_online_msg_show_title);
        msg_content = (TextView) findViewById(R.id.busi_online_msg_show_msg_content);
        msg_ref = (TextView) findViewById(R.id.busi_online_msg_show_ref_msg_content);
        update_btn = (Button) findViewById(R.id.busi_online_msg_show_update_btn);
        del_btn = (Button) findViewById(R.id.busi_online_msg_show_del_btn);
        tishi_tv = (TextView)findViewById(R.id.txt_tishi);

        update_btn.setOnClickListener(this);
        del_btn.setOnClickListener(this);

        update_btn.setBackgroundDrawable(ImageUtil.getInstance().getStateListDrawable(update_btn.getBackground()));
        del_btn.setBackgroundDrawable(ImageUtil.getInstance().getStateListDrawable(del_btn.getBackground()));


        // Only a RetFlag of "0" shows edit and delete; any other value hides both buttons.
        if (ret_flag.equals("0")) {
            update_btn.setVisibility(View.VISIBLE);
            del_btn.setVisibility(View.VISIBLE);
        } else {
            update_btn.setVisibility(View.GONE);
            del_btn.setVisibility(View.GONE);
        }
    }

    private void setData() {
        // The two requests run at the same time, but only http_notequery opens the loading dialog.
        http_notequery();

        http_TishiInfoRequest();
    }

    protected void onTouchListenner(int type) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.busi_online_msg_show_update_btn:
                // Finishing before starting keeps this screen off the back stack, so leaving the
                // update screen returns to whatever was below this one.
                FinishActivity();
                Bundle b = new Bundle();
                b.putString("noteseq", note_seq);
                StartActivity(OnlineMsgUpdateActivity.class, b);
                break;

            case R.id.busi_online_msg_show_del_btn:

                AlertUtil.ShowAlertDialog(activity, "确定", "取消", "提示", "是否确认删除", new AlertUtil.AlertCallBack() {

                    @Override
                    public void onPositive() {
                        // History is opened by the delete success callback, which also finishes
                        // this screen.
                        http_applydel(note_seq);
                    }

                    @Override
                    public void onNegative() {

                    }
                });

                break;
            default:
                break;
        }
    }

    private void http_notequery() {
        dialog.show();

        Map<String, String> data = new HashMap<>();
        data.put("NoteSeq", note_seq);
        requestPost(Constant.Ip + "UserNoticeQryInfo.do", data, new ResultInterface() {
            @Override
            public void onSuccess(Object obj) {
                dialog.dismiss();
                // A null or empty result closes the dialog and leaves all fields blank.
                if (obj != null && !"".equals(obj)) {
                    JSONObject joo = (JSONObject) obj;
                    msg_seq.setText("" + joo.getString("NoteSeq"));
                    msg_title.setText("" + joo.getString("NoteSubject"));
                    // Stays 0 when NoteType is not numeric: "1 " trims to 1 and shows the second
                    // label, while "abc" falls back to 0 and shows the first.
                    int liuyaiId = 0;
                    try {
                        liuyaiId = Integer.parseInt(joo.getString("NoteType").trim());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    msg_type.setText(liuyan_type[liuyaiId]);
                    msg_content.setText("" + joo.getString("NoteContent"));
                    msg_ref.setText("" + joo.getString("RetContent"));
                }
            }

            @Override
            public void onError(Object obj) {
                dialog.dismiss();
                JSONObject joo = (JSONObject) obj;
                AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString(joo, "message"), null);
            }
        });
    }

    private void http_applydel(String note_seq) {
        dialog.show();
        Map<String, String> data = new HashMap<>();
        data.put("NoteSeq", note_seq);
        requestPost(Constant.Ip + "UserNoticeDelRes.do", data, new ResultInterface() {
            @Override
            public void onSuccess(Object obj) {
                // Checking isShowing first keeps the dismiss from repeating work if the dialog was
                // already closed.
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
                if (obj != null) {
                    JSONObject joo = (JSONObject) obj;
                    // Only code "000000" leads to navigation; any other code just closes the
                    // dialog and leaves this screen as it is.
                    if (("" + joo.getString("code")).equals("000000")) {
                        Bundle b = new Bundle();
                        // The number is read again from the intent that opened this screen, so the
                        // history reloads for the same application.
                        b.putString("applyNo", getIntent().getExtras().getString("applyno"));
                        StartActivity(OnlineMsgHistoryActivity.class, b);
                        FinishActivity();
                    }
                }
            }

            @Override
            public void onError(Object obj) {
                dialog.dismiss();
                JSONObject joo = (JSONObject) obj;
                AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString(joo, "message"), null);
            }
        });
    }

    public void http_TishiInfoRequest() {

        Map<String,String> map1 =new HashMap<>();
        // The TransCode value names the list query, and the server selects the prompt texts by
        // that code.
        map1.put("TransCode","UserNoteListQuery");

        activity.requestPost(Constant.Ip + "WarmPromptQuery.do", map1, new ResultInterface(){

            @Override
            public void onError(Object obj) {
                dialog.dismiss();
                JSONObject joo = (JSONObject) obj;
                AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString(joo, "message"), null);
            }

            @Override
            public void onSuccess(Object obj) {
                JSONObject joo = (JSONObject) obj;
                JSONArray jas =joo.getJSONArray("List");

                for(int i=0;i<jas.size();i++){
                    JSONObject json = jas.getJSONObject(i);
                    // append adds to whatever text is already there. Each notice has its <br/>
                    // tags turned into line breaks and ends with a newline; for example, "A<br/>B"
                    // becomes "A\nB\n".
                    tishi_tv.append(JsonUtil.getJSONString(json, "NoticeContent").replaceAll("<br/>", "\n")+"\n");
                }
            }
        });
    }

}
