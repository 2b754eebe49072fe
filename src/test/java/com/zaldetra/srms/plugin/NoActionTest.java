/*
 * A request with no action, or with an action the plug-in doesn't know, answers only a script that
 * logs a message to the browser console. trim drops the whitespace around it.
 */
package com.zaldetra.srms.plugin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NoActionTest extends HostTestSupport {

    private static final String CONSOLE_SCRIPT =
            "<script type=\"text/javascript\">console.log('No Action Requested or Action Not Understood');</script>";

    @Test
    public void noActionAndUnknownActionAnswerTheConsoleScript() throws Exception {
        assertEquals(CONSOLE_SCRIPT, request("").trim());
        assertEquals(CONSOLE_SCRIPT, request("action=nonsense").trim());
    }
}
