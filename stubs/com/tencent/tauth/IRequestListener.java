// Stand-in for the QQ SDK's IRequestListener: only what QQLoginBase implements.
package com.tencent.tauth;

import com.tencent.open.utils.HttpUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public interface IRequestListener {

	public void onComplete(JSONObject response);

	public void onIOException(IOException e);

	public void onMalformedURLException(MalformedURLException e);

	public void onJSONException(JSONException e);

	public void onConnectTimeoutException(ConnectTimeoutException e);

	public void onSocketTimeoutException(SocketTimeoutException e);

	public void onNetworkUnavailableException(HttpUtils.NetworkUnavailableException e);

	public void onHttpStatusException(HttpUtils.HttpStatusException e);

	public void onUnknowException(Exception e);
}
