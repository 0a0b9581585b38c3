/*
 * Lists the latest offers fetched from the server and opens a sharing notice page for the one
 * tapped. onCreate shows the progress dialog and posts AppdvertListQuery.do with no parameters. A
 * successful reply's "List" array is mapped to CouponEntity objects and handed through a
 * main-looper handler to setCouponAdapter, which fills the ListView and only then enables item
 * clicks. A tap posts the item's ActivityPath to AdvertImagePreDownDisk.do and, whether that
 * succeeds or fails, starts PayBackForeNoticeActivity with the same share extras.
 */
package com.velsanex.mobile.agency;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.melvitix.core.http.ResultInterface;
import com.cn.melvitix.core.util.JsonUtil;
import com.velsanex.mobile.adapter.CouponAdapter;
import com.velsanex.mobile.business.PayBackForeNoticeActivity;
import com.velsanex.mobile.entity.CouponEntity;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;
import com.velsanex.mobile.util.AlertUtil;
import com.velsanex.mobile.util.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewCouponActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView listview;
	private DefinedHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_list);
		initTitleLayout("最新优惠");
		// Bound to the main looper, so setCouponAdapter always touches the ListView on the UI
		// thread, whichever thread the request callback runs on.
		handler = new DefinedHandler(Looper.getMainLooper());
		listview = (ListView) findViewById(R.id.listview);
		http_req_coupon();
	}

	class DefinedHandler extends Handler {
		private DefinedHandler(Looper mLooper) {
			super(mLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			Bundle bData = msg.getData();

			switch (msg.what) {
			case 39321: // coupon list loaded
				// The list travels as a Serializable in the message bundle and is cast back here;
				// no other message id does anything.
				setCouponAdapter((ArrayList<CouponEntity>) bData.getSerializable("CouponList"));
				break;

			default:
				break;
			}
		}
	}

	public void setCouponAdapter(ArrayList<CouponEntity> couponlist) {
		CouponAdapter adapter = new CouponAdapter(activity, couponlist);
		listview.setAdapter(adapter);
		// The click listener is attached only once data exists, so no tap can reach onItemClick
		// before the list is filled.
		listview.setOnItemClickListener(this);
	}

	@Override
	protected void onTouchListenner(int type) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("ActivityPath", ((CouponEntity) listview.getItemAtPosition(position)).getActivityPath());

		requestPost(Constant.Ip+"AdvertImagePreDownDisk.do", map, new ResultInterface() {
			
			@Override
			public void onSuccess(Object resultData) {
				dialog.dismiss();
				// The reply's "showLink" value becomes the share image; every other extra comes
				// from the tapped coupon, looked up again by position.
				JSONObject item = (JSONObject) resultData;
				Bundle b = new Bundle();
				b.putInt("Notice_From", 5);
				b.putBoolean("share", true);
				b.putString("ADLink", ((CouponEntity) listview.getItemAtPosition(position)).getActivityPath());
				b.putString("share_title", ((CouponEntity) listview.getItemAtPosition(position)).getAdTitle());
				b.putString("share_content", ((CouponEntity) listview.getItemAtPosition(position)).getAdTitle());
				b.putString("share_targetUrl", Constant.Ip + ((CouponEntity) listview.getItemAtPosition(position)).getUrl());
				b.putString("share_imageUrl", JsonUtil.getJSONString(item, "showLink"));
				activity.StartActivity(PayBackForeNoticeActivity.class, b);
			}
			
			@Override
			public void onError(Object error) {
				dialog.dismiss();
				Bundle b = new Bundle();
				b.putInt("Notice_From", 5);
				b.putBoolean("share", true);
				b.putString("ADLink", ((CouponEntity) listview.getItemAtPosition(position)).getActivityPath());
				b.putString("share_title", ((CouponEntity) listview.getItemAtPosition(position)).getAdTitle());
				b.putString("share_content", ((CouponEntity) listview.getItemAtPosition(position)).getAdTitle());
				b.putString("share_targetUrl", Constant.Ip + ((CouponEntity) listview.getItemAtPosition(position)).getUrl());
				// On failure the page still opens with the same extras, only with an empty share
				// image.
				b.putString("share_imageUrl", "");
				activity.StartActivity(PayBackForeNoticeActivity.class, b);
			}
		});
	}

	private void http_req_coupon() {
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();

		requestPost(Constant.Ip+"AppdvertListQuery.do", map, new ResultInterface() {

			@Override
			public void onSuccess(Object resultData) {
				JSONArray arry = JsonUtil.getJSONArray(((JSONObject) resultData), "List");

				// Without a "List" array no message is sent and the list stays empty, but the
				// dialog is still dismissed.
				if (arry != null) {
					ArrayList<CouponEntity> couponlist = new ArrayList<CouponEntity>();
					for (int i = 0; i < arry.size(); i++) {
						JSONObject item = arry.getJSONObject(i);
						CouponEntity coupon = new CouponEntity();
						coupon.setAdPath(JsonUtil.getJSONString(item, "AdPath"));
						coupon.setActivityPath(JsonUtil.getJSONString(item, "ActivityPath"));
						coupon.setReleaseTime(JsonUtil.getJSONString(item, "ReleaseTime"));
						coupon.setAdType(JsonUtil.getJSONString(item, "AdType"));
						coupon.setState(JsonUtil.getJSONString(item, "state"));
						coupon.setSortOrder(JsonUtil.getJSONString(item, "SortOrder"));
						coupon.setAdTitle(JsonUtil.getJSONString(item, "AdTitle"));
						coupon.setAdDesc(JsonUtil.getJSONString(item, "AdDesc"));
						// The server's "URL" field is later appended to Constant.Ip to form the
						// share target link.
						coupon.setUrl(JsonUtil.getJSONString(item, "URL"));

						couponlist.add(coupon);
					}
					Message msg = new Message();
					msg.what = 39321;
					Bundle bdata = new Bundle();
					bdata.putSerializable("CouponList", couponlist);
					msg.setData(bdata);
					handler.sendMessage(msg);
				}
				dialog.dismiss();
			}

			@Override
			public void onError(Object error) {
				dialog.dismiss();
				// The error object is cast to a JSON object, and its "message" value is shown in a
				// dialog.
				AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString(((JSONObject) error), "message"), null);
			}
		});
	}
}
