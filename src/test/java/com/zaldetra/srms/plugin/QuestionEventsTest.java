/*
 * Drives the question events over HTTP. submit-questions stores answers and returns the request
 * id, prefill-action finds a form entry and answers mapped field values, and dynamic-menu-event
 * answers menu items filtered by other answers. answer builds one submitted answer, and storedPage
 * reads the stored answers back through provide-information.
 */
package com.zaldetra.srms.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QuestionEventsTest extends HostTestSupport {

    private static String answer(String srId, String questionId, String answer, String label, String format) {
        // Only the id, answer, label and format vary; questionText repeats the question id, and
        // commitStatus and questionOrder are zero.
        return "{\"SRId\":\"" + srId + "\",\"questionId\":\"" + questionId + "\",\"questionText\":\"" + questionId
                + "\",\"answer\":\"" + answer + "\",\"answerFormat\":\"" + format + "\",\"commitStatus\":0,"
                + "\"questionOrder\":0,\"answerLabel\":\"" + label + "\",\"hidden\":false,\"oboUser\":\"" + USER + "\"}";
    }

    private static String storedPage(String srId) throws Exception {
        return request("action=provide-information&srdid=SRD005&srid=" + srId);
    }

    @Test
    public void submitQuestionsStoresTheAnswersUnderANewIdAndReplacesThemLater() throws Exception {
        // An empty SRId makes the event create an id, AG followed by 32 hex digits. Sending that
        // id again replaces the stored answers as a whole, so Q-LEVEL, left out the second time,
        // falls back to its default Read.
        String srId = event("submit-questions", "[" + answer("", "Q-APP", "CRM", "CRM", "TEXT") + ","
                + answer("", "Q-LEVEL", "write", "Write", "RADIO_BUTTONS") + "]");
        assertTrue(srId, srId.matches("AG[0-9A-F]{32}"));
        String page = storedPage(srId);
        assertTrue(page, page.contains("name=\"Q-APP\" value=\"CRM\"") && page.contains("value=\"write\" checked/>Write"));

        assertEquals(srId, event("submit-questions", "[" + answer(srId, "Q-APP", "ERP", "ERP", "TEXT") + "]"));
        page = storedPage(srId);
        assertTrue(page, page.contains("name=\"Q-APP\" value=\"ERP\"") && page.contains("value=\"read\" checked/>Read"));
    }

    @Test
    public void submitQuestionsAnswersFailedForABadBody() throws Exception {
        // An object where an array is expected answers "Failed:" followed by Gson's exception, not
        // an HTTP error.
        assertTrue(event("submit-questions", "{\"SRId\":\"\"}").startsWith("Failed:com.google.gson.JsonSyntaxException"));
    }

    private static String prefill(String manager) throws Exception {
        // %22 is a percent-encoded double quote. The Q-MANAGER answer decides which HR:People
        // entry matches, and mappingData names the field that fills each question.
        return event("prefill-action", "{\"formName\":\"HR:People\",\"arTriggerQualification\":\"'536870913' = %22Q-MANAGER%22\","
                + "\"mappingData\":{\"Q-MAIL\":536870917,\"Q-PHONE\":536870916},\"data\":{\"Q-MANAGER\":\"" + manager
                + "\"},\"oboUser\":\"" + USER + "\"}");
    }

    @Test
    public void prefillAnswersTheMappedValuesOfTheMatchingEntry() throws Exception {
        // With no matching entry, every mapped question is still answered, with an empty string.
        assertEquals("{\"Q-MAIL\":\"asmith@example.com\",\"Q-PHONE\":\"+1 555 0100\"}", prefill("asmith"));
        assertEquals("{\"Q-MAIL\":\"\",\"Q-PHONE\":\"\"}", prefill("nobody"));
    }

    private static String menu(String pattern, String department) throws Exception {
        return event("dynamic-menu-event", "{\"itemSourceForm\":\"HR:People\",\"fieldForItemLabel\":536870914,"
                + "\"fieldForItemValue\":536870913,\"fieldForItemOrder\":-1,\"dynamicQualifierPattern\":\"" + pattern
                + "\",\"distinct\":0,\"responseMap\":{\"Q-DEPT\":\"" + department + "\"}}");
    }

    /**
     * Every menu answer ends with this clear item. BY_DEPARTMENT compares a field with the
     * #RQ:Q-DEPT# placeholder, which takes the Q-DEPT answer from responseMap.
     */
    private static final String CLEAR = "{\"label\":\"(clear)\",\"value\":\"clear\",\"selected\":false}";
    private static final String BY_DEPARTMENT = "%27536870915%27 = #RQ:Q-DEPT#";

    @Test
    public void dynamicMenuAnswersTheItemsTheAnswerSelects() throws Exception {
        // FIN selects two people and IT selects one, each list followed by the clear item.
        assertEquals("[{\"label\":\"Alice Smith\",\"value\":\"asmith\",\"selected\":false},"
                + "{\"label\":\"Bob Jones\",\"value\":\"bjones\",\"selected\":false}," + CLEAR + "]", menu(BY_DEPARTMENT, "FIN"));
        assertEquals("[{\"label\":\"Carol Davis\",\"value\":\"cdavis\",\"selected\":false}," + CLEAR + "]",
                menu(BY_DEPARTMENT, "IT"));
    }

    @Test
    public void dynamicMenuWithAnEmptyAnswerSelectsEntriesWithoutAValue() throws Exception {
        // An empty Q-DEPT answer matches only entries with an empty department, not every entry.
        assertEquals("[{\"label\":\"Dana Temp\",\"value\":\"dtemp\",\"selected\":false}," + CLEAR + "]",
                menu(BY_DEPARTMENT, ""));
    }

    @Test
    public void dynamicMenuPlaceholderAtThePatternsStartBecomesNull() throws Exception {
        // Q-OTHER has no answer, so the placeholder at the pattern's start becomes null and that
        // term fails. The bracketed IT term with its non-null check then decides the result.
        assertEquals("[{\"label\":\"Carol Davis\",\"value\":\"cdavis\",\"selected\":false}," + CLEAR + "]", menu("#RQ:Q-OTHER# = %27536870913%27 OR (%27536870915%27 = #RQ:Q-DEPT# AND %27536870917%27 != %24null%24)", "IT"));
    }
}
