/*
 * Gathers unrelated static helpers: input checks for mobile numbers and quote characters,
 * null-or-empty and equality tests, mapping of a stored gender value to text or an icon, and a
 * delayed request to show the soft keyboard.
 */
package com.ixdalio.rx.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixdalio.qx.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 工具类
 */
public class Tool {

	/**
	 * 正则校验手机号码
	 */
	public static boolean isMobileNumber(String mobiles){
		
		// Eleven digits starting with 1, with the second and third digits limited to the listed
		// ranges: 13812345678 matches, while 12812345678 fails because 2 is not allowed after the
		// leading 1.
		String regexstring="^1(([38][0-9])|(4[14-9])|(5[0-35-9])|66|(7[0-8])|(9[89]))\\d{8}$";
		Pattern pattern = Pattern.compile(regexstring);  //正则表达式
		Matcher matcher = pattern.matcher(mobiles);
		return matcher.matches();
		
	}
	
	public static boolean isObjectDataNull(Object checkData){
		
		// Only an empty String counts as empty; a string of spaces returns false.
		if(checkData==null||"".equals(checkData)){
			
			return true;
		}
		else{return false;}
		
	}
	

	
	public static boolean isTwoStringEqual(String aString,String bString){
		
	
		
		// aString must not be null; a null bString just gives false.
		if(aString.equals(bString)){
			
			return true;
		}
		else{
			
			return false;
		}
		
		
	}
	
	public static void SystemOut(String name){
		
		
		System.out.println("name"+"__"+name);
	}
	
	public static String getStringButNum(String name){
		
		String realName="";
		
		if(StringUtils.isBlank(name)){
			

			return realName;
			
		}
		realName+=name;
		
		return realName;
	}
	
	public static String getUserGender(String genderValue){

		String gString="男";


		// Anything non-blank other than 男, 0 or M becomes 女; the test is case-sensitive, so m and
		// F both give 女.
		if(!StringUtils.isBlank(genderValue)&&!isTwoStringEqual("男", genderValue)&&!isTwoStringEqual("0", genderValue)&&!isTwoStringEqual("M", genderValue)){

			gString="女";


		}

		return gString;
	}
	
	public static int getUserGenderRes(String genderValue){
		
		
		int  result=R.drawable.ic_gender_male;
		
		if(!StringUtils.isBlank(genderValue)&&!Tool.isTwoStringEqual("", genderValue)&&!Tool.isTwoStringEqual("男", genderValue)&&!Tool.isTwoStringEqual("0", genderValue)&&!Tool.isTwoStringEqual("M", genderValue)){
			
			result=R.drawable.ic_gender_female;
		}
		
		return result;
	}
	
	public static void showSoftInput(final Activity activity,final View view){
		
		final InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
														//获取输入法管理器
		
		final Timer timer = new Timer();//实例化并开启计时器
		// Runs once 200 ms later on the timer's own thread, then cancels the timer so that thread
		// ends.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(inputMethodManager != null){
					inputMethodManager.showSoftInput(view, 0);
				}
				timer.cancel();
			}
		}, 200);
	}
	
	public static boolean isStringIllegal(String str) throws PatternSyntaxException{  
		
		if(str.contains("'")||str.contains("‘")||str.contains("“")||str.contains("’")||str.contains("”")){
			
			return true;
		}
		
		
		return false;
	}
	
	
}
