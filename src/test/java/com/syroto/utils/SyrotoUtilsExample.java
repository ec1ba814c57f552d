/*
 * Runs the utility singleton under Robolectric with the application context and prints each public
 * result instead of asserting anything, so it only shows what a host would see; the JSON fetch
 * takes its address from the "url" system property.
 */
package com.syroto.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 示例：以宿主身份调用各公开方法并打印结果
 * mvn test -Dtest=SyrotoUtilsExample -Durl=http://...
 */
@RunWith(RobolectricTestRunner.class)
public class SyrotoUtilsExample {
	@Test
	public void run() {
		Context ctx = RuntimeEnvironment.getApplication();
		SyrotoUtils u = SyrotoUtils.getInstance();
		System.out.println("deviceAgent: " + u.deviceAgent);
		System.out.println("mac: " + u.getMacAddress(ctx, u.MAC_TYPE_STRING) + " / "
				+ u.getMacAddress(ctx, u.MAC_TYPE_INTEGER));
		// Asks for every integer kind from APP through PT_IP_PORT inclusive.
		for (int type = u.APP; type <= u.PT_IP_PORT; type++) {
			System.out.println("GetURL(" + type + "): " + u.GetURL(type, ctx));
		}
		System.out.println("version: " + u.getVerCode(ctx) + " " + u.getVerName(ctx));
		System.out.println("network: " + u.isNetworkAvailable(ctx));
		// When the property is not given, url is null and is passed on to getJSONData as is.
		String url = System.getProperty("url");
		System.out.println("getJSONData(" + url + "):\n" + u.getJSONData(url));
	}
}
