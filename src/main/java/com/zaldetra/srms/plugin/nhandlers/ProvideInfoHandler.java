/*
 * Serves the page where a user fills in the questionnaire for a service request definition,
 * optionally prefilled from an existing request or a clone of one. handleRequest reads the request
 * parameters and loads the definition details, saved responses, questionnaire and actions through
 * services bound to the caller's server connection. It gathers all of this into one ViewModel.
 * Alongside, it builds a block of JavaScript globals (localized messages, calendar labels, limits)
 * and rewrites Java date and time patterns into a different pattern syntax for the view. The
 * question components must be generated and stored in the model before the clone-only overwrite
 * step, which edits them in place. Rendering into the StringWriter comes last, followed by
 * compression into the response.
 */
package com.zaldetra.srms.plugin.nhandlers;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.plugin.AbstractPlugin;
import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.arsys.plugin.RequestDispatcher;
import com.zaldetra.arsys.plugin.RequestHandler;
import com.zaldetra.arsys.plugin.TranslationTable;
import com.zaldetra.arsys.plugin.UserPrefItem;
import com.zaldetra.arsys.plugin.UserPreferenceCache;
import com.zaldetra.arsys.plugin.View;
import com.zaldetra.arsys.plugin.ViewModel;
import com.zaldetra.srms.plugin.components.BaseComponent;
import com.zaldetra.srms.plugin.components.Component;
import com.zaldetra.srms.plugin.model.srms.ConfigurationRules;
import com.zaldetra.srms.plugin.model.srms.SRMSServiceDetails;
import com.zaldetra.srms.plugin.model.srms.actions.ActionTriggerType;
import com.zaldetra.srms.plugin.model.srms.actions.IAction;
import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionResponse;
import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionResponseType;
import com.zaldetra.srms.plugin.model.srms.questionnaire.Questionnaire;
import com.zaldetra.srms.plugin.question.QuestionGenerator;
import com.zaldetra.srms.plugin.question.action.ActionJsonGenerator;
import com.zaldetra.srms.plugin.services.srms.SRMSQuestionResponseService;
import com.zaldetra.srms.plugin.services.srms.SRMSQuestionnaireService;
import com.zaldetra.srms.plugin.services.srms.SRMSSRDetailsService;
import com.zaldetra.srms.plugin.services.srms.actions.SRMSActionService;
import com.zaldetra.srms.plugin.util.CompressionHelper;
import com.zaldetra.srms.plugin.util.ConfigurationRulesUtils;
import com.zaldetra.srms.plugin.util.PriceDisplayUtil;
import com.zaldetra.srms.plugin.util.StringUtils;
import com.zaldetra.srms.plugin.view.velocity.ProvideInfoView;
import com.remedy.arsys.plugincontainer.ARPluginContextEX;
import com.remedy.arsys.plugincontainer.NoPermissionException;
import com.remedy.arsys.plugincontainer.PluginContext;

import java.io.IOException;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Holds no per-request state apart from the shared action JSON generator; everything else lives in
 * locals of handleRequest.
 */
public class ProvideInfoHandler implements RequestHandler {

  /**
   * Created once per handler instance and reused for every request that instance serves.
   */
  private ActionJsonGenerator actionJsonGenerator = new ActionJsonGenerator();
  
  private static final String CLASSNAME = ProvideInfoHandler.class.getName();

  /**
   * Model key under which the generated question components are stored and later read back,
   * element by element, in setOverwriteFlagForCustomerKeywords.
   */
  private static final String MODEL_KEY_QUESTIONS = "questions";

  private static final String STR_CLONE = "clone";
  /**
   * Closes a single-quoted JavaScript string and ends the statement, so each global below takes
   * the form var name = '...'; in the script block.
   */
  private static final String STR_END_OF_JS_LINE = "';";

  @Override
  public void handleRequest(PluginContext pc, HttpServletRequest request, HttpServletResponse response) throws IOException,
      NoPermissionException {
    // Declared outside the inner try so the values read there stay in scope for the rest of the
    // method; srdID and instanceId become empty strings instead of null, while the other
    // parameters may remain null.
    String srdID = null;
    String oboUserLogin = null;
    String priceConfig = null;
    String instanceId = null;
    String clone = null;
    String dvfFid = null;
    Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "ProvideInfo Handler started.");
    // Every failure below ends in this try's catch, which logs it and passes it on wrapped in a
    // RuntimeException, so a failure before compression sends no page body.
    try {
      RequestDispatcher.tellBrowserDontCache(response);
      String contextPath;
      try {
        contextPath = StringUtils.getEmptyIfNull(pc.getPageService().getPluginContextURL());

        srdID = StringUtils.getEmptyIfNull(request.getParameter("srdid"));
        oboUserLogin = request.getParameter("u");
        priceConfig = request.getParameter("price-option");
        instanceId = StringUtils.getEmptyIfNull(request.getParameter("srid"));
        // Escaped because the value later goes into a single-quoted JavaScript string (var clone)
        // and into the model; a missing parameter stays null, since escapeJavaScript returns null
        // for null input.
        clone = StringEscapeUtils.escapeJavaScript(request.getParameter(STR_CLONE));
        dvfFid = request.getParameter("fieldid");
      } catch (Exception ex) {
        Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, "Exception in processing request parameters: "
            + StringUtils.LINE_SEPARATOR + request.toString() + StringUtils.LINE_SEPARATOR + ex.getMessage(), ex);
        // Rethrown unchanged, so the outer catch logs it a second time and wraps it.
        throw ex;
      }

      Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Plugin Context Path:" + contextPath + " OBO User:" + oboUserLogin
          + " SRD ID:" + srdID + " Instance ID:" + instanceId);

      Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Resolving configuration rules and show prices rules ...");

      ConfigurationRules cfgRules = ConfigurationRulesUtils.resolveConfigRuleParameters(request);
      // Turns the raw price-option parameter, which may be null, into the int stored in the model
      // under price-option.
      int intShowPrice = PriceDisplayUtil.getPriceOption(priceConfig);

      // Requires the plugin context to be an ARPluginContextEX; any other context fails this cast
      // and ends in the outer catch. Every service created below shares this one server
      // connection.
      ARServerUser server = (ARServerUser) ((ARPluginContextEX) pc).getServerUserObject();

      SRMSSRDetailsService srDetailsService = new SRMSSRDetailsService(server);

      Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Obtaining SRD details for the SRD ID: " + srdID);

      SRMSServiceDetails srdInfo = srDetailsService.getDetailsForServiceRequest(srdID);

      Map<String, QuestionResponse> responses = new HashMap<String, QuestionResponse>();

      // Saved answers are read only when an SR ID was given; otherwise the view receives an empty
      // map.
      if (!StringUtils.isEmpty(instanceId)) {
        Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Obtaining SR responses, for the SR ID: " + instanceId);

        SRMSQuestionResponseService quesResponseService = new SRMSQuestionResponseService(server);

        responses = quesResponseService.getQuestionResponses(instanceId);
      }

      // Runs after the responses were loaded, so a clone keeps the source request's answers while
      // the view receives an empty instance id. Any non-empty clone value has this effect, whereas
      // the overwrite step further down needs the value to be exactly 1.
      if (!StringUtils.isEmpty(clone)) {
        instanceId = "";
        Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Request is cloned; clearing instanceId");
      }

      SRMSQuestionnaireService quesService = new SRMSQuestionnaireService(server);
      SRMSActionService actionService = new SRMSActionService(server);

      Questionnaire questions = quesService.getQuestionnaire(srdID);

      ViewModel model = new ViewModel();

      // Instructions are shown only when the definition enables them and also has instruction
      // text.
      boolean showInstructions = srdInfo.isShowInstructions() && srdInfo.getInstructions() != null;

      model.put("clone", clone);
      model.put("serverJarVersion", AbstractPlugin.getJarVersion(this));
      model.put("showInstructions", Boolean.valueOf(showInstructions));
      model.put("instructions", srdInfo.getInstructions());
      model.put("instructionsLabel", TranslationTable.getLocalizedString("questions.ins.label", "Instructions"));
      model.put("pluginSupport", pc.getPageService().getEventInfrastructureCode());
      model.put("midTierEventURL", pc.getPageService().getRelativeContextURL() + "pluginsignal/" + pc.getPluginName());
      model.put("midTierContextPath", pc.getPageService().getRelativeContextURL());
      model.put("baseURL", contextPath);
      model.put("arserver", server.getServer());
      model.putStringForJavaScript("dvfFId", dvfFid);
      model.put("requestSrdId", srdInfo.getRequestSrdId());

      model.put("configuration-rules", cfgRules);

      model.put("SRD-id", srdID);
      model.put("sr-details", srdInfo);
      model.put("arserver-host", server.getServer());
      String locale = server.getLocale();
      // Turns a Java-style locale such as en_US into the tag form en-US; an empty locale is passed
      // on unchanged. This converted form is also what getMaxAnswersLength receives further down.
      if (!StringUtils.isEmpty(locale)) {
        locale = locale.replace('_', '-');
      }
      model.put("locale", locale);

      Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Obtaining user preferences ... ");
      UserPrefItem userpref = UserPreferenceCache.getCachedUserPref(server);

      model.put("userpref", userpref);
      // NoVision defaults to false when the user has no cached preferences.
      model.put("NoVision", Boolean.valueOf((userpref != null ? userpref.isNoVision() : false)));

      // The same writer is exposed to the template under writer and is also the render target at
      // the end, so the finished page is read from its buffer.
      StringWriter sw = new StringWriter();

      model.put("serverContext", server);
      model.put("pluginSupport", pc.getPageService().getEventInfrastructureCode());
      model.put("question-responses", responses);
      model.put("data", questions);
      model.put("instanceId", instanceId);
      model.put("obo-user", StringEscapeUtils.escapeJavaScript(oboUserLogin));
      model.put("price-option", Integer.valueOf(intShowPrice));
      model.put("writer", sw);

      // Custom user patterns are converted and stored only when a preference exists and its web
      // date display style is 0; otherwise custom_date_pattern and custom_time_pattern are absent
      // from the model. Each one is also skipped on its own when its format is null.
      if (userpref != null && userpref.getWebDateDisplayStyle() == 0) {
        String customDateFormat = userpref.getWebCustomDateDisplayFormat();
        String customTimeFormat = userpref.getWebCustomTimeDisplayFormat();

        if (customDateFormat != null) {
          Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Custom date format: " + customDateFormat);
          String customDatePattern = convertDateFormat(customDateFormat);

          model.put("custom_date_pattern", customDatePattern);
        }
        if (customTimeFormat != null) {
          Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Custom time format: " + customTimeFormat);
          String customTimePattern = convertTimeFormat(customTimeFormat);

          model.put("custom_time_pattern", customTimePattern);
        }
      }

      Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Question generator initializing ...");

      // The generator receives the model as populated so far, so every key put above is visible to
      // generateQuestionData; keys added after this point do not yet exist while it runs.
      QuestionGenerator generator = new QuestionGenerator(server, questions, model);

      List<Component> components = generator.generateQuestionData();

      // setOverwriteFlagForCustomerKeywords later casts this value to ArrayList and edits its
      // elements, so the clone path depends on the list being an ArrayList of BaseComponent.
      model.put(MODEL_KEY_QUESTIONS, components);

      Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Reading the actions data ... ");
      List<IAction> actions = actionService.getActions(srdID);

      Map<String, QuestionResponseType> questionsTypes = generator.getQuestionsTypes();

      String actionJsonStr = null;
      // With no actions, actionData is stored as null rather than as JSON text.
      if (actions != null) {
        actionJsonStr = actionJsonGenerator.createActionJson(actions, questionsTypes);
      }

      model.put("actionData", actionJsonStr);

      StringBuilder globalVariables = new StringBuilder();

      // Builds a JavaScript object literal of localized validation messages; appendToStringBuilder
      // writes each entry as 'KEY':'text' followed by its own comma.
      globalVariables.append("var questionsMessage = {");

      appendToStringBuilder(globalVariables, "ANSWER_REQUIRED", TranslationTable.getLocalizedString(
          "questions.javascript.requiredquestions", "Answer is required for this question"));
      appendToStringBuilder(globalVariables, "REQUEST_NAME_BLANK", TranslationTable.getLocalizedString(
          "questions.javascript.validrequestname", "Request Name cannot be Blank"));
      appendToStringBuilder(globalVariables, "INVALID_QUANTITY",
          TranslationTable.getLocalizedString("questions.javascript.invalidqty", "Enter a valid Quantity"));
      appendToStringBuilder(globalVariables, "INVALID_DATE",
          TranslationTable.getLocalizedString("questions.javascript.invaliddate", "Invalid Date"));
      appendToStringBuilder(globalVariables, "INVALID_TIME",
          TranslationTable.getLocalizedString("questions.javascript.invalidtime", "Invalid Time"));
      appendToStringBuilder(globalVariables, "DATE_FROM_PAST", TranslationTable.getLocalizedString(
          "questions.javascript.requireddatecurrtime",
          "You cannot enter a Date Required that is earlier than the current Date."));
      appendToStringBuilder(globalVariables, "TO_EARLY", TranslationTable.getLocalizedString(
          "questions.javascript.requireddate", "Your required date is earlier than expected date"));
      // The %MAX% and %NUM% markers are not filled in here; the text goes into the script with
      // them still in place.
      appendToStringBuilder(globalVariables, "LENGTH_LIMIT", TranslationTable.getLocalizedString(
          "questions.javascript.textlimit", "Limit for text entered is %MAX% characters. You have entered %NUM% characters"));
      appendToStringBuilder(globalVariables, "INVALID_ENTRY",
          TranslationTable.getLocalizedString("questions.javascript.invlidmenuentry", "Invalid menu entry."));
      appendToStringBuilder(globalVariables, "INVALID_FORMAT", TranslationTable.getLocalizedString(
          "regular.expretion.error.msg", "The format entered in the field is invalid"));
      appendToStringBuilder(globalVariables, "RANGE_VIOLATION",
          TranslationTable.getLocalizedString("questions.javascript.invalidrange",
              "Value should be within specified limits (%MIN% - %MAX%)"));
      appendToStringBuilder(globalVariables, "MASK_VIOLATION",
          TranslationTable.getLocalizedString("questions.javascript.invalidregex", "Answer does not match the required format"));
      appendToStringBuilder(globalVariables, "NOT_A_NUMBER",
          TranslationTable.getLocalizedString("questions.javascript.numericvalue", "Answer should be a numeric value"));
      appendToStringBuilder(globalVariables, "MENU_MORE_ITEMS", TranslationTable.getLocalizedString(
          "questions.javascript.menumoreitems",
          "Your search contains too many items to display. You can refine the search by typing additional characters."));
      appendToStringBuilder(globalVariables, "COMMON_ERROR",
          TranslationTable.getLocalizedString("common.error", "Please contact your SRM administrator"));
      appendToStringBuilder(globalVariables, "QUESTIONS_INVALID_ANSWERS", TranslationTable.getLocalizedString(
          "questions.invalidanswers",
          "Make sure that all required questions have responses. Also verify any responses that must use a predefined format."));
      appendToStringBuilder(globalVariables, "UNHANDLED_EXCEPTION",
          TranslationTable.getLocalizedString("unhandled.exception", "Unhandled exception"));

      // drop the trailing comma left by the last entry
      globalVariables.deleteCharAt(globalVariables.lastIndexOf(","));
      globalVariables.append("};\n");

      DateFormat serverDateFormat = server.getLocaleInfo().getDateFormat();
      DateFormat serverTimeFormat = server.getLocaleInfo().getTimeFormat();

      // Both casts assume the server locale returns SimpleDateFormat instances, since only that
      // class exposes toPattern; any other DateFormat ends in the outer catch.
      String serverDatePattern = ((SimpleDateFormat) serverDateFormat).toPattern();
      String serverTimePattern = ((SimpleDateFormat) serverTimeFormat).toPattern();

      Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Server date format: " + serverDatePattern);
      Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Server time format: " + serverTimePattern);

      // Example: the server date pattern MM/dd/yyyy becomes mm/dd/yy, and the time pattern h:mm:ss
      // a becomes h:mm TT.
      serverDatePattern = convertDateFormat(serverDatePattern);
      serverTimePattern = convertTimeFormat(serverTimePattern);
      
      model.put("globalDatePattern", serverDatePattern);
      model.put("globalTimePattern", serverTimePattern);

      Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Time units localization ... ");

      // With no user preferences, this variable is an empty string.
      globalVariables.append("var userPrefLocale = '").append(userpref != null ? userpref.getUserLocale() : "")
          .append(STR_END_OF_JS_LINE).append(StringUtils.LINE_SEPARATOR);

      globalVariables.append("var clone = '").append(clone).append(STR_END_OF_JS_LINE).append(StringUtils.LINE_SEPARATOR);

      // These labels use the JavaScript-aware lookup because each goes straight into a
      // single-quoted string. The message entries above instead rely on appendToStringBuilder
      // escaping single quotes.
      globalVariables.append("var calHour = '")
          .append(TranslationTable.getLocalizedStringForJavaScript("questions.calendar.hour", "Hour"))
          .append(STR_END_OF_JS_LINE).append(StringUtils.LINE_SEPARATOR);
      globalVariables.append("var calMinute ='")
          .append(TranslationTable.getLocalizedStringForJavaScript("questions.calendar.minute", "Minute"))
          .append(STR_END_OF_JS_LINE).append(StringUtils.LINE_SEPARATOR);

      globalVariables.append("var calTime = '")
          .append(TranslationTable.getLocalizedStringForJavaScript("questions.calendar.time", "Time"))
          .append(STR_END_OF_JS_LINE).append(StringUtils.LINE_SEPARATOR);
      globalVariables.append("var calNow = '")
          .append(TranslationTable.getLocalizedStringForJavaScript("questions.calendar.now", "Now"))
          .append(STR_END_OF_JS_LINE).append(StringUtils.LINE_SEPARATOR);
      globalVariables.append("var calDone = '")
          .append(TranslationTable.getLocalizedStringForJavaScript("questions.calendar.done", "Done"))
          .append(STR_END_OF_JS_LINE).append(StringUtils.LINE_SEPARATOR);
      globalVariables.append("var calChooseTime = '")
          .append(TranslationTable.getLocalizedStringForJavaScript("questions.calendar.choosetime", "Choose Time"))
          .append(STR_END_OF_JS_LINE).append(StringUtils.LINE_SEPARATOR);

      // Pass array of months and weekdays into the view
      String calMonths = TranslationTable.getLocalizedString("questions.jscalendar.monthslong",
          "[\"January\", \"February\", \"March\", \"April\", \"May\", \"June\", \"July\", \"August\", \"September\", \"October\", \"November\", \"December\"]");
      // Months and weekdays go to the model as raw strings shaped like array literals, not into
      // the script block, and are not escaped here.
      model.put("calMonths", calMonths);

      String calDays = TranslationTable.getLocalizedString("questions.jscalendar.weekdaysshort",
          "[\"Su\", \"Mo\", \"Tu\", \"We\", \"Th\", \"Fr\", \"Sa\"]");
      model.put("calDays", calDays);

      // parameter for MaxAnswerLength
      globalVariables.append("var maxAnswerLength = '").append(StringUtils.getMaxAnswersLength(locale))
          .append(STR_END_OF_JS_LINE).append(StringUtils.LINE_SEPARATOR);

      // The property value, default 0, is written into the script without quotes and inserted
      // verbatim, so it becomes a number literal such as var menuChunkSize = 0;.
      String menuChunkSize = AbstractPlugin.getDVFProperties().getProperty("menu_visual_items_limit", "0");

      // parameter for chunking of menu, for controlled display of items
      globalVariables.append("var menuChunkSize = ").append(menuChunkSize).append(";")
          .append(StringUtils.LINE_SEPARATOR);

      model.put("scriptDetails", globalVariables.toString());

      View provideView = new ProvideInfoView();

      // Only a clone value of exactly 1 marks questions for re-running their on-load actions. This
      // step must follow generateQuestionData because it edits the stored components.
      if ("1".equals(clone)) {
        Log.writeLog(CLASSNAME, LogLevelConstants.FINE,
            "Overwriting document model for the actions which should run on request again ...");
        setOverwriteFlagForCustomerKeywords(actions, model);
      }

      // The whole page is held in memory and handed to CompressionHelper as one string.
      provideView.render(model, sw);

      CompressionHelper.compressContents(sw.getBuffer().toString(), request, response);

    } catch (Exception ex) {
      Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, "Exception in Provide Info handler. Details:"
          + StringUtils.LINE_SEPARATOR + ex.getMessage(), ex);
      throw new RuntimeException(ex);
    }

  }

  /**
   * Rewrites a Java SimpleDateFormat pattern into the view's date syntax by plain text
   * substitution. Each if/else-if group tries the longest run first, so a run is converted once
   * and its result is not matched again by a shorter rule. For example, MMMM d, yyyy becomes MM d,
   * yy, while MM/dd/yyyy becomes mm/dd/yy.
   */
  private static String convertDateFormat(String dateFormat) {
    // treats week-year "Y" as plain year "y"
    dateFormat = dateFormat.replace('Y', 'y');
    
    // Example: dd.MM.yy has no yyyy, so yy becomes y; the month step then gives dd.mm.y.
    if(dateFormat.contains("yyyy")) {
      dateFormat = dateFormat.replace("yyyy", "yy");
    } else if(dateFormat.contains("yy")) {
      dateFormat = dateFormat.replace("yy", "y");
    }
    
    // Month names (MMMM, MMM) shrink to MM and M, while numeric months (MM, M) become lowercase.
    // The else-if chain keeps the MM produced from MMMM from also being lowercased.
    if(dateFormat.contains("MMMM")) {
      dateFormat = dateFormat.replace("MMMM", "MM");
    } else if(dateFormat.contains("MMM")) {
      dateFormat = dateFormat.replace("MMM", "M");
    } else if(dateFormat.contains("MM")) {
      dateFormat = dateFormat.replace("MM", "mm");
    } else if(dateFormat.contains("M")) {
      dateFormat = dateFormat.replace("M", "m");
    }
    
    // Full and short weekday names become DD and D; a single E is left unchanged.
    if(dateFormat.contains("EEEE")) {
      dateFormat = dateFormat.replace("EEEE", "DD");
    } else if(dateFormat.contains("EEE")) {
      dateFormat = dateFormat.replace("EEE", "D");
    }
    
    return dateFormat;
  }

  /**
   * Drops the seconds field together with its colon and replaces the am/pm marker with TT, both by
   * replacing every occurrence. Example: hh:mm:ss aa becomes hh:mm TT, and HH:mm:ss becomes HH:mm.
   */
  private static String convertTimeFormat(String timeFormat) {
    if(timeFormat.contains(":ss")) {
      timeFormat = timeFormat.replace(":ss", "");
    } else if(timeFormat.contains(":s")) {
      timeFormat = timeFormat.replace(":s", "");
    }
    
    if(timeFormat.contains("aa")) {
      timeFormat = timeFormat.replace("aa", "TT");
    } else if(timeFormat.contains("a")) {
      timeFormat = timeFormat.replace("a", "TT");
    }
    
    return timeFormat;
  }

  /**
   * Appends one entry of the message object as 'key':'value' plus a trailing comma, which the
   * caller removes after the last entry. Only single quotes in the value are escaped, so it's
   * becomes it\'s; the key is written as given.
   */
  private void appendToStringBuilder(StringBuilder sb, String key, String value) {
    value = value.replace("'", "\\'");
    sb.append("'").append(key).append("':'").append(value).append("',");
  }

  /**
   * On the clone path, finds the questions tied to on-load actions flagged to re-run and sets
   * overwrite to 1 in each matching component's own model. It reads the component list from the
   * view model under questions, so it only works after that list was stored, and it edits the
   * components in place.
   */
  private void setOverwriteFlagForCustomerKeywords(List<IAction> actionsList, ViewModel modelSR) {
    try {
      // A null or empty action list leaves the model untouched.
      if (actionsList != null && !actionsList.isEmpty()) {
        ArrayList<String> questionIds = new ArrayList<String>();

        for (IAction action : actionsList) {
          // Both conditions must hold; question ids are gathered without duplicates across all
          // qualifying actions.
          if (action.isNeedRerunOnRequestAgain() && action.getActionTriggerType() == ActionTriggerType.ONLOAD) {
            for (String actionQuestionId : action.getRelatedQuestionsIds()) {
              if (!questionIds.contains(actionQuestionId)) {
                questionIds.add(actionQuestionId);
              }
            }
          }
        }

        // Each pass reads the list back from the model and casts it. Every element must be a
        // BaseComponent with a String questionId in its model, or the cast fails and the catch
        // below logs and rethrows.
        for (int i = 0; i < ((ArrayList<Component>) modelSR.get(MODEL_KEY_QUESTIONS)).size(); i++) {
          BaseComponent currentQuestion = (BaseComponent) ((ArrayList<Component>) modelSR.get(MODEL_KEY_QUESTIONS)).get(i);
          String currentQuestionId = (String) currentQuestion.getModel().get("questionId");

          if (questionIds.contains(currentQuestionId)) {
            currentQuestion.getModel().put("overwrite", Integer.valueOf(1));
            ((ArrayList<Component>) modelSR.get(MODEL_KEY_QUESTIONS)).set(i, currentQuestion);
          }
        }
      }
    } catch (Exception ex) {
      // The exception is not passed to this log call; it is rethrown to handleRequest, whose catch
      // logs it with its stack trace.
      Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE,
          "Exception in modification document model for the actions which should run on request again");
      throw ex;
    }
  }

}
