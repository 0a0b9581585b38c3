// Stand-in for the Umeng social share SDK: SMS handler.
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {
}
