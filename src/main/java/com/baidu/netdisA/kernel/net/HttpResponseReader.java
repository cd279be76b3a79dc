/*
 * Reads an HttpURLConnection's response body as UTF-8 text. The constructor notes whether the
 * content encoding is gzip. readBody() takes the input stream, or the error stream when that
 * fails, and decodes it through the gzip or plain path, which closes the stream. The other getters
 * pass straight to the connection.
 */
package com.baidu.netdisA.kernel.net;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

/**
 * Http响应内容读取工具类
 */
public class HttpResponseReader {
	private boolean gzipEncoded = false;
	private HttpURLConnection connection;

	/**
	 * 构造器
	 * 
	 * @param connection
	 */
	public HttpResponseReader(HttpURLConnection connection) {
		this.connection = connection;
		// Exact match on "gzip"; any other encoding or a missing header goes down the plain path.
		gzipEncoded = "gzip".equals(connection.getContentEncoding());
	}

	/**
	 * gzip流读取
	 * 
	 * @param in
	 * @return
	 * @throws IOException
	 */
	private String readGzipStream(InputStream in) throws IOException {
		GZIPInputStream gzipInputStream = null;
		ByteArrayOutputStream out = null;
		if (in == null) {
			throw new IOException("InputStream is null");
		}
		try {
			gzipInputStream = new GZIPInputStream(in);
			out = new ByteArrayOutputStream();
			byte[] bytes = new byte[1024];
			int len;
			// Decompresses in 1 KB chunks into memory, so the whole body is held before it is
			// decoded.
			while ((len = gzipInputStream.read(bytes)) != -1) {
				out.write(bytes, 0, len);
			}
			byte[] array = out.toByteArray();
			// Decodes only after all bytes are collected, so multi-byte characters split across
			// chunks stay intact.
			return new String(array, "UTF-8");
		} finally {
			if (out != null) {
				out.close();
			}
			if (gzipInputStream != null) {
				gzipInputStream.close();
			}
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * 字节流读取
	 * 
	 * @param in
	 * @return
	 * @throws IOException
	 */
	private String readPlainStream(InputStream in) throws IOException {
		BufferedReader reader = null;
		StringBuffer sb = null;
		String bodyLines = "";
		String line = "";
		try {
			if (in == null) {
				throw new IOException("InputStream is null");
			}
			reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			sb = new StringBuffer();
			while ((line = reader.readLine()) != null) {
				// Lines are rebuilt with "\n", so CRLF becomes LF and a non-empty body always ends
				// with a newline; "a\r\nb" reads back as "a\nb\n".
				sb.append(line).append("\n");
			}
			bodyLines = sb.toString();
		} catch (UnsupportedEncodingException e) {
			if(e != null)
				e.getMessage();
		} finally {
			if (reader != null) {
				reader.close();
			}
			if (in != null) {
				in.close();
			}
		}

		return bodyLines;
	}

	/**
	 * 读取返回数据
	 * 
	 * @return
	 * @throws IOException
	 */
	public String readBody() throws IOException {
		InputStream in = null;
		try {
			in = connection.getInputStream();
		} catch (Exception e) {
			in = connection.getErrorStream();
		}
		String body = "";
		if (!gzipEncoded) {
			body = readPlainStream(in);
		} else {
			body = readGzipStream(in);
		}
		return body;
	}

	/**
	 * 获取内容长度
	 * 
	 * @return
	 */
	public long getContentLength() {
		return connection.getContentLength();
	}

	/**
	 * 获取响应码
	 * 
	 * @return
	 * @throws IOException
	 */
	public int getResponseCode() throws IOException {
		return connection.getResponseCode();
	}

	/**
	 * 获取响应流
	 * 
	 * @return
	 * @throws IOException
	 */
	public InputStream getInputStream() throws IOException {
		return connection.getInputStream();
	}
}
