package com.teltavo.http;

import java.util.concurrent.TimeUnit;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CookieStore;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.CookieSpecs;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.client.LaxRedirectStrategy;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.ssl.SSLContexts;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p><b> Create http clients and http requesters </b></p>
 */
public class HttpObjectCreator {
	
	private final Logger logger = LoggerFactory.getLogger(getClass());
	private static final HttpObjectCreator INSTANCE = new HttpObjectCreator(); 
	private static final int SOCKET_TIMEOUT = 30000;
    private static final int CONNECT_TIMEOUT = 3000;
    private static final int CONNECTION_REQUEST_TIMEOUT = 30000;
	
	private CookieStore cookieStore;
	private RequestConfig requestConfig;
	private SSLConnectionSocketFactory sslSocketFactory;
	private PoolingHttpClientConnectionManager httpClientConnectionManager;
	private IdleConnectionMonitorThread idleConnectionMonitorThread;
	
	private HttpObjectCreator() {
		init();
    }
	
	/**
	 * Initialized object
	 */
	public void init() {
		try {
			cookieStore = new BasicCookieStore();
			requestConfig =
					RequestConfig.custom().setSocketTimeout(SOCKET_TIMEOUT).setConnectTimeout(CONNECT_TIMEOUT)
							.setConnectionRequestTimeout(CONNECTION_REQUEST_TIMEOUT).setCookieSpec(CookieSpecs.STANDARD)
							.build();
			
			//使用系统默认信任库及主机名校验
			sslSocketFactory = new SSLConnectionSocketFactory(SSLContexts.createDefault(),
					new String[]{"TLSv1.2"}, null,
					SSLConnectionSocketFactory.getDefaultHostnameVerifier());
			
			Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory> create()
					.register("HTTP", PlainConnectionSocketFactory.getSocketFactory())
					.register("HTTPS", sslSocketFactory).build();
			
			httpClientConnectionManager = new PoolingHttpClientConnectionManager(registry);
			httpClientConnectionManager.setMaxTotal(500);
			httpClientConnectionManager.setDefaultMaxPerRoute(20);
			httpClientConnectionManager.setValidateAfterInactivity(2000);
			
			idleConnectionMonitorThread = new IdleConnectionMonitorThread(httpClientConnectionManager);
			idleConnectionMonitorThread.start();
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Destroy object
	 */
	public void shutdown() {
		idleConnectionMonitorThread.shutdown = true;
		httpClientConnectionManager.shutdown();
		idleConnectionMonitorThread = null;
		httpClientConnectionManager = null;
		requestConfig = null;
		cookieStore = null;
	}
	
	/**
	 * Return the default request config
	 * @return the default request config
	 */
	public RequestConfig getRequestConfig() {
		return requestConfig;
	}
	
	/**
	 * Set a new default request config to this
	 * @param requestConfig a new request config
	 */
	public void setRequestConfig(RequestConfig requestConfig) {
		this.requestConfig = requestConfig;
	}

	public SSLConnectionSocketFactory getSslSocketFactory() {
		return sslSocketFactory;
	}

	/**
	 * Create a new http client
	 * @return a new http client
	 */
	public CloseableHttpClient createHttpClient() {
		return getClientBuilder().build();
	}
	
	/**
	 * Create a new BasicCredentials Http Client
	 * @return a new BasicCredentials Http Client
	 */
	public CloseableHttpClient createBasicCredentialsHttpClient(String username, String password) {
		HttpClientBuilder httpClientBuilder = getClientBuilder();
		
		CredentialsProvider provider = new BasicCredentialsProvider();
		provider.setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(username, password));
		httpClientBuilder.setDefaultCredentialsProvider(provider);
		// The credentials stay with the requested host: a redirect to another host drops them
		httpClientBuilder.setRedirectStrategy(new LaxRedirectStrategy() {
			@Override
			public HttpUriRequest getRedirect(HttpRequest request, HttpResponse response, HttpContext context)
					throws ProtocolException {
				HttpUriRequest redirect = super.getRedirect(request, response, context);
				HttpClientContext clientContext = HttpClientContext.adapt(context);
				if (!URIUtils.extractHost(redirect.getURI()).equals(clientContext.getTargetHost())) {
					clientContext.setCredentialsProvider(new BasicCredentialsProvider());
				}
				return redirect;
			}
		});
		return httpClientBuilder.build();
	}
	
	/**
	 * Create a new HttpRequester
	 * @return a new HttpRequester
	 */
	public HttpRequester createHttpRequester() {
		return new HttpRequester(createHttpClient());
	}
	
	/**
	 * Create a new isLog HttpRequester
	 * @param isLog IsLog
	 * @return a new HttpRequester
	 */
	public HttpRequester createHttpRequester(boolean isLog) {
		return new HttpRequester(createHttpClient(), isLog);
	}
	
	/**
	 * Create a new HttpRequester
	 * @param retryTimes retry times, use default time interval
	 * @return a new HttpRequester
	 */
	public HttpRequester createHttpRequester(int retryTimes) {
		return new HttpRequester(createHttpClient(), retryTimes);
	}
			
	/**
	 * Create a new HttpRequester
	 * @param retryTimes retry times, use default time interval
	 * @param isLog IsLog
	 * @return a new HttpRequester
	 */
	public HttpRequester createHttpRequester(int retryTimes, boolean isLog) {
		return new HttpRequester(createHttpClient(), retryTimes, isLog);
	}
	
	/**
	 * Create a new BasicCredentials HttpRequester
	 */
	public HttpRequester createHttpRequester(String username, String password) {
		return new HttpRequester(createBasicCredentialsHttpClient(username, password));
	}
	
	/**
	 * Create a new BasicCredentials HttpRequester
	 * @param isLog IsLog
	 */
	public HttpRequester createHttpRequester(String username, String password, boolean isLog) {
		return new HttpRequester(createBasicCredentialsHttpClient(username, password), isLog);
	}
			
	/**
	 * Create a new BasicCredentials HttpRequester
	 * @param retryTimes retry times, use default time interval
	 */
	public HttpRequester createHttpRequester(String username, String password, int retryTimes) {
		return new HttpRequester(createBasicCredentialsHttpClient(username, password), retryTimes);
	}
	
	/**
	 * Create a new BasicCredentials HttpRequester
	 * @param retryTimes retry times, use default time interval
	 * @param isLog IsLog
	 */
	public HttpRequester createHttpRequester(String username, String password, int retryTimes, boolean isLog) {
		return new HttpRequester(createBasicCredentialsHttpClient(username, password), retryTimes, isLog);
	}
	
	/**
	 * Return a singleton object
	 * @return singleton object
	 */
	public static HttpObjectCreator getInstance() {
		return INSTANCE;
	}
	
	private HttpClientBuilder getClientBuilder() {
		return HttpClients.custom().setDefaultCookieStore(cookieStore)
				.setRedirectStrategy(new LaxRedirectStrategy()).setConnectionManager(httpClientConnectionManager)
				.setRetryHandler(new DefaultHttpRequestRetryHandler()).setDefaultRequestConfig(requestConfig)
				.setConnectionManagerShared(true);
	}
	
	private class IdleConnectionMonitorThread extends Thread {
    	
		private final HttpClientConnectionManager connMgr;
		private volatile boolean shutdown;

		private IdleConnectionMonitorThread(HttpClientConnectionManager connMgr) {
			super();
			this.connMgr = connMgr;
			setName("IdleConnectionMonitorThread");
			setDaemon(true);
		}

		@Override
		public void run() {
			logger.info("Idle connection monitoring thread 'IdleConnectionMonitorThread' started successfully!");
			while (!shutdown) {
				synchronized (this) {
					try {
						wait(5000);
						// Close expired connections
						connMgr.closeExpiredConnections();
						// Close connections that have been idle longer than 30 sec
						connMgr.closeIdleConnections(30, TimeUnit.SECONDS);
					} catch (Throwable e) {
						logger.error("IdleConnectionMonitorThread error", e);
					}
				}
			}

			logger.info("Idle connection monitoring thread 'IdleConnectionMonitorThread' shutdown successfully!");
		}
	}
}
