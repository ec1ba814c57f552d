/*
 * Checks the utility singleton under Robolectric: the device agent from the shadowed build model,
 * each URL kind assembled from the class's prefix, host, port and suffix fields, both MAC formats
 * against the first wired interface, manifest version values, a JSON download from a throwaway
 * local HTTP server, and availability from the shadowed connectivity service.
 */
package com.syroto.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class SyrotoUtilsTest {
	private Context ctx;
	private SyrotoUtils utils;

	@Before
	public void setUp() {
		// 单例首次创建前设置大小写混合的型号
		ShadowBuild.setModel("MiBOX3 Pro");
		ctx = RuntimeEnvironment.getApplication();
		utils = SyrotoUtils.getInstance();
	}

	@Test
	public void deviceAgentIsLowerCasedModel() {
		// The model is lowercased with its space kept, so "MiBOX3 Pro" becomes "mibox3 pro".
		assertEquals("mibox3 pro", utils.deviceAgent);
	}

	@Test
	public void getURLBuildsEachKind() {
		String app = utils.URL_PREFIX + utils.URL_APP_IP;
		String update = utils.URL_PREFIX + utils.URL_UPDATE_IP + utils.URL_UPDATE_SUFFIX;
		assertEquals(app + utils.URL_APP_SUFFIX, utils.GetURL(utils.APP, ctx));
		// AUTH is the only kind that adds a port and then the string-form MAC after its suffix, so
		// the expectation recomputes that MAC.
		assertEquals(utils.URL_PREFIX + utils.URL_AUTH_IP + ":" + utils.URL_AUTH_PORT + utils.URL_AUTH_SUFFIX
				+ utils.getMacAddress(ctx, utils.MAC_TYPE_STRING), utils.GetURL(utils.AUTH, ctx));
		// Both update kinds share one base and differ only in the value appended last.
		assertEquals(update + utils.APPVERSION, utils.GetURL(utils.UPDATE_VERSION, ctx));
		assertEquals(update + SyrotoUtils.APPNAME, utils.GetURL(utils.UPDATE_APPNAME, ctx));
		assertEquals(app + utils.URL_PAGEBACK_SUFFIX, utils.GetURL(utils.APP_BACK_URL, ctx));
		// Proxy and PT kinds append a colon and port to the app host with no suffix.
		assertEquals(app + ":" + utils.URL_PROXY_PORT, utils.GetURL(utils.PROXY_IP_PORT, ctx));
		assertEquals(app + ":" + utils.URL_PTIP_PORT, utils.GetURL(utils.PT_IP_PORT, ctx));
	}

	@Test
	public void getMacAddressReadsWiredCard() throws Exception {
		// get() throws when no interface name contains "eth", failing the test before any
		// assertion.
		NetworkInterface card = Collections.list(NetworkInterface.getNetworkInterfaces()).stream()
				.filter(i -> i.getName().toLowerCase().contains("eth")).findFirst().get();
		StringBuilder mac = new StringBuilder();
		StringBuilder dec = new StringBuilder();
		for (byte b : card.getHardwareAddress()) {
			// String form is two lowercase hex digits per byte joined by colons, e.g. bytes 0x0a,
			// 0xff give "0a:ff".
			mac.append(mac.length() > 0 ? ":" : "").append(String.format("%02x", b));
			// Integer form joins each byte's unsigned decimal, then parsing drops leading zeros,
			// e.g. bytes 0, 26 give "026" and then "26".
			dec.append(b & 0xff);
		}
		assertEquals(mac.toString(), utils.getMacAddress(ctx, utils.MAC_TYPE_STRING));
		assertEquals(Long.parseLong(dec.toString()) + "", utils.getMacAddress(ctx, utils.MAC_TYPE_INTEGER));
	}

	@Test
	public void getVersionFromManifest() {
		assertEquals(1, utils.getVerCode(ctx));
		assertEquals("1.0", utils.getVerName(ctx));
	}

	@Test
	public void getJSONDataReadsWholeBodyOrNothing() throws Exception {
		// Port 0 lets the system pick a free port, read back when the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Two lines with a trailing newline, so exact equality proves the whole body and its line
		// breaks come back.
		byte[] body = "{\"a\":1}\n{\"b\":2}\n".getBytes("UTF-8");
		server.createContext("/", ex -> {
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		try {
			assertEquals(new String(body, "UTF-8"), utils.getJSONData(url));
		} finally {
			// Stopping in finally frees the port even when the assertion fails.
			server.stop(0);
		}
		// With the server gone the request fails, and an empty string is expected rather than an
		// exception.
		assertEquals("", utils.getJSONData(url));
	}

	@Test
	public void isNetworkAvailableFollowsActiveNetwork() {
		// The default shadowed connectivity state counts as available.
		assertTrue(utils.isNetworkAvailable(ctx));
		Shadows.shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertFalse(utils.isNetworkAvailable(ctx));
	}
}
