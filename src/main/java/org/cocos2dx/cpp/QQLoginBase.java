/*
 * Wraps QQ login through the Tencent SDK and keeps the result in the private preferences file
 * "WENT0". The constructor builds one shared BaseUiListener and then calls init(), which creates
 * the Tencent instance and the preferences editor that every other method relies on. A completed
 * login stores openid, access_token, expires_in and a login flag, then calls the subclass hook
 * loginSuccess. getUserInfo later sends the in-memory token to request the profile, and
 * BaseApiListener passes its figureurl_qq_2 value to getUserInfoSuccess.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.tencent.open.utils.HttpUtils;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class QQLoginBase {
	
	public static final String APP_ID = "YOUR_QQ_APP_ID";

	private Activity context;
	protected Tencent tencent;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	
	private BaseUiListener baseUiListener;
    
    /**
     * These are filled only by BaseUiListener.onComplete. getUserInfo needs them, so it has to
     * follow a login completed on this instance, even when the stored flag already says true.
     */
    private String openId;
	private String accessToken;
	
	public QQLoginBase(Activity context) {
		this.context = context;
		baseUiListener = new BaseUiListener();
		
		init();
	}
	
	public void init() {
		tencent = Tencent.createInstance(APP_ID, context);
		sharedPreferences = context.getSharedPreferences("WENT0", Activity.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}
	
	public void login() {
		// While the session is still valid, the login screen is skipped and no listener hook runs.
		if (!tencent.isSessionValid()) {
	    	tencent.login(context, "all", baseUiListener);// 登录，成功后会在baseUiListener里面回调父类的loginSuccess，失败回调loginFailed
        }
	}
	
	public BaseUiListener getBaseUiListener() {
		return baseUiListener;
	}
	
	public boolean getLoginStatus() {
		// Reads the stored flag, which survives restarts and is not checked against the SDK
		// session.
		return sharedPreferences.getBoolean("login", false);
	}
	
	public void setLoginStatus(boolean isLogin) {
		editor.putBoolean("login", isLogin);
		editor.apply();
	}
	
	public void checkAndLogin() {
        if (!tencent.isSessionValid()) {
            // A fresh listener acts like the shared one, because as an inner instance it writes to
            // the same fields of this object.
            tencent.login(context, "all", new BaseUiListener());
        } 
    }
	
	public void getUserInfo() {
		final String url = "https://graph.qq.com/user/get_user_info?"
				+ "oauth_consumer_key=" + APP_ID + "&access_token=" + accessToken + "&openid="
				+ openId + "&format=json";
		// the URL carries the access token, so only the openid is logged
		Log.d("qqlogin", "get_user_info, openid=" + openId);
		// The answer goes to BaseApiListener, and only its onComplete acts on it.
		tencent.requestAsync(url, null, "GET", new BaseApiListener(), null);
	}
	
	/**
	 * 自定义监听器实现IUiListener接口后，需要实现的3个方法 onComplete onError onCancel
	 */
	public class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(final Object response) {
			JSONObject jsonResponse = (JSONObject) response;
			String expires_in = null;
			// If any key is missing, only a stack trace is printed. Fields read before that key
			// keep their new values, the others keep their old ones, and the saving and
			// loginSuccess below still run.
			try {
				openId = jsonResponse.getString("openid");
		        accessToken = jsonResponse.getString("access_token");
		        expires_in = jsonResponse.getString("expires_in");
            } catch (final JSONException e) {
            	e.printStackTrace();
            }
		        
			editor.putString("openid", openId);
			editor.putString("access_token", accessToken);
			editor.putString("expires_in", expires_in);
			editor.apply();
			// setLoginStatus applies a second edit, so the flag is written after the tokens.
			setLoginStatus(true);
			loginSuccess(); // 登录成功，父类的回调
			
			Log.d("qqlog", "complete");
		}

		@Override
		public void onError(final UiError e) {
			loginFailed();
			Log.d("qqlog", "code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
		}

		@Override
		public void onCancel() {
			// Cancelling calls no subclass hook and only shows a toast.
			Toast.makeText(context, "取消登录", Toast.LENGTH_SHORT).show();
			Log.d("qqlog", "cancel");
		}
	}
    
    public boolean logout() {
        boolean isLogout = false;
        // Returns true whenever tencent is set, and logoutSuccess runs before the stored flag is
        // cleared.
        if (tencent != null) {
        	tencent.logout(context);  
            logoutSuccess();
            setLoginStatus(false);
            isLogout = true;
        } 
        return isLogout;
    }
    
    private class BaseApiListener implements IRequestListener {

        private String mScope = "all";
        /**
         * These two fields are held only for the getters and setters below, and nothing else in
         * this class reads them.
         */
        private Boolean mNeedReAuth = false;
        
        @Override
        public void onComplete(JSONObject response) {
        	Log.d("qqlog", response.toString());
        	try {
				getUserInfoSuccess(response.getString("figureurl_qq_2"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }

        /**
         * Network, parsing and HTTP failures do nothing here, so getUserInfoSuccess simply is not
         * called.
         */
        @Override
        public void onIOException(IOException e) {
        }

        @Override
        public void onMalformedURLException(MalformedURLException e) {
        }

        @Override
        public void onJSONException(JSONException e) {
        }

        @Override
        public void onConnectTimeoutException(ConnectTimeoutException e) {
        }

        @Override
        public void onSocketTimeoutException(SocketTimeoutException e) {
        }

        @Override
        public void onNetworkUnavailableException(HttpUtils.NetworkUnavailableException e) {
        }

        @Override
        public void onHttpStatusException(HttpUtils.HttpStatusException e) {
        }

        @Override
        public void onUnknowException(Exception e) {
        }        
        
        public String getmScope() {
            return mScope;
        }

        public void setmScope(String mScope) {
            this.mScope = mScope;
        }

        public Boolean getmNeedReAuth() {
            return mNeedReAuth;
        }

        public void setmNeedReAuth(Boolean mNeedReAuth) {
            this.mNeedReAuth = mNeedReAuth;
        }
    }
    
    public Tencent getTencent() {
        return tencent;
    }
    
    public String getOpenID() {
		// Returns "-1" when no openid has been stored yet.
		return sharedPreferences.getString("openid", "-1");
	}
    
    /**
     * Subclasses supply these hooks, which the listeners and logout call at the matching moments.
     */
    public abstract void getUserInfoSuccess(String url);
    public abstract void loginSuccess();
    public abstract void logoutSuccess();
    public abstract void loginFailed();
    
    private static int valueOf(final char c)
    {
        // Digits map to 0–9, lowercase letters to c − 'a' + 41 and everything else to c − 65 + 11.
        // For example, '7' gives 7, 'b' gives 42 and 'C' gives 13.
        return Character.isDigit(c) ? c - '0' : Character.isLowerCase(c) ? c - 'a' + 41 : c - 65 + 11;
    }
}
