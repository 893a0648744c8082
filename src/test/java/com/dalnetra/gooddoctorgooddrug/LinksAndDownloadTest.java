/*
 * Tests how MainActivity's WebViewClient routes tel, mailto, apk and plain links, and tests
 * DownloadService's download, duplicate and failure paths against a local HttpServer. The server's
 * /app.apk handler holds its response until the release latch opens, so a second start can arrive
 * while the first download is still waiting. Download tests idle the main looper until the service
 * stops itself, then read the saved file, the notifications and the intents the shadows recorded.
 */
package com.dalnetra.gooddoctorgooddrug;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalnetra.gooddoctorgooddrug.util.DownloadService;
import com.dalnetra.gooddoctorgooddrug.util.UrlHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LinksAndDownloadTest {
	/** The device's external storage stays where it is, as DownloadPaths keeps it from its first use. */
	private static Path externalStorage;

	private final Application app = RuntimeEnvironment.getApplication();
	private final byte[] body = new byte[64 * 1024];
	private final CountDownLatch release = new CountDownLatch(1);
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		// The directory is made once per JVM and reused, but it is set on ShadowEnvironment before
		// every test.
		if (externalStorage == null) {
			externalStorage = Files.createTempDirectory("external-storage");
		}
		ShadowEnvironment.setExternalStorageDirectory(externalStorage);
		for (int i = 0; i < body.length; i++) {
			// A non-zero pattern (i * 31 cut to a byte) makes a truncated or shifted copy fail the
			// byte comparison.
			body[i] = (byte) (i * 31);
		}
		// Port 0 lets the system pick a free loopback port, and base is built from the port
		// actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Only this path is served; any other path, such as /missing.apk, gets the server's 404
		// reply, which the failure test depends on.
		server.createContext("/app.apk", exchange -> {
			try {
				// Waits at most 10 s, so a test that never counts down still gets its response.
				release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		// Opens the latch for any handler still waiting, so its thread ends instead of sitting out
		// the 10 s.
		release.countDown();
		server.stop(0);
	}

	private static boolean logged(String tag, String message) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(message));
	}

	/** Starts the service as the host does for the intent that UrlHandler sends; the host keeps one instance. */
	private ServiceController<DownloadService> startDownload(String url) {
		UrlHandler.downloadApk(app, url);
		// Takes the intent UrlHandler started, builds the service from it and delivers one start
		// command with start id 1.
		return Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
	}

	/** Where the download of the url is saved: external storage's download/, md5 of the url plus its extension. */
	private static File savedFile(String url) throws Exception {
		// %032x keeps leading zeros, so the name is always 32 hex digits.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes())));
		return new File(Environment.getExternalStorageDirectory(), "download/" + md5 + ".apk");
	}

	private static void waitUntilStopped(DownloadService service) throws InterruptedException {
		// Idles the main looper every 20 ms of real time, for up to 10 s, so work posted back to
		// it runs until the service stops itself.
		for (long end = System.currentTimeMillis() + 10000; !shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	private static List<Notification> notifications(DownloadService service) {
		return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * A tel link becomes a dial intent for the same URI, and mailto is checked only through its
	 * log line. An apk link starts the download service with the url extra, and a plain page
	 * returns false so the WebView loads it. The progress dialog shows only when a plain page
	 * starts and hides when it finishes.
	 */
	@Test
	public void pageClientHandlesTelMailtoApkAndPlainLinks() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView webView = activity.findViewById(R.id.webview);
		WebViewClient client = shadowOf(webView).getWebViewClient();

		assertTrue(client.shouldOverrideUrlLoading(webView, "tel:4006"));
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:4006"), dial.getData());

		assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:help@pharmacy.example"));
		assertTrue(logged("UrlHandler", "发送电子邮件"));

		assertTrue(client.shouldOverrideUrlLoading(webView, base + "/app.apk"));
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals("com.dalnetra.action.download", download.getAction());
		assertEquals(base + "/app.apk", download.getStringExtra("url"));

		assertFalse(client.shouldOverrideUrlLoading(webView, "http://m.pharmacy.example/list.shtml"));
		client.onPageStarted(webView, "http://m.pharmacy.example/list.shtml", null);
		assertTrue(activity.progressDialog.isShowing());
		client.onPageFinished(webView, "http://m.pharmacy.example/list.shtml");
		assertFalse(activity.progressDialog.isShowing());
		client.onPageStarted(webView, "tel:4006", null);
		assertFalse(activity.progressDialog.isShowing());

		client.onReceivedError(webView, -2, "host lookup", "http://m.pharmacy.example/gone.shtml");
		assertTrue(logged(MainActivity.TAG, "onReceivedError url = http://m.pharmacy.example/gone.shtml"));
	}

	@Test
	public void downloadSavesTheFileNotifiesAndOpensItThenStops() throws Exception {
		String url = base + "/app.apk";
		ServiceController<DownloadService> controller = startDownload(url);
		// A second start for the same url, with start id 2, arrives while the latch still holds
		// the first download, and is only logged as a repeat.
		controller.withIntent(new Intent().putExtra("url", url)).startCommand(0, 2);
		assertTrue(logged("DownloadService", "重复发送下载指令"));
		release.countDown();
		DownloadService service = controller.get();
		waitUntilStopped(service);

		File saved = savedFile(url);
		assertArrayEquals(body, Files.readAllBytes(saved.toPath()));

		// The remaining notification is the finished one: it has the corner icon and the
		// auto-cancel flag, and its remote view is inflated to read the done text and 100%.
		Notification done = notifications(service).get(0);
		assertEquals(R.drawable.icon_with_corner, done.icon);
		assertTrue((done.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals("下载完成！", ((TextView) done.contentView.apply(app, null).findViewById(R.id.tv_content)).getText().toString());
		assertEquals("100%", ((TextView) done.contentView.apply(app, null).findViewById(R.id.tv_progress)).getText().toString());

		// After completion, the service opens the saved file with ACTION_VIEW on its file URI.
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(saved), view.getData());
	}

	@Test
	public void failedDownloadCancelsItsNotificationAndStartsWithoutUrlAreRefused() throws Exception {
		// The 404 ends the download with its notification cancelled and nothing saved.
		DownloadService service = startDownload(base + "/missing.apk").get();
		waitUntilStopped(service);
		assertTrue(notifications(service).isEmpty());
		assertFalse(savedFile(base + "/missing.apk").exists());

		// An intent with the action but no url extra makes the service stop itself at once and log
		// the bad-argument message.
		DownloadService refused = Robolectric.buildService(DownloadService.class, new Intent("com.dalnetra.action.download")).create().startCommand(0, 1).get();
		assertTrue(shadowOf(refused).isStoppedBySelf());
		assertTrue(logged("DownloadService", "传入参数有误"));
	}
}
