/* Stand-in for the WeChat SDK (not served here): a web page shared to a chat (scene 0) or to the timeline (scene 1). */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WebpageMessage extends BaseReq {
	public static final int SCENE_SESSION = 0;
	public static final int SCENE_TIMELINE = 1;
	public String url;
	public String title;
	public String description;
	public byte[] thumbData;
	public int scene;
}
