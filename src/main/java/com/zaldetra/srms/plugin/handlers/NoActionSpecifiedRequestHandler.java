package com.zaldetra.srms.plugin.handlers;

import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.arsys.plugin.RequestDispatcher;
import com.zaldetra.arsys.plugin.RequestHandler;
import com.remedy.arsys.plugincontainer.NoPermissionException;
import com.remedy.arsys.plugincontainer.PluginContext;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handler for requests that specify no action or an action that is not
 * understood. Logs the request and writes a console message to the browser.
 */
public class NoActionSpecifiedRequestHandler implements RequestHandler {

	private String clazzName = NoActionSpecifiedRequestHandler.class.getName();

	public void handleRequest(PluginContext pc, HttpServletRequest request,
			HttpServletResponse response) throws IOException,
			NoPermissionException {
		RequestDispatcher.tellBrowserDontCache(response);

		// simply insert a log here for debugging
		String sRequestURL = "";
		if (request != null) {
			sRequestURL = request.getRequestURL().toString() + "?"
					+ request.getQueryString();
		}
		Log.writeLog(clazzName, LogLevelConstants.FINE,
				"No Action Requested or Action Not Understood for request:"
						+ sRequestURL);
		response
				.getWriter()
				.println(
						"<script type=\"text/javascript\">console.log('No Action Requested or Action Not Understood');</script>");

	}

}
