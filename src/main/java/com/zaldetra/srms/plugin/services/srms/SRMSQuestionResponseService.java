/*
 * Reads and saves questionnaire answers for a service request through QuestionResponseRepository.
 * getQuestionResponses searches by service request id and returns the answers keyed by question
 * id. saveQuestionResponses hands a batch to the repository, or asks it for a new id when there is
 * nothing to save.
 */
package com.zaldetra.srms.plugin.services.srms;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.plugin.AbstractAREntriesRepository;
import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.arsys.plugin.SearchCriteria;
import com.zaldetra.arsys.plugin.SearchResults;
import com.zaldetra.srms.plugin.model.repositories.questionnaire.QuestionResponseRepository;
import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionResponse;
import com.zaldetra.srms.plugin.services.QuestionResponseService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SRMSQuestionResponseService implements QuestionResponseService {

    /**
     * A field id in single quotes compared with a double-quoted value; the value must already have
     * its quotes doubled.
     */
    private static final String QUESTION_RESPONSE_QUERY = "'%s' = \"%s\"";
	private static final String clazzName = SRMSQuestionResponseService.class.getName();
    private final ARServerUser server;
    
    public SRMSQuestionResponseService(ARServerUser server) {
        this.server = server;

    }

    public Map<String,QuestionResponse> getQuestionResponses(String srId) {
    	
    	Log.writeLog(clazzName,LogLevelConstants.FINE,  "Fetch the Question Responses for the Service Request ID: "+srId);

    	Map<String,QuestionResponse> responses = new HashMap<String,QuestionResponse>();
    	QuestionResponseRepository quesRepo = new QuestionResponseRepository(server);
    	// Example: id SR"1 is written as "SR""1", so the quote stays part of the value.
    	String query = String.format(QUESTION_RESPONSE_QUERY, QuestionResponseRepository.Field.SR_ID.fid(), quoteQualValue(srId));
    	Log.writeLog(clazzName,LogLevelConstants.FINE,  "Query to fetch the Question Responses : "+query);
    	SearchCriteria searchCriteria = new SearchCriteria(query);
    	
        try {
            SearchResults<QuestionResponse> results = quesRepo.search(searchCriteria);
            List<QuestionResponse> resultList = results.getData();
            
            for ( QuestionResponse qr : resultList){
            		// A later response with the same question id replaces the earlier one, so only
            		// the last one read is kept.
            		responses.put(qr.getQuestionId(), qr);
            		Log.writeLog(clazzName,LogLevelConstants.FINE, "Question Response for Question ID : "+qr.getQuestionId()+" and Question : "+qr.getQuestionText()+" - "+qr.getAnswer());
            	}
		} catch (AbstractAREntriesRepository.RepositoryException e) {
			// The map is returned anyway and is empty unless entries were added before the
			// failure.
			Log.writeLog(clazzName,LogLevelConstants.SEVERE, "Can't get question responses for Service Request ID:" + srId + " ERROR:"
					+ e.getMessage(),e);
		}
		return responses;
    }
    
    public String saveQuestionResponses(ARServerUser serverUser, List<QuestionResponse> questionResponses) throws Exception{
    	// The repository is built on this service's own server, while the save and id calls
    	// receive the serverUser argument.
    	QuestionResponseRepository quesRepo = new QuestionResponseRepository(server);
    	if (questionResponses != null && !questionResponses.isEmpty() ) {
    		// Every response in the batch is saved under the service request id taken from the
    		// first one.
    		QuestionResponse qr = questionResponses.get(0);
    		String srId = qr.getSRID();
    		Log.writeLog(clazzName,LogLevelConstants.FINE,"Saving the Question Responses for Service Request ID: "+srId );
        	String sGUID = quesRepo.saveQuestionResponses(serverUser,srId, questionResponses);
        	Log.writeLog(clazzName,LogLevelConstants.FINE,"GUID on the Question Response Save on the Server : "+sGUID );
        	return sGUID;
    	}
        // With a null or empty list nothing is saved; generateSRID is called with an empty string
        // and its result is returned.
        return quesRepo.generateSRID(serverUser, "");
    }

    private static String quoteQualValue(String value) {
        return value == null ? null : value.replace("\"", "\"\"");
    }
}
