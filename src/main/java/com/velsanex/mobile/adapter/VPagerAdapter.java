/*
 * Backs a ViewPager of advertisement pages: one supplied view per page, paired by index with an
 * ImageInfo, so images needs at least one entry per view. instantiateItem adds the page's own
 * view, loads its background by image name through NativeUtil until one load succeeds, and sets a
 * click handler. The click posts the image link to the server, then opens
 * PayBackForeNoticeActivity with the share data whether the request fails or succeeds. Only on
 * success does it pass the returned showLink as the share image. destroyItem removes the page view
 * from the pager.
 */
package com.velsanex.mobile.adapter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.cn.melvitix.core.http.ResultInterface;
import com.cn.melvitix.core.util.FormatTools;
import com.cn.melvitix.core.util.JsonUtil;
import com.cn.melvitix.core.util.LogUtil;
import com.velsanex.mobile.business.PayBackForeNoticeActivity;
import com.velsanex.mobile.entity.ImageInfo;
import com.velsanex.mobile.ui.BaseActivity;
import com.velsanex.mobile.util.Constant;
import com.velsanex.mobile.util.NativeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告图片的适配器
 * 
 */
public class VPagerAdapter extends PagerAdapter {
	private BaseActivity activity;
    private List<? extends View> views;
    private List<ImageInfo> images = null;
    /**
     * Indexes whose background has already loaded, used as a set (key equals value) so that later
     * instantiations of that page skip the load.
     */
    private Map<Integer, Integer> positions = new HashMap<Integer, Integer>();
    public VPagerAdapter(BaseActivity activity, List<? extends View> views, List<ImageInfo> images) {
        this.activity = activity;
        this.views = views;
        this.images = images;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The page key returned by instantiateItem is the view itself, so identity comparison is
        // enough.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ((ViewPager) container).addView(views.get(position));
        if(!positions.containsKey(position)){
        	LogUtil.d("imagename:",images.get(position).getImageName());
        	LogUtil.d("imageurl:",images.get(position).getImageUrl());
	        // A null image leaves the index unrecorded, so the load is tried again the next time
	        // this page is instantiated.
	        NativeUtil.getNativeSourceDir(activity,images.get(position).getImageName(), new NativeUtil.ImageCallback() {
	            
	            @Override
	            public void onImageResult(Bitmap image) {
	                if(image != null ){
	                    views.get(position).setBackgroundDrawable(FormatTools.getInstance().Bitmap2Drawable(image));
	                    positions.put(position, position);
	                }
	            }
	        });
        }
        // Set again on every instantiation, capturing this page's position for images.get.
        views.get(position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	// The activity's dialog stays up for the request and is dismissed first in both
            	// callbacks.
            	activity.dialog.show();
            	Map<String,String> params = new HashMap<String,String>();
            	params.put("ActivityPath", images.get(position).getImageLink());
            	activity.requestPost(Constant.Ip + "AdvertImagePreDownDisk.do", params, new ResultInterface()
        		{
        			@Override
        			public void onError(Object ret)
        			{
            			activity.dialog.dismiss();
            			// Both callbacks build the same bundle and differ only in share_imageUrl,
            			// which is empty here and taken from the response's showLink on success.
            			Bundle bundle = new Bundle();
            			bundle.putInt("Notice_From", 5);
            			bundle.putBoolean("share", true);
            			bundle.putString("ADLink", images.get(position).getImageLink());
            			bundle.putString("share_title", "");
            			bundle.putString("share_content", images.get(position).getDesc());
            			bundle.putString("share_targetUrl", images.get(position).getShareUrl());
            			bundle.putString("share_imageUrl", "");
            			activity.StartActivity(PayBackForeNoticeActivity.class, bundle);
        			}

        			@Override
        			public void onSuccess(Object retData)
        			{
        				activity.dialog.dismiss();
                        // The success result must be a JSONObject, otherwise this cast throws.
                        JSONObject data = (JSONObject) retData;
                        Bundle bundle = new Bundle();
            			bundle.putInt("Notice_From", 5);
            			bundle.putBoolean("share", true);
            			bundle.putString("ADLink", images.get(position).getImageLink());
            			bundle.putString("share_title", "");
            			bundle.putString("share_content", images.get(position).getDesc());
            			bundle.putString("share_targetUrl", images.get(position).getShareUrl());
            			bundle.putString("share_imageUrl", JsonUtil.getJSONString(data, "showLink"));
                        activity.StartActivity(PayBackForeNoticeActivity.class, bundle);
        			}
        		});
            }
        });
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (position == views.size()) {// 滑动到最后一张图片时，用此方法释放资源
            position = position - position;// 索引归零
        }
        // An index at or beyond the list size removes nothing.
        if(views.size() > 0 && views.size() > position){
        	((ViewPager) container).removeView(views.get(position));
        }
    }
}
