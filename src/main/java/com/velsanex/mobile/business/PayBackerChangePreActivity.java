/*
 * Lets the user pick an application number from a spinner and reach the repayment-account-change
 * screens for it: the notice, the file upload, today's upload history and the FAQ. The spinner's
 * entries come from the shared constant object. Each selection posts changeContractNo.do, and on
 * success ContractNoList.do is fetched and its numbers and ApplyInfo objects are written back into
 * constant. The selected number is kept in applyNo, which is passed to the upload screen and sent
 * with the history query. One loading dialog stays open across the two chained requests and is
 * closed by whichever callback ends the chain.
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
 * <p/>
 * 还款变更前界面，查询申请件号
 */
public class PayBackerChangePreActivity extends BaseActivity implements View.OnClickListener {

    /****
     * 布局参数内容
     */

    private Spinner no_spinner;//申请件号spinner
    private TextView pay_backer_change_known;//变更须知
    private TextView pay_backer_change_file_upload;
    private TextView busi_insurance_upload_hitstory_text;//上传历史
    private TextView busi_faquestion_text;//常见问题

    //申请件号list
     List<ApplyInfo> applyinfos = new ArrayList<>();//申请件号
    /**
     * Stays "" when there are no numbers to choose from; it is then forwarded as-is to the upload
     * screen and the history query.
     */
    private String applyNo = "";//申请件号

    /***
     * 申请件号spinner展示
     *  http_nochange 先请求 ，后请求http_getApplyList

     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.busi_pay_backer_change_pre);
        // initView must run before setData, because setData uses no_spinner, which is only
        // assigned here.
        initView();
        initTitleLayout("还款账户变更");
        setData();
    }

    private void initView() {
        no_spinner = (Spinner) findViewById(R.id.busi_pay_backer_change_no_spinner);
        pay_backer_change_known = (TextView) findViewById(R.id.busi_pay_backer_change_known_text);
        pay_backer_change_file_upload = (TextView) findViewById(R.id.busi_pay_backer_change_file_upload_text);
        busi_insurance_upload_hitstory_text = (TextView) findViewById(R.id.busi_insurance_upload_hitstory_text);
        busi_faquestion_text = (TextView) findViewById(R.id.busi_faquestion_text);

        pay_backer_change_known.setOnClickListener(this);
        pay_backer_change_file_upload.setOnClickListener(this);
        busi_insurance_upload_hitstory_text.setOnClickListener(this);
        busi_faquestion_text.setOnClickListener(this);
    }

    private void setData() {
        // The adapter is built from the array constant holds at this moment; later refreshes
        // replace constant's array but do not rebuild this adapter.
        no_spinner.setAdapter(Utils.createCommonAdapter(activity, constant.getApplyNoStrs()));

        no_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String[] applyNoStrs = constant.getApplyNoStrs();

                // With an empty array there is nothing to index, so applyNo is cleared and no
                // request is sent.
                if (applyNoStrs.length != 0) {
                    applyNo = applyNoStrs[position];
                    // The array is read from constant again, and position indexes it the same way
                    // as on the line above.
                    http_nochange(constant.getApplyNoStrs()[position]);
                    // Stores the position in constant so that a later onCreate can restore it
                    // through setSelection below.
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
        // The item listener is already attached when the stored position is restored.
        no_spinner.setSelection(constant.getPosition());
    }

    /*** 切换当前申请件号，成功后刷新申请件号列表
     *
     */
    private void http_nochange(String no) {
        // On success this dialog stays open; http_getApplyList dismisses it after the list is
        // refreshed, so the user sees one dialog for both calls.
        dialog.show();
        final Map<String, String> map = new HashMap<String, String>();
        map.put("ApplyNo", no);
        requestPost(Constant.Ip + "changeContractNo.do", map, new ResultInterface() {
            @Override
            public void onSuccess(Object response) {
                // The response body is not read; success only triggers the refresh of the
                // application list.
                http_getApplyList();
            }

            @Override
            public void onError(Object errorMsg) {
                dialog.dismiss();
                // The error object is cast to a fastjson JSONObject, and its "message" field is
                // shown in a dialog.
                AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString((com.alibaba.fastjson.JSONObject) errorMsg, "message"), null);
            }
        });
    }


    /***
     * 查询申请件号接口
     *
     */

    private void http_getApplyList() {
        // No parameters are sent.
        requestPost(Constant.Ip + "ContractNoList.do", null, new ResultInterface() {
            @Override
            public void onSuccess(Object response) {
                com.alibaba.fastjson.JSONObject json = (com.alibaba.fastjson.JSONObject) response;

                JSONArray applyList = json.getJSONArray("List");

                // applyNoStrs and applyinfos are filled in the same order, so index i in both refers to
                // the same server entry.
                String[] applyNoStrs = new String[applyList.size()];
                // Cleared first so entries from an earlier refresh do not pile up ahead of the new
                // ones.
                applyinfos.clear();
                for (int i = 0; i < applyList.size(); i++) {
                    ApplyInfo applyinfo = new ApplyInfo();
                    applyinfo.setApplyNo(applyList.getJSONObject(i).getString("applyNo"));
                    applyinfo.setContractNo(applyList.getJSONObject(i).getString("contractNo"));
                    applyinfo.setPersonRole(applyList.getJSONObject(i).getString("personRole"));
                    applyinfo.setPersonType(applyList.getJSONObject(i).getString("personType"));
                    applyinfo.setUserName(applyList.getJSONObject(i).getString("userName"));
                    applyNoStrs[i] = applyList.getJSONObject(i).getString("applyNo");

                    applyinfos.add(applyinfo);
                }

                // Both are replaced together so index i still matches between constant's ApplyInfo
                // list and its number array, which onItemSelected indexes by spinner position.
                constant.setApplyInfos(applyinfos);
                constant.setApplyNoStrs(applyNoStrs);
                // Closes the dialog that http_nochange opened.
                dialog.dismiss();
            }

            @Override
            public void onError(Object errorMsg) {
                dialog.dismiss();
                AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString((JSONObject) errorMsg, "message"), null);
            }
        });
    }


    /***
     * 点击历史上传，查询UploadImgListQuery接口
     * 还款变更 ，传值为2
     */
    private void http_req_UploadImgListQuery() {
        dialog.show();
        final Map<String, String> map = new HashMap<String, String>();
        // Per the method's own comment, "2" marks a repayment-change upload.
        map.put("tranType", "2");
        // The selected application number is sent under the key contractNo.
        map.put("contractNo", applyNo);
        requestPost(Constant.Ip + "UploadImgListQuery.do", map, new ResultInterface() {
            @Override
            public void onSuccess(Object response) {

                JSONObject json = (JSONObject) response;
                JSONArray arry = json.getJSONArray("List");
                ArrayList<ImgUpload> list = new ArrayList<ImgUpload>();
                for (int i = 0; i < arry.size(); i++) {
                    JSONObject obj = arry.getJSONObject(i);
                    ImgUpload entry = new ImgUpload();
                    entry.setFileId(obj.getString("fileId"));
                    entry.setUploadTime(obj.getString("uploadTime"));
                    entry.setTranType(obj.getString("tranType"));
                    entry.setTranState(obj.getString("tranState"));
                    entry.setRetryTime(obj.getString("retryTime"));
                    entry.setPathDate(obj.getString("pathDate"));
                    entry.setFileType(obj.getString("fileType"));
                    entry.setFileSourceName(obj.getString("fileSourceName"));
                    list.add(entry);
                }

                // An empty list shows a hint dialog instead of opening the history screen. For
                // example, a response whose "List" is [] takes the else branch.
                if (list.size() != 0) {
                    Bundle hisBundle = new Bundle();
                    hisBundle.putString("applyNo", applyNo);
                    // The list is passed as a Serializable extra under "List", together with
                    // "applyNo"; PayerBackFileUploadHistoryActivity reads both keys back.
                    hisBundle.putSerializable("List", list);
                    StartActivity(PayerBackFileUploadHistoryActivity.class, hisBundle);
                } else {
                    // Both callbacks are empty, so closing the hint only dismisses it.
                    AlertUtil.ShowHintDialog(activity, "确定", "提示", "对不起,今天你还没有上传任何图片", new AlertUtil.AlertCallBack() {
                        @Override
                        public void onPositive() {
                        }

                        @Override
                        public void onNegative() {
                        }
                    });
                }
                // Runs after either branch, so the dialog closes whether a screen is opened or a
                // hint is shown.
                dialog.dismiss();
            }

            @Override
            public void onError(Object errorMsg) {
                dialog.dismiss();
                AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString((JSONObject) errorMsg, "message"), null);

            }
        });
    }


    @Override
    protected void onTouchListenner(int type) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.busi_pay_backer_change_known_text:
                Bundle bundle = new Bundle();
                // Passes 4 as Notice_From to PayBackForeNoticeActivity.
                bundle.putInt("Notice_From", 4);
                StartActivity(PayBackForeNoticeActivity.class, bundle);
                break;

            case R.id.busi_pay_backer_change_file_upload_text:
                Bundle payBackerChangeBundle = new Bundle();
                payBackerChangeBundle.putString("applyNo", applyNo);
                // Passes the current applyNo, which may be "" when no number is selected.
                StartActivity(PayBackerChangeFileUploadActivity.class, payBackerChangeBundle);
                break;
            case R.id.busi_insurance_upload_hitstory_text:
                http_req_UploadImgListQuery();
                break;
            case R.id.busi_faquestion_text:
                // MyLoanPage.setUrl builds the argument for FAQuestionActivity from the repayment
                // FAQ address.
                StartActivity(FAQuestionActivity.class, MyLoanPage.setUrl(Constant.Ip + "FAQuestionForRepayment.do"));
                break;

            default:
                break;
        }
    }



}
