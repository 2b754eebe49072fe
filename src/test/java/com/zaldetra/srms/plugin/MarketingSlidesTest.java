/*
 * Checks the marketing-slides action: online slides appear in order, each rendered through the
 * template its type names, with the image link and the linked service. Slides whose service is
 * offline, offline slides and slides for another locale are left out.
 */
package com.zaldetra.srms.plugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MarketingSlidesTest extends HostTestSupport {

    @Test
    public void pageShowsTheOnlineSlidesInOrderEachThroughItsTemplate() throws Exception {
        String page = request("action=marketing-slides");
        int welcome = page.indexOf("<div class=\"slide image\" id=\"MS-WELCOME\">");
        int laptop = page.indexOf("<div class=\"slide imagetext\" id=\"MS-LAPTOP\">");
        assertTrue(page, welcome > 0 && laptop > welcome);
        assertTrue(page, page.contains("<h2>New laptops</h2>\n<p>Faster laptops are here.</p>")
                && page.contains("action=image&amp;id=IMG-LAPTOP") && page.contains(">New Laptop</a>"));
        assertFalse("service not online", page.contains("MS-PRINTER"));
        assertFalse("offline slide", page.contains("MS-OLD"));
        assertFalse("other locale", page.contains("MS-FRENCH"));
    }
}
