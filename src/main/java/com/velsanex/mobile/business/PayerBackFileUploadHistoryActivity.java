/*
 * Shows the upload history that PayBackerChangePreActivity hands over. The application number is
 * read from the "applyNo" extra and shown in a header text view. The serialized ImgUpload list
 * from the "List" extra is bound to a ListView through ImgUploadHisAdapter. The click and
 * item-click handlers have empty bodies, so the list is display-only.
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

public class PayerBackFileUploadHistoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /****
     * 控件布局参数设置
     */
    private TextView no_tv;
    private ListView listview;
    private String applyNo;

    private ArrayList<ImgUpload> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires requestWindowFeature to be called before any content is added, so it
        // comes before setContentView.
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

    private void setData() {
        if (getIntent().getExtras() != null) {
            applyNo = "" + getIntent().getExtras().getString("applyNo");
            // This is an unchecked cast of the Serializable extra. list stays null when no extras
            // are present.
            list = (ArrayList<ImgUpload>) getIntent().getExtras().getSerializable("List");
        }
        no_tv.setText("" + applyNo);
        setAdatper(list);
    }

    @Override
    protected void onTouchListenner(int type) {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    /**
     * Builds a new adapter on every call and replaces the one already on the ListView.
     */
    public void setAdatper(ArrayList<ImgUpload> arrayList) {
        ImgUploadHisAdapter adapter = new ImgUploadHisAdapter(arrayList, activity);
        listview.setAdapter(adapter);
    }
}
