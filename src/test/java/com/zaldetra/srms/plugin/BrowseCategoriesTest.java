/*
 * Exercises the browse-categories page action and the update-services and ro-priceload-event
 * events over HTTP through HostTestSupport, against the shared test data file. The page tests
 * check which categories, sub-categories and services appear in the HTML and which are left out.
 * The event tests compare the JSON answers, either exactly or by substring.
 */
package com.zaldetra.srms.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import org.junit.Test;

public class BrowseCategoriesTest extends HostTestSupport {

    /**
     * With an empty cfilter, the first category, Hardware, is drilled into: its Laptops
     * sub-category and its online services show with prices and the favourite marker. A hidden
     * category, an offline service and another category's services stay out.
     */
    @Test
    public void pageListsCategoriesAndTheFirstCategorysServices() throws Exception {
        String page = request("action=browse-categories&cfilter=");
        assertTrue(page, page.contains(">Hardware</a>") && page.contains(">Software</a>"));
        assertTrue(page, page.contains("Sub-Categories: Hardware") && page.contains(">Laptops</a>"));
        assertFalse("hidden category", page.contains("Retired"));
        assertTrue(page, page.contains(">Monitor</a>") && page.contains("250.00 USD"));
        assertTrue("favourite marked", page.contains(">New Laptop</a> [favorite]"));
        assertFalse("offline service", page.contains("Printer Repair"));
        assertFalse("other category", page.contains("Office Suite"));
    }

    @Test
    public void pageWithoutTheFilterParameterListsTheCategories() throws Exception {
        // Leaving cfilter out entirely must list the same categories and services as an empty
        // filter, so a missing parameter has to be treated like an empty one.
        String page = request("action=browse-categories");
        assertTrue(page, page.contains(">Hardware</a>") && page.contains(">Monitor</a>"));
    }

    /**
     * category-drill-down picks which category's services are listed in place of the first
     * category's.
     */
    @Test
    public void drillDownListsThatCategorysServices() throws Exception {
        String page = request("action=browse-categories&cfilter=&category-drill-down=Software");
        assertTrue(page, page.contains(">Office Suite</a>") && page.contains(">Access Request</a>"));
        assertFalse(page.contains(">Monitor</a>"));
    }

    @Test
    public void filterWithAnOrOnlyNarrowsTheCategorysServices() throws Exception {
        // The filter is URL-encoded because it holds quotes, spaces and equals signs. An OR of two
        // terms must only narrow the drilled category's services, never add services from other
        // categories.
        String page = request("action=browse-categories&category-drill-down=Hardware&cfilter="
                + URLEncoder.encode("'179' = \"SRD002\" OR '179' = \"SRD003\"", "UTF-8"));
        assertTrue(page, page.contains(">Monitor</a>"));
        assertFalse(page, page.contains(">Office Suite</a>") || page.contains(">New Laptop</a>"));
    }

    /**
     * e=yes turns on entitlement checks, which here keep New Laptop and drop Monitor.
     */
    @Test
    public void entitlementsLimitTheServices() throws Exception {
        String page = request("action=browse-categories&cfilter=&e=yes");
        assertTrue(page, page.contains(">New Laptop</a>"));
        assertFalse("not entitled", page.contains(">Monitor</a>"));
    }

    @Test
    public void updateServicesAnswersTheCategorysServices() throws Exception {
        // Access Request must lead the JSON array, and each service carries its soprice. A hidden
        // category answers an empty array rather than an error.
        String json = event("update-services", "{\"category\":\"Software\",\"categoryLevel\":0,\"useEntitlements\":false}");
        assertTrue(json, json.startsWith("[{\"name\":\"Access Request\""));
        assertTrue(json, json.contains("\"name\":\"Office Suite\"") && json.contains("\"soprice\":\"5.00 USD\""));
        assertEquals("[]", event("update-services", "{\"category\":\"Retired\",\"categoryLevel\":0}"));
    }

    /**
     * The expected substrings fix the key order Gson writes, so reordering the fields behind this
     * JSON breaks these assertions. favorite is true only for the user's favourite, New Laptop.
     */
    @Test
    public void updateServicesMarksTheUsersFavourite() throws Exception {
        String json = event("update-services", "{\"category\":\"Hardware\",\"categoryLevel\":0}");
        assertTrue(json, json.contains("\"name\":\"New Laptop\",\"id\":\"SRD001\",\"description\":\"A standard business laptop\","
                + "\"category\":\"Hardware\",\"iconId\":\"IMG-LAPTOP\",\"online\":true,\"favorite\":true"));
        assertTrue(json, json.contains("\"name\":\"Monitor\",\"id\":\"SRD002\",\"description\":\"A second 27 inch monitor\","
                + "\"category\":\"Hardware\",\"iconId\":\"AG001143D417CBv8qvRQ#GBbEQjRkJ\",\"online\":true,\"favorite\":false"));
    }

    @Test
    public void priceLoadAnswersTheRecurringPrice() throws Exception {
        // The index sent with each entry id comes back unchanged, so the page can match each
        // answer to its row. The two entry ids yield different recurring prices.
        assertEquals("{\"soprice\":\"20.00 USD\",\"loaded\":true,\"index\":3}", event("ro-priceload-event",
                "{\"entryId\":\"000000000000001|000000000000001|000000000000101\",\"favorite\":true,\"index\":3}"));
        assertEquals("{\"soprice\":\"0.00 USD\",\"loaded\":true,\"index\":0}", event("ro-priceload-event",
                "{\"entryId\":\"000000000000002|000000000000002\",\"favorite\":false,\"index\":0}"));
    }
}
