/*
 * Looks up the marketing slides to show for a locale by building a server qualification string and
 * running it through a new MarketingSlidesRepository. The query joins two branches with OR: online
 * slides with no related service request definition, and online slides whose definition is also
 * online. When entitlements are enabled, only the definition branch is narrowed by the entitlement
 * qualification of oboUser. A failed search is logged at FINE and the method returns null.
 */
package com.zaldetra.srms.plugin.marketing.services.impl;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.plugin.AbstractAREntriesRepository;
import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.arsys.plugin.SearchCriteria;
import com.zaldetra.arsys.plugin.SearchResults;
import com.zaldetra.srms.plugin.marketing.model.MarketingSlide;
import com.zaldetra.srms.plugin.marketing.repositories.MarketingSlidesRepository;
import com.zaldetra.srms.plugin.marketing.services.MarketingSlidesService;
import com.zaldetra.srms.plugin.util.EntitlementUtils;

import java.util.List;

public class MarketingSlidesServiceImpl implements MarketingSlidesService {

    private static final String CLASSNAME = MarketingSlidesServiceImpl.class.getName();
    private final ARServerUser server;
    /**
     * Stays false with the one-argument constructor, so that path never applies entitlement
     * filtering.
     */
    private boolean useEntitlements;
    private String oboUser;

    public MarketingSlidesServiceImpl(final ARServerUser server, boolean useEntitlements, String oboUser) {
        this.server = server;
        this.useEntitlements = useEntitlements;
        this.oboUser = oboUser;
    }
    /**
     * Leaves useEntitlements false and oboUser null.
     */
    public MarketingSlidesServiceImpl(final ARServerUser server) {
        this.server = server;
    }


    @Override
    public List<MarketingSlide> getSlides( final String locale) {
        Log.writeLog(CLASSNAME,LogLevelConstants.FINE,"Fetch Marketing Slides");
        // A new repository is created on every call; the service keeps no state between calls.
        MarketingSlidesRepository mRepository = new MarketingSlidesRepository(server);
        // online slides without a related SRD
        final String imageQueryStr =
            "(('304322200' = \"Online\") AND ('304314010'= $NULL$))";
        // online slides linked to an online SRD
        final String srdQueryStr =
            "(('304322200' = \"Online\") AND ('304314010'!= $NULL$) AND" +
            " ('302792000'=\"Online\"))";

        Log.writeLog(CLASSNAME,LogLevelConstants.FINE,"Image Query: "+imageQueryStr+ " SRD Query: "+srdQueryStr);

        String srdQueryString = srdQueryStr;
        // Only the definition branch is constrained, so slides with no related definition are
        // returned whatever the user's entitlements.
        if (useEntitlements) {
            EntitlementUtils eu = new EntitlementUtils(server);
            String entitlementQual = eu.getEntitlementQualification(oboUser);
            srdQueryString = eu.getEntitlementConstrainedSearch(srdQueryStr, entitlementQual);
        }
        // Joins the two branches with OR. Each operand keeps its own parentheses, so its AND terms
        // stay grouped. Only the slides of the requested locale are shown.
        String query = "("+imageQueryStr+"OR"+srdQueryString+") AND ('160' = \"" + locale.replace("\"", "\"\"") + "\")";
        SearchCriteria searchCriteria = new SearchCriteria(query, true);
        // Stays null if the search throws, and that null is what the method returns.
        List<MarketingSlide> list = null;
        try {
            SearchResults<MarketingSlide> searchResults = mRepository.search(searchCriteria);
            list = searchResults.getData();
        } catch (AbstractAREntriesRepository.RepositoryException e) {
            Log.writeLog(CLASSNAME,LogLevelConstants.FINE,"Couldn't find marketing slides. Query:" +
                query, e);
        }

        if(list != null && !list.isEmpty()) {
            Log.writeLog(CLASSNAME,LogLevelConstants.FINE,"Market List Size: "+list.size());
        }
        // The result may be null after a repository error, or an empty list when nothing matches,
        // so callers must handle both.
        return list;
    }

}
