/*
 * Calls the question and category repositories directly on a DataServer loaded from
 * test-data.json, with no HTTP host. Each test builds its own repository on the shared
 * ARServerUser. The tests check that a repeated search answers the same questions, that a
 * part-only qualification or a start past the end finds none, and that a category page holds only
 * its chunk.
 */
package com.zaldetra.srms.plugin;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.DataServer;
import com.zaldetra.arsys.plugin.SearchCriteria;
import com.zaldetra.srms.plugin.model.ServiceCategory;
import com.zaldetra.srms.plugin.model.repositories.CategoriesSRDJoinRepository;
import com.zaldetra.srms.plugin.model.repositories.questionnaire.QuestionsRepository;
import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionnaireItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The question and category repositories' searches on the data server: paging and repeated searches. */
public class QuestionSearchTest {

    private static final String ACCESS_QUESTIONS = "'302797800' = \"SRD005\"";

    private static ARServerUser user;

    @BeforeClass
    public static void loadData() throws Exception {
        // One ARServerUser, with host, user, locale and time zone, serves every test in the class.
        user = new ARServerUser(DataServer.load(new File(QuestionSearchTest.class.getResource("/test-data.json").toURI())),
                "localhost", "Allen", "en_US", "UTC");
    }

    private static List<String> ids(List<QuestionnaireItem> questions) {
        List<String> ids = new ArrayList<String>();
        for (QuestionnaireItem question : questions) {
            ids.add(question.getId());
        }
        return ids;
    }

    @Test
    public void aRepeatedSearchFindsTheSameQuestions() throws Exception {
        // A second search on the same repository must return the same 14 ids in the same order, so
        // nothing kept from the first search may change the result.
        QuestionsRepository repository = new QuestionsRepository(user);
        List<String> first = ids(repository.search(new SearchCriteria(ACCESS_QUESTIONS)).getData());
        assertEquals(14, first.size());
        assertEquals(first, ids(repository.search(new SearchCriteria(ACCESS_QUESTIONS)).getData()));
    }

    @Test
    public void searchesWithNoTopLevelRowOrPastTheLastMatchFindNoQuestions() throws Exception {
        // The first qualification matches only QN-WRITE's part questions, which aren't top-level,
        // so none come back. The second starts at 40, beyond the 14 matches.
        assertEquals(0, new QuestionsRepository(user).search(new SearchCriteria("'303814700' = \"QN-WRITE\"")).getData().size());
        assertEquals(0, new QuestionsRepository(user).search(new SearchCriteria(ACCESS_QUESTIONS, 40, 5, false)).getData().size());
    }

    @Test
    public void aCategoryPageHoldsThePageAlone() throws Exception {
        List<String> names = new ArrayList<String>();
        // Start 1 with chunk size 2 must answer exactly two categories, not the whole result.
        for (ServiceCategory category : new CategoriesSRDJoinRepository(user).search(
                new SearchCriteria("'303787100' = 0", 1, 2, false)).getData()) {
            names.add(category.getName());
        }
        assertEquals(2, names.size());
    }
}
