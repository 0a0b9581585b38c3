/*
 * Lets the user pick an application number and open the insurance upload, upload history, notice
 * or FAQ screens for it, using number lists kept in the shared `constant` object. Choosing a
 * spinner item posts that number to changeContractNo.do. On success it reloads the number list
 * from ContractNoList.do and writes the parsed ApplyInfo list and number array back into
 * `constant`. The loading dialog shown by http_nochange stays open across both requests and is
 * closed by whichever callback ends the chain. The history action queries today's uploads and
 * opens the history screen only when at least one record comes back.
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
import com.velsanex.mobile.entity.ImgUpload;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.loan.MyLoanPage;
import com.velsanex.mobile.ui.BaseActivity;
import com.velsanex.mobile.ui.FAQuestionActivity;
import com.velsanex.mobile.util.AlertUtil;
import com.velsanex.mobile.util.Constant;
import com.velsanex.mobile.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * applyNo carries the selected number into every navigation action and into the history query, so
 * what those screens receive depends on the last spinner selection.
 */
public class InsuranceAddPreActivity extends BaseActivity implements View.OnClickListener {

    private Spinner no_spinner;
    private TextView insurance_add_known;
    private TextView insurance_add_file_upload;
    private TextView insurance_upload_hitstory_history;
    /**
     * Cleared and refilled on each successful list reload, then passed to constant.setApplyInfos.
     */
    List<ApplyInfo> applyinfos = new ArrayList<>();
    private TextView busi_faquestion_text;


    /**
     * Stays null until the spinner reports a selection, and becomes an empty string if the stored
     * number array is empty at that moment.
     */
    private String applyNo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.busi_insurance_add_pre);

        initView();
        initTitleLayout("上传保单");
        // setData must run after initView because it uses no_spinner.
        setData();
    }

    private void initView() {
        no_spinner = (Spinner) findViewById(R.id.busi_insurance_add_no_spinner);
        insurance_add_known = (TextView) findViewById(R.id.busi_insurance_add_known_text);
        insurance_add_file_upload = (TextView) findViewById(R.id.busi_insurance_add_file_upload_text);
        insurance_upload_hitstory_history = (TextView) findViewById(R.id.busi_insurance_upload_hitstory_text);
        busi_faquestion_text = (TextView) findViewById(R.id.busi_faquestion_text);

        insurance_add_known.setOnClickListener(this);
        insurance_add_file_upload.setOnClickListener(this);
        insurance_upload_hitstory_history.setOnClickListener(this);
        busi_faquestion_text.setOnClickListener(this);

    }

    private void setData() {
        // The spinner's items come from the number array already stored in constant, not from a
        // request made here.
        no_spinner.setAdapter(Utils.createCommonAdapter(activity, constant.getApplyNoStrs()));
        no_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                // The array is read from constant on each selection, and an empty array is guarded
                // so the index lookup below cannot run past its end.
                String[] applyNoStrs = constant.getApplyNoStrs();
                if (applyNoStrs.length != 0) {
                    // arg2 is the chosen position: with stored numbers {A, B}, picking position 1
                    // sets applyNo to B, posts B to the server and saves 1 as the position.
                    applyNo = applyNoStrs[arg2];
                    // 合同编号发生变化
                    http_nochange(constant.getApplyNoStrs()[arg2]);
                    // The saved position is what setSelection restores the next time setData runs.
                    constant.setPosition(arg2);
                } else {
                    applyNo = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        no_spinner.setPromptId(R.string.common_prompt);
        //设置下拉列表为上一次选中的数据
        no_spinner.setSelection(constant.getPosition());
    }

    /**
     * 申请编号变化
     */
    private void http_nochange(String no) {
        // The dialog opened here is dismissed in the error branch below, or by the callbacks of
        // http_getApplyList, which the success branch calls.
        dialog.show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("ApplyNo", no);
        requestPost(Constant.Ip + "changeContractNo.do",
                map, new ResultInterface() {

                    // The success payload is not read; success only starts the list reload.
                    @Override
                    public void onSuccess(Object obj) {
                        //请求成功
                        http_getApplyList();
                    }

                    @Override
                    public void onError(Object obj) {
                        //请求失败
                        dialog.dismiss();
                        // The error payload is cast to JSONObject, and its message field becomes
                        // the dialog text.
                        JSONObject json = (JSONObject) obj;
                        AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString(json, "message"), null);
                    }
                });
    }

    /**
     * 获取申请人信息
     */
    private void http_getApplyList() {
        // Posts with a null parameter map.
        requestPost(Constant.Ip + "ContractNoList.do",
                null, new ResultInterface() {

                    @Override
                    public void onSuccess(Object obj) {
                        //请求成功
                        JSONObject json = (JSONObject) obj;
                        // Each element's applyNo fills both an ApplyInfo and applyNoStrs at the
                        // same index, so the two collections stay index-aligned with the positions
                        // saved through setPosition.
                        JSONArray arr = json.getJSONArray("List");
                        String[] applyNoStrs = new String[arr.size()];
                        // 每次重新加载时整表替换，不在旧列表后追加
                        applyinfos.clear();
                        for (int i = 0; i < arr.size(); i++) {
                            ApplyInfo applyInfo = new ApplyInfo();
                            applyInfo.setApplyNo(arr.getJSONObject(i).getString("applyNo"));
                            applyInfo.setContractNo(arr.getJSONObject(i).getString("contractNo"));
                            applyInfo.setPersonRole(arr.getJSONObject(i).getString("personRole"));
                            applyInfo.setPersonType(arr.getJSONObject(i).getString("personType"));
                            applyInfo.setUserName(arr.getJSONObject(i).getString("userName"));
                            applyNoStrs[i] = arr.getJSONObject(i).getString("applyNo");
                            applyinfos.add(applyInfo);
                        }

                        // Both collections are handed to constant before the dialog is closed,
                        // which ends the busy period that began in http_nochange.
                        constant.setApplyInfos(applyinfos);
                        constant.setApplyNoStrs(applyNoStrs);
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Object obj) {
                        //请求失败
                        dialog.dismiss();
                        JSONObject json = (JSONObject) obj;
                        AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString(json, "message"), null);
                    }
                });
    }

    /**
     * 今日上传图片历史
     */
    private void http_req_UploadImgListQuery() {
        dialog.show();
        Map<String, String> map = new HashMap<String, String>();
        // tranType is fixed to "1", and contractNo gets the current applyNo, which is null if no
        // spinner selection has happened yet.
        map.put("tranType", "1");
        map.put("contractNo", applyNo);
        requestPost(Constant.Ip + "UploadImgListQuery.do",
                map, new ResultInterface() {

                    @Override
                    public void onSuccess(Object obj) {
                        //请求成功
                        JSONObject json = (JSONObject) obj;
                        // Each list element is copied field by field into an ImgUpload so the list
                        // can be passed as a Serializable extra.
                        JSONArray arr = json.getJSONArray("List");
                        ArrayList<ImgUpload> list = new ArrayList<ImgUpload>();
                        for (int i = 0; i < arr.size(); i++) {
                            JSONObject object = arr.getJSONObject(i);
                            ImgUpload entry = new ImgUpload();
                            entry.setFileId(object.getString("fileId"));
                            entry.setUploadTime(object.getString("uploadTime"));
                            entry.setTranType(object.getString("tranType"));
                            entry.setTranState(object.getString("tranState"));
                            entry.setRetryTime(object.getString("retryTime"));
                            entry.setPathDate(object.getString("pathDate"));
                            entry.setFileType(object.getString("fileType"));
                            entry.setFileSourceName(object.getString("fileSourceName"));
                            list.add(entry);
                        }
                        // Only a non-empty list opens the history screen; an empty one shows a
                        // hint dialog whose buttons do nothing.
                        if (list.size() != 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("applyNo", applyNo);
                            bundle.putSerializable("List", list);
                            StartActivity(InsuranceFileUploadHistoryActivity.class,bundle);
                        } else {
                            AlertUtil.ShowHintDialog(activity, "确定", "提示", "对不起,今天你还没有上传任何图片", new AlertUtil.AlertCallBack() {
                                @Override
                                public void onPositive() {
                                }

                                @Override
                                public void onNegative() {
                                }
                            });
                        }
                        // Dismissed after either branch, so the dialog closes whether or not the
                        // history screen opens.
                        dialog.dismiss();
                    }


                    @Override
                    public void onError(Object obj) {
                        //请求失败
                        JSONObject json = (JSONObject) obj;
                        AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString(json, "message"), null);
                        dialog.dismiss();
                    }
                });
    }


    @Override
    protected void onTouchListenner(int type) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.busi_insurance_add_known_text:
                Bundle bundle = new Bundle();
                // The notice screen receives Notice_From = 3 as its only extra.
                bundle.putInt("Notice_From", 3);
                StartActivity(PayBackForeNoticeActivity.class, bundle);
                break;

            case R.id.busi_insurance_upload_hitstory_text:
                http_req_UploadImgListQuery();
                break;

            case R.id.busi_insurance_add_file_upload_text:
                Bundle insuranceAddBundle = new Bundle();
                // applyNo is forwarded as is, so the upload screen may get null or an empty
                // string.
                insuranceAddBundle.putString("applyNo", applyNo);
                StartActivity(InsuranceFileUploadActivity.class, insuranceAddBundle);
                break;

            case R.id.busi_faquestion_text:
                // The FAQ screen gets the extras that MyLoanPage.setUrl builds from the
                // FAQuestionForInsurance.do address.
                StartActivity(FAQuestionActivity.class, MyLoanPage.setUrl(Constant.Ip + "FAQuestionForInsurance.do"));
                break;
            default:
                break;
        }
    }
}
