/*
 * Lets the user edit an existing message note identified by the "noteseq" intent extra. onCreate
 * binds the views, then setData fills the type spinner with a default selection, requests the
 * prompt notices and queries the note so its subject, content and type overwrite the form.
 * Pressing the OK button validates the title and content, asks for confirmation and posts the
 * edited fields with the same sequence number to the update endpoint; a "000000" code closes the
 * screen once the user acknowledges it. note_seq links the query to the update, and messages backs
 * the spinner whose selected item supplies the type code that is sent.
 */
package com.velsanex.mobile.business;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.melvitix.core.http.ResultInterface;
import com.cn.melvitix.core.util.ImageUtil;
import com.cn.melvitix.core.util.JsonUtil;
import com.velsanex.mobile.entity.Message;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;
import com.velsanex.mobile.util.AlertUtil;
import com.velsanex.mobile.util.Constant;
import com.velsanex.mobile.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 在线留言修改界面
 */
public class OnlineMsgUpdateActivity extends BaseActivity implements View.OnClickListener {

    private Spinner msg_type;
    private EditText msg_title;
    private EditText msg_et;
    private Button ok_btn;
    private TextView tishi_tv;

    /**
     * Stays empty when the intent carries no extras; if extras exist without a "noteseq" key,
     * Bundle.getString yields null, and that value goes into both the query and the update maps.
     */
    private String note_seq = "";
    private String[] liuyan_type = {"投诉", "特殊情况咨询"};
    /**
     * Replaced on every setAdapter call; the spinner adapter is built over this list, which is why
     * the selected item can be cast to Message when the update is sent.
     */
    private ArrayList<Message> messages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.busi_online_msg_update);

        initView();
        initTitleLayout("修改留言");

        if (getIntent().getExtras() != null) {
            note_seq = getIntent().getExtras().getString("noteseq");
        }

        setData();
    }

    private void initView() {
        msg_type = (Spinner) findViewById(R.id.busi_online_msg_update_msg_type);
        msg_title = (EditText) findViewById(R.id.busi_online_msg_update_title);
        msg_et = (EditText) findViewById(R.id.busi_online_msg_update_msg_content);
        ok_btn = (Button) findViewById(R.id.busi_online_msg_update_ok_btn);
        tishi_tv = (TextView) findViewById(R.id.txt_tishi);

        ok_btn.setOnClickListener(this);
        ok_btn.setBackgroundDrawable(ImageUtil.getInstance().getStateListDrawable(ok_btn.getBackground()));
    }

    private void setData() {
        // The two requests run independently, so their responses can arrive in either order. The
        // spinner lists the types from the start; the note query selects the note's type.
        setAdapter(null);
        http_TishiInfoRequest();
        http_notequery();
    }

    /**
     * Builds a fresh two-entry list each time, with code "1" at position 0 and "0" at position 1,
     * and preselects the entry matching noteType; this runs once with null and again after the
     * note query returns.
     */
    private void setAdapter(String noteType) {
        messages = new ArrayList<Message>();

        Message msg = new Message();
        msg.setTypeCode("1");
        msg.setTypeName("特殊情况咨询");
        messages.add(msg);

        Message msg3 = new Message();
        msg3.setTypeCode("0");
        msg3.setTypeName("投诉");
        messages.add(msg3);

        ArrayAdapter<Message> adapter = new ArrayAdapter<Message>(this, R.layout.defined_spinner_item_white_clolor,
                messages);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        msg_type.setAdapter(adapter);
        msg_type.setPrompt("请选择留言类型");
        // For example, noteType "0" selects position 1, while null or an unknown code leaves
        // position 0.
        msg_type.setSelection(getSpinnerInItSelectionPosition(messages, noteType));
    }

    /**
     * 获取spinner的选中position
     */
    private int getSpinnerInItSelectionPosition(ArrayList<Message> list, String noteType) {
        // Falls back to 0 for a null or empty list, an empty noteType or no match; otherwise it
        // returns the index of the first entry whose type code equals noteType.
        int positon = 0;
        if ((list == null || list.size() == 0) || TextUtils.isEmpty(noteType))
            return positon;
        for (int i = 0; i < list.size(); i++) {
            if (noteType.equals(list.get(i).getTypeCode()))
                return i;
        }
        return positon;
    }

    @Override
    protected void onTouchListenner(int type) {

    }

    @Override
    public void onClick(View v) {
        // Only the OK button is handled; any other view id falls through without action.
        switch (v.getId()) {
            case R.id.busi_online_msg_update_ok_btn:
                if (check()) {
                    AlertUtil.ShowAlertDialog(activity, "确定", "取消", "提示", "确认修改?", new AlertUtil.AlertCallBack() {

                        @Override
                        public void onPositive() {
                            http_noteupdate();
                        }

                        @Override
                        public void onNegative() {

                        }
                    });
                }
                break;
        }
    }

    /**
     * Checks run in order and only the first failure's dialog is shown, so an empty title is
     * reported as empty rather than as a length error; true is returned only when all four checks
     * pass.
     */
    private boolean check() {
        boolean result = false;
        if (TextUtils.isEmpty(msg_title.getText().toString())) {
            AlertUtil.showCustomDialog(activity, "标题不能为空", null);
        } else if (TextUtils.isEmpty(msg_et.getText().toString())) {
            AlertUtil.showCustomDialog(activity, "留言信息不能为空", null);
        } else if (!(Utils.strLengthValidation(msg_title.getText().toString(), 1, 16))) {
            AlertUtil.showCustomDialog(activity, "标题长度为1至16个汉字", null);
        } else if (!(Utils.strLengthValidation(msg_et.getText().toString(), 1, 128))) {
            AlertUtil.showCustomDialog(activity, "留言信息长度为1至128个汉字", null);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Reads the form at the moment the user confirms, so edits made after the query are what gets
     * sent; the progress dialog shown here is dismissed in both callbacks.
     */
    private void http_noteupdate() {
        dialog.show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("NoteSeq", note_seq);
        map.put("NoteSubject", msg_title.getText().toString());
        map.put("NoteType", ((Message) msg_type.getSelectedItem()).getTypeCode());
        map.put("NoteContent", msg_et.getText().toString());

        requestPost(Constant.Ip + "UserNoticeModiTrs.do", map, new ResultInterface() {
            @Override
            public void onSuccess(Object response) {
                dialog.dismiss();
                if (response != null) {
                    JSONObject json = (JSONObject) response;
                    // Only an exact "000000" code counts as success; a missing or different code
                    // shows the failure dialog, and a null response only dismisses the progress
                    // dialog.
                    if (json.getString("code") != null && "000000".equals(json.getString("code"))) {
                        AlertUtil.showCustomDialog(activity, "修改成功", new AlertUtil.AlertCallBack() {
                            @Override
                            public void onPositive() {
                                // The screen closes only after the user acknowledges the success
                                // dialog.
                                FinishActivity();
                            }

                            @Override
                            public void onNegative() {

                            }
                        });
                    } else {
                        AlertUtil.showCustomDialog(activity, "修改失败,请稍后重试", null);
                    }
                }
            }

            @Override
            public void onError(Object error) {
                dialog.dismiss();
                Toast.makeText(context, "" + error.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void http_notequery() {
        dialog.show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("NoteSeq", note_seq);

        requestPost(Constant.Ip + "UserNoticeQryInfo.do", map, new ResultInterface() {
            @Override
            public void onSuccess(Object response) {
                dialog.dismiss();
                // A null or empty response leaves the form with whatever the user has typed and
                // keeps the default spinner selection.
                if (response != null && !"".equals(response)) {
                    JSONObject json = (JSONObject) response;
                    // String concatenation turns a missing field into the literal text "null" in
                    // the edit box.
                    msg_title.setText("" + json.getString("NoteSubject"));
                    msg_et.setText("" + json.getString("NoteContent"));
                    //1-特殊情况咨询, 0-投诉
                    setAdapter(json.getString("NoteType"));
                }
            }

            @Override
            public void onError(Object error) {
                dialog.dismiss();
                AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString((JSONObject) error, "message"), null);
            }
        });
    }

    /**
     * 提示信息
     */
    public void http_TishiInfoRequest() {
        // The TransCode value selects which prompt notices the server returns for this screen.
        HashMap<String, String> map1 = new HashMap<String, String>();
        map1.put("TransCode", "UserNoteListQuery");
        activity.requestPost(Constant.Ip + "WarmPromptQuery.do", map1, new ResultInterface() {

            @Override
            public void onError(Object error) {
                dialog.dismiss();
                AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString((JSONObject) error, "message"), null);
            }

            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                JSONArray jas = jsonObject.getJSONArray("List");
                for (int i = 0; i < jas.size(); i++) {
                    JSONObject arrayData1 = jas.getJSONObject(i);
                    // Each notice is appended with a trailing newline, with "<br/>" markers turned
                    // into newlines; because the text is appended, repeated calls add to what is
                    // already shown.
                    tishi_tv.append(JsonUtil.getJSONString(arrayData1, "NoticeContent").replaceAll("<br/>", "\n")
                            + "\n");
                }
            }
        });
    }

    /**
     * Formats the current time as year-month-day in the device's default time zone.
     */
    private String getSysTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(System.currentTimeMillis());
    }
}
