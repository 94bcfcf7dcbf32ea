package com.teltavo.http;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentType;
import org.apache.http.util.EntityUtils;

/**
 * <p><b> Http response process interface </b></p>
 */
public interface HttpResponseProcessor {
	
	/**
	 * Http status is 2xx or 304 call this method
	 * @param httpResponse HttpResponse
	 * @param contentType ContentType
	 */
	void success(HttpResponse httpResponse, ContentType contentType) throws IOException;
	
	/**
	 * Http status is any other or no response was received call this method
	 * @param httpResponse HttpResponse, may be null
	 */
	void fail(HttpResponse httpResponse);
	
	/**
	 * Exception occurred call this method
	 * @param e Exception
	 */
	void error(Throwable e);
	
	/**
	 * Http response body is xml
	 * @param httpResponse HttpResponse
	 */
	default boolean isXmlContentType(HttpResponse httpResponse) {
		ContentType contentType = ContentType.get(httpResponse.getEntity());
		if(contentType == null) {
			return false;
		}
		
		contentType = ContentType.getByMimeType(contentType.getMimeType());
		return contentType == ContentType.APPLICATION_XML || contentType == ContentType.TEXT_XML;
	}
	
	/**
	 * Http response body is json
	 * @param httpResponse HttpResponse
	 */
	default boolean isJsonContentType(HttpResponse httpResponse) {
		ContentType contentType = ContentType.get(httpResponse.getEntity());
		if(contentType == null) {
			return false;
		}
		
		return ContentType.getByMimeType(contentType.getMimeType()) == ContentType.APPLICATION_JSON;
	}
	
	/**
	 * Http response body is html
	 * @param httpResponse HttpResponse
	 */
	default boolean isHtmlContentType(HttpResponse httpResponse) {
		ContentType contentType = ContentType.get(httpResponse.getEntity());
		if(contentType == null) {
			return false;
		}
		return ContentType.getByMimeType(contentType.getMimeType()) == ContentType.TEXT_HTML;
	}
	
	/**
	 * Return http response body content
	 * @param httpResponse HttpResponse
	 * @return http response body content
	 */
	default String getBodyContent(HttpResponse httpResponse) {
		return getBodyContent(httpResponse, StandardCharsets.UTF_8);
	}
	
	/**
	 * Return http response body content
	 * @param httpResponse HttpResponse
	 * @param charset Charset
	 * @return http response body content, or null if reading fails
	 */
	default String getBodyContent(HttpResponse httpResponse, Charset charset) {
		try {
			return EntityUtils.toString(httpResponse.getEntity(), charset);
		} catch (IOException e) {
			return null;
		}
	}

}
