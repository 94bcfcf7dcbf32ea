/*
 * Runs one request up to retryTimes + 1 times and routes the outcome to an optional processor. Any
 * response ends the loop: status 2xx or 304 goes to success, any other status or a null response
 * goes to fail, and neither is retried. Only a thrown exception leads to another try, after a
 * pause of retryTimeInterval. Every try's exception is logged, but only the last one reaches the
 * processor's error callback. The response is closed after each try, so the processor must read
 * the body inside its callback.
 */
package com.teltavo.http;

import com.teltavo.utils.CauseUtils;
import com.teltavo.utils.IOUtils;
import com.teltavo.utils.ThreadUtils;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class HttpRequestExecuter {
	
	private final Logger logger = LoggerFactory.getLogger(getClass());
	
	/**
	 * Number of extra tries after the first. With 0 there is one try; a negative value makes the
	 * loop run zero times, so nothing is sent and no callback fires.
	 */
	private int retryTimes;
	/**
	 * Passed to ThreadUtils.sleep before every try except the first.
	 */
	private long retryTimeInterval;
	private CloseableHttpClient httpClient;
	private boolean isLog;
	
	HttpRequestExecuter(CloseableHttpClient httpClient, int retryTimes, long retryTimeInterval, boolean isLog) {
		this.httpClient = httpClient;
		this.retryTimes = retryTimes;
		this.retryTimeInterval = retryTimeInterval;
		this.isLog = isLog;
	}
	
	void execute(HttpUriRequest httpRequest, HttpResponseProcessor responseProcessor) {
		// Forces HTTP/1.1 on HttpRequestBase requests; other HttpUriRequest types keep their own
		// protocol version.
		if (httpRequest instanceof HttpRequestBase) {
            ((HttpRequestBase) httpRequest).setProtocolVersion(HttpVersion.HTTP_1_1);
        }
		
		CloseableHttpResponse httpResponse = null;
		// Example: retryTimes = 2 gives tries i = 0, 1 and 2, with a pause before i = 1 and before
		// i = 2.
		for (int i = 0; i < retryTimes + 1; i++) {
			try {
				if (i > 0) {
					ThreadUtils.sleep(retryTimeInterval);
				}
				
				requestBeginLog(httpRequest, i);
				// I/O and protocol errors throw here and land in the catch block, which is the
				// only path that moves on to the next try.
				httpResponse = httpClient.execute(httpRequest);
				
				// A null response goes to fail with a null status line; the processor's fail
				// callback then receives null.
				if (httpResponse == null) {
					processFail(httpRequest, responseProcessor, httpResponse, i, null);
					return ;
				} else {
					StatusLine statusLine = httpResponse.getStatusLine();
					// Example: 200 and 204 are success, 304 is success, while 302, 404 and 500 go
					// to fail. Redirects are normally followed inside the client before this check
					// is reached.
					if ((statusLine.getStatusCode() >= HttpStatus.SC_OK &&
							statusLine.getStatusCode() < HttpStatus.SC_MULTIPLE_CHOICES) ||
								statusLine.getStatusCode() == HttpStatus.SC_NOT_MODIFIED) {
						processSuccess(httpRequest, responseProcessor, httpResponse, i, statusLine);
					} else {
						processFail(httpRequest, responseProcessor, httpResponse, i, statusLine);
					}
					
					// The loop exits after any received response, so a 500 is reported once and
					// not retried.
					return ;
				}
			} catch (Throwable e) {
				// Every failed try is logged; the processor hears only of the last one.
				processError(httpRequest, i < retryTimes ? null : responseProcessor, i, e);
			} finally {
				// Runs after the processor callbacks, so the body cannot be read once execute
				// returns.
				HttpClientUtils.closeQuietly(httpResponse);
			}
		}
	}
	
	/**
	 * Errors thrown by the logging or by the processor are caught and logged here, so they never
	 * escape execute and never cause another retry. processSuccess and processFail work the same
	 * way.
	 */
	private void processError(HttpUriRequest httpRequest, HttpResponseProcessor responseProcessor, int i, Throwable e) {
		try {
			requestErrorLog(httpRequest, e, i);
			if (responseProcessor != null) {
				responseProcessor.error(e);
			}
		} catch (Throwable e2) {
			logger.error("processError error", e2);
		}
	}

	/**
	 * httpResponse and statusLine are both null when the client returned no response.
	 */
	private void processFail(HttpUriRequest httpRequest, HttpResponseProcessor responseProcessor,
			CloseableHttpResponse httpResponse, int i, StatusLine statusLine) {
		try {
			requestFailLog(httpRequest, statusLine, i);
			if (responseProcessor != null) {
				responseProcessor.fail(httpResponse);
			}
		} catch (Throwable e) {
			logger.error("processFail error", e);
		}
	}

	/**
	 * ContentType.get returns null when the entity is missing or has no Content-Type header, so
	 * success may receive a null content type.
	 */
	private void processSuccess(HttpUriRequest httpRequest, HttpResponseProcessor responseProcessor,
			CloseableHttpResponse httpResponse, int i, StatusLine statusLine) {
		try {
			requestSuccessLog(httpRequest, httpResponse.getAllHeaders(), statusLine, i);
			if (responseProcessor != null) {
				responseProcessor.success(httpResponse, ContentType.get(httpResponse.getEntity()));
			}
		} catch (Throwable e) {
			logger.error("processSuccess error", e);
		}
	}
	
	/**
	 * Example: i = 2 logs " HTTP----Request----Retry[2]: " followed by the request; i = 0 has no
	 * Retry part.
	 */
	private void requestBeginLog(HttpUriRequest httpRequest, int i) {
		if (isLog) {
			StringBuilder logBuilder = new StringBuilder();
			logBuilder.append(" HTTP----Request");
			if (i > 0) {
				logBuilder.append("----Retry[").append(i).append("]");
			}
			logBuilder.append(": ").append(httpRequest);
			
			logger.info(logBuilder.toString());
		}
	}
	
	private void requestSuccessLog(HttpUriRequest httpRequest, Header[] headers, StatusLine statusLine, int i) {
		if (isLog) {
			StringBuilder logBuilder = new StringBuilder();
			logBuilder.append(" HTTP----Request");
			if (i > 0) {
				logBuilder.append("----Retry[").append(i).append("]");
			}
			logBuilder.append("----Response----Success: ").append(httpRequest).append(", ").append(statusLine);
			
			logger.info(logBuilder.toString());
		}
	}
	
	private void requestFailLog(HttpUriRequest httpRequest, StatusLine statusLine, int i) {
		if (isLog) {
			StringBuilder logBuilder = new StringBuilder();
			logBuilder.append(" HTTP----Request");
			if (i > 0) {
				logBuilder.append("----Retry[").append(i).append("]");
			}
			logBuilder.append("----Response----Fail: ").append(httpRequest);
			if(statusLine != null) {
				logBuilder.append(", ").append(statusLine);
			}
			
			logger.info(logBuilder.toString());
		}
	}
	
	private void requestErrorLog(HttpUriRequest httpRequest, Throwable e, int i) {
		if (isLog) {
			StringBuilder logBuilder = new StringBuilder();
			logBuilder.append(" HTTP----Request");
			if (i > 0) {
				logBuilder.append("----Retry[").append(i).append("]");
			}
			// Logs the root cause found by CauseUtils rather than the outer exception.
			logBuilder.append("----Error: ").append(httpRequest).append(", ").append(CauseUtils.getRootCause(e));
			
			logger.info(logBuilder.toString());
		}
	}
	
	/**
	 * Closes the client. Clients built by HttpObjectCreator mark their connection manager as
	 * shared, so the pool stays open for other clients.
	 */
	public void destroy() {
		IOUtils.close(httpClient);
	}
}
