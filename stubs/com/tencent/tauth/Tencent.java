// Stand-in for the QQ SDK's Tencent; the QQ sign-in service is not rebuilt. What the user does on
// the QQ side is set by the run: setUser (a completed login), setError (a failed one); with
// nothing set a login is cancelled. get_user_info is answered here at once, with no network.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private static JSONObject loginAnswer;
	private static JSONObject userInfo;
	private static UiError loginError;

	private String openId;
	private String accessToken;
	private long expiresAt;
	private JSONObject info;

	/**
	 * Logins complete with response (openid, access_token, expires_in), and get_user_info then
	 * answers info.
	 */
	public static void setUser(JSONObject response, JSONObject info) {
		loginAnswer = response;
		userInfo = info;
		loginError = null;
	}

	/**
	 * Logins fail with error; null sets nothing, so logins are cancelled.
	 */
	public static void setError(UiError error) {
		loginAnswer = null;
		userInfo = null;
		loginError = error;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < expiresAt;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		if (loginAnswer != null) {
			openId = loginAnswer.optString("openid", null);
			accessToken = loginAnswer.optString("access_token", null);
			expiresAt = System.currentTimeMillis() + loginAnswer.optLong("expires_in") * 1000;
			info = userInfo;
			listener.onComplete(loginAnswer);
		} else if (loginError != null) {
			listener.onError(loginError);
		} else {
			listener.onCancel();
		}
	}

	public void logout(Context context) {
		openId = null;
		accessToken = null;
		info = null;
	}

	/**
	 * Answers get_user_info: the user's info while the URL's access_token and openid are those of
	 * the live session, otherwise the error that the service gives for a bad token.
	 */
	public void requestAsync(String url, Bundle params, String httpMethod,
			IRequestListener listener, Object state) {
		Uri uri = Uri.parse(url);
		try {
			if (isSessionValid() && accessToken.equals(uri.getQueryParameter("access_token"))
					&& Objects.equals(openId, uri.getQueryParameter("openid"))) {
				listener.onComplete(info);
			} else {
				listener.onComplete(new JSONObject().put("ret", 100016).put("msg",
						"access token check failed"));
			}
		} catch (JSONException e) {
			listener.onJSONException(e);
		}
	}
}
