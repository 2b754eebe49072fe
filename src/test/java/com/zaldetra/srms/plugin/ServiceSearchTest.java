/*
 * Runs the service repository's searches against an in-memory data server loaded once from
 * test-data.json, with a session for the user Allen, and checks the service names that come back.
 * Most tests go through names(), which passes a qualification, a start and a maximum with the sort
 * field "title" and compares the names in the order returned. One test instead wraps the session
 * so that lookups on forms whose names start with "ENT:" fail, and checks that the browser and
 * category services then yield empty results.
 */
package com.zaldetra.srms.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.DataServer;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.plugin.QualificationParsingException;
import com.zaldetra.arsys.plugin.SearchCriteria;
import com.zaldetra.srms.plugin.model.ServiceDescription;
import com.zaldetra.srms.plugin.model.repositories.ServiceRequestRepository;
import com.zaldetra.srms.plugin.services.srms.SRMSCategoryDescriptionService;
import com.zaldetra.srms.plugin.services.srms.SRMSServiceRequestBrowserService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The service repository's searches on the data server: qualifications, sort and paging. */
public class ServiceSearchTest {

    /**
     * Shared by every test and set only in loadData, so no test should depend on entries another
     * test changes.
     */
    private static DataServer data;
    private static ServiceRequestRepository repository;

    @BeforeClass
    public static void loadData() throws Exception {
        // The data file must be on the test classpath as a plain file: a missing resource gives
        // null here, and new File(URI) accepts only file URIs.
        data = DataServer.load(new File(ServiceSearchTest.class.getResource("/test-data.json").toURI()));
        repository = new ServiceRequestRepository(new ARServerUser(data, "localhost", "Allen", "en_US", "UTC"));
    }

    /**
     * Returns the names in the repository's order, so each expected list below checks sorting as
     * well as matching; first is the number of matches to skip and max the page size.
     */
    private static List<String> names(String qualification, int first, int max) throws Exception {
        List<String> names = new ArrayList<String>();
        for (ServiceDescription s : repository.search(new SearchCriteria(qualification, first, max, "title", true)).getData()) {
            names.add(s.getName());
        }
        return names;
    }

    @Test
    public void searchReturnsTheMatchesSortedAndPaged() throws Exception {
        assertEquals("[Access Request, Monitor, New Laptop, Office Suite]", names("'302792000' = 1000", 0, 0).toString());
        assertEquals("[Monitor, New Laptop]", names("'302792000' = \"Online\"", 1, 2).toString());
    }

    @Test
    public void qualificationOperators() throws Exception {
        assertEquals("[Printer Repair]", names("'302792000' != \"Online\"", 0, 0).toString());
        assertEquals("[New Laptop, Office Suite]", names("'302771610' >= 15", 0, 0).toString());
        assertEquals("[Monitor]", names("'301244700' LIKE \"%o%\" AND NOT '179' = \"SRD001\"", 0, 0).toString());
        assertEquals("[Printer Repair]", names("'304234200' = $NULL$ AND '302822400' = $NULL$ AND '302771610' = $NULL$", 0, 0).toString());
        // Expects this to be read as SRD003 OR (SRD002 AND 1000), not (SRD003 OR SRD002) AND 1000.
        assertEquals("AND binds tighter than OR", "[Monitor, Office Suite]",
                names("'179' = \"SRD003\" OR('179' = \"SRD002\") AND ('302792000' = 1000)", 0, 0).toString());
        // 1=0 is never true, so only the SRD002 branch can match; the missing spaces around OR
        // check that parentheses alone separate the tokens.
        assertEquals("[Monitor]", names("(('179' = \"SRD002\"))OR(('179' = \"SRD004\") AND (1=0))", 0, 0).toString());
    }

    @Test
    public void aFailedEntitlementLookupShowsNothing() throws Exception {
        // Fails every lookup on a form named "ENT:..." with error 90 and passes all other forms to
        // the normal session, so only the entitlement step breaks.
        ARServerUser failing = new ARServerUser(data, "localhost", "Allen", "en_US", "UTC") {
            @Override
            public List<Entry> getListEntryObjects(String formName, QualifierInfo qualifier, int first, int max,
                    List<SortInfo> sortList, int[] fieldIds, boolean useLocale, OutputInteger matches) throws ARException {
                if (formName.startsWith("ENT:")) {
                    throw new ARException(90, "Cannot reach the server");
                }
                return super.getListEntryObjects(formName, qualifier, first, max, sortList, fieldIds, useLocale, matches);
            }
        };
        // The test expects an empty "data" list rather than an exception, since any exception
        // would fail it.
        assertEquals(0, ((List<?>) new SRMSServiceRequestBrowserService(failing, "", "").getServiceDescriptions(
                "'302792000' = 1000", "'2' = \"Allen\"", "title", 0, 0, true, "Allen").get("data")).size());
        assertEquals(0, new SRMSCategoryDescriptionService(failing, true, "Allen").getTopCategories(0).size());
    }

    @Test
    public void anUnparsableQualificationIsRefused() throws Exception {
        try {
            names("'302792000' = = 1000", 0, 0);
            fail();
        } catch (QualificationParsingException e) {
            // The second "=" comes where an operand is expected, so the parser reports "unexpected
            // =", and the message keeps the server's "ERROR (1000):" prefix and the full
            // qualification.
            assertEquals("ERROR (1000): Qualification cannot be parsed (unexpected =): '302792000' = = 1000", e.getMessage());
        }
    }
}
