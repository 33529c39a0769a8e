/*
 * Sends the app's API calls over HTTP and turns each reply into a string or a RequestException.
 * requestGet and requestPost pass the params to sendRequest, which sets a proxy or timeouts by
 * network type and builds the request with buildRequest. It then logs the request with the token
 * masked, reads and unzips the body, and checks the JSON result field. Multipart uploads instead
 * use buildCommonMultipart, buildFormPart and openMultipartConnection, which share BOUNDARY. A
 * failure reported by the server reaches the caller as a RequestException whose cause is a
 * ServerErrorException carrying the error_info code.
 */
package com.beldavio.food.manager.network;

import android.content.Context;
import android.text.TextUtils;

import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.AppConfig;
import com.beldavio.food.manager.image.ApnInfo;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.ApnProxyUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParamBean;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {	
	private static long lastRequestTime = 0L;
	 
	/**
	 * Delimiter for every part written by buildFormPart and buildCommonMultipart;
	 * openMultipartConnection declares the same value in Content-Type, so the two must stay equal.
	 */
	protected static final String BOUNDARY = "---------7d4a6d158c9";
	
	/**
	 * Returns one form-data part: a boundary line, a Content-Disposition header naming the field,
	 * a blank line, then the value and CRLF. No closing boundary is added, so parts can be
	 * appended one after another.
	 */
	protected static StringBuilder buildFormPart(String name, String value) {
		StringBuilder sb = new StringBuilder();
		sb.append("--").append(BOUNDARY).append("\r\n");
		sb.append("Content-Disposition: form-data; name=\"").append(name).append("\"\r\n\r\n");
		sb.append(value).append("\r\n");
		return sb;
	}
	
    /**
     * Read by buildRequest, getApiUrl, sendRequest and openMultipartConnection for resource
     * strings and the network type, so it must be set before any request is made.
     */
    protected Context context;

	/**
	 * Holds the URL last chosen by getApiUrl; it is rewritten on every call to that method.
	 */
	private String apiUrl;

	/**
	 * Any method other than GET, compared case-insensitively, becomes a POST. GET puts the UTF-8
	 * encoded params into the query of an http URI on port 80, with host and path taken from the
	 * test or live resources; POST sends them as a form body.
	 */
	private HttpUriRequest buildRequest(ArrayList params, String method) throws RequestException {
        if (method.toUpperCase().equals("GET")) {
            String paramString = URLEncodedUtils.format(params, HTTP.UTF_8);
            URI url;
            try {
            	if (LeheApplication.isDebuggable && LeheApplication.localNetEnabled) {
            		url = URIUtils.createURI("HTTP", context.getString(R.string.test_api_host), 80,
                            context.getString(R.string.test_api_path), paramString, null);
            	} else {
            		url = URIUtils.createURI("HTTP", context.getString(R.string.api_host), 80,
                            context.getString(R.string.api_path), paramString, null);
            	}
            } catch (URISyntaxException e) {
                // A malformed host or path read from resources reaches the caller as a
                // RequestException instead of a URISyntaxException.
                throw new RequestException(e);
            }
            return new HttpGet(url);
        }

        UrlEncodedFormEntity entity;
        try {
            entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
        } catch (UnsupportedEncodingException e) {
            throw new RequestException(e);
        }
        // A POST goes to the full URL from getApiUrl, not to the host and path resources that the
        // GET branch uses.
        HttpPost p = new HttpPost(this.getApiUrl());
        p.setEntity(entity);
        return p;
    }

    /**
     * 判断结果是否为失败（result为0或无法解析时返回true）
     * @param result
     * @return
     */
	protected static boolean isErrorResponse(String result) {
		// Starts at 0 so that unparsable text or a missing result key counts as an error:
		// {"result":1} gives false, while an HTML page or {} gives true.
		int state = 0;
		try {
			JSONObject json = new JSONObject(result);
			state = json.getInt("result");
		} catch (Exception e) {
			AndroidUtils.logError(e);
		}
		return (state == 0);
	}
	
	/**
	 * 提取失败原因
	 * @param result
	 * @return
	 */
	protected static Integer parseErrorCode(String result) {
		// Defaults to 0 when the body is not JSON or has no integer error_info, so a
		// ServerErrorException can carry code 0.
		int code = 0;
		try {
			JSONObject json = new JSONObject(result);
			
			code = json.getInt("error_info");
		} catch (JSONException e) {
			AndroidUtils.logError(e);
			e.printStackTrace();
		}

		return code;
	}
	 
	// 日志中隐藏token参数的值
	private static String maskToken(String text) {
		// Replaces the value up to the next & or whitespace, e.g. a=1&token=abc&b=2 becomes
		// a=1&token=***&b=2; other parameters are logged unchanged.
		return text.replaceAll("token=[^&\\s]*", "token=***");
	}
	 
    /**
     * 发送请求
     * @param params
     * @param method
     * @return
     */
	@SuppressWarnings("deprecation")
	private String sendRequest(ArrayList params, String method) throws RequestException {
		// A new client is made for each call, and the finally block shuts down its connection
		// manager, so no connection outlives this method.
		DefaultHttpClient httpClient = new DefaultHttpClient();
        // With no network the call fails before any request is built. On mobile, an APN proxy,
        // when one is set, becomes the default route. On other networks, 60-second socket and
        // connect timeouts and TCP_NODELAY are set; only this branch sets them.
        switch (ApnProxyUtils.getNetworkType(context)) {
            case NOTHING:
                throw new RequestException(new NoNetworkException());
            case MOBILE:
                ApnInfo apnInfo = ApnProxyUtils.getApnInfo(context);
                if (!TextUtils.isEmpty(apnInfo.proxyHost)) {
                	httpClient.getParams().setParameter("http.route.default-proxy",
                            new HttpHost(apnInfo.proxyHost, apnInfo.proxyPort));
                }
                break;
            default:
                HttpParams httpParams = httpClient.getParams();
                HttpConnectionParamBean paramBean = new HttpConnectionParamBean(
                        httpParams);
                paramBean.setSoTimeout(60 * 1000);
                paramBean.setConnectionTimeout(60 * 1000);
                paramBean.setTcpNoDelay(true);
                break;
        }
        HttpUriRequest request = buildRequest(params, method);
        // Falls back to a fixed browser User-Agent string when the app has none.
        request.setHeader("User-Agent", LeheApplication.userAgent == null ? "Mozilla/5.0 (X11; U; Linux x86_64; en-US; rv:1.9.1.4) Gecko/20091111 Gentoo Firefox/3.5.4" : LeheApplication.userAgent);
        request.setHeader("Accept-Encoding", "gzip,deflate");

        // Method plus URI; for GET this already holds the query, and for POST the form body is
        // appended below for the log only.
        String requestLine = request.getMethod() + " " + request.getRequestLine().getUri();

        if (request instanceof HttpPost) {
            HttpEntity entity = ((HttpPost) request).getEntity();
            try {
                // The form entity keeps its bytes in memory, so reading it for the log leaves it
                // intact for sending. A logging failure is recorded and the request still goes
                // out.
                AndroidUtils.logDebug("KITCHEN_APP", maskToken(requestLine + "&" + EntityUtils.toString(entity)));
            } catch (ParseException e) {
                AndroidUtils.logError(e);
            } catch (IOException e) {
                AndroidUtils.logError(e);
            }


        } else if (request instanceof HttpGet) {
        	AndroidUtils.logDebug("KITCHEN_APP", maskToken(requestLine));
        }

       
        try {
        	String responseResult = null;
            HttpResponse httpResponse = httpClient.execute(request);
            StatusLine httpStatus = httpResponse.getStatusLine();
            // Only status 200 is read; any other code becomes a RequestException such as "Invalid
            // response from server: 404".
            if (httpStatus.getStatusCode() == 200) {
                HttpEntity entity = httpResponse.getEntity();
                InputStream in = entity.getContent();
                
                // 输出流
                ByteArrayOutputStream outstream = new ByteArrayOutputStream();  
                
                Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
                // Uses a substring match, so a value like x-gzip also triggers decompression;
                // without the header the body is read as it arrives.
                if (contentEncoding != null && contentEncoding.getValue().toLowerCase().indexOf("gzip") >= 0) {
                    in = new GZIPInputStream(in);
                }
                
                int len = -1;
                byte[] buffer = new byte[512]; // one per request: the client is shared by concurrent tasks
                while ((len = in.read(buffer)) != -1) {
                	outstream.write(buffer, 0, len);
                }
                
                byte[] resultBf = outstream.toByteArray();
                outstream.flush();
                outstream.close();
                in.close();
                // Bytes are decoded with the platform default charset.
                responseResult =  new String(resultBf);
                
                AndroidUtils.logDebug("KITCHEN_APP", "HTTP RESPONSE \t" + responseResult);
                
                // A 200 reply can still be a failure: a missing or zero result field raises a
                // ServerErrorException, wrapped so callers see one exception type. That
                // RequestException is not an IOException, so the catch blocks below pass it
                // through unchanged.
                if (isErrorResponse(responseResult)) {
                	// 服务器返回错误，包装数据转发出去
                	ServerErrorException serverError =  new ServerErrorException();
                	serverError.setErrorCode(parseErrorCode(responseResult));
                	throw new RequestException(serverError);
                }
                
            } else {
                httpClient.getConnectionManager().shutdown();
                throw new RequestException(
                        String.format("Invalid response from server: %s",
                                httpStatus.getStatusCode()));
            }
            return responseResult;
        } catch (ClientProtocolException e) {
            throw new RequestException(e);
        } catch (IOException e) {
            throw new RequestException(e);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }


	/**
	 * Builds the seven pairs sent with requests: API and client versions, device uuid, the fixed
	 * via and app values, the user agent and the current AppConfig token. A new list is returned
	 * each time, so callers can append their own pairs without affecting other requests.
	 */
	protected static ArrayList getCommonParams() {
        ArrayList result = new ArrayList();
        result.add(new BasicNameValuePair("version", LeheApplication.apiVersionName));
        result.add(new BasicNameValuePair("client_version", LeheApplication.versionName));
        result.add(new BasicNameValuePair("uuid", LeheApplication.deviceUuid));
        result.add(new BasicNameValuePair("via","android"));
        result.add(new BasicNameValuePair("ua", LeheApplication.userAgent));
        result.add(new BasicNameValuePair("app", "owner"));
        result.add(new BasicNameValuePair("token", AppConfig.token));
        return result;
    }
	
	/**
	 * Writes the same seven fields as getCommonParams as multipart parts, each in buildFormPart's
	 * format. No closing boundary line is written, so more parts can follow.
	 */
	protected static StringBuilder buildCommonMultipart() {
		StringBuilder sb = new StringBuilder();
		sb.append("--").append(BOUNDARY).append("\r\n");
		sb.append("Content-Disposition: form-data; name=\"").append("version").append("\"\r\n\r\n");
		sb.append(LeheApplication.apiVersionName).append("\r\n");
		sb.append("--").append(BOUNDARY).append("\r\n");
		sb.append("Content-Disposition: form-data; name=\"").append("client_version").append("\"\r\n\r\n");
		sb.append(LeheApplication.versionName).append("\r\n");
		sb.append("--").append(BOUNDARY).append("\r\n");
		sb.append("Content-Disposition: form-data; name=\"").append("uuid").append("\"\r\n\r\n");
		sb.append(LeheApplication.deviceUuid).append("\r\n");
		sb.append("--").append(BOUNDARY).append("\r\n");
		sb.append("Content-Disposition: form-data; name=\"").append("via").append("\"\r\n\r\n");
		sb.append("android").append("\r\n");
		sb.append("--").append(BOUNDARY).append("\r\n");
		sb.append("Content-Disposition: form-data; name=\"").append("ua").append("\"\r\n\r\n");
		sb.append(LeheApplication.userAgent).append("\r\n");
		sb.append("--").append(BOUNDARY).append("\r\n");
		sb.append("Content-Disposition: form-data; name=\"").append("app").append("\"\r\n\r\n");
		sb.append("owner").append("\r\n");	
		sb.append("--").append(BOUNDARY).append("\r\n");
		sb.append("Content-Disposition: form-data; name=\"").append("token").append("\"\r\n\r\n");
		sb.append(AppConfig.token).append("\r\n");	
		return sb;
	}

	/**
	 * 获取API的请求URL
	 * 
	 * @return
	 */
	protected final String getApiUrl() {
		// 每次按当前设置选择，与GET请求一致（调试时可在登录页切换测试接口）
		if (LeheApplication.isDebuggable && LeheApplication.localNetEnabled) {
			apiUrl = context.getResources().getString(R.string.test_api_url);
		} else {
			apiUrl = context.getResources().getString(R.string.api_url);
		}
		return apiUrl;
	}

	/**
	 * A RequestException from sendRequest is thrown again through rethrowUnchecked, so the caller
	 * receives the same exception object it would have got directly.
	 */
	protected final String requestGet(ArrayList params) throws RequestException {
		try {
			return sendRequest(params, "GET");
		} catch (RequestException e) {
			// 原样抛出给调用方
			throw ApiClient.<RuntimeException>rethrowUnchecked(e);
		}
	}

	// 参数放在请求体中发送到api_url，密码等不出现在URL里
	protected final String requestPost(ArrayList params) throws RequestException {
		// Handled exactly like a GET except for buildRequest's POST branch.
		return sendRequest(params, "POST");
	}

	/**
	 * Never returns: the cast to T is erased, so the original Throwable, checked or not, is thrown
	 * as it is. The RuntimeException return type lets callers write throw before the call, so no
	 * return statement is needed after it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
	/**
	 * 打开multipart上传连接
	 * 
	 * @param url
	 * @return
	 * @throws RequestException
	 */
	protected final HttpURLConnection openMultipartConnection(URL url)
			throws RequestException {
		// Picks the connection the same way sendRequest picks its route: with no network it fails
		// early, and on mobile an APN proxy is used as an HTTP proxy when set. openConnection does
		// not contact the server; the connection is made when the caller first writes or reads.
		try {
			HttpURLConnection conn = null;
			switch (ApnProxyUtils.getNetworkType(context)) {
			case NOTHING:
				throw new RequestException(new NoNetworkException());
			case MOBILE:
				ApnInfo apnInfo = ApnProxyUtils.getApnInfo(context);
				if (!TextUtils.isEmpty(apnInfo.proxyHost)) {
					conn = (HttpURLConnection) url
							.openConnection(new Proxy(Proxy.Type.HTTP,
									new InetSocketAddress(apnInfo.proxyHost,
											apnInfo.proxyPort)));
				} else {
					conn = (HttpURLConnection) url.openConnection();

				}
				break;
			default:
				conn = (HttpURLConnection) url.openConnection();
				break;
			}
			conn.setDoInput(true); // 允许输入流
			conn.setDoOutput(true); // 允许输出流
			conn.setUseCaches(false); // 不允许使用缓存
			// These 60-second timeouts apply on every network type here, unlike in sendRequest.
			conn.setConnectTimeout(1000 * 60);
			conn.setReadTimeout(1000 * 60); //设置读超时
			conn.setRequestMethod("POST"); // 请求方式
			conn.setRequestProperty("Connection", "Keep-Alive"); // 保持连接
			conn.setRequestProperty("Charset", "UTF-8"); // 设置编码
			conn.setRequestProperty("Content-Type", "multipart/form-data"
					+ "; boundary=" + BOUNDARY);
			return conn;
		} catch (IOException e) {
			// Failures while opening the connection or setting POST, which throws a
			// ProtocolException, are wrapped in RequestException.
			throw new RequestException(e);
		} 
	}
}
