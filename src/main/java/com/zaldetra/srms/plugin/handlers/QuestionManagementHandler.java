/*
 * Builds the question-management page: it reads the request parameters, loads a questionnaire for
 * one of two keys, and renders it as a tree into the response writer. The server user from the
 * plugin context is used twice. It feeds the host name into the model and backs the questionnaire
 * service. The qm parameter chooses which lookup runs, and the result is stored under "data"
 * before the view renders.
 */
package com.zaldetra.srms.plugin.handlers;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.arsys.plugin.QualificationParsingException;
import com.zaldetra.arsys.plugin.RequestDispatcher;
import com.zaldetra.arsys.plugin.RequestHandler;
import com.zaldetra.arsys.plugin.View;
import com.zaldetra.arsys.plugin.ViewModel;
import com.zaldetra.srms.plugin.model.srms.questionnaire.Questionnaire;
import com.zaldetra.srms.plugin.services.srms.SRMSQuestionnaireService;
import com.zaldetra.srms.plugin.util.StringUtils;
import com.zaldetra.srms.plugin.view.QuestionManagementJSTreeView;
import com.remedy.arsys.plugincontainer.ARPluginContextEX;
import com.remedy.arsys.plugincontainer.AuthenticationException;
import com.remedy.arsys.plugincontainer.NoPermissionException;
import com.remedy.arsys.plugincontainer.PluginContext;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class QuestionManagementHandler implements RequestHandler {

  private static final String CLASSNAME = QuestionManagementHandler.class.getName();

  @Override
  public void handleRequest(PluginContext pc, HttpServletRequest req, HttpServletResponse resp)
      throws IOException, NoPermissionException, AuthenticationException {
    Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Question Management Handler");
    // Runs before resp.getWriter() so that any headers it sets are applied while the response is
    // still uncommitted.
    RequestDispatcher.tellBrowserDontCache(resp);

    String contextPath = pc.getPageService().getPluginContextURL();
    String dvfFid = req.getParameter("fieldid");
    String srdID = req.getParameter("srdid");
    String submitter = req.getParameter("submitter");
    String desc = req.getParameter("desc");
    String initiallySelected = req.getParameter("selected");
    String questionManagement = req.getParameter("qm");
    String srdDispPropID = req.getParameter("srddisppropid");

    Log.writeLog(CLASSNAME, LogLevelConstants.FINE,
        " SRD ID: " + srdID + "Description: " + desc + " SRD Display Property ID: " + srdDispPropID);

    // Assumes pc is an ARPluginContextEX, otherwise a ClassCastException follows. An
    // AuthenticationException from getServerUserObject propagates to the caller as declared.
    ARServerUser server = (ARServerUser) ((ARPluginContextEX) pc).getServerUserObject();
    PrintWriter writer = resp.getWriter();
    ViewModel model = new ViewModel();

    model.put("arserver-host", server.getServer());
    // Values from getParameter are null when the parameter is absent, so the model may hold nulls
    // here.
    model.putStringForHTML("submitter", submitter);
    model.put("baseURL", contextPath);

    model.putStringForHTML("dvfFid", dvfFid);
    model.putStringForJavaScript("initiallySelected", initiallySelected);
    Questionnaire questions;

    SRMSQuestionnaireService quesService = new SRMSQuestionnaireService(server);
    // Any non-empty qm value, even "false", selects the question-management lookup keyed by
    // srddisppropid. If qm is absent or empty, the questionnaire is looked up by srdid.
    if (!(StringUtils.isEmpty(questionManagement))) {
      // The questionManagement flag is only put in this branch, so the view sees no such key
      // otherwise.
      model.put("questionManagement", Boolean.valueOf(true));
      questions = quesService.getQuestionManagementQuestionnaire(srdDispPropID);
    } else {
      questions = quesService.getQuestionnaire(srdID);
    }
    model.put("data", questions);

    View view = null;
    try {
      view = new QuestionManagementJSTreeView();
      view.render(model, writer);
    } catch (QualificationParsingException e) {
      Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, e.getMessage(), e);
      throw e;
    }
  }
}
