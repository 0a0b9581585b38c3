// Stand-in for the Umeng social share SDK: the share entity passed to onComplete (null here).
package com.umeng.socialize.bean;

public class SocializeEntity {
}
