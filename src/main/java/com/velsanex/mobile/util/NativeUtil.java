/*
 * Loads an ad image by id, reading a cached PNG from the app's private storage when one exists and
 * otherwise requesting it through the activity's requestImage call. A cached file is decoded and
 * passed to the callback at once. A download delivers the bitmap through the same callback in
 * onSuccess and then writes it to the cache file, so the next call for that id skips the network.
 */
package com.velsanex.mobile.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.cn.melvitix.core.http.ResultInterface;
import com.cn.melvitix.core.util.DeviceUtil;
import com.cn.melvitix.core.util.FormatTools;
import com.cn.melvitix.core.util.LogUtil;
import com.velsanex.mobile.ui.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class NativeUtil {
    /**
     * The condition compares two different literals and is always false, so the directory is
     * always named with the second literal.
     */
    public static final String NativeSoureDir = "1".equals("2") ? "ftjr" : "lkss";
    public interface ImageCallback {
        void onImageResult(Bitmap bitmap);
    }
    /**
     * The cache key is img_name alone, so a changed ADWidth or ADHeght still returns the image
     * saved earlier.
     */
    public static void getNativeSourceDir(final BaseActivity baseActivity, String img_name, final ImageCallback imageCallback) {

        LogUtil.d(baseActivity,"是否存在sd卡："+ DeviceUtil.hasSDCard());
        LogUtil.d(  baseActivity,"sd卡路径："+Environment.getExternalStorageDirectory());
        LogUtil.d( baseActivity,"手机内存路径："+baseActivity.getDir(NativeSoureDir, baseActivity.MODE_PRIVATE));



        // 图片缓存存储在应用私有的手机内存目录
        File autoDir = baseActivity.getDir(NativeSoureDir, baseActivity.MODE_PRIVATE);
        if (!autoDir.exists()) {
            autoDir.mkdirs();
        }

        final File saveFile = new File(autoDir.getPath() + "/" + img_name + ".png");

        // decodeFile returns null for a file it cannot decode, and that null is passed straight to
        // the callback.
        if (saveFile.exists()){
            // 优先加载本地图片
            Bitmap bitmap = BitmapFactory.decodeFile(saveFile.getPath());
            imageCallback.onImageResult(bitmap);
        }else {
            Map<String, String> parameters = new HashMap<>();
            // Utils.setRequestParams returns the map to use, which replaces the empty one created
            // above.
            parameters = Utils.setRequestParams(baseActivity, parameters);

            LogUtil.d("图片id---", img_name);
            parameters.put("AdType", Constant.AppType);
            parameters.put("AdId", img_name);
            // ADWidth and ADHeght are 0 until other code sets them, and both are sent as text.
            parameters.put("AdWidth", Constant.ADWidth + "");
            parameters.put("AdHeight", Constant.ADHeght + "");

            LogUtil.d("AAAAAA", "图片请求参数：" + parameters);

            String url = Constant.Ip + Constant.Trade_ADImage + "?AdId=" + img_name + "&AdWidth=" + Constant.ADWidth
                    + "&AdHeight=" + Constant.ADHeght + "&AppType=" + Constant.AppType;
            url.trim();
            LogUtil.d("AAAAAA", "图片url：" + url);
            // Posts the parameter map to the ad image endpoint; the url string built above is only
            // logged.
            baseActivity.requestImage(Constant.Ip + Constant.Trade_ADImage, parameters, new ResultInterface() {
                @Override
                public void onSuccess(Object data) {
                    LogUtil.d("图片下载---", "下载成功！");
                    // The callback runs before caching, so the image shows even if the write
                    // fails; a write error is only printed.
                    imageCallback.onImageResult((Bitmap) data);

                    // 下载后缓存到本地
                    try {
                        saveFile.createNewFile();
                        FileOutputStream fout = new FileOutputStream(saveFile);
                        fout.write(FormatTools.getInstance().Bitmap2Bytes((Bitmap) data));
                        fout.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object data) {
                    // On failure only a log line is written and the callback is never called, so a
                    // caller must not wait on it.
                    LogUtil.d("图片下载---", "下载失败：" + data);
                }
            });
        }
    }
}
