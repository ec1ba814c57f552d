/*
 * Builds the app's server URLs, reads the device MAC address, fetches text over HTTP, and reports
 * the package version and network state. One lazily created instance holds the lowercased device
 * model and the last MAC read. getMacAddress reads the MAC through getLineMacAddress, and GetURL
 * calls getMacAddress for the AUTH case, so auth URLs end in the colon-separated hex MAC.
 * getJSONData returns whatever text it read, which is an empty string on any failure.
 */
package com.syroto.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 工具类
 */
public class SyrotoUtils {
	public static final String PACKAGENAME = "com.syroto.jipiaochaxun";
	/**
	 * Used as the file name at the end of the UPDATE_APPNAME URL.
	 */
	public static final String APPNAME = "Syroto_Brolife_JiPiaoChaXun.apk";

	// TODO 是否需要发开交互
	public static final Boolean IS_NEED_CHECKUSER = true;
	// 是否为演示，mac默认123456
	public static final Boolean IS_DEMO_MODEL = false;
	// 是否获得无线网卡的mac
	public static final Boolean IS_WIFI_MAC = false;

	// STB NAME
	public static final String STB_TAG_FLAG = "xiaomi";

	// TODO 盒子对象 参数 ConstURL 对应
	public static final int APP_SERVER_ID = 23;
	/**
	 * URL组成
	 */
	final String URL_PREFIX = "http://";
	// http地址-首页
	public String URL_APP_IP = "203.0.113.10";
	/**
	 * Appended after URL_APP_IP with a colon by the PROXY_IP_PORT case of GetURL.
	 */
	final String URL_PROXY_PORT = "9080";
	final String URL_PTIP_PORT = "20080";
	final String URL_APP_SUFFIX = "/app/xm/syroto/brolife/flight_new/flight_search/index.htm";
	final String URL_PAGEBACK_SUFFIX = "/app/xm/syroto/brolife/flight_new/index.htm";
	
	// http地址-接口
	final String URL_AUTH_IP = "203.0.113.10";
	/**
	 * Only the AUTH case of GetURL uses this port, so only auth URLs carry an explicit port
	 * besides the proxy and PT addresses.
	 */
	final String URL_AUTH_PORT = "12080";
	final String URL_AUTH_SUFFIX = "/ott-auth/user/authoriry?stbid=";
	final String URL_UPDATE_IP = "203.0.113.10";
	final String URL_UPDATE_SUFFIX = "/update/Syroto_Brolife_JiPiaoChaXun/";
	final String APPVERSION = "version.json";

	// 设置信息
	public final int MAC_TYPE_STRING = 0;
	/**
	 * Passed to getMacAddress to get the decimal-digit form instead of the colon-hex string.
	 */
	public final int MAC_TYPE_INTEGER = 1;
	// 接口参数
	public final int APP = 1;
	public final int AUTH = 2;
	public final int UPDATE_VERSION = 3;
	public final int UPDATE_APPNAME = 4;

	public final int APP_BACK_URL = 5;
	public final int PROXY_IP_PORT = 6;
	public final int PT_IP_PORT = 7;
	private static SyrotoUtils utilsInstance = null;

	/**
	 * The first call creates the instance and later calls return that same one.
	 */
	public static SyrotoUtils getInstance() {
		if (utilsInstance == null) {
			utilsInstance = new SyrotoUtils();
		}
		return utilsInstance;
	}

	/**
	 * Both fields keep the result of the last getMacAddress call, so a failed parse leaves the
	 * previous numeric value in place, which starts at 0.
	 */
	private String myMacAddress = "";
	private long myMacAddress_int = 0;
	public String deviceAgent = "";

	Config syrotoConfig = null;

	private SyrotoUtils() {
		deviceAgent = Build.MODEL.toLowerCase();
	}

	/**
	 * 获取macAddress
	 * 
	 * @param type
	 * @return
	 */
	public String getMacAddress(Context ctx, int type) {
		try {
			if (IS_DEMO_MODEL) {
				return "123456";
			}
			// With IS_WIFI_MAC false, only interfaces whose name contains "eth" are searched.
			myMacAddress = getLineMacAddress(IS_WIFI_MAC ? "wlan" : "eth");
			// 截取mac
			String[] items = {};
			// Each hex byte becomes its decimal value and the values are joined as text. For
			// example, "00:1a:2b" gives "0", "26" and "43", so the text is "02643" and the long is
			// 2643. Without a colon the text stays empty, new Long throws NumberFormatException,
			// and the old numeric value is kept.
			if (myMacAddress.indexOf(":") > -1) {
				items = myMacAddress.split(":");
			}
			String dexValue = "";
			for (int index = 0; index < items.length; index++) {
				dexValue += Integer.parseInt(items[index], 16);
			}
			myMacAddress_int = new Long(dexValue);
		} catch (NumberFormatException e) {
			Log.e("getMacAddress error:", e.getMessage());
		} catch (Exception e) {
			Log.e("getMacAddress error:", e.getMessage());
		}
		// MAC_TYPE_INTEGER returns the decimal form as a string; any other type returns the
		// colon-hex string, which is "" when no interface matched.
		return type == MAC_TYPE_INTEGER ? myMacAddress_int + ""
				: myMacAddress;
	}

	/**
	 * 获取网卡mac
	 * 
	 * @param name
	 * @return
	 */
	private String getLineMacAddress(String name) {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				String tempname = intf.getName().toLowerCase();
				// This is a substring match, so the first matching interface that has a hardware
				// address wins; interfaces returning null are skipped.
				if (!tempname.contains(name)) {
					continue;
				}
				byte[] ha = intf.getHardwareAddress();
				if (ha != null) {
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < ha.length; i++) {
						if (i > 0) {
							sb.append(":");
						}
						// Formatting a byte with %x treats it as unsigned, so a byte of -1 prints
						// as "ff".
						sb.append(String.format("%1$02x", ha[i]));
					}
					return sb.toString();
				}
			}
		} catch (SocketException e) {
		}
		// Reached when no interface matched or the lookup threw SocketException.
		return "";
	}

	/**
	 * 通过url获取json值
	 * 
	 * @param serverPath
	 * @return
	 */
	public String getJSONData(String serverPath) {
		StringBuilder version = new StringBuilder();
		@SuppressWarnings("deprecation")
		HttpClient client = new DefaultHttpClient();
		try {
			// The connect timeout is 3000 ms and the read timeout is 5000 ms, so a dead server
			// fails within seconds.
			HttpParams httpParams = client.getParams();
			// 请求超时
			HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
			// 读取超时
			HttpConnectionParams.setSoTimeout(httpParams, 5000);
			HttpGet get = new HttpGet(serverPath);
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				BufferedReader br = new BufferedReader(new InputStreamReader(
						entity.getContent(), "UTF-8"), 8192);
				try {
					String line = null;
					while ((line = br.readLine()) != null) {
						// Each line is re-terminated with "\n", so non-empty output always ends in
						// a newline.
						version.append(line + "\n");
					}
				} finally {
					br.close();
				}
			}
		} catch (Exception e) {
			Log.e("SyrotoUtils.getJSONStr", e.getMessage());
		} finally {
			// Returning from finally means every path shuts down the client and hands back the
			// partial text, so an error and an empty body both look like "".
			client.getConnectionManager().shutdown();
			// 任何异常都返回已读取的内容
			return version.toString();
		}
	}

	/**
	 * 通过类型获取对应url
	 * 
	 * @param urlType
	 * @return
	 */
	public String GetURL(int urlType, Context ctx) {
		StringBuffer bf = new StringBuffer(URL_PREFIX);
		switch (urlType) {
		case APP:
			bf.append(URL_APP_IP);
			bf.append(URL_APP_SUFFIX);
			break;
		case AUTH:
			bf.append(URL_AUTH_IP);
			bf.append(":");
			bf.append(URL_AUTH_PORT);
			bf.append(URL_AUTH_SUFFIX);
			// The MAC fills the stbid query parameter in colon-hex form.
			bf.append(getMacAddress(ctx, MAC_TYPE_STRING));
			break;
		case UPDATE_VERSION:
			bf.append(URL_UPDATE_IP);
			bf.append(URL_UPDATE_SUFFIX);
			bf.append(APPVERSION);
			break;
		case UPDATE_APPNAME:
			bf.append(URL_UPDATE_IP);
			bf.append(URL_UPDATE_SUFFIX);
			bf.append(APPNAME);
			break;
		case APP_BACK_URL:
			bf.append(URL_APP_IP);
			bf.append(URL_PAGEBACK_SUFFIX);
			break;
		case PROXY_IP_PORT:
			bf.append(URL_APP_IP);
			bf.append(":");
			bf.append(URL_PROXY_PORT);
			break;
		case PT_IP_PORT:
			bf.append(URL_APP_IP);
			bf.append(":");
			bf.append(URL_PTIP_PORT);
			break;
		}
		return bf.toString();
	}

	/**
	 * 获取应用版本号
	 * 
	 * @return
	 */
	public int getVerCode(Context context) {
		// Stays -1 when PACKAGENAME is not installed or the lookup fails.
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					PACKAGENAME, 0).versionCode;
		} catch (Exception e) {
			Log.e("SyrotoUtils.getVerCode", e.getMessage());
		}
		return verCode;
	}

	/**
	 * 获取应用版本名称
	 * 
	 * @return
	 */
	public String getVerName(Context context) {
		// Stays "" when the lookup fails.
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					PACKAGENAME, 0).versionName;
		} catch (Exception e) {
			Log.e("SyrotoUtils.getVerName", e.getMessage());
		}
		return verName;
	}

	/**
	 * 检查网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no connectivity service, or when an exception is thrown, the result is false.
			if (connectivityManager != null) {
				NetworkInfo netWorkInfo = connectivityManager.getActiveNetworkInfo();
				if (netWorkInfo != null && netWorkInfo.isConnected()) {
					// The result is true only when the active network reports both isConnected and
					// the CONNECTED state.
					if (netWorkInfo.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			Log.v("SyrotoUtils.isNetworkAvailable", e.getMessage());
		}
		return false;
	}
}
