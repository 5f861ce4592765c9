/*
 * Wraps one private SharedPreferences file. It holds app flags and version numbers, a user-info
 * string, and two objects stored with Java serialization: the token and RxInfo. An object is
 * written with ObjectOutputStream, its bytes are turned into characters one for one through
 * ISO-8859-1, and the result is URL-encoded so it fits in a string preference. Reading reverses
 * these steps. Every write uses apply, which updates the in-memory values at once and writes to
 * disk in the background, so a read right after a save sees the new value.
 */
package com.ixdalio.rx.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixdalio.rx.entity.RxInfo;
import com.ixdalio.rx.network.app.Token;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class PreferenceUtils {

	private static final String SHARED_PREFERENCE_NAME = "ixdalio_preferences";
	/**
	 * Set once in the constructor; every getter and saver reads from or writes to this same file.
	 */
	private SharedPreferences mPreferences;
	private static final String KEY_RX_INFO = "RX_INFO";
	private static final String KEY_TOKEN = "TOKEN";
	private static final String KEY_TABUSERUSERINFO = "TabUserUserInfo";
	private static final String KEY_CAN_3G_DOWNLOAD = "can3ge_download";
	private static final String KEY_LAST_VERSION = "last_version";
	private static final String KEY_PROTOCOL_DIALOG = "protocol_dialog";
	private static final String KEY_USER_INFO_RECORD_VERSION = "KEY_USER_INFO_RECORD_VERSION";

	public boolean getProtocol() {
		// Gives false until a value has been saved.
		return mPreferences.getBoolean(KEY_PROTOCOL_DIALOG, false);
	}

	public void saveProtocol(boolean isProtocol) {
		mPreferences.edit().putBoolean(KEY_PROTOCOL_DIALOG, isProtocol).apply();
	}

	public int getLastVersion() {
		// Gives 0 until a version has been saved.
		return mPreferences.getInt(KEY_LAST_VERSION, 0);
	}

	public void saveLastVersion(int version) {
		mPreferences.edit().putInt(KEY_LAST_VERSION, version).apply();
	}

	public int getUserInfoRecordVersion() {
		return mPreferences.getInt(KEY_USER_INFO_RECORD_VERSION, 0);
	}

	public void saveUserInfoRecordVersion(int version) {
		mPreferences.edit().putInt(KEY_USER_INFO_RECORD_VERSION, version).apply();
	}

	public PreferenceUtils(Context context) {
		mPreferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	void saveUserInfo(String userInfo) {
		mPreferences.edit().putString(KEY_TABUSERUSERINFO, userInfo).apply();
	}

	String getUserInfo() {
		return mPreferences.getString(KEY_TABUSERUSERINFO, "");
	}

	public Token getToken() {
		// When no token is stored, the empty string decodes to an empty byte stream, reading the
		// object fails, and null is returned.
		String s = mPreferences.getString(KEY_TOKEN, "");
		return (Token) deSerialization(s);
	}

	void saveToken(Token token) {
		mPreferences.edit().putString(KEY_TOKEN, serialize(token)).apply();
	}

	/**
	 * 删除token
	 *
	 */
	public void delToken() {
		// After removal, getToken sees the empty default and so returns null.
		mPreferences.edit().remove(KEY_TOKEN).apply();
	}

	public RxInfo getRxInfo() {
		String s = mPreferences.getString(KEY_RX_INFO, "");
		return (RxInfo) deSerialization(s);
	}

	public void setKeyRxInfo(RxInfo rxInfo) {
		mPreferences.edit().putString(KEY_RX_INFO, serialize(rxInfo)).apply();
	}

	/**
	 * 设置当前用户是否能使用3G下载
	 *
	 * @param canDownload
	 */
	public void saveCanUse3gDownload(boolean canDownload) {
		mPreferences.edit().putBoolean(KEY_CAN_3G_DOWNLOAD, canDownload).apply();
	}

	/**
	 * 获取当前用户是否能使用3G下载
	 */
	public boolean getCanUse3gDownload() {
		return mPreferences.getBoolean(KEY_CAN_3G_DOWNLOAD, false);
	}

	/**
	 * 序列化
	 */
	private String serialize(Object object) {
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream;
			objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			objectOutputStream.writeObject(object);
			// ISO-8859-1 maps every byte value from 0 to 255 to exactly one character, so this
			// string can be turned back into the identical bytes.
			String serStr = byteArrayOutputStream.toString("ISO-8859-1");
			// URL encoding replaces characters outside the safe ASCII set with percent escapes, so
			// the stored string is plain ASCII.
			serStr = URLEncoder.encode(serStr, "UTF-8");

			objectOutputStream.close();
			byteArrayOutputStream.close();
			return serStr;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 反序列化
	 */
	private Object deSerialization(String str) {
		try {
			// Decoding restores the ISO-8859-1 string, and getBytes with the same charset gives
			// back the original serialized bytes.
			String redStr = URLDecoder.decode(str, "UTF-8");
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
					redStr.getBytes(StandardCharsets.ISO_8859_1));
			ObjectInputStream objectInputStream = new ObjectInputStream(
					byteArrayInputStream);
			Object object = objectInputStream.readObject();


			objectInputStream.close();
			byteArrayInputStream.close();
			return object;
		} catch (ClassNotFoundException | IOException e) {
			// Any read failure, whether the stored value is empty or corrupt or the stored class
			// cannot be found, gives null instead of an exception.
			return null;
		}
	}
}
