/*
 * Reads the details record of a service request definition and computes its expected completion
 * time in epoch seconds. getDetailsForServiceRequest fills a cached query template and returns the
 * first matching record. getExpectedCompletion asks the server to add the turnaround time in
 * business time by running a process command through an active link. When that process errors,
 * returns a non-zero status or gives output that is not a number, it falls back to the base time
 * plus the plain turnaround seconds.
 */
package com.zaldetra.srms.plugin.services.srms;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ProcessResult;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.plugin.AbstractAREntriesRepository.RepositoryException;
import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.arsys.plugin.SearchCriteria;
import com.zaldetra.arsys.plugin.SearchResults;
import com.zaldetra.srms.plugin.model.repositories.ServiceRequestDetailsRepository;
import com.zaldetra.srms.plugin.model.repositories.util.SRMSConstants;
import com.zaldetra.srms.plugin.model.srms.SRMSServiceDetails;
import com.zaldetra.srms.plugin.services.SRDetailsService;
import com.zaldetra.srms.plugin.templates.TemplateCache;

import java.util.ArrayList;
import java.util.List;

import org.antlr.stringtemplate.StringTemplate;

public class SRMSSRDetailsService implements SRDetailsService {

	private static final String CLASSNAME = "SRMSSRDetailsService";
	/**
	 * Name of the active link that executeProcessForActiveLink runs the business-time command
	 * through.
	 */
	private static final String STR_RUNPROCESS_BY_ACTIVELINK = "SRS:SRC:RunProcessUsingActiveLink";
	
	private ARServerUser server;
	
	public SRMSSRDetailsService(ARServerUser server) {
		this.server = server;
	}
	
	@Override
	public SRMSServiceDetails getDetailsForServiceRequest(String srdID) {

		StringTemplate queryTemplate = TemplateCache.getInstance().getTemplate("queries", "queries/get-details-for-sr");
		queryTemplate.setAttribute("SRDID", SRMSConstants.SR_SRD_ID);
		// The SRD id is put into the template exactly as passed, with no quote escaping at this
		// point.
		queryTemplate.setAttribute("passedSRDID", srdID);
        		
        String qualification = queryTemplate.toString();
        SearchCriteria searchCriteria = new SearchCriteria(qualification);

		ServiceRequestDetailsRepository repository = new ServiceRequestDetailsRepository(server);
		SRMSServiceDetails result = null;
        try {
			SearchResults<SRMSServiceDetails> results = repository.search(searchCriteria);
			List<SRMSServiceDetails> data = results.getData();
			// Only the first match is kept; no match or a repository failure leaves the result
			// null.
			if (!data.isEmpty()) {
				result = data.get(0);
			}
        } catch (RepositoryException e) {
        	Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, "Can't get details for service request with SRD_ID:"+srdID+" ERROR:"+e.getMessage(),e);
        }
		return result;
	}

	public long getExpectedCompletion(long baseTime, SRMSServiceDetails srdInfo) {
		// The assert runs only when assertions are enabled; otherwise a null srdInfo fails at the
		// dereferences below.
		assert srdInfo != null;
		// Zero means now, converted from milliseconds to seconds, so the command and the fallback
		// both work in seconds.
		if(baseTime==0L) baseTime = System.currentTimeMillis() / 1000; // convert to secs
		long turnaroundTime = srdInfo.getTurnAroundTimeSeconds();
		String businessTimeTag = srdInfo.getCoordGroupId();
		// An empty tag makes the quoted argument "" instead of the text null.
		if(businessTimeTag == null)businessTimeTag = "";
		
		// Each argument is quoted: the base time, the turnaround amount, the unit's command
		// option, and then the tag twice.
		String command = String.format("Application-Bus-Time-Add \"%d\" \"%d\" \"%d\" \"%s\" \"%s\"", baseTime, srdInfo.getTurnAroundTime(), srdInfo.getTurnaroundTimeUnit().commandOption(), businessTimeTag, businessTimeTag);
		
		ProcessResult result = null;
		
		try {
			List<Value> keywords = new ArrayList<Value>();
			List<Value> values = new ArrayList<Value>();
			values.add(new Value(command));
			result = server.executeProcessForActiveLink(STR_RUNPROCESS_BY_ACTIVELINK, 0, 2, 0, new Timestamp(0L), keywords, values);
        } catch (ARException e) {
        	// Errors that canErrorBeIgnored accepts for code 637 are not logged; in both cases
        	// result stays null and the fallback below is used.
        	if(!e.canErrorBeIgnored(new int[]{637})) {
        		Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, "Can't run process trough active link:"+STR_RUNPROCESS_BY_ACTIVELINK+" ERROR:"+e.getMessage(), e);
        	}
        }
		
		// A completion time is taken from the process only when the status is 0 and the output
		// parses as a long.
		if (result!=null && result.getStatus() == 0) {
			try {
				return Long.parseLong(result.getOutput());
			} catch (NumberFormatException e) {
				Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, "Can't convert result:"+result+" to Long. ERROR:"+e.getMessage(), e);
			}
		}
		
		// The fallback does not apply business time, so a base of 1000 with 3600 turnaround
		// seconds gives 4600.
		return baseTime+turnaroundTime;
	}

}
