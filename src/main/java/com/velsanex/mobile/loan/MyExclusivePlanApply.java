/*
 * Apply screen for the exclusive plan: onCreate sets the layout and title and calls initView.
 * initView and onClick have empty bodies, so the button field is never assigned and the screen
 * only shows its layout and title.
 */
package com.velsanex.mobile.loan;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;

public class MyExclusivePlanApply extends BaseActivity implements View.OnClickListener {

    private Button btnPlanApply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_exclusive_plan_apply);
        initTitleLayout("专属方案");
        initView();
    }

    public void initView() {
    }

    @Override
    protected void onTouchListenner(int type) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
