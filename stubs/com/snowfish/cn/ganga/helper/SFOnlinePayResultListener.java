// Stand-in for the channel SDK's payment listener (the SDK is not rebuilt here).
package com.snowfish.cn.ganga.helper;

public interface SFOnlinePayResultListener {

	void onFailed(String context);

	void onOderNo(String context);

	void onSuccess(String context);
}
