/*
 * Application subclass that holds the app's shared configuration: static patterns, endpoint names,
 * limits and channel numbers that other classes read, plus per-process state such as the login
 * flag, ad images and apply data kept on the one Application instance. onCreate sets the debug
 * switches, registers the statistics channel, initialises the Baidu map SDK and opens the
 * app_config SharedPreferences. Every toggle getter and setter reads and writes through that one
 * preferences object, so they work only after onCreate has run. Instance fields last only as long
 * as the process and are not saved anywhere.
 */
package com.velsanex.mobile.util;

import android.app.Application;
import android.content.SharedPreferences;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mobstat.StatService;
import com.cn.melvitix.core.util.LogUtil;
import com.velsanex.mobile.entity.ApplyInfo;
import com.velsanex.mobile.entity.ImageInfo;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class Constant extends Application {

    /*PhoneReg*/public static final String MatchPhoneNumber = "^1[3-8]\\d{9}$";
    /*PhoneName*/public static final String MatchName = "^((?!(先生|女士|小姐))[^\\d])+$";

    // 是否在线
    public static boolean isOnline = true;
    // 是否输出log
    public static boolean isDebug = false;
    //广告图片宽度
    public static int ADWidth = 0;
    //广告图片高度
    public static int ADHeght = 0;
    // 分期限制期数-保险
    public static int insurance_Limit = 6;
    // 分期限制期数-还款账户确认
    public static int payBacker_Limit = 6;
    // 分期限制期数-极速申请
    public static int online_Limit = 6;
    // 分享-关于我们
    public static int share_Type_Aboutus = 0;
    // 分享-优惠券
    public static int share_Type_Coupon = 1;

    /**
     * 渠道标识
     */
    // 官方渠道
    public static int mtj_Channel_Offical = 0;
    // 豌豆荚渠道
    public static int mtj_Channel_WanDouJia = 1;
    // 91渠道
    public static int mtj_Channel_91 = 2;
    // 360渠道
    public static int mtj_Channel_360 = 3;
    // 腾讯渠道
    public static int mtj_Channel_Tencent = 4;

    // 服务器地址
    public static String Ip = "https://app.example/appweb/";

    // 地图默认定位点
    public static double D_LON = 121.371154;
    /**
     * Paired with D_LON above as the default map point; both are mutable statics, so any class can
     * move the default at run time.
     */
    public static double D_LAT = 28.580058;

    /**
     * An instance field, unlike the static settings above, so it lives on the single Application
     * object; getTimestamp returns exactly what setTimestamp last stored.
     */
    private String Timestamp = "";

    /**
     * NativeUtil sends this value both as the AdType request parameter and as AppType in the image
     * URL it logs.
     */
    public static final String AppType = "2";
    public static final String ProgressHint = "加载中...";
    public static final String ProgressTimeOutHint = "数据加载失败，请检查网络！";
    /**
     * 35 * 1000 evaluates to 35000; the requests in HttpUtil use HttpUtil.TIMEOUT (40000) rather
     * than this value.
     */
    public static final long timeout = 35*1000;

    /* 系统API */
    //APP升级
    public static final String Trade_Update = "VersionCheckQuery.do";
    // 获取验证码
    public static final String Trade_VerifyCode = "TokenVerificationCode.do";
    // 获取图形验证码
    public static final String Trade_VerifyImage = "GenTokenImg.do";
    // 登录
    public static final String Trade_Login = "login.do";
    //获取URL
    public static final String Trade_ShareTargetURL = "AppDownloadPage.do";
    //注册获取验证码
    public static final String SMSCodeGen = "SMSCodeGen.do";
    //注册验证验证码
    public static final String SMSCodeVercode = "SMSCodeVercode.do";
    //获取积分协议分期时间
    public static final String SMSPeriodGen = "SMSPeriodGen.do";
    //上传图片列表查询
    public static final String UploadImgListQuery = "UploadImgListQuery.do";
    //城市列表查询
    public static final String Trade_CityListQuery = "CityListQuery.do";
    //车型类别查询
    public static final String Trade_MotorCycleTypeQuery = "MotorCycleTypeQuery.do";
    //经销商列表查询
    public static final String Trade_DealersListQuery = "DealersListQuery.do";
    //经销商详情
    public static final String Trade_DealersListQueryDetail = "DealersListQueryDetail.do";
    // 终止合同
    public static final String Trade_ContractSettle = "ContractSettle.do";
    //还款计划查询
    public static final String Trade_RepaymentPlan_Query = "RepaymentPlanQuery.do";
    //还款明细查询
    public static final String Trade_RepaymentDetail_Query = "RepaymentDetailQuery.do";
    //贷款基础信息查询
    public static final String Trade_LoanBaseInfo_Query = "LoanBaseInformationQuery.do";
    //余额查询
    public static final String Trade_BalanceQuery_Query = "BalanceQuery.do";
    //贷后未还款查询
    public static final String Trade_MaturityNotRepayment_Query = "MaturityNotRepaymentQuery.do";
    //贷后已还款查询
    public static final String Trade_HasthRepay_Query = "HastheRepaymentQuery.do";
    //正常不经贷款户账户显示
    public static final String Trade_AccountInformation_Query = "LoanAccountInformationQuery.do";
    //账户切换确认
    public static final String Contract_Change_Action = "changeContractNo.do";
    //合同号列表
    public static final String Contract_List_Query = "ContractNoList.do";
    //移动专款申请
    public static final String Trade_ApplyExclusiveProject = "ApplyExclusiveProject.do";
    // 预约申请列表查询
    public static final String Trade_ApplyDataListQuery = "ApplyDataListQuery.do";
    // 预约申请详情
    public static final String Trade_ApplyDataDetail = "ApplyDataDetail.do";
    // 预约申请取消
    public static final String Trade_ApplyDataDel = "ApplyDataDelRes.do";
    // 预约申请提交准备
    public static final String Trade_ApplyDataAddPre = "ApplyDataAddRes.do";
    // 预约申请修改准备
    public static final String Trade_ApplyDataModPre = "ApplyDataModRes.do";
    //上传身份证照片
    public static final String Trade_UploadImage = "UploadImage.do" ;
    //上传还款扣款户主 及户主正面及背面照
    public static final String Trade_UploadImageRepaymentAccountNotes = "UploadImageRepaymentAccountNotes.do";
    // 上传保险身份证照片
    public static final String Trade_UploadImageInsurance = "UploadImageInsurance.do";
    //保险种类查询
    public static final String Trade_InsuranceQuery = "InsuranceQuery.do" ;
    //保险种类查询
    public static final String Trade_InsuranceQueryInfo = "InsuranceQueryInfo.do";
    //还款账户确认通知书
    public static final String Trade_RepaymentAccountNotesQuery = "RepaymentAccountNotesQuery.do";
    //还款账户确认通知书
    public static final String Trade_RepaymentAccountNotesQueryInfo = "RepaymentAccountNotesQueryInfo.do";
    // 合同邮寄情况
    public static final String Trade_ContractMailState = "ContractMailState.do";
    // 提前还款试算
    public static final String Trade_PrepaymentTrial = "PrepaymentTrial.do";
    // 提前还款申请
    public static final String Trade_PrepaymentInfo = "PrepaymentInfo.do";
    // 用户消息列表查询
    public static final String Trade_UserNoteListQuery = "UserNoteListQuery.do";
    // 用户消息查询
    public static final String Trade_UserNoticeQryInfo = "UserNoticeQryInfo.do";
    // 用户消息新增准备
    public static final String Trade_UserNoteAddPre = "UserNoteAddTrs.do";
    // 用户消息删除
    public static final String Trade_UserNoticeDelRes = "UserNoticeDelRes.do";
    // 用户消息修改
    public static final String Trade_UserNoticeModiInfo = "UserNoticeModiTrs.do";
    // APP发布预览
    public static final String Trade_AppdvertListQuery = "AppdvertListQuery.do";
    // APP发布预览详情
    public static final String Trade_AdvertImageDetail = "AdvertImageDetail.do";
    // APP发布预览单张图片预下载
    public static final String Trade_AdvertImagePreDownDisk = "AdvertImagePreDownDisk.do";
    // 获取自动配置
    public static final String Trade_AutoConfigQuery = "AutoConfigQuery.do";
    // 广告图片
    public static final String Trade_ADImage = "AdapterImage.do";
    //承租人签订APP合同协议
    public static final String Trade_BindingAgreement = "BindingAgreement.do";
    //贷款还款信息
    public static final String Trade_RepaymentInformation = "repaymentInformation.do";
    //广告链接
    public static final String Trade_AdvertisementURL = "portalAdvertising.do";
    //提前还款须知
    public static final String Trade_PrepaymentNotesImg = "PrepaymentNotesQuery.do";
    //合同邮寄
    public static final String Trade_ContractNotesImg = "ContractNotesQuery.do";
    //提示信息查询
    public static final String Warm_Tishi_Info = "WarmPromptQuery.do";

    /* FAQuestion */
    //热点问题详情
    public static final String FAQuestionDetail = "FAQuestionDetail.do";
    //保险相关问题
    public static final String FAQuestionForInsurance = "FAQuestionForInsurance.do";
    //贷款信息问题
    public static final String FAQuestionForLoanInfo = "FAQuestionForLoanInfo.do";
    //还款方面的问题
    public static final String FAQuestionForRepayment = "FAQuestionForRepayment.do";
    /** 定义调转的handle */
    /* 编辑用户请求handle */
    public static final int MESSAGE_EDITUSERINFO = 36864;
    /* 配置文件名 */
    public static final String SPConfig = "app_config";

    /* 编辑用户关闭确定按钮 */
    public static final int MESSAGE_EDITUSERINFO_CLOSE_BTNSAVE = 36864+1;
    /* 编辑用户请求码 */
    public static final int MESSAGE_EDITUSERINFO_REQUEST_CODE = 36864 + 2;

    /** 请求是否成功判断 */
    public static final int REQUESTCODE = 100;
    public static final int RESULTCODE = 101;
    public static final int SMS_TIME = 60;

    /**
     * applyNo and applyNoStrs are separate arrays and both stay null until set; the getters return
     * the stored array itself, so a caller that edits it changes what every other reader sees.
     */
    private String[] applyNo; // 申请编号
    private String[] applyNoStrs; // 申请编号
    /**
     * Null until onCreate assigns it, so any getToggle or setToggle call made before that throws
     * NullPointerException.
     */
    public SharedPreferences preferences;

    /**
     * Held only in memory, so it goes back to false whenever the process restarts; keeping it
     * across restarts would need the toggle methods below.
     */
    private boolean isLogin = false;

    /**
     * Both lists start empty rather than null and their getters return the live list, not a copy;
     * the setters replace the reference, so a list fetched earlier keeps pointing at the old
     * contents.
     */
    private List<ImageInfo> ADImages = new ArrayList<ImageInfo>();
    private List<ApplyInfo> applyInfos = new ArrayList<ApplyInfo>();
    private int position = 0;
    private int REQUEST_READ_PHONE_STATE;
    /**
     * Debug switches are set before the statistics and map SDKs start, so their logging follows
     * isDebug from the first call; preferences are opened last.
     */
    @Override
    public void onCreate() {
        // Runs first so the framework's own Application setup completes before this class adds its
        // own.
        super.onCreate();
        // 设置debug模式
        clientisDebug(isDebug);
        // 百度统计
        baiduMtjInitSetting(mtj_Channel_WanDouJia);
        // 设置百度地图服务
        SDKInitializer.initialize(getApplicationContext());

        // MODE_PRIVATE keeps the app_config file readable only by this app; every toggle method
        // below goes through this one instance.
        preferences = getSharedPreferences(SPConfig, MODE_PRIVATE);
    }

    /**
     * 设置渠道
     *
     * @param channel
     *            渠道标识
     */
    private void baiduMtjInitSetting(int channel) {
        // Converts the numeric channel (onCreate passes mtj_Channel_WanDouJia, value 1) to the
        // value Utils.getChannelByType returns and registers that with Baidu statistics.
        StatService.setAppChannel(this, Utils.getChannelByType(channel), true);
    }

    /**
     * Drives three logging switches from one flag: the Umeng Log, LogUtil and Baidu statistics
     * debug mode. It is public, so it can be called again later to flip all three together.
     */
    public void clientisDebug(boolean isDebug){
        Log.LOG = isDebug;
        // LOG开关
        LogUtil.IsDebug = isDebug;
        // 是否开启百度统计调试
        StatService.setDebugOn(isDebug);
    }

    public String[] getApplyNo() {
        return applyNo;
    }

    public void setApplyNo(String[] applyNo) {
        this.applyNo = applyNo;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 获取程序SharePreference配置
     *
     * @param key
     *            SharePreference名称
     * @return value 配置值，默认false
     */
    public boolean getToggleState(String key) {
        // Returns false both when the key is missing and when false was stored, so those two cases
        // cannot be told apart.
        return preferences.getBoolean(key,false);

    }

    /**
     * 设置程序SharePreference配置
     *
     * @param name
     *            SharePreference名称
     * @param value
     *            SharePreference具体值
     */
    public void setToggleState(String name, boolean value) {
        // commit writes to disk synchronously on the calling thread, and its success result is
        // ignored here.
        preferences.edit().putBoolean(name, value).commit();
    }

    public String getToggleString(String key){
        // A missing key reads as an empty string.
        return preferences.getString(key,"");
    }

    public void setToggleString(String key,String value){
        preferences.edit().putString(key,value).commit();
    }

    public int getToggleInt(String key){
        // A missing key reads as -1, so a stored -1 looks the same as no value at all.
        return preferences.getInt(key,-1);
    }

    public void setToggleInt(String key,int value){
        preferences.edit().putInt(key,value).commit();
    }

    public SharedPreferences.Editor getToggleEdit() {
        // Returns a fresh editor; nothing is saved until the caller calls commit or apply on it,
        // which lets several values be written in one go.
        return preferences.edit();
    }

    public String getTimestamp() {
        return Timestamp;
    }

    public void setTimestamp(String timestamp) {
        Timestamp = timestamp;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public List<ImageInfo> getADImages() {
        return ADImages;
    }

    public void setADImages(List<ImageInfo> aDImages) {
        ADImages = aDImages;
    }

    public List<ApplyInfo> getApplyInfos() {
        return applyInfos;
    }

    public void setApplyInfos(List<ApplyInfo> applyInfos) {
        this.applyInfos = applyInfos;
    }

    public String[] getApplyNoStrs() {
        return applyNoStrs;
    }

    public void setApplyNoStrs(String[] applyNoStrs) {
        this.applyNoStrs = applyNoStrs;
    }
}
