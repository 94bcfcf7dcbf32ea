/*
 * Builds GET, POST, PUT and DELETE requests from a URL, optional headers and an optional body,
 * then passes each one to a single HttpRequestExecuter, which runs it synchronously with retries
 * and reports to the processor. A body is either a given HttpEntity or a list of name/value pairs
 * that is form-encoded, in UTF-8 unless a charset is given. The constructors chain down to the one
 * that takes an executer, filling in defaults of zero retries, a retry interval of 3000 and
 * logging turned on. Nothing is returned; all results reach the caller through the processor.
 */
package com.teltavo.http;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpMessage;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.springframework.util.Assert;

/**
 * <p><b> Http request </b></p>
 */
public class HttpRequester {
	
	/**
	 * Zero extra retries means one try per request.
	 */
	private static final int RETRY_TIMES = 0;
	/**
	 * Pause passed to the executer; it only takes effect when retryTimes is above zero.
	 */
	private static final long RETRY_TIME_INTERVAL = 3000;
	private HttpRequestExecuter httpRequestExecuter;
	
	/**
	 * Uses defaults of 0 retries, logging on and a retry interval of 3000.
	 */
	public HttpRequester(CloseableHttpClient httpClient) {
		this(httpClient, RETRY_TIMES);
	}
	
	public HttpRequester(CloseableHttpClient httpClient, int retryTimes) {
		this(httpClient, retryTimes, true);
	}
	
	public HttpRequester(CloseableHttpClient httpClient, int retryTimes, boolean isLog) {
		this(httpClient, retryTimes, RETRY_TIME_INTERVAL, isLog);
	}
	
	/**
	 * Builds the executer directly instead of chaining through the four-argument constructor, with
	 * the same defaults for retries and interval.
	 */
	public HttpRequester(CloseableHttpClient httpClient, boolean isLog) {
		this(httpClient, new HttpRequestExecuter(httpClient, RETRY_TIMES, RETRY_TIME_INTERVAL, isLog));
	}
	
	public HttpRequester(CloseableHttpClient httpClient, int retryTimes, long retryTimeInterval, boolean isLog) {
		this(httpClient, new HttpRequestExecuter(httpClient, retryTimes, retryTimeInterval, isLog));
	}
	
	/**
	 * Only httpClient is null-checked, and it is not stored. Requests run on the client held by
	 * the executer, so a caller who passes an executer built on another client gets that other
	 * client.
	 */
	public HttpRequester(CloseableHttpClient httpClient, HttpRequestExecuter httpRequestExecuter) {
		Assert.notNull(httpClient, "httpClient can't be null.");
		this.httpRequestExecuter = httpRequestExecuter;
	}
	
	/**
	 * Sends a POST with no body and no extra headers.
	 */
	public void post(String url, HttpResponseProcessor responseProcessor) {
		HttpPost httpPost = new HttpPost(url);
		request(httpPost, responseProcessor);
	}
	
	public void post(String url, Map<String, String> headers, HttpResponseProcessor responseProcessor) {
		HttpPost httpPost = new HttpPost(url);
		setHeaders(headers, httpPost);
		request(httpPost, responseProcessor);
	}
	
	public void post(String url, List<NameValuePair> nameValuePairList, HttpResponseProcessor responseProcessor) {
		// Null headers are skipped by setHeaders, so this is the same as passing an empty map.
		post(url, null, nameValuePairList, StandardCharsets.UTF_8, responseProcessor);
	}
	
	public void post(String url, Map<String, String> headers, List<NameValuePair> nameValuePairList,
			HttpResponseProcessor responseProcessor) {
		post(url, headers, nameValuePairList, StandardCharsets.UTF_8, responseProcessor);
	}
	
	public void post(String url, List<NameValuePair> nameValuePairList, Charset charset,
			HttpResponseProcessor responseProcessor) {
		// UrlEncodedFormEntity encodes the pairs as application/x-www-form-urlencoded. Example:
		// a=1 and b="x y" become "a=1&b=x+y".
		post(url, null, new UrlEncodedFormEntity(nameValuePairList, charset), responseProcessor);
	}
	
	public void post(String url, Map<String, String> headers, List<NameValuePair> nameValuePairList, Charset charset,
			HttpResponseProcessor responseProcessor) {
		post(url, headers, new UrlEncodedFormEntity(nameValuePairList, charset), responseProcessor);
	}
	
	public void post(String url, HttpEntity entity, HttpResponseProcessor responseProcessor) {
		post(url, null, entity, responseProcessor);
	}
	
	public void post(String url, Map<String, String> headers, HttpEntity entity, HttpResponseProcessor responseProcessor) {
		HttpPost httpPost = new HttpPost(url);
		// A null entity sends the POST with no body.
		httpPost.setEntity(entity);
		setHeaders(headers, httpPost);
		
		request(httpPost, responseProcessor);
	}
	
	/**
	 * With no processor, the executer still logs the outcome but calls no callback.
	 */
	public void delete(String url) {
		delete(url, null);
	}
	
	public void delete(String url, HttpResponseProcessor responseProcessor) {
		// An empty map and a null map both add no headers.
		delete(url, new HashMap<String, String>(), responseProcessor);
	}
	
	public void delete(String url, Map<String, String> headers, HttpResponseProcessor responseProcessor) {
		// Uses this package's entity-capable HttpDelete, which lets the overloads below attach a
		// body.
		HttpDelete httpDelete = new HttpDelete(url);
		setHeaders(headers, httpDelete);
		
		request(httpDelete, responseProcessor);
	}
	
	public void delete(String url, List<NameValuePair> nameValuePairList,
			HttpResponseProcessor responseProcessor) {
		delete(url, null, nameValuePairList, StandardCharsets.UTF_8, responseProcessor);
	}
	
	public void delete(String url, Map<String, String> headers, List<NameValuePair> nameValuePairList,
			HttpResponseProcessor responseProcessor) {
		delete(url, headers, nameValuePairList, StandardCharsets.UTF_8, responseProcessor);
	}
	
	public void delete(String url, List<NameValuePair> nameValuePairList, Charset charset,
			HttpResponseProcessor responseProcessor) {
		// Sends the pairs as a form-encoded DELETE body, not as query parameters.
		delete(url, null, new UrlEncodedFormEntity(nameValuePairList, charset), responseProcessor);
	}
	
	public void delete(String url, Map<String, String> headers, List<NameValuePair> nameValuePairList, Charset charset,
			HttpResponseProcessor responseProcessor) {
		delete(url, headers, new UrlEncodedFormEntity(nameValuePairList, charset), responseProcessor);
	}
	
	public void delete(String url, HttpEntity entity, HttpResponseProcessor responseProcessor) {
		delete(url, null, entity, responseProcessor);
	}
	
	public void delete(String url, Map<String, String> headers, HttpEntity entity, HttpResponseProcessor responseProcessor) {
		HttpDelete httpDelete = new HttpDelete(url);
		httpDelete.setEntity(entity);
		setHeaders(headers, httpDelete);
		
		request(httpDelete, responseProcessor);
	}
	
	/**
	 * Every PUT overload takes a body; a PUT with no body needs an entity of null.
	 */
	public void put(String url, List<NameValuePair> nameValuePairList, HttpResponseProcessor responseProcessor) {
		put(url, null, nameValuePairList, StandardCharsets.UTF_8, responseProcessor);
	}
	
	public void put(String url, Map<String, String> headers, List<NameValuePair> nameValuePairList,
			HttpResponseProcessor responseProcessor) {
		put(url, headers, nameValuePairList, StandardCharsets.UTF_8, responseProcessor);
	}
	
	public void put(String url, List<NameValuePair> nameValuePairList, Charset charset,
			HttpResponseProcessor responseProcessor) {
		put(url, null, new UrlEncodedFormEntity(nameValuePairList, charset), responseProcessor);
	}
	
	public void put(String url, Map<String, String> headers, List<NameValuePair> nameValuePairList, Charset charset,
			HttpResponseProcessor responseProcessor) {
		put(url, headers, new UrlEncodedFormEntity(nameValuePairList, charset), responseProcessor);
	}
	
	public void put(String url, HttpEntity entity, HttpResponseProcessor responseProcessor) {
		put(url, null, entity, responseProcessor);
	}
	
	public void put(String url, Map<String, String> headers, HttpEntity entity, HttpResponseProcessor responseProcessor) {
		HttpPut httpPut = new HttpPut(url);
		httpPut.setEntity(entity);
		setHeaders(headers, httpPut);
		
		request(httpPut, responseProcessor);
	}
	
	public void get(String url, HttpResponseProcessor responseProcessor) {
		get(url, null, responseProcessor);
	}
	
	public void get(String url, Map<String, String> headers, HttpResponseProcessor responseProcessor) {
		// Parameters must already be in the URL; GET overloads take no body.
		HttpGet httpGet = new HttpGet(url);
		setHeaders(headers, httpGet);
		
		request(httpGet, responseProcessor);
	}
	
	/**
	 * http request
	 * @param httpRequest HttpUriRequest
	 * @param responseProcessor HttpResponseProcessor
	 */
	public void request(HttpUriRequest httpRequest, HttpResponseProcessor responseProcessor) {
		// Blocks until all tries finish; the processor callbacks run before the response is
		// closed.
		httpRequestExecuter.execute(httpRequest, responseProcessor);
	}
	
	private void setHeaders(Map<String, String> headers, HttpMessage httpMessage) {
		if (headers != null) {
			// Uses addHeader, so a name already present on the request is sent twice rather than
			// replaced; header order follows the map's iteration order.
			headers.forEach((k, v) -> httpMessage.addHeader(k, v));
		}
	}

	/**
	 * Destroy httpClient object
	 */
	public void destroy() {
		// Closes the executer's client; this requester should not be used afterwards.
		httpRequestExecuter.destroy();
	}

}
