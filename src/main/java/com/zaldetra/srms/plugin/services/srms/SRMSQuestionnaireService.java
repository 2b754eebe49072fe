/*
 * Looks up the questions attached to a service request definition through the questions repository
 * and wraps them in one Questionnaire. Both public lookups delegate to queryForQuestionnaire and
 * differ only in the field id that the qualification compares against. When nothing matches or the
 * repository fails, the result is null, so callers must handle a missing questionnaire.
 */
package com.zaldetra.srms.plugin.services.srms;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.plugin.AbstractAREntriesRepository.RepositoryException;
import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.arsys.plugin.SearchCriteria;
import com.zaldetra.arsys.plugin.SearchResults;
import com.zaldetra.srms.plugin.model.repositories.questionnaire.QuestionsRepository;
import com.zaldetra.srms.plugin.model.repositories.questionnaire.QuestionsRepository.Field;
import com.zaldetra.srms.plugin.model.srms.questionnaire.Questionnaire;
import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionnaireItem;
import com.zaldetra.srms.plugin.services.QuestionnaireService;

import java.util.List;

public class SRMSQuestionnaireService implements QuestionnaireService{

    /**
     * The field id goes inside single quotes and the value inside double quotes, so field 301 and
     * value ABC give '301' = "ABC".
     */
    private static final String QUESTIONNAIRE_QUERY= "'%s' = \"%s\"";
    private static final String clazzName = SRMSQuestionnaireService.class.getName();
    
    private final ARServerUser server;
    
    public SRMSQuestionnaireService(ARServerUser server) {
        this.server = server;
    }

    @Override
    public Questionnaire getQuestionManagementQuestionnaire(String srdDispPropId) {
        return queryForQuestionnaire(srdDispPropId, Field.QUESTIONSRD_SRD_DISP_PROP_ID.fid());
    }
    
    @Override
    public Questionnaire getQuestionnaire(String srdId) {
        return queryForQuestionnaire(srdId, Field.QUESTIONSRD_SRD_ID.fid());
    }
    
    /**
     * Public, so callers can query by any field id, not only the two used by the interface
     * methods.
     */
    public Questionnaire queryForQuestionnaire(String srdId, int srdFieldId) {
        QuestionsRepository quesRepo = new QuestionsRepository(server);
        // Embedded double quotes in the value are doubled so it stays inside its quoted literal:
        // a"b becomes a""b.
        String query = String.format(QUESTIONNAIRE_QUERY, srdFieldId, quoteQualificationValue(srdId));

        Log.writeLog(clazzName, LogLevelConstants.FINE, "Query to fetch the Questionnaire: "+query);
        SearchCriteria searchCriteria = new SearchCriteria(query);

        Questionnaire result = null;

        try {
            SearchResults<QuestionnaireItem> results = quesRepo.search(searchCriteria);
            List<QuestionnaireItem> questions = results.getData();

            if (!questions.isEmpty()) {
                Log.writeLog(clazzName, LogLevelConstants.FINE, "Questions size: "+questions.size());
                QuestionnaireItem firstQuestion = questions.get(0);
                // The whole list is labelled with the first item's questionnaire id, and a null
                // first item leaves that id null.
                String questionnaireId = firstQuestion != null ? firstQuestion.getQuestionnaireId() : null;
                Log.writeLog(clazzName, LogLevelConstants.FINE, "Questionnaire ID : "+questionnaireId);
                
                result = new Questionnaire(questionnaireId, questions);            
            }
        } catch (RepositoryException e) {
            Log.writeLog(clazzName, LogLevelConstants.SEVERE, "Can't get questions for SRD:"+srdId+" ERROR:"+e.getMessage(),e);
        }

        return result;
    }

    /**
     * A null value passes through unchanged, and String.format then writes it as the text null.
     */
    private static String quoteQualificationValue(String value) {
        return value == null ? null : value.replace("\"", "\"\"");
    }

}
