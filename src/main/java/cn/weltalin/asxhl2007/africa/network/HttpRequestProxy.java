package cn.weltalin.asxhl2007.africa.network;

import android.app.Activity;

import com.stickycoding.rokon.Debug;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * 发送Http请求的代理类，实例化以后可接受多个Http请求。
 * 带超时参数的请求在新线程中异步执行，不带超时参数的请求同步执行。
 * 
 */
public class HttpRequestProxy {

	/**
	 * 实例
	 */
	private static HttpRequestProxy instance;

	/**
	 * Lazily builds one shared proxy from the application's HttpClient. Later calls ignore parent.
	 * parent.getApplication() must be a MyApplication, or the cast throws ClassCastException.
	 */
	public static HttpRequestProxy getInstance(Activity parent) {
		if (instance == null) {
			instance = new HttpRequestProxy(((MyApplication) parent
					.getApplication()).getHttpClient());
		}
		return instance;
	}

	private HttpClient client;

	/**
	 * 请求集合
	 */
	public Map<HttpUriRequest, HttpRenderer> httpRequestMap;

	
	
	private HttpRequestProxy(HttpClient client){
		this.client = client;
		
		// Keyed by the request object itself, so executing the same request again replaces its
		// earlier renderer. Synchronized, since responses remove their entry on a worker thread.
		httpRequestMap = Collections.synchronizedMap(new HashMap<HttpUriRequest, HttpRequestProxy.HttpRenderer>());
	}
	
	
	/**
	 * Asynchronous form: timeout is in milliseconds and is passed straight to Thread.sleep.
	 */
	public void executeRequest(HttpUriRequest httpUriRequest,
			HttpResponseHandler hrh, int timeout) {
		httpRequestMap.put(httpUriRequest, new HttpRenderer(httpUriRequest,
				hrh, timeout));
		httpRequestMap.get(httpUriRequest).excute();
	}

	/**
	 * Synchronous form: blocks the caller until the response is handled or execute fails. A failure
	 * is reported through timeOut at once.
	 */
	public void executeRequest(HttpUriRequest httpUriRequest,
			HttpResponseHandler hrh) {
		httpRequestMap.put(httpUriRequest, new HttpRenderer(httpUriRequest,
				hrh));
		httpRequestMap.get(httpUriRequest).excute();
	}

	/**
	 * Only flags the renderer. The request keeps running, but its response and timeout are no
	 * longer delivered. Unknown requests are ignored.
	 */
	public void renounceRequest(HttpUriRequest httpUriRequest) {
		synchronized (httpRequestMap) {
			if (httpRequestMap.containsKey(httpUriRequest)) {
				httpRequestMap.get(httpUriRequest).renounce();
				httpRequestMap.remove(httpUriRequest);
			}
		}
	}
	
	public void renounceAllRequest(){
		synchronized (httpRequestMap) {
			for(HttpUriRequest hur : httpRequestMap.keySet()){
				httpRequestMap.get(hur).renounce();
			}
			httpRequestMap.clear();
		}
	}
	
	
	
	class HttpRenderer implements ResponseHandler<Integer> {

		private HttpResponseHandler hrh;
		private HttpUriRequest httpUriRequest;
		private int timeouts;
		private volatile boolean renounce;
		private boolean success;
		private boolean timeout;
		private boolean asynchronous;
		
		public HttpRenderer(HttpUriRequest httpUriRequest,
				HttpResponseHandler hrh, int timeout) {
			this.hrh = hrh;
			this.httpUriRequest = httpUriRequest;
			this.timeouts = timeout;
			asynchronous = true;
		}

		public HttpRenderer(HttpUriRequest httpUriRequest,
				HttpResponseHandler hrh) {
			this.hrh = hrh;
			this.httpUriRequest = httpUriRequest;
			asynchronous = false;
		}

		/**
		 * Asynchronous mode starts two threads, one running the request and one sleeping timeouts
		 * ms. Failures in execute are logged; in synchronous mode they are also reported as a
		 * timeout.
		 */
		public void excute() {
			Runnable run = new Runnable(){
				@Override
				public void run() {
					try {
						client.execute(httpUriRequest,HttpRenderer.this);
					} catch (ClientProtocolException e) {
						Debug.print(e.getMessage());
						if(!asynchronous) hrh.timeOut(httpUriRequest);
					} catch (IOException e) {
						Debug.print(e.getMessage());
						if(!asynchronous) hrh.timeOut(httpUriRequest);
					}
				}};
				
			if(asynchronous){
				new Thread(run).start();
				new Thread(new Runnable() {			
					@Override
					public void run() {
						try {
							Thread.sleep(timeouts);
						} catch (InterruptedException e) {
							Debug.print(e.getMessage());
						}
						// If execute threw, success is still false, so timeOut is reported after
						// the delay anyway. The lock makes this and handleResponse exclusive.
						synchronized (HttpRenderer.this) {
							if(!renounce && !success){
								timeout = true;
								hrh.timeOut(httpUriRequest);
							}
						}
					}
				}).start();
			}else{
				run.run();
			}
		}

		public void renounce() {
			renounce = true;
		}
		
		@Override
		public synchronized Integer handleResponse(HttpResponse response)
				throws ClientProtocolException, IOException {
			// A response arriving after a timeout or renounce is dropped. On success the entry is
			// removed before hrh sees it. The returned value is not used.
			if(!renounce && !timeout){
				success = true;
				httpRequestMap.remove(httpUriRequest);
				hrh.handleResponse(httpUriRequest, response);
			}
			return null;
		}
		
	}
}
