/*
 * Shows a list of the day's uploaded-image records that another screen passes in as intent extras.
 * setData puts the application number into a label and passes the ImgUpload list to
 * ImgUploadHisAdapter. No request is made here.
 */
package com.velsanex.mobile.business;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velsanex.mobile.adapter.ImgUploadHisAdapter;
import com.velsanex.mobile.entity.ImgUpload;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;

import java.util.ArrayList;

public class InsuranceFileUploadHistoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    private TextView no_tv;
    private ListView listview;
    private String applyNo;
    private ArrayList<ImgUpload> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this call comes first in
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.busi_insurance_file_upload_history);

        initView();
        initTitleLayout("今日图片上传历史");
        setData();
    }


    private void initView() {
        no_tv = (TextView) findViewById(R.id.busi_insurance_file_upload_no_tv);
        listview = (ListView) findViewById(R.id.listview);
    }

    @SuppressWarnings("unchecked")
    private void setData() {
        if (getIntent().getExtras() != null) {
            // Concatenating with "" turns a missing applyNo extra into the text "null". With no
            // extras at all, applyNo stays null and the label below still reads "null".
            applyNo = "" + getIntent().getExtras().getString("applyNo");
            // Unchecked cast from the Serializable extra; without extras list stays null and is
            // handed to the adapter as is.
            list = (ArrayList<ImgUpload>) getIntent().getExtras()
                    .getSerializable("List");
        }

        no_tv.setText("" + applyNo);
        setAdatper(list);
    }

    @Override
    protected void onTouchListenner(int type) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public void setAdatper(ArrayList<ImgUpload> list) {
        ImgUploadHisAdapter imgAdapter = new ImgUploadHisAdapter(list, activity);
        listview.setAdapter(imgAdapter);
    }
}
