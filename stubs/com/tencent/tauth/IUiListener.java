// Stand-in for the QQ SDK's IUiListener: only what QQLoginBase implements.
package com.tencent.tauth;

public interface IUiListener {

	public void onComplete(Object response);

	public void onError(UiError e);

	public void onCancel();
}
