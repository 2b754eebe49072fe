package com.zaldetra.srms.plugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProvideInformationTest extends HostTestSupport {

    private static String page(String query) throws Exception {
        return request("action=provide-information&" + query);
    }

    /**
     * Fails on the first missing part and puts the whole page in the message.
     */
    private static void assertContains(String page, String... parts) {
        for (String part : parts) {
            assertTrue(part + " in " + page, page.contains(part));
        }
    }

    /**
     * Each question type has its own markup: text with default and maxlength, textarea, radio
     * buttons with the default checked, checkboxes, select options, and _datefield and _timefield
     * inputs. The actionData script carries the prefill action.
     */
    @Test
    public void pageShowsTheDetailsAndEveryQuestion() throws Exception {
        assertContains(page("srdid=SRD005"), "<h1>Access Request</h1>", "<p>Access to a business application</p>",
                "Instructions: Answer the questions below.", "0.00 USD", "8 HOURS",
                "Application name *</label>", "<input type=\"text\" id=\"Q-APP\" name=\"Q-APP\" value=\"Payroll\" maxlength=\"60\"/>",
                "<textarea id=\"Q-REASON\" name=\"Q-REASON\" rows=\"4\">",
                "value=\"read\" checked/>Read</label>", "value=\"write\" />Write</label>",
                "type=\"checkbox\" name=\"Q-ENV\" value=\"prod\" />Production",
                "<option value=\"365\">One year</option>", "<option value=\"FIN\">Finance</option>",
                "class=\"questionJson\"", "Preferred call time", "name=\"Q-END_timefield\"",
                "<script type=\"application/json\" id=\"actionData\">{\"QUESTION\":[{\"type\":\"PREFILL\"");
    }

    @Test
    public void dynamicMenuWithAnUnansweredQuestionListsTheItemsTheOtherAnswerSelects() throws Exception {
        // Q-LEAD's menu depends on another question that is still unanswered, so only the entry
        // with no value for it appears. The substring starts at Q-LEAD's block, so any later text
        // on the page counts too.
        String page = page("srdid=SRD005");
        String lead = page.substring(page.indexOf("id=\"question_Q-LEAD\""));
        assertTrue(page, lead.contains("Dana Temp") && !lead.contains("Carol Davis"));
    }

    @Test
    public void storedAnswersShowInTheirQuestions() throws Exception {
        // Given an srid, the stored answers replace the defaults: Q-APP shows CRM and Write is
        // checked instead of Read.
        assertContains(page("srdid=SRD005&srid=SR-0001"), "name=\"Q-APP\" value=\"CRM\"", "value=\"write\" checked/>Write",
                "name=\"Q-APPROVER\" value=\"Dan Lee\"", "name=\"Q-START_datefield\" value=\"2026-01-01\"");
    }

    @Test
    public void serviceWithoutQuestionsShowsItsDetailsAlone() throws Exception {
        String page = page("srdid=SRD002");
        assertContains(page, "<h1>Monitor</h1>", "250.00 USD");
        assertFalse(page, page.contains("class=\"question\""));
    }

    @Test
    public void rangeDefaultAboveTheMaximumTakesTheMaximum() throws Exception {
        // A range default above max=10 is clamped, so the value shows 10.
        assertContains(page("srdid=SRD005"), "min=\"1\" max=\"10\" step=\"1\" value=\"10\"");
    }

    @Test
    public void customDatePatternReachesTheDateQuestions() throws Exception {
        assertContains(page("srdid=SRD005"), "name=\"Q-START_datefield\" value=\"\" constraints=\"{datePattern:'dd.mm.yy'}\"");
    }

    @Test
    public void multiPartQuestionHoldsItsPartAndRecordsThePartsQuestionTypes() throws Exception {
        String page = page("srdid=SRD005");
        // Part QN-WRITE must sit after Q-LEVEL and before its own Q-APPROVER, and Q-ENV must come
        // after Q-UNTIL, so the part's questions render inline in the list. Q-UNTIL's trigger is a
        // jQuery expression testing its value.
        int level = page.indexOf("id=\"question_Q-LEVEL\"");
        int part = page.indexOf("<div class=\"part\" id=\"part_QN-WRITE\"");
        assertTrue(page, level > 0 && part > level && page.indexOf("id=\"question_Q-APPROVER\"") > part
                && page.indexOf("id=\"question_Q-ENV\"") > page.indexOf("id=\"question_Q-UNTIL\""));
        assertContains(page, "\"triggerQualification\":\"$('#Q-UNTIL-value').val()  != ''\"");
    }
}
