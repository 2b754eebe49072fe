/*
 * Serves a stored image over HTTP, looked up by the URL-decoded id request parameter.
 * handleRequest first asks RequestDispatcher whether the request path has changed since the
 * browser last fetched it, and answers 304 if it has not. Otherwise it gets the AR server user
 * from the plugin context and loads the image through SRMSApplicationImageService. It then sets
 * the content type from the image file name's extension, marks the path as cached, and streams the
 * image bytes into the response.
 */
package com.zaldetra.srms.plugin.handlers;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.plugin.AbstractResourceLoader;
import com.zaldetra.arsys.plugin.RequestDispatcher;
import com.zaldetra.arsys.plugin.RequestHandler;
import com.zaldetra.srms.plugin.services.ApplicationImageService;
import com.zaldetra.srms.plugin.services.srms.SRMSApplicationImageService;
import com.remedy.arsys.plugincontainer.ARPluginContextEX;
import com.remedy.arsys.plugincontainer.AuthenticationException;
import com.remedy.arsys.plugincontainer.NoPermissionException;
import com.remedy.arsys.plugincontainer.PluginContext;

import java.io.IOException;
import java.net.URLDecoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ImageRequestHandler implements RequestHandler {

	public void handleRequest(PluginContext pc, HttpServletRequest request,
			HttpServletResponse response) throws IOException, NoPermissionException {

		// Retrieve the image id we are looking for
		String imageId = URLDecoder.decode(request.getParameter("id"), "utf8");
		
		String path = request.getPathInfo();
		// The freshness check runs before the server lookup, so a 304 reply skips loading the
		// image entirely.
		if ( !RequestDispatcher.hasBeenModifiedSinceLastFetch(path, request) ) {
			response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
			return;
		}
		ARServerUser server = null;
		try {
			server = (ARServerUser) ((ARPluginContextEX) pc).getServerUserObject();
		} catch (AuthenticationException e) {
			// handleRequest does not declare AuthenticationException, so it is rethrown unchecked.
			throw new RuntimeException(e);
		}
		ApplicationImageService imageService = new SRMSApplicationImageService(server);
		imageService.loadImage(imageId);
		String imageFileName = imageService.getImageFileName();
		
		// With a null or empty file name no content type is set, but the image bytes are still
		// written.
		if (imageFileName != null && ! imageFileName.equals("")) {
			String contentType = getImageMimeType(imageFileName);
			response.setContentType(contentType);
		}
		// Cache headers have to be set before the output stream is written, because writing body
		// bytes can commit the response.
		RequestDispatcher.cacheResourceAndTellBrowser(path, response);
		imageService.writeImageToStream(response.getOutputStream());

	}
	
	/**
	 * Get the image mime type for the given file name
	 */
	private String getImageMimeType(String imageFileName) {
		String fileExtension = getImageFileExtension(imageFileName);
		return AbstractResourceLoader.imageContentTypeMap.get(fileExtension);
	}
	
	/**
	 * Gets the image file extension for the given file name
	 */
	private String getImageFileExtension (String imageFileName) {
		
		return getResourceFileExtension(imageFileName);
		
	}
	
	/**
	 * Gets the file extension (including the dot) for the given path,
	 * or the path itself if it has no dot.
	 */
	private String getResourceFileExtension(String resourcePath) {
		// lastIndexOf keeps only the final extension: "a.b.png" has its last dot at 3 and gives
		// ".png", while "logo" has no dot and is returned whole as the lookup key.
		int dot = resourcePath.lastIndexOf(".");
		if (dot >= 0)
			return resourcePath.substring(dot, resourcePath.length());
		else
			return resourcePath;
	}

}
