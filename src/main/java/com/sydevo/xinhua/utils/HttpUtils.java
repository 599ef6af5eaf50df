/*
 * Every request goes through the private request method. sendPost form-encodes a map into a UTF-8
 * body, while sendGet and sendPlantGet append a query, and a null body means GET. request reads
 * the whole reply into memory and decodes it with the charset from getCharset. Each public method
 * therefore returns either the full body text or a failure value, and the wrappers differ only in
 * that value, "" or null.
 */
package com.sydevo.xinhua.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The app's HTTP calls: form posts (UTF-8) and plain GETs through HttpURLConnection. The reply is
 * decoded with the charset of its Content-Type, else UTF-8.
 */
public class HttpUtils
{
	/**
	 * Milliseconds, applied separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * Posts the form; "" on any failure.
	 */
	public static String sendPost(String strUrl, Map<String, String> mParam)
	{
		String strRet = request(strUrl, encodeForm(mParam));
		return strRet == null ? "" : strRet;
	}

	/**
	 * The https form of the login calls; null on any failure.
	 */
	public static String sendPost(String strUrl, Map<String, String> mParam, int iHttps)
	{
		return request(strUrl, encodeForm(mParam));
	}

	/**
	 * Requests strUrl?strQuery; "" on any failure.
	 */
	public static String sendGet(String strUrl, String strQuery)
	{
		// A null strQuery is appended as the text null; sendPlantGet is the call that skips the
		// question mark for a null or empty query.
		String strRet = request(strUrl + "?" + strQuery, null);
		return strRet == null ? "" : strRet;
	}

	/**
	 * Like sendGet, but an empty query requests the URL as it is.
	 */
	public static String sendPlantGet(String strUrl, String strQuery)
	{
		if (strQuery == null || strQuery.length() == 0)
		{
			String strRet = request(strUrl, null);
			return strRet == null ? "" : strRet;
		}
		return sendGet(strUrl, strQuery);
	}

	private static byte[] encodeForm(Map<String, String> mParam)
	{
		StringBuilder sb = new StringBuilder();
		try
		{
			if (mParam != null)
			{
				for (Map.Entry<String, String> entry : mParam.entrySet())
				{
					if (sb.length() > 0)
					{
						sb.append('&');
					}
					String strValue = entry.getValue() == null ? "" : entry.getValue();
					// Keys and values are percent-encoded with spaces as plus, so {q=a b, n=null}
					// gives q=a+b&n= and pairs follow the map's iteration order.
					sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(strValue, "UTF-8"));
				}
			}
			return sb.toString().getBytes("UTF-8");
		}
		catch (Exception e)
		{
			// An empty array is still non-null, so request then sends a POST with an empty body
			// rather than a GET.
			return new byte[0];
		}
	}

	/**
	 * GET when bData is null, else POST of bData as a form. Null on any failure, an HTTP error
	 * status included.
	 */
	private static String request(String strUrl, byte[] bData)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(strUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setUseCaches(false);
			if (bData != null)
			{
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// Must equal the number of bytes written next, because the body is streamed with
				// exactly that Content-Length.
				conn.setFixedLengthStreamingMode(bData.length);
				OutputStream out = conn.getOutputStream();
				out.write(bData);
				out.close();
			}

			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int iLen;
			while ((iLen = in.read(buffer)) != -1)
			{
				bos.write(buffer, 0, iLen);
			}
			in.close();
			// An unknown charset name makes the String constructor throw, which the catch turns
			// into null like any other failure.
			return new String(bos.toByteArray(), getCharset(conn.getContentType()));
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}

	private static String getCharset(String strContentType)
	{
		if (strContentType != null)
		{
			for (String strPart : strContentType.split(";"))
			{
				strPart = strPart.trim();
				if (strPart.toLowerCase().startsWith("charset="))
				{
					// Matching is case-insensitive, but the name is cut from the original text, so
					// text/html; Charset="GBK" gives GBK.
					return strPart.substring(8).replace("\"", "").trim();
				}
			}
		}
		return "UTF-8";
	}
}
