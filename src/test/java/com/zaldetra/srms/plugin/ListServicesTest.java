/*
 * Exercises the list-services and list-quick-picks actions, passing a search qualification, a
 * favourites qualification for USER, paging values and a sort key as URL parameters. names pulls
 * the linked service names out of the HTML in page order, so the assertions check both which
 * services appear and their order.
 */
package com.zaldetra.srms.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class ListServicesTest extends HostTestSupport {

    /**
     * Qualifications shared by the tests. FAVORITES is built from USER so that it tracks the user
     * the host runs as.
     */
    private static final String ONLINE = "'302792000' = 1000";
    private static final String FAVORITES = "'2' = \"" + USER + "\"";

    private static String list(String action, String search, String sort) throws Exception {
        return request("action=" + action + "&search=" + URLEncoder.encode(search, "UTF-8") + "&search-favorites="
                + URLEncoder.encode(FAVORITES, "UTF-8") + "&start-index=0&chunk-size=10&sort=" + URLEncoder.encode(sort, "UTF-8"));
    }

    private static List<String> names(String page) {
        List<String> names = new ArrayList<String>();
        // Each service link carries an srdid parameter. The group captures the link text up to the
        // next '<', so a name containing '<' would be cut short.
        Matcher m = Pattern.compile("srdid=[^\"]*\">([^<]*)</a>").matcher(page);
        while (m.find()) {
            names.add(m.group(1));
        }
        return names;
    }

    @Test
    public void listServicesAnswersTheMatchingServices() throws Exception {
        // A Software AND online search answers two services in title order, with the count line, a
        // description and a price. Searching on online alone also shows the favourite marker.
        String page = list("list-services", "'1000000063' = \"Software\" AND " + ONLINE, "title");
        assertEquals("[Access Request, Office Suite]", names(page).toString());
        assertTrue(page, page.contains("<p>2 services</p>") && page.contains("Word processing and spreadsheets")
                && page.contains("80.00 USD"));
        assertTrue(list("list-services", ONLINE, "title").contains(">New Laptop</a> [favorite]"));
    }

    @Test
    public void aPageCountsAllTheMatches() throws Exception {
        // start-index=1 with chunk-size=2 skips one of the four online services and shows the next
        // two. The count line still reports all four, so the total comes from the whole search,
        // not from the page.
        String page = request("action=list-services&search=" + URLEncoder.encode(ONLINE, "UTF-8") + "&search-favorites="
                + URLEncoder.encode(FAVORITES, "UTF-8") + "&start-index=1&chunk-size=2&sort=title");
        assertEquals("[Monitor, New Laptop]", names(page).toString());
        assertTrue(page, page.contains("<p>4 services</p>"));
    }

    @Test
    public void anEmptyEntitlementKeepsTheSearch() throws Exception {
        // With entitlements on for another user and an empty search-favorites, the search still
        // applies as given and answers the same two Software services.
        String page = request("action=list-services&e=yes&u=Bob&search=" + URLEncoder.encode("'1000000063' = \"Software\" AND "
                + ONLINE, "UTF-8") + "&search-favorites=&start-index=0&chunk-size=10&sort=title");
        assertEquals("[Access Request, Office Suite]", names(page).toString());
    }

    @Test
    public void noMatchAnswersTheNoDataPage() throws Exception {
        // A search that matches nothing answers the No Data Found page.
        String page = list("list-services", "'302792000' = 3000", "title");
        assertTrue(page, page.contains("<title>No Data Found</title>")
                && page.contains("There are no services matching your search criteria."));
    }

    @Test
    public void unparsableSearchAnswersTheExceptionPage() throws Exception {
        // A doubled '=' fails to parse, and the exception page shows the parser's message followed
        // by the raw qualification.
        String page = list("list-services", "'302792000' = = 1000", "title");
        assertTrue(page, page.contains("<title>AR Exception</title>")
                && page.contains("Qualification cannot be parsed (unexpected =): '302792000' = = 1000"));
    }

    @Test
    public void quickPicksFollowTheSort() throws Exception {
        // The same four services come back in a different order for each sort key; system requests
        // gives alphabetical order here. The favorites page also carries the Software dock link.
        assertEquals("[New Laptop, Access Request, Monitor, Office Suite]",
                names(list("list-quick-picks", ONLINE, "favorites")).toString());
        assertEquals("[Access Request, Monitor, New Laptop, Office Suite]",
                names(list("list-quick-picks", ONLINE, "system requests")).toString());
        assertEquals("[Office Suite, New Laptop, Access Request, Monitor]",
                names(list("list-quick-picks", ONLINE, "hot list")).toString());
        assertTrue("dock", list("list-quick-picks", ONLINE, "favorites").contains(">Software</a></li>"));
    }
}
