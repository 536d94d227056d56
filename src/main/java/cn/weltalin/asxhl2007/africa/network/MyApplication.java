package cn.weltalin.asxhl2007.africa.network;

import java.net.ProxySelector;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * Holds what the screens share: one HttpClient for all requests, and the wait dialog shown while
 * they run.
 */
public class MyApplication extends Application {
	private HttpClient httpClient;

	/**
	 * One client for the whole game. Its connection manager is thread safe, since HttpRequestProxy
	 * runs each request on its own thread; routes follow the system's proxy settings.
	 */
	public synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			HttpParams params = new BasicHttpParams();
			SchemeRegistry schemes = new SchemeRegistry();
			schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			DefaultHttpClient client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemes), params);
			client.setRoutePlanner(new ProxySelectorRoutePlanner(schemes, ProxySelector.getDefault()));
			httpClient = client;
		}
		return httpClient;
	}

	/** A wait dialog whose cancel button calls cancelListener. */
	public Dialog getWaitDialog(Activity activity, DialogInterface.OnClickListener cancelListener) {
		ProgressDialog d = new ProgressDialog(activity);
		d.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), cancelListener);
		return d;
	}
}
