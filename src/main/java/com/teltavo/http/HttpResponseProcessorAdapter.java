package com.teltavo.http;

import org.apache.http.HttpResponse;

/**
 * <p><b> Http response process abstract class </b></p>
 */
public abstract class HttpResponseProcessorAdapter implements HttpResponseProcessor {

	@Override
	public void fail(HttpResponse httpResponse) {
	}

	@Override
	public void error(Throwable e) {
	}

}
