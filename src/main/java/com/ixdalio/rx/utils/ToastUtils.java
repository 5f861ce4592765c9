/*
 * Shows on-screen messages through one shared Toast: the first call of either showToast pair
 * creates it, and each later call rewrites its text and duration and shows that same instance
 * again, so a new message takes over the existing toast.
 */
package com.ixdalio.rx.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {  
      
    private static Toast mToast;  
 
    

    
    
    public static void showToast(Context mContext, int resId) {
    	
    	showToast(mContext, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context mContext, int resId, int duration) {
    	
        if (mToast == null) {
            // The application context is kept because the static toast outlives any activity that
            // calls it.
            mToast = Toast.makeText(mContext.getApplicationContext(), resId, duration);
        } else {
            mToast.setText(resId);
            mToast.setDuration(duration);
        }
        mToast.show();
    }
    public static void showToast(Context mContext, String text) {  
    	
    	showToast(mContext, text, Toast.LENGTH_SHORT);
    }  
  
    public static void showToast(Context mContext, String text, int duration) {  
    	
        if (mToast == null) {  
            mToast = Toast.makeText(mContext.getApplicationContext(), text, duration);  
        } else {  
            mToast.setText(text);  
            mToast.setDuration(duration);  
        }  
        mToast.show();  
    }  

}
