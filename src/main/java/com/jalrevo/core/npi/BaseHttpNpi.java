/*
 * Base for server API classes: getWithObject, postWithObject and postFile each check for an active
 * network, send one request over HttpURLConnection with the subclass's timeouts and charset, read
 * the whole body as text and hand it to parse, which fills the caller's CommonTaskInfo. I/O
 * failures become NetworkUnavailableException and parse failures become ReflectException. The
 * template arguments only pick the target type of data; their contents are not read.
 */
package com.jalrevo.core.npi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalrevo.core.bean.CommonTaskInfo;
import com.jalrevo.core.bean.VersionInfo;
import com.jalrevo.core.exception.NetworkUnavailableException;
import com.jalrevo.core.exception.ReflectException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * <b>HTTP数据接口基类</b>
 * 请求服务器并把返回的 {"status","msg","data"} 解析到 CommonTaskInfo；data 按模板解析：
 * List 模板为 itemTemplate 类型的数组，String 模板为原文，其它为 dataTemplate 的类型。
 */
public abstract class BaseHttpNpi {

	protected Context context;

	public BaseHttpNpi(Context context) {
		this.context = context;
	}

	/**
	 * 连接超时(毫秒)
	 */
	public abstract int setConnectTimeOut();

	/**
	 * 读取超时(毫秒)
	 */
	public abstract int setReadTimeOut();

	/**
	 * 请求、返回的编码
	 */
	public abstract String setCharEncode();

	/**
	 * 新版本信息
	 */
	public abstract VersionInfo getAppNewVersion();

	/**
	 * GET，参数拼在URL后
	 */
	protected <T> CommonTaskInfo<T> getWithObject(String url, Map<String, String> params, CommonTaskInfo<T> info,
			T dataTemplate, Object itemTemplate) throws NetworkUnavailableException, ReflectException {
		// Fails before any URL or parameter work when no network is connected.
		checkNetwork();
		String reply;
		try {
			String query = encodeParams(params);
			if (query.length() > 0) {
				// Joins with & if the URL already has a query: url "a?x=1" with params {y=2} gives
				// "a?x=1&y=2", while "a" gives "a?y=2"; empty or null params leave the URL
				// unchanged.
				url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
			}
			HttpURLConnection conn = open(url);
			conn.setRequestMethod("GET");
			reply = read(conn);
		} catch (IOException e) {
			// Wrapped so callers see one exception type for every transport failure.
			throw new NetworkUnavailableException(e);
		}
		// Parsing runs after read has closed the connection and outside the IOException catch, so
		// bad JSON surfaces as ReflectException, not as a network error.
		return parse(reply, info, dataTemplate, itemTemplate);
	}

	/**
	 * POST application/x-www-form-urlencoded
	 */
	protected <T> CommonTaskInfo<T> postWithObject(String url, Map<String, String> params, CommonTaskInfo<T> info,
			T dataTemplate, Object itemTemplate) throws NetworkUnavailableException, ReflectException {
		checkNetwork();
		String reply;
		try {
			// The body is the same encoded string GET would append, as bytes in the subclass's
			// charset; an unknown charset name throws UnsupportedEncodingException, an
			// IOException, so it surfaces as NetworkUnavailableException.
			byte[] body = encodeParams(params).getBytes(setCharEncode());
			HttpURLConnection conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + setCharEncode());
			// Fixed-length mode needs the exact byte count, which is why the body is encoded
			// before connecting; the body is then streamed rather than buffered by the connection.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			// Closing completes the request body before read asks for the response.
			out.close();
			reply = read(conn);
		} catch (IOException e) {
			throw new NetworkUnavailableException(e);
		}
		return parse(reply, info, dataTemplate, itemTemplate);
	}

	/**
	 * POST multipart/form-data，一个文件字段 fileKey
	 */
	protected <T> CommonTaskInfo<T> postFile(String url, String fileKey, String filePath, CommonTaskInfo<T> info,
			T dataTemplate, Object itemTemplate) throws NetworkUnavailableException, ReflectException {
		checkNetwork();
		String reply;
		try {
			File file = new File(filePath);
			// The boundary is "----Boundary" followed by the current millisecond count.
			String boundary = "----Boundary" + System.currentTimeMillis();
			String charset = setCharEncode();
			// Part header for one form-data part named fileKey, carrying the file's own name and
			// sent as raw octets.
			byte[] head = ("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"" + file.getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes(charset);
			byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(charset);
			HttpURLConnection conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// The declared length is header bytes plus file size plus trailer bytes, e.g. a
			// 100-byte header, a 1000-byte file and a 50-byte trailer declare 1150; writing any
			// other count makes the connection throw.
			conn.setFixedLengthStreamingMode((int) (head.length + file.length() + tail.length));
			OutputStream out = conn.getOutputStream();
			out.write(head);
			// The file is streamed in 8 KB chunks rather than loaded whole; a missing file throws
			// FileNotFoundException, which is reported as NetworkUnavailableException.
			InputStream in = new FileInputStream(file);
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			// The closing boundary, ending in "--", terminates the multipart body.
			out.write(tail);
			out.close();
			reply = read(conn);
		} catch (IOException e) {
			throw new NetworkUnavailableException(e);
		}
		return parse(reply, info, dataTemplate, itemTemplate);
	}

	private void checkNetwork() throws NetworkUnavailableException {
		// Only the active network is checked; a null manager, no active network or one not yet
		// connected all throw.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			throw new NetworkUnavailableException("no active network");
		}
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Every request gets the subclass's timeouts and asks for replies in its charset.
		conn.setConnectTimeout(setConnectTimeOut());
		conn.setReadTimeout(setReadTimeOut());
		conn.setRequestProperty("Accept-Charset", setCharEncode());
		return conn;
	}

	/**
	 * Builds key=value pairs joined by &, each side URL-encoded in the subclass's charset; e.g.
	 * {q="a b", n=null} gives "q=a+b&n=". Pairs follow the map's iteration order, and a null map
	 * gives "".
	 */
	private String encodeParams(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				String value = entry.getValue() == null ? "" : entry.getValue();
				sb.append(URLEncoder.encode(entry.getKey(), setCharEncode())).append('=')
						.append(URLEncoder.encode(value, setCharEncode()));
			}
		}
		return sb.toString();
	}

	/**
	 * 读取返回内容；非 2xx 时 getInputStream 抛出 IOException
	 */
	private String read(HttpURLConnection conn) throws IOException {
		// Reads the whole body into memory, then decodes it with the subclass's charset; the outer
		// finally releases the connection even when reading fails.
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			return new String(out.toByteArray(), setCharEncode());
		} finally {
			conn.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}

	/**
	 * Fills the caller's info in place and returns that same object, so the argument passed in
	 * also holds the result.
	 */
	@SuppressWarnings("unchecked")
	private <T> CommonTaskInfo<T> parse(String reply, CommonTaskInfo<T> info, T dataTemplate, Object itemTemplate)
			throws ReflectException {
		try {
			// Any reply that is not a JSON object ends in the catch below and becomes
			// ReflectException.
			JSONObject json = JSON.parseObject(reply);
			// getBooleanValue yields false when status is missing or null, so an absent flag reads
			// as failure.
			info.setStatus(json.getBooleanValue("status"));
			info.setMsg(json.getString("msg"));
			Object data = json.get("data");
			// A String template takes data raw: data "ok" gives "ok", data {"a":1} gives the text
			// {"a":1}, and a missing data gives null.
			if (dataTemplate instanceof String) {
				// a JSON string gives its value; an object or array gives its JSON text
				info.setData((T) (data == null || data instanceof String ? data : JSON.toJSONString(data)));
			} else if (data != null && !"".equals(data)) {
				// "" stands for "no data" (e.g. a failed call), like a missing data
				String text = JSON.toJSONString(data);
				// Data is turned back into JSON text and parsed again so fastjson can map it to a
				// class; a List template decodes it as an array of itemTemplate's class, e.g. with
				// a Category item template, [{...},{...}] becomes a list of two Category objects.
				if (dataTemplate instanceof List) {
					info.setData((T) JSON.parseArray(text, itemTemplate.getClass()));
				} else {
					// Any other template decodes data into the template's runtime class, so the
					// template must be an instance of the wanted type, such as a new FileModel.
					info.setData((T) JSON.parseObject(text, dataTemplate.getClass()));
				}
			}
			// When data is missing or "" and the template is not a String, info keeps whatever
			// data it held before.
			return info;
		} catch (Exception e) {
			// JSON syntax errors, type mismatches and a null itemTemplate with a List template all
			// end up here.
			throw new ReflectException(e);
		}
	}
}
