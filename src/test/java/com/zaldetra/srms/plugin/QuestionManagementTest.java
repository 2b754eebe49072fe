/*
 * Checks the question-management tree page. Each question of a service or display property becomes
 * a list item carrying its id, a condition nests its part's questions, and a questionData JSON
 * block sits beside the tree. The get-dynamic-menu event, with its double-pipe request format, is
 * checked here too.
 */
package com.zaldetra.srms.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QuestionManagementTest extends HostTestSupport {

    @Test
    public void treeShowsEveryQuestionOfTheService() throws Exception {
        String page = request("action=question-management&srdid=SRD005");
        // A question's text either ends its item or opens a nested list when the question has
        // conditions, so both endings are accepted.
        for (String text : new String[] {"Application name", "Business reason", "Access level", "Environments",
                "Number of users", "Duration", "Department", "Manager", "Start date", "Preferred call time"}) {
            assertTrue(text, page.contains("\">" + text + "</li>") || page.contains("\">" + text + "<ul>"));
        }
        assertTrue(page, page.contains("data-first=\"Q-APP\"") && page.contains("<script type=\"application/json\" id=\"questionData\">{"));
    }

    @Test
    public void multiPartQuestionNestsItsConditionAndThePartsQuestions() throws Exception {
        // Item ids record the path: q3 is the third question, q3_c1 its first condition, and
        // q3_c1_q1 the first question of that condition's part.
        assertTrue(request("action=question-management&srdid=SRD005").contains(
                "<li id=\"q3\" data-question=\"Q-LEVEL\">Access level<ul>"
                + "<li id=\"q3_c1\" data-condition=\"R-WRITE\" data-questionnaire=\"QN-WRITE\">Write<ul>"
                + "<li id=\"q3_c1_q1\" data-question=\"Q-APPROVER\">Approver for write access</li>"
                + "<li id=\"q3_c1_q2\" data-question=\"Q-UNTIL\">Write access until</li></ul></li></ul></li>"));
    }

    @Test
    public void displayPropertyTreeShowsThatPropertysQuestions() throws Exception {
        // qm=1 with srddisppropid shows a display property's questions instead of a service's.
        String page = request("action=question-management&qm=1&srddisppropid=DISP-ONBOARD");
        assertTrue(page, page.contains("<ul><li id=\"q1\" data-question=\"Q-BADGE\">Name on the badge</li>"
                + "<li id=\"q2\" data-question=\"Q-DESK\">Desk location</li></ul>"));
        assertFalse(page.contains("Application name"));
        // The list closes right before the container's closing div, with no extra close for the
        // root.
        assertTrue("no close for the root", page.contains("Desk location</li></ul>\n</div>"));
    }

    @Test
    public void serviceWithoutQuestionsShowsAnEmptyTree() throws Exception {
        String page = request("action=question-management&srdid=SRD002");
        // With no questions, data-first falls back to root and the heading stands alone.
        assertTrue(page, page.contains("data-first=\"root\"") && page.contains("<b>Questions</b>\n</div>"));
    }

    @Test
    public void getDynamicMenuAnswersTheItemsTheAnswerSelects() throws Exception {
        // The request is fields joined by "||", with an empty field after the form name. The
        // answer carries the menu options as a JSON string inside JSON, hence the doubled escapes.
        assertEquals("{\"exceptionOccurred\":false,\"exceptionMessage\":\"\",\"menuOptionsData\":\"{\\\"identifier\\\":\\\"value\\\","
                + "\\\"label\\\":\\\"name\\\",\\\"items\\\":[{\\\"name\\\":\\\"Carol Davis\\\",\\\"optionSelected\\\":\\\"\\\",\\\"value\\\":\\\"cdavis\\\"},"
                + "{\\\"name\\\":\\\"(clear)\\\",\\\"optionSelected\\\":\\\"\\\",\\\"value\\\":\\\"clear\\\"}]}\"}",
                event("get-dynamic-menu", "x||y||z||HR:People||||536870914||536870913||-1||%27536870915%27 = #RQ:Q-DEPT#||Q-DEPT=IT"));
    }
}
