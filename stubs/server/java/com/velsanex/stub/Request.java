// Stand-in for the app's backend server: one request to Name.do.
package com.velsanex.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 一次请求：查询串与请求体合并后的参数，multipart 的文件。 */
public class Request {
	public final BackendServer server;
	public final Session session;
	/** 不含 ".do" 的接口名 */
	public final String name;
	public final Map<String, String> params = new HashMap<String, String>();
	/** multipart 的文件部分，按上传顺序 */
	public final List<FilePart> files = new ArrayList<FilePart>();

	Request(BackendServer server, Session session, String name) {
		this.server = server;
		this.session = session;
		this.name = name;
	}

	/** 参数值（去首尾空白），没有则为 "" */
	public String param(String key) {
		String value = params.get(key);
		return value == null ? "" : value.trim();
	}

	/** multipart 中的一个文件 */
	public static class FilePart {
		public final String name;
		public final String fileName;
		public final String contentType;
		public final byte[] bytes;

		FilePart(String name, String fileName, String contentType, byte[] bytes) {
			this.name = name;
			this.fileName = fileName;
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}
}
