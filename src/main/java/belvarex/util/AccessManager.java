package belvarex.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class AccessManager {
	
	private PackageManager packageManager;
	private Context context;

	public AccessManager(Context context) {
		this.context = context;
		this.packageManager = context.getPackageManager();
	}
	
	/**
	 * Checks this app's own package. Only the coarse grant decides the result; the fine grant is
	 * just logged.
	 */
	public boolean isLocationAccess() {
		boolean coarse_access = packageManager.checkPermission("android.permission.ACCESS_COARSE_LOCATION", context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
		boolean fine_access = packageManager.checkPermission("android.permission.ACCESS_FINE_LOCATION", context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
		if (coarse_access) {
			Log.d("access", "粗略定位权限：YES");
		} else {
			Log.d("access", "粗略定位权限：NO");
		}
		if (fine_access) {
			Log.d("access", "详细定位权限：YES");
		} else {
			Log.d("access", "详细定位权限：NO");
		}
		
		return coarse_access;
	}
	
	/**
	 * Logs each permission that this app requests. If the package is not found, only a stack trace
	 * is printed.
	 */
	public void logAllAccess() {
		try {
			PackageInfo pack = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
			  						
			String[] permissions = pack.requestedPermissions;
				
			Log.i("access", "权限清单--->"+permissions.toString());
			for(int i=0;i<permissions.length;i++)
			{
				Log.i("access",permissions[i]);
			}
				
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}
