// Stand-in for the Umeng social share SDK: the request type of a controller.
package com.umeng.socialize.bean;

public enum RequestType {
	SOCIAL
}
