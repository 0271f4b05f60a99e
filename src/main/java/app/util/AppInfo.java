/*
 * Reads this app's version name from the package manager and computes lowercase hex MD5 digests of
 * strings. Both methods return an empty string when their lookup fails.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppInfo {

	public static  String getVersionName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		String versionName = "";
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo( packageName, 0);
			 versionName = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		 return versionName;
	}
	
	 public static String md5(Context c,String str){  
	        
	        MessageDigest digest;  
	        String result="";
	        try {  
	            digest = MessageDigest.getInstance("MD5");  
	            // getBytes uses the platform default charset, so the same text can hash
	            // differently where that default differs.
	            digest.update(str.getBytes());  
	              
	            byte[] bt = digest.digest();   
	            StringBuffer sb = new StringBuffer("");  
	            for (int i = 0; i < bt.length; i++) {    
	                int bb = bt[i];     
	                // Java bytes are signed, so adding 256 maps -1 to 255, which prints as ff.
	                // Padding values under 16 keeps two digits per byte: 10 gives 0a, and the
	                // 16-byte digest gives 32 characters.
	                if (bb < 0) {     
	                    bb += 256;     
	                }     
	                if (bb < 16) {    
	                    sb.append("0");    
	                }    
	                sb.append(Integer.toHexString(bb));    
	            }    
	            result = sb.toString();
	            System.out.println("result: " + sb.toString());  
	        } catch (NoSuchAlgorithmException e) {  
	            e.printStackTrace();  
	        }  
	        return result;
	        
	    }  
}
