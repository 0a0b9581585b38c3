// Stand-in for the app's backend server: a JSESSIONID session.
package com.velsanex.stub;

import java.util.HashMap;
import java.util.Map;

/** 一个客户端会话（Cookie JSESSIONID）。 */
public class Session {
	public final String id;
	/** 登录的用户，未登录为 null */
	public String userId;
	/** 当前合同（申请件号），登录时为用户的第一个合同，changeContractNo 切换 */
	public String currentApplyNo;
	/** 已发送验证码的手机号及验证码 */
	public String smsPhone;
	public String smsCode;
	/** 其它业务区在会话中保存的数据 */
	public final Map<String, Object> attrs = new HashMap<String, Object>();

	Session(String id) {
		this.id = id;
	}
}
