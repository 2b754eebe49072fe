package com.zaldetra.srms.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.DataServer;
import com.zaldetra.arsys.plugin.QualificationParsingException;
import com.zaldetra.arsys.plugin.SearchCriteria;
import com.zaldetra.srms.plugin.model.ServiceDescription;
import com.zaldetra.srms.plugin.model.repositories.ServiceRequestRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The service repository's searches on the data server: qualifications, sort and paging. */
public class ServiceSearchTest {

    private static ServiceRequestRepository repository;

    @BeforeClass
    public static void loadData() throws Exception {
        DataServer data = DataServer.load(new File(ServiceSearchTest.class.getResource("/test-data.json").toURI()));
        repository = new ServiceRequestRepository(new ARServerUser(data, "localhost", "Allen", "en_US", "UTC"));
    }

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
        assertEquals("AND binds tighter than OR", "[Monitor, Office Suite]",
                names("'179' = \"SRD003\" OR('179' = \"SRD002\") AND ('302792000' = 1000)", 0, 0).toString());
        assertEquals("[Monitor]", names("(('179' = \"SRD002\"))OR(('179' = \"SRD004\") AND (1=0))", 0, 0).toString());
    }

    @Test
    public void anUnparsableQualificationIsRefused() throws Exception {
        try {
            names("'302792000' = = 1000", 0, 0);
            fail();
        } catch (QualificationParsingException e) {
            assertEquals("ERROR (1000): Qualification cannot be parsed (unexpected =): '302792000' = = 1000", e.getMessage());
        }
    }
}
