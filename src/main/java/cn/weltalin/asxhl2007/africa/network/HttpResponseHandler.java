package cn.weltalin.asxhl2007.africa.network;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * HTTP异步请求接口
 * 
 * 
 */
public interface HttpResponseHandler {

	/**
	 * Receives the response on whichever thread ran the request.
	 */
	public Integer handleResponse(HttpUriRequest httpUriRequest,
			HttpResponse httpResponse) throws ClientProtocolException,
			IOException;

	/**
	 * Called from the timer thread when no response came in time, or, for a synchronous request,
	 * on the caller's thread when execute fails.
	 */
	public void timeOut(HttpUriRequest httpUriRequest);

}
