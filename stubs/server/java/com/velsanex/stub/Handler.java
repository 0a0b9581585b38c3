// Stand-in for the app's backend server: one Name.do endpoint.
package com.velsanex.stub;

/** 处理一个 Name.do：答 JSONObject（JSON），byte[]（image/png）或 String（text/html）；null 为 404。 */
public interface Handler {
	Object handle(Request req) throws Exception;
}
