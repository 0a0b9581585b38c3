/*
 * Shows the plans passed in the launching intent as a vertical stack of inflated sections, each
 * with a highlighted title and an expandable list, plus a link row that opens the offers screen.
 * onCreate sets the layout and title bar, then initView reads the list from the extras and calls
 * adapter once per item, so sections appear in list order.
 */
package com.velsanex.mobile.agency;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsanex.mobile.adapter.ExclusiveCaseAdapter;
import com.velsanex.mobile.entity.ExclusiveItem;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;
import com.velsanex.mobile.view.SExpandableListView;

import java.util.ArrayList;

/**
 * 专属方案
 */
public class ExclusiveCaseRes extends BaseActivity implements View.OnClickListener{
	private LinearLayout ll_link;
	private LinearLayout ll_container;
	private ArrayList<ExclusiveItem> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exclusive_res);
		initTitleLayout("专属方案");
		initView();
	}

	private void initView(){
		ll_link = (LinearLayout) findViewById(R.id.ll_link);
		ll_link.setOnClickListener(ExclusiveCaseRes.this);
		ll_container = (LinearLayout) findViewById(R.id.ll_container);
		// The intent must carry extras, since getExtras is dereferenced directly; a missing
		// "Exclusives" entry yields null and leaves the container empty.
		list = (ArrayList<ExclusiveItem>) getIntent().getExtras().getSerializable("Exclusives");
		if(list != null){
			for(int i=0;i<list.size();i++){
				adapter(list.get(i),i);
			}
		}
	}
	
	private void adapter(ExclusiveItem item,int i){
		// With a null parent, the row root's layout attributes are ignored, and ll_container
		// supplies default layout parameters when addView attaches the row.
		View v =LayoutInflater.from(activity).inflate(R.layout.exclusive_res_item, null);
		TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
		SExpandableListView se_listview = (SExpandableListView) v.findViewById(R.id.exp_plan);
		// An empty or null title leaves the layout's default text in place.
		if(!TextUtils.isEmpty(item.getTitle())){
			tv_title.setText(getSpannableString(item.getTitle()));
		}
		se_listview.setAdapter(new ExclusiveCaseAdapter(activity,item.getList()));
		ll_container.addView(v);
	}
	
	// Removes the brackets and highlights the text between them
	private SpannableString getSpannableString(String str){
		SpannableString strs =new SpannableString(str);
		// Only the first [ and the first ] are used, and the [ must come before the ]. For
		// "ab[cd]ef" the text becomes "abcdef", with "ab" white, "cd" in the accent colour and
		// "ef" white. The accent span runs from offset 2 to 4, that is from indexOF1 to
		// indexOF2-1, because dropping the [ shifts every later character left by one.
		if(str.contains("[") && str.contains("]")){
			int indexOF1 = str.indexOf("[");
			int indexOF2 = str.indexOf("]");
			
			StringBuilder sb = new StringBuilder();
			sb.append(str.substring(0,indexOF1));
			sb.append(str.substring(indexOF1+1,indexOF2));
			sb.append(str.substring(indexOF2+1));
			
			strs =new SpannableString(sb.toString());
			strs.setSpan(new ForegroundColorSpan(Color.WHITE), 0, indexOF1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			strs.setSpan(new ForegroundColorSpan(Color.parseColor("#D59862")), indexOF1, indexOF2-1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			strs.setSpan(new ForegroundColorSpan(Color.WHITE), indexOF2-1, sb.toString().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}else{
			strs.setSpan(new ForegroundColorSpan(Color.WHITE), 0, str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		return strs;
	}
	
	

	@Override
	protected void onTouchListenner(int type) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_link:
			StartActivity(NewCouponActivity.class, null);
			break;
		}
	}

}
