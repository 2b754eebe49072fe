/*
 * Writes a string to a servlet response as UTF-8, gzip-compressing it when the request's
 * Accept-Encoding mentions gzip and the encoded body is at least 512 bytes. The body is buffered
 * in memory first, so Content-Length can be set to the exact byte count sent.
 */
package com.zaldetra.srms.plugin.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Writes content to the response, gzip-compressed when the client accepts it
 */
public class CompressionHelper { 
	
	private static String ACCEPT_ENCODING = "accept-encoding";
	private static String CONTENT_ENCODING = "Content-Encoding";
	private static String GZIP = "gzip";
	private static String UTF8 = "UTF-8";
	private static int compMinRespSz = 512;	//min. size of response for compression
	
	public static void compressContents(String contents, HttpServletRequest request, 
			HttpServletResponse response) throws IOException {
		
		byte[] contentDataBytes = contents.getBytes(UTF8);
		String encodings = request.getHeader(ACCEPT_ENCODING);
		boolean bTurnOffCompression= false;
		
		// E.g. a 400-byte body is always sent raw, while a 2000-byte body is compressed only if
		// the header contains gzip.
		if (contentDataBytes.length < compMinRespSz) {
			bTurnOffCompression = true;
		}
		
		if ((encodings != null) && (encodings.indexOf(GZIP) != -1) && 
				!bTurnOffCompression) {
			response.setHeader(CONTENT_ENCODING, GZIP);	

			GZIPOutputStream gzos = null;

			try {
				
				ByteArrayOutputStream baos1= new ByteArrayOutputStream( contentDataBytes.length );
				
				// The anonymous subclass reaches the protected Deflater to set the highest
				// compression level before any data is written.
				gzos = new GZIPOutputStream(baos1) {{
				    def.setLevel( Deflater.BEST_COMPRESSION );
				}};
				gzos.write(contentDataBytes);
				// finish writes the gzip trailer into the buffer; it must come before toByteArray,
				// or the captured data would be incomplete.
				gzos.finish();
				gzos.flush();
				byte[] mData= baos1.toByteArray();
				response.setContentLength(mData.length);
				
				OutputStream out = response.getOutputStream();
				out.write(mData);
				
			} finally {
				if (gzos != null) { 
					gzos.close(); 
				}
			}

		} else {
			response.setContentLength(contentDataBytes.length);
			response.getOutputStream().write(contentDataBytes);
		}
	}
	
}
