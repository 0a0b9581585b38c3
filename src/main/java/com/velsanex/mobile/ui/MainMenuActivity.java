/*
 * Shows the home menu: five icon buttons and a query button that open other screens, and above
 * them a paged banner of marketing images with a row of dots marking the current page. onCreate
 * reads the image list from constant, and initView builds one page view and one dot per image. A
 * posted Runnable waits until the ViewPager has been laid out, records its size in Constant, and
 * only then sets the adapter. The page-change listener keeps the dot row in step with the pager.
 * The back key asks for confirmation before ending the process.
 */
package com.velsanex.mobile.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn.melvitix.core.util.ImageUtil;
import com.cn.melvitix.core.util.LogUtil;
import com.cn.melvitix.core.util.Util;
import com.velsanex.mobile.aboutus.AboutUsActivity;
import com.velsanex.mobile.adapter.VPagerAdapter;
import com.velsanex.mobile.agency.AgencyDetialActivity;
import com.velsanex.mobile.agency.ExclusiveCasePre;
import com.velsanex.mobile.agency.NewCouponActivity;
import com.velsanex.mobile.entity.ImageInfo;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.loan.MyLoanPage;
import com.velsanex.mobile.util.AlertUtil;
import com.velsanex.mobile.util.Constant;
import com.velsanex.mobile.web.NormalWebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class MainMenuActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Ad entries read from constant in onCreate; their count sets both the number of pager pages
	 * and the number of dots.
	 */
	private List<ImageInfo> images;
	private ViewPager viewPager;

	/**
	 * Index of the dot drawn as selected; updateDotsView reads it when building the dots and
	 * onPageSelected updates it.
	 */
	private int currentPageIndex = 0;
	private LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(10, 10);
	private LinearLayout mDotsView;
	private int DotSize = 6;// dp
	//等待viewPager完成布局后再设置适配器的handler
	private Handler mHandler = new Handler();
	/**
	 * One inflated marketing_view per image, handed with images to VPagerAdapter once the pager
	 * has a size.
	 */
	private List<View> list = new ArrayList<View>();
	
	
	private ImageView main_icon_1, main_icon_2, main_icon_3, main_icon_4, main_icon_5;
	private Button main_query_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		// Must run before initView, which sizes the pages and the dots from images.
		images = constant.getADImages();
		initView();
		
	}
	public void initView(){
		
		main_icon_1 = (ImageView) findViewById(R.id.main_icon_1);
		main_icon_2 = (ImageView) findViewById(R.id.main_icon_2);
		main_icon_3 = (ImageView) findViewById(R.id.main_icon_3);
		main_icon_4 = (ImageView) findViewById(R.id.main_icon_4);
		main_icon_5 = (ImageView) findViewById(R.id.main_icon_5);
		main_query_btn = (Button) findViewById(R.id.main_query_btn);
		
		main_icon_1.setOnClickListener(this);
		main_icon_2.setOnClickListener(this);
		main_icon_3.setOnClickListener(this);
		main_icon_4.setOnClickListener(this);
		main_icon_5.setOnClickListener(this);
		main_query_btn.setOnClickListener(this);
		
		main_icon_1.setBackgroundDrawable(ImageUtil.getInstance().getRadioButtonBg(getResourceDrawable(R.drawable.main_icon_1), getResourceDrawable(R.drawable.main_icon_1_down)));
		main_icon_2.setBackgroundDrawable(ImageUtil.getInstance().getRadioButtonBg(getResourceDrawable(R.drawable.main_icon_2), getResourceDrawable(R.drawable.main_icon_2_down)));
		main_icon_3.setBackgroundDrawable(ImageUtil.getInstance().getRadioButtonBg(getResourceDrawable(R.drawable.main_icon_3), getResourceDrawable(R.drawable.main_icon_3_down)));
		main_icon_4.setBackgroundDrawable(ImageUtil.getInstance().getRadioButtonBg(getResourceDrawable(R.drawable.main_icon_4), getResourceDrawable(R.drawable.main_icon_4_down)));
		main_icon_5.setBackgroundDrawable(ImageUtil.getInstance().getRadioButtonBg(getResourceDrawable(R.drawable.main_icon_5), getResourceDrawable(R.drawable.main_icon_5_down)));
		main_query_btn.setBackgroundDrawable(ImageUtil.getInstance().getStateListDrawable(main_query_btn.getBackground()));
		
		
		viewPager = (ViewPager) findViewById(R.id.menu_viewpager);
		for(int i=0;i<images.size();i++){
			View view = LayoutInflater.from(this).inflate(R.layout.marketing_view, null);
			list.add(view);
		}
		
		// Width and height stay 0 until layout has run, so the Runnable re-posts itself every 100
		// ms until both are positive. Only then does it store the size in Constant.ADWidth/ADHeght
		// and create the adapter, so the adapter is built once, after the size is known.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (viewPager != null && viewPager.getWidth() > 0
						&& viewPager.getHeight() > 0) {
					LogUtil.d(context, "viewPager---"+viewPager.getWidth() + "---"
							+ viewPager.getHeight());
					Constant.ADWidth = viewPager.getWidth();
					Constant.ADHeght = viewPager.getHeight();
					VPagerAdapter adapter = new VPagerAdapter(activity, list, images);
					viewPager.setAdapter(adapter);
				} else {
					mHandler.postDelayed(this, 100);
				}
			}
		};
		mHandler.post(runnable);
		
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Marks the new dot selected, then resets the previous one unless it is the same
				// page. For example, swiping from 0 to 1 makes dot 1 selected and dot 0 normal,
				// and the index becomes 1. This relies on there being exactly one dot per page.
				mDotsView.getChildAt(position).setBackgroundResource(
						R.drawable.selected);
				
				if (position != currentPageIndex) {
					mDotsView.getChildAt(currentPageIndex).setBackgroundResource(
							R.drawable.normal);
					
				}
				currentPageIndex = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Replaces the 10x10 default with a size from Util.px2dip of 8; this has to happen before
		// updateDotsView uses mParams.
		mParams = new LinearLayout.LayoutParams(Util.px2dip(this, 8.0F),
				Util.px2dip(this, 8.0F));
		mDotsView = (LinearLayout) findViewById(R.id.ll_dots);
		updateDotsView(images.size());
	}
	
	public Drawable getResourceDrawable(int drawableId) {
		return getResources().getDrawable(drawableId);
	}
	
	/**
	 * Removes all dots and adds length new ones, drawing the one at currentPageIndex as selected.
	 * With exactly one image the row is hidden; with zero images no dots are added and the empty
	 * row stays visible.
	 */
	private void updateDotsView(int length) {
		mDotsView.removeAllViews();
		// 添加圆点
		for (int i = 0; i < length; i++) {
			View view = View.inflate(this, R.layout.dot_view, null);
			if (i == currentPageIndex) {
				view.setBackgroundResource(R.drawable.selected);
			} else {
				view.setBackgroundResource(R.drawable.normal);
			}
			mDotsView.addView(view, i, mParams);
		}
		if (length == 1) {
			mDotsView.setVisibility(View.GONE);
		} else {
			mDotsView.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onTouchListenner(int type) {
		
	}
	@Override
	public void onClick(View v) {
		// Picks the target screen by view id. Only icon 3 passes a bundle: an ActionName title and
		// a Url pointing at a page in the app's assets for NormalWebViewActivity. All the others
		// pass null.
		switch (v.getId()) {
		case R.id.main_icon_1:
			StartActivity(MyLoanPage.class, null);
			break;
		case R.id.main_icon_2:
			StartActivity(ExclusiveCasePre.class, null);
			break;
		case R.id.main_icon_3:
			Bundle bundle = new Bundle();
			bundle.putString("ActionName", "贷款计算器");
			bundle.putString("Url", "file:///android_asset/static/"+"lexus-android.html");
			StartActivity(NormalWebViewActivity.class, bundle);
			break;
		case R.id.main_icon_4:
			StartActivity(NewCouponActivity.class, null);
			break;
		case R.id.main_icon_5:
			StartActivity(AboutUsActivity.class, null);
			break;
		case R.id.main_query_btn:
			StartActivity(AgencyDetialActivity.class, null);
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Returning true consumes Back, so the default finish does not run. The positive button
	    // finishes and kills the process; the negative callback does nothing.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertUtil.ShowAlertDialog(activity, "退出","取消", "提示", "确定要退出客户端吗？", new AlertUtil.AlertCallBack() {
				@Override
				public void onPositive() {
							MainMenuActivity.this.finish();
							android.os.Process.killProcess(android.os.Process.myPid());
				}
				
				@Override
				public void onNegative() {
				}
			});
	        return true;
	    }
		return super.onKeyDown(keyCode, event);
	}
	
}
