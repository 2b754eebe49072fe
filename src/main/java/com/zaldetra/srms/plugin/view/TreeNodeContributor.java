/*
 * Renders one questionnaire question as nested StringTemplate objects: a container, a body with
 * the question text and indent, and an answer body whose template and attributes depend on the
 * question's response type. buildQuestionHTML is the entry point. It calls buildAnswerHTML, which
 * dispatches to one builder per type: text, date/time, radio, checkbox, static/query/dynamic menu
 * and range. Each builder fills the answer from the stored response in the shared model map when
 * one exists, and otherwise from the question's default response. The novision flag, read once
 * from the model's user preferences, switches menus and ranges to plain OPTION lists instead of
 * JSON data or a slider.
 */
package com.zaldetra.srms.plugin.view;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.arsys.plugin.QualificationParsingException;
import com.zaldetra.arsys.plugin.TranslationTable;
import com.zaldetra.arsys.plugin.UserPrefItem;
import com.zaldetra.srms.plugin.model.questionnaire.MenuComponent;
import com.zaldetra.srms.plugin.model.questionnaire.RangeChoice;
import com.zaldetra.srms.plugin.model.questionnaire.StaticMenuItem;
import com.zaldetra.srms.plugin.model.srms.questionnaire.ChoiceMetaData;
import com.zaldetra.srms.plugin.model.srms.questionnaire.MenuMetaData;
import com.zaldetra.srms.plugin.model.srms.questionnaire.Question;
import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionMetaData;
import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionResponse;
import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionResponseType;
import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionnaireItem;
import com.zaldetra.srms.plugin.model.srms.questionnaire.StaticMenuMetaData;
import com.zaldetra.srms.plugin.services.srms.SRMSMenuItemService;
import com.zaldetra.srms.plugin.templates.TemplateCache;
import com.zaldetra.srms.plugin.util.BitmaskUtils;
import com.zaldetra.srms.plugin.util.QuestionnaireUtils;
import com.zaldetra.srms.plugin.util.StringUtils;
import com.zaldetra.srms.plugin.view.elements.Checkbox;
import com.zaldetra.srms.plugin.view.elements.RadioButton;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.antlr.stringtemplate.StringTemplate;

/**
 * Keeps the server context and the page model map given at construction. It reads the model keys
 * "userpref", "locale", "question-responses" and "data" but never writes to the map.
 */
public class TreeNodeContributor {
	
	/**
	 * Column count passed to the layout helpers that arrange radio buttons and checkboxes into
	 * rows.
	 */
	private static final int NUMBER_IN_ROW = 4; // default number of elements in each row
	/**
	 * Also the threshold used in text sizing: only a maxlength below 128 scales the field width.
	 */
	private static final int MAX_BYTES_PER_LINE = 128; // minimum maxbytes per line to set to number of columns, else wide
	private static final int MAX_TEXT_FIELD_LENGTH = 100; // maximum text field size
	private static final int MIN_TEXT_FIELD_LENGTH = 40; // minimum text field size
	/**
	 * Caps how many discrete steps a range question offers, both for the slider and for the select
	 * list.
	 */
	private static final int MAX_DISCRETE_VALUE = 20;
	
	private final ARServerUser context;
	private final Map<String, Object> model; 
	private final QuestionnaireUtils qutils;
	private static final String qnumDelimiter = "_";
	private static final String CLASSNAME = "TreeNodeContributor";
	
	private static final String STR_CLEAR = "clear";
	private static final String STR_ANSWERHTML = "answerHTML";
	private static final String STR_QUESTION_DOMID = "questionDOMId";
	private static final String STR_QUESTIONS = "questions";
	private static final String STR_QUESTIONID = "questionId";
	private static final String STR_VALUE = "value";
	private static final String STR_OPTION_SELECTED = "optionSelected";
	private static final String STR_OPTION_TAG_END = "</OPTION>";
	/**
	 * Set from the user's preferences in the constructor; stays false when the model has no
	 * "userpref" entry.
	 */
	private boolean novision = false;
	
	/**
	 * The model map is kept by reference, so entries added later are still seen at render time,
	 * except userpref, which is read only here.
	 */
	public TreeNodeContributor(ARServerUser context, Map<String, Object> model) {
		this.context = context;
		this.model = model;
		qutils = new QuestionnaireUtils();
		UserPrefItem userpref = (UserPrefItem) model.get("userpref");
		if (userpref != null) {
			novision = userpref.isNoVision();
		}
	}

	/**
	 * Builds the full question block. qnum is the underscore-joined position such as "1_2_3" and
	 * becomes the DOM id "q1_2_3", which every nested template shares so the client-side pieces
	 * can find each other. Only a QualificationParsingException from the answer builders escapes.
	 * Any other exception is logged and the answer body is left unset, so the question still
	 * renders its text but has no input.
	 */
	public StringTemplate buildQuestionHTML(QuestionnaireItem qi, String qnum, String instanceId) {

		// The cast assumes each item passed here is a Question; any other QuestionnaireItem
		// subtype fails with ClassCastException.
		Question question = (Question) qi;
		QuestionMetaData qmd = question.getMetaData();
		TemplateCache templates = TemplateCache.getInstance();
		
		StringTemplate questionContainer = templates.getTemplate(STR_QUESTIONS,"questions/question-container");
		
		// Question Header & instance 
		questionContainer.setAttribute("begin", new Boolean(true));
		questionContainer.setAttribute(STR_QUESTION_DOMID, "q"+qnum);
		
		// Hidden questions still render: they get an inline style that hides them and a marker
		// attribute on the body container.
		String displayNone = (qi.getIsHidden()) ? "display:none;" : "";
		questionContainer.setAttribute("displayNone", displayNone);		
		
		// Question Body Container
		StringTemplate questionBodyContainer = templates.getTemplate(STR_QUESTIONS,"questions/question-body-container");
		questionBodyContainer.setAttribute(STR_QUESTION_DOMID, "q"+qnum);
		
		String questionAttributes = (qi.getIsHidden()) ? "question-attributes=\"hidden:true\"" : "";
		questionBodyContainer.setAttribute("questionAttributes", questionAttributes);
		
			// Question Body
			StringTemplate questionBody = templates.getTemplate(STR_QUESTIONS,"questions/question-body");
			questionBody.setAttribute(STR_QUESTION_DOMID, "q"+qnum);
			
			
			String forElement = "";
			// Picks the suffix of the input's DOM id so the label's for attribute points at the
			// actual control; other types get no for attribute.
			switch (qmd.getType()) {
				case QUERY_MENU: forElement = "-menu"; break;
				case RANGE_CHOICE: forElement = "-range"; break;
				case DATE_TIME: case DATE_ONLY: forElement = "-date"; break;
				case TIME_ONLY: forElement = "-time"; break;
			}
			if (forElement.length() > 0) {
				questionBody.setAttribute("questionLabelfor", "for=\"q" + qnum + forElement + "\"");
			}
			
			String qnumCheck = qnum.replaceAll(qnumDelimiter, " "); // if we were given 1_2_3 we need 1 2 3 
			List<Integer> levelCheck = this.stringToIntList(qnumCheck, true); // turns 1 2 3 into 0 1 2
			
			// the qnum should increase... find the indent factor
			int indentfactor = (levelCheck.size() - 1) / 2;
			int indent = (indentfactor * 20);
			String paddingleft = Integer.toString(indent) + "px";
			questionBody.setAttribute("paddingleft", paddingleft);
			
			questionBody.setAttribute("questionText", qmd.getText());
			questionBody.setAttribute(STR_QUESTIONID, question.getId());		
			questionBody.setAttribute("required", new Boolean(question.getIsRequired()));	
			// Add Question Body to the question body container
			questionBodyContainer.setAttribute("questionBody", questionBody);

			// =============================================================================================
			// Answer Body
		
			try{
				questionBodyContainer.setAttribute("answerBody", buildAnswerHTML(qi, qnum));
			} catch (QualificationParsingException e){
				throw e;
			}catch (Exception e) {
				Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, "ERROR:" + e.getMessage(),e);
			}
				
		// add Question Container Body to the question Container
		questionContainer.setAttribute("questionBodyContainer", questionBodyContainer);
		return questionContainer;
	}	
	
	/**
	 * Sets the shared answer attributes (position, type name, required flag, ids) and stores the
	 * type-specific fragment under "answerHTML".
	 */
	private StringTemplate buildAnswerHTML(QuestionnaireItem qi, String qnum) {
		
		QuestionMetaData qmd = qi.getMetaData();
		StringTemplate answerHTML = TemplateCache.getInstance().getTemplate(STR_QUESTIONS,"questions/answer-body");
		
		answerHTML.setAttribute("position", qnum );
		answerHTML.setAttribute("type", qmd.getType().toString() );
		answerHTML.setAttribute("required", new Boolean(qi.getIsRequired()) );
		answerHTML.setAttribute(STR_QUESTIONID, qmd.getId() );

		answerHTML.setAttribute(STR_QUESTION_DOMID, "q"+qnum);
		
		switch (qmd.getType()) {
		
			case QUERY_MENU: answerHTML.setAttribute(STR_ANSWERHTML, buildQueryMenuQuestion(qi, qnum)); break;
				
			case RANGE_CHOICE: answerHTML.setAttribute(STR_ANSWERHTML, buildRangeQuestion(qi, qnum)); break;
			
			case DATE_TIME: 
				answerHTML.setAttribute("includedate", new Boolean(true));  
				answerHTML.setAttribute("includetime", new Boolean(true)); 
				answerHTML.setAttribute(STR_ANSWERHTML, buildDateTimeQuestion(qi, qnum)); 
				break;
				
			case DATE_ONLY:
				answerHTML.setAttribute("includedate", new Boolean(true));  
				answerHTML.setAttribute("includetime", new Boolean(false)); 
				answerHTML.setAttribute(STR_ANSWERHTML, buildDateTimeQuestion(qi, qnum)); 
				break;
				
			case TIME_ONLY:
				answerHTML.setAttribute("includedate", new Boolean(false));  
				answerHTML.setAttribute("includetime", new Boolean(true)); 
				answerHTML.setAttribute(STR_ANSWERHTML, buildDateTimeQuestion(qi, qnum)); 
				break;
				
			// A row count of exactly one gives a single-line input; any other count, zero
			// included, gives a textarea with that many rows.
			case TEXT:  
				if (qmd.getNumberOfRows() == 1) { 
					answerHTML.setAttribute(STR_ANSWERHTML, buildSingleLineTextQuestion(qi, qnum));
				} else {
					answerHTML.setAttribute(STR_ANSWERHTML, buildMultiLineTextQuestion(qi, qnum)); 
				}		
				break;
				
			case RADIO_BUTTONS: answerHTML.setAttribute(STR_ANSWERHTML, buildSingleChoiceQuestion(qi, qnum));break;
				
			case CHECK_BOXES: answerHTML.setAttribute(STR_ANSWERHTML, buildMultipleChoiceQuestion(qi, qnum));break;
				
			case STATIC_MENU: answerHTML.setAttribute(STR_ANSWERHTML, buildStaticMenuQuestion(qi, qnum));break;
				
			case DYNAMIC_MENU: answerHTML.setAttribute(STR_ANSWERHTML,buildDynamicMenuQuestion(qi, qnum)); break;
			
			// Types without their own builder fall back to a single-line text field.
			default:  answerHTML.setAttribute(STR_ANSWERHTML, buildSingleLineTextQuestion(qi, qnum));break;
		}

		return answerHTML;
	}

	private StringTemplate buildSingleLineTextQuestion(QuestionnaireItem question, String qnum) {
		
		QuestionMetaData qmd = question.getMetaData();
		StringTemplate singleHTML = TemplateCache.getInstance().getTemplate(STR_QUESTIONS,"questions/answer-textfield-body");
		
		singleHTML.setAttribute(STR_QUESTIONID, qmd.getId());
		singleHTML.setAttribute(STR_QUESTION_DOMID, "q" + qnum);
		
		// Worked cases: maxlength 0 means unlimited, so maxbytes is 128 and size is 100. Maxlength
		// 30 gives size 60, and maxlength 10 gives 20, which is raised to 40. Maxlength 255 is not
		// below 128, so size keeps its starting value of 40. A negative maxlength sets neither
		// attribute.
		int maxlength = qmd.getMaxlength();
		int maxbytes = maxlength;
		int size = 40;
		if (maxlength == 0) {
			maxbytes = MAX_BYTES_PER_LINE;
			size = MAX_TEXT_FIELD_LENGTH;
		}
		if (maxbytes < MAX_BYTES_PER_LINE) {
			size = (maxbytes * 2);
		} 
		if (size < 40) { size = 40; }
		if (size > 100) { size = 100; }

		if (maxbytes > 0) {	
			singleHTML.setAttribute("maxlength", Integer.toString(maxbytes));
			singleHTML.setAttribute("size", Integer.toString(size));
		}
		// The stored answer wins over the default; with neither, the template gets no value.
		String answerValue = getDefaultValueOrStoredResponse(question);
		if (answerValue != null) {
			singleHTML.setAttribute("answerValue", answerValue);
		}
		return singleHTML;
	}

	/**
	 * Emits an empty maxlength attribute when the metadata maxlength is zero or negative, and
	 * copies the row count straight from the metadata.
	 */
	private StringTemplate buildMultiLineTextQuestion(QuestionnaireItem question, String qnum) {
		
		QuestionMetaData qmd = question.getMetaData();
		StringTemplate multiHTML = TemplateCache.getInstance().getTemplate(STR_QUESTIONS,"questions/answer-textarea-body");
		
		multiHTML.setAttribute(STR_QUESTIONID, qmd.getId());
		multiHTML.setAttribute(STR_QUESTION_DOMID, "q" + qnum);
	
		int maxlength = qmd.getMaxlength();
		
		if (maxlength > 0) {	
			multiHTML.setAttribute("maxlength", Integer.toString(maxlength));
		} else {
			multiHTML.setAttribute("maxlength","");
		}
		multiHTML.setAttribute("rows", Integer.toString(qmd.getNumberOfRows()));

		String answerValue = getDefaultValueOrStoredResponse(question);
		if (answerValue != null) {
			multiHTML.setAttribute("answerValue", answerValue);
		}

		return multiHTML;
	}
	
	/**
	 * Both the date and the time parts go through one template; the caller has already set which
	 * parts it includes.
	 */
	private StringTemplate buildDateTimeQuestion(QuestionnaireItem question, String qnum) {
	
		QuestionMetaData qmd = question.getMetaData();
		StringTemplate multiHTML = TemplateCache.getInstance().getTemplate(STR_QUESTIONS,"questions/answer-datetime-body");

		multiHTML.setAttribute(STR_QUESTIONID, qmd.getId());
		multiHTML.setAttribute("DateTimeDOMId", "q" + qnum);
		
		// The locale comes from the model; when it is missing or empty, no lang attribute is
		// emitted.
		String locale = (String) model.get("locale");
        String localelang = "";
        if (locale == null || locale.length() == 0) {
        } else {
        	localelang = "lang=\"" + locale + "\"";    	
        }
		multiHTML.setAttribute("localeLang", localelang);
		multiHTML.setAttribute("novision", novision);

		String answerValue = getDefaultValueOrStoredResponse(question);
		if (answerValue != null) {
			
			// DATE_ONLY answers are day numbers, and other date/time answers are seconds since the
			// Unix epoch; both are turned into milliseconds.
			Date dateResponse = new Date();
			
			try {
				// Example: a DATE_ONLY answer of 2440589 becomes 1 day, or 86400000 ms, which
				// formats in UTC as 1970-01-02.
				if (qmd.getType() == QuestionResponseType.DATE_ONLY){
					long timeResponse = Long.parseLong(answerValue);				
					timeResponse-=2440588;  // need a Unix timestamp rather than julian
					timeResponse*=86400000L; //avoid integer overflow
					dateResponse.setTime(timeResponse);
				} else {
					// seconds to milliseconds
					long timeResponse = Long.parseLong(answerValue);
					timeResponse*= 1000;
					dateResponse.setTime(timeResponse);
				}			
			} catch (NumberFormatException e){
				Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Could not parse answerValue:"+answerValue);
				dateResponse = null;
			}
			
			if (dateResponse != null){
				// Only the day part of a DATE_ONLY value is formatted in UTC; time formatting and
				// DATE_TIME values use the JVM's default time zone.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				// a date-only answer is midnight UTC of its day
				if (qmd.getType() == QuestionResponseType.DATE_ONLY) {
					format.setTimeZone(TimeZone.getTimeZone("UTC"));
				}
				String dayString = format.format(dateResponse);
				
				// Seconds are always written as 00, and the 'T' prefix is added to the time string
				// itself.
				format = new SimpleDateFormat("HH:mm:00");
				
				String timeString = 'T' + format.format(dateResponse);
				
				// DATE_ONLY gets only dateValue, TIME_ONLY only timeValue, and DATE_TIME gets
				// both.
				if (qmd.getType() == QuestionResponseType.DATE_ONLY || qmd.getType() == QuestionResponseType.DATE_TIME){
					multiHTML.setAttribute("dateValue", dayString);
				}
				
				if (qmd.getType() == QuestionResponseType.TIME_ONLY || qmd.getType() == QuestionResponseType.DATE_TIME){
					multiHTML.setAttribute("timeValue", timeString);
				}
			}
		}
		return multiHTML;
	}
	
	/**
	 * Builds one radio button per choice, in metadata order, and the layout helpers arrange them
	 * into rows.
	 */
	private StringTemplate buildSingleChoiceQuestion(QuestionnaireItem question, String qnum) {
		
		QuestionMetaData qmd = question.getMetaData();
		
		TemplateCache templates = TemplateCache.getInstance();
		StringTemplate radioHTML = templates.getTemplate(STR_QUESTIONS,"questions/answer-radiobuttons-body");
		List<RadioButton> items = new ArrayList<RadioButton>();
		List<ChoiceMetaData> choices = qmd.getChoices();
		
		Iterator<ChoiceMetaData> itr = choices.iterator();
		// A stored answer is a choice value and is mapped to that choice's valueId, with -1 when
		// no choice matches. A default answer is a number, and stringToInt lowers it by one, so
		// default "1" selects the choice with valueId 0.
		String answerValue = getStoredResponse(question);
		int answerSelection = -1;
		if (answerValue != null) {
			answerSelection = valueToValueId(choices,answerValue);
		} else {
			answerValue = getDefaultValue(question);
			if (answerValue != null) {
				answerSelection = stringToInt(answerValue, true);
			}
		}
		
		while (itr.hasNext()) {
			ChoiceMetaData cmd = itr.next();
			int valueId = Integer.valueOf(cmd.getValueId());
			String valueIdAsString = Integer.toString(valueId);
			String label = cmd.getLabel();
			String domId = "q" + qnum;
			String questionId = qmd.getId();
			String ocv = "";
			// A button is checked when its valueId equals the selected id worked out above.
			if (answerValue != null && answerSelection == valueId) {
				ocv = "checked";
			}
			items.add(new RadioButton(label, valueIdAsString, domId, questionId, ocv,0,0));	
		}
		
		// gridList is a list of rows, each a list of indices into items; the order follows the
		// question's direction setting.
		List<String> coords = qutils.getLayoutCoordinates(items.size(),NUMBER_IN_ROW,0);
		List<List<Integer>> gridList = qutils.getCoordsMap(coords,qmd.getDirection(),NUMBER_IN_ROW);
		
		int rowCnt = 0;
		List<StringTemplate> inputRows = new ArrayList<StringTemplate>();
		int controlIndex = 0;
		Iterator<List<Integer>> litr = gridList.iterator();
		while (litr.hasNext()) {
			List<Integer> rowList = litr.next();
			StringTemplate rowHTML = templates.getTemplate(STR_QUESTIONS,"questions/answer-input-row");
			rowHTML.setAttribute(STR_QUESTION_DOMID,"q"+qnum);
			rowHTML.setAttribute("idx", rowCnt);
			List<StringTemplate> rowItems = new ArrayList<StringTemplate>();
			Iterator<Integer> iitr = rowList.iterator();
			while (iitr.hasNext()) {
				int num = iitr.next();
				// Grid indices past the end of items are skipped, so a short last row renders only
				// the controls that exist.
				if (num < items.size()) {
					StringTemplate itemHTML = templates.getTemplate(STR_QUESTIONS,"questions/answer-radiobutton-body");
					RadioButton rb = items.get(num);
					itemHTML.setAttribute(STR_QUESTION_DOMID,rb.getQuestionDOMId());
					itemHTML.setAttribute(STR_QUESTIONID,rb.getQuestionId());
					// controlIndex numbers the rendered controls across all rows, while the row's
					// idx counts rows.
					itemHTML.setAttribute("idx", controlIndex);
					itemHTML.setAttribute("label", rb.getLabel());
					itemHTML.setAttribute(STR_VALUE, rb.getValue());
					itemHTML.setAttribute("optionCheckedValue", rb.getOptionCheckedValue());
					rowItems.add(itemHTML);
					controlIndex++;
				}
			}
			rowCnt++;
			rowHTML.setAttribute("row", rowItems);
			inputRows.add(rowHTML);
		}
		radioHTML.setAttribute("items", inputRows);
		
		return radioHTML;
		
	}
	
	/**
	 * Mirrors the radio builder but allows several choices to be selected.
	 */
	private StringTemplate buildMultipleChoiceQuestion(QuestionnaireItem question, String qnum) {
		
		QuestionMetaData qmd = question.getMetaData();
		
		TemplateCache templates = TemplateCache.getInstance();
		StringTemplate checkboxHTML = templates.getTemplate(STR_QUESTIONS,"questions/answer-checkboxes-body");
		List<Checkbox> items = new ArrayList<Checkbox>();
		List<Integer> matchedValues = new ArrayList<Integer>();
		
		List<ChoiceMetaData> choices = qmd.getChoices();
		
		// Stored answers are choice values separated by ";" and are mapped to valueIds. Defaults
		// are space-separated numbers, each lowered by one, so "1 3" gives [0, 2].
		String answerValue = getStoredResponse(question);
		List<Integer> defaultResponses = null;
		
		if (answerValue != null) {
			defaultResponses = valueListToValueIdList(choices, answerValue);
		} else {
			answerValue = getDefaultValue(question);
			if (answerValue != null) {
				defaultResponses = stringToIntList(answerValue, true);
			}
		}
	
		// The selected ids pass through BitmaskUtils and come back as matching entries from the
		// question's own choice valueIds, so the checked set is expressed in valueIds present on
		// this question.
		if (answerValue != null) {
			int drAsInt = BitmaskUtils.createBitmask(defaultResponses);
			List<Integer> choiceValueIds = new ArrayList<Integer>();
			for (ChoiceMetaData choice: qmd.getChoices()) {
				choiceValueIds.add(choice.getValueId());
			}
			matchedValues = BitmaskUtils.getValuesFromBitmask(drAsInt, choiceValueIds);
		}

		Iterator<ChoiceMetaData> itr = qmd.getChoices().iterator();
		while (itr.hasNext()) {
			ChoiceMetaData cmd = itr.next();
			int valueId = cmd.getValueId();
			int order = cmd.getOrder();
			String valueIdAsString = Integer.toString(valueId);
			String label = cmd.getLabel();
			String domId = "q" + qnum;
			String questionId = qmd.getId();
			String ocv = "";
			// A choice is checked when the matched list holds its valueId; with no answer the list
			// stays empty and nothing is checked.
			if (!matchedValues.isEmpty() && matchedValues.contains(valueId)) {
				ocv = "checked";
			}
			items.add(new Checkbox(label, valueIdAsString, domId, questionId, ocv,valueId,order));	
		}
		
		List<String> coords = qutils.getLayoutCoordinates(items.size(),NUMBER_IN_ROW,0);
		List<List<Integer>> gridList = qutils.getCoordsMap(coords,qmd.getDirection(),NUMBER_IN_ROW);

		int rowCnt = 0;
		List<StringTemplate> inputRows = new ArrayList<StringTemplate>();
		int controlIndex = 0;
		Iterator<List<Integer>> litr = gridList.iterator();
		while (litr.hasNext()) {
			List<Integer> rowList = litr.next();
			StringTemplate rowHTML = templates.getTemplate(STR_QUESTIONS,"questions/answer-input-row");
			rowHTML.setAttribute(STR_QUESTION_DOMID,"q"+qnum);
			rowHTML.setAttribute("idx", rowCnt);
			List<StringTemplate> rowItems = new ArrayList<StringTemplate>();
			Iterator<Integer> iitr = rowList.iterator();
			while (iitr.hasNext()) {
				int num = iitr.next();
				// The template is fetched before the bounds check, so for an out-of-range index it
				// is simply discarded.
				StringTemplate itemHTML = templates.getTemplate(STR_QUESTIONS,"questions/answer-checkbox-body");
				if (num < items.size()) {
					Checkbox cb = items.get(num);
					if (cb == null) {
						continue;
					}
					itemHTML.setAttribute(STR_QUESTION_DOMID,cb.getQuestionDOMId());
					itemHTML.setAttribute(STR_QUESTIONID,cb.getQuestionId());
					itemHTML.setAttribute("idx", controlIndex);
					itemHTML.setAttribute("label", cb.getLabel());
					itemHTML.setAttribute(STR_VALUE, cb.getValue());
					itemHTML.setAttribute("optionCheckedValue", cb.getOptionCheckedValue());
					rowItems.add(itemHTML);
					controlIndex++;
				}  
			}
			rowCnt++;
			rowHTML.setAttribute("row", rowItems);
			inputRows.add(rowHTML);
		}
		checkboxHTML.setAttribute("items", inputRows);
		
		return checkboxHTML;
	}
	
	/**
	 * Static menu choices come from the metadata's own item list. The assert states that the menu
	 * must be a StaticMenuMetaData; the cast below fails otherwise, even with assertions off.
	 */
	private StringTemplate buildStaticMenuQuestion(QuestionnaireItem question, String qnum) {
		
		QuestionMetaData qmd = question.getMetaData();
		
		TemplateCache templates = TemplateCache.getInstance();
		
		assert qmd.getMenu() instanceof StaticMenuMetaData;
		StaticMenuMetaData menuMetaData = (StaticMenuMetaData) qmd.getMenu();
		List<StaticMenuItem> menuItems = menuMetaData.getItems();
		
		Map<String, Object> menuOptionsMap = buildMenuOptionsMap(menuItems, question);
		StringTemplate menuHTML;
		// Accessibility mode renders a select element from OPTION markup; the default mode passes
		// the same options to the template as JSON.
		if (novision) {
			menuHTML = templates.getTemplate(STR_QUESTIONS,"questions/menu-select-body");
		} else {
			menuHTML = templates.getTemplate(STR_QUESTIONS,"questions/menu-body");
		}
		
		menuHTML.setAttribute("answered", new Boolean(true));
		menuHTML.setAttribute("menuDOMId", "q"+qnum);
		menuHTML.setAttribute("menuName", "q"+qnum);
		menuHTML.setAttribute(STR_QUESTIONID, question.getId());
		menuHTML.setAttribute("type", qmd.getType());
		
		menuHTML.setAttribute("staticOrQueryOrDynamicDefault", new Boolean(true));
		menuHTML.setAttribute("cleartext", TranslationTable.getLocalizedString("questions.menu.clear", STR_CLEAR));
		
		// Value and label are HTML-escaped; the selected marker is either "selected" or empty and
		// is inserted as is.
		if (novision) {
			List<Map <String, String>> menuOptions = (List<Map<String, String>>)  menuOptionsMap.get("items");
			StringBuffer dataString = new StringBuffer();
			Iterator<Map<String, String>> it = menuOptions.iterator();
			while(it.hasNext()) {
				Map<String, String> map = it.next();
				dataString.append("<OPTION VALUE=\"" + escapeHtml(map.get(STR_VALUE)) + "\" " + map.get(STR_OPTION_SELECTED) + ">");
				dataString.append(escapeHtml(map.get("name")));
				dataString.append(STR_OPTION_TAG_END);
				dataString.append(StringUtils.LINE_SEPARATOR);
			}
			menuHTML.setAttribute("menuOptions", dataString.toString());
        	
		} else {
        	Gson gson = new Gson();
        	String data = gson.toJson(menuOptionsMap);
        	// Every single quote in the JSON becomes %27 before it goes into the template.
        	data = data.replaceAll("'", "%27");
        	menuHTML.setAttribute("data", data);
		}

		return menuHTML;
	}

    
	/**
	 * Query menu options are fetched through SRMSMenuItemService with the server context on each
	 * call, then rendered the same way as a static menu.
	 */
	private StringTemplate buildQueryMenuQuestion(QuestionnaireItem question, String qnum) {
		
		QuestionMetaData qmd = question.getMetaData();

		MenuMetaData menuMetaData = qmd.getMenu();
		// A new service is created per call, and no menu data is cached in this class.
		SRMSMenuItemService menuService = new SRMSMenuItemService(this.context);
		
		List<MenuComponent> menuItems = menuService.getMenuItems(menuMetaData);
		
		Map<String, Object> menuOptionsMap = buildMenuOptionsMap(menuItems, question);		
		
		TemplateCache templates = TemplateCache.getInstance();
		
			StringTemplate menuHTML;
			if (novision) {
				menuHTML = templates.getTemplate(STR_QUESTIONS,"questions/menu-select-body");
			} else {
				menuHTML = templates.getTemplate(STR_QUESTIONS,"questions/menu-body");
			}
			
			menuHTML.setAttribute("menuDOMId", "q"+qnum);
			menuHTML.setAttribute("menuName", "q"+qnum);
			menuHTML.setAttribute(STR_QUESTIONID, question.getId());

			menuHTML.setAttribute("staticOrQueryOrDynamicDefault", new Boolean(true));
			menuHTML.setAttribute("cleartext", TranslationTable.getLocalizedString("questions.menu.clear", STR_CLEAR));
			
			if (novision) {
				List<Map <String, String>> menuOptions = (List<Map<String, String>>)  menuOptionsMap.get("items");
				StringBuffer dataString = new StringBuffer();
				Iterator<Map<String, String>> it = menuOptions.iterator();
				while(it.hasNext()) {
					Map<String, String> map = it.next();
					dataString.append("<OPTION VALUE=\"" + escapeHtml(map.get(STR_VALUE)) + "\" " + map.get(STR_OPTION_SELECTED) + ">");
					dataString.append(escapeHtml(map.get("name")));
					dataString.append(STR_OPTION_TAG_END);
					dataString.append(StringUtils.LINE_SEPARATOR);
				}
				menuHTML.setAttribute("menuOptions", dataString.toString());
	        	
			} else {
	        	Gson gson = new Gson();
	        	String data = gson.toJson(menuOptionsMap);
	        	data = data.replaceAll("'", "%27");
	        	menuHTML.setAttribute("data", data);
			}
		
		return menuHTML;
	}
	
	/**
	 * Dynamic menus filter their items by the answers to other questions that the qualifier
	 * pattern references.
	 */
	private StringTemplate buildDynamicMenuQuestion(QuestionnaireItem question, String qnum) {
		
		QuestionMetaData qmd = question.getMetaData();

		MenuMetaData menuMetaData = qmd.getMenu();
		
		String dynamicQualifierPattern = menuMetaData.getDynamicQualifierPattern(); 
		Map<String, String> qdValues = getQualifyingDefaultValues(dynamicQualifierPattern);
		
		
		String populatedPattern = null;
		String originalQualification = menuMetaData.getQualification();
		List<MenuComponent> menuItems = new ArrayList<MenuComponent>();	
		// When none of the referenced questions is answered, no query is made and the menu holds
		// only the clear option.
		if (!qdValues.isEmpty()) {
			// query with the qualification filled in, then restore the original one
			populatedPattern = populateDynamicQualifierPattern(dynamicQualifierPattern, qdValues);
			// The menu metadata object is shared, so its qualification is overwritten only for the
			// service call and then set back; later renders of the same metadata see the original
			// pattern.
			menuMetaData.setQualification(populatedPattern);

			SRMSMenuItemService menuService = new SRMSMenuItemService(this.context);
			menuItems = menuService.getDynamicMenuItems(menuMetaData);

			menuMetaData.setQualification(originalQualification);
		}
		
		Map<String, Object> menuOptionsMap = buildMenuOptionsMap(menuItems, question);
		
		TemplateCache templates = TemplateCache.getInstance();
	
		StringTemplate menuHTML;
		if (novision) {
			menuHTML = templates.getTemplate(STR_QUESTIONS,"questions/menu-select-body");
		} else {
			menuHTML = templates.getTemplate(STR_QUESTIONS,"questions/menu-body");
		}
		
		menuHTML.setAttribute("menuDOMId", "q"+qnum);
		if (novision) {
			List<Map <String, String>> menuOptions = (List<Map<String, String>>)  menuOptionsMap.get("items");
			StringBuffer dataString = new StringBuffer();
			Iterator<Map<String, String>> it = menuOptions.iterator();
			while(it.hasNext()) {
				Map<String, String> map = it.next();
				dataString.append("<OPTION VALUE=\"" + escapeHtml(map.get(STR_VALUE)) + "\" " + map.get(STR_OPTION_SELECTED) + ">");
				dataString.append(escapeHtml(map.get("name")));
				dataString.append(STR_OPTION_TAG_END);
				dataString.append(StringUtils.LINE_SEPARATOR);
			}
			menuHTML.setAttribute("menuOptions", dataString.toString());
			
		} else {
			Gson gson = new Gson();
			String data = "";
			if (menuOptionsMap.size() > 0) {
				data = gson.toJson(menuOptionsMap);
				data = data.replaceAll("'", "%27");
			}
			menuHTML.setAttribute("data", data);
		}
		
		return menuHTML;
	}

	/**
	 * Builds a slider for an integer range, or delegates to the select-list variant in
	 * accessibility mode.
	 */
	private StringTemplate buildRangeQuestion(QuestionnaireItem question, String qnum) {
		
		if (novision) {
			return buildRangeQuestionNV(question, qnum);
		}
		
		QuestionMetaData qmd = question.getMetaData();
		
		RangeChoice rc = qmd.getRangeChoice();
		
		StringTemplate rangeHTML = TemplateCache.getInstance().getTemplate(STR_QUESTIONS,"questions/answer-range-body");
		
		rangeHTML.setAttribute(STR_QUESTIONID, qmd.getId());
		rangeHTML.setAttribute(STR_QUESTION_DOMID, "q" + qnum);

		int minValue = rc.getMinValue();
		int maxValue = rc.getMaxValue();	
			
		// An unparseable answer stays -1 and then goes through the same bound check.
		String defaultResponse = getDefaultValueOrStoredResponse(question);
		int defaultValue = -1;
		if (defaultResponse != null) {
			
			try {
				defaultValue = Integer.parseInt(defaultResponse);
			} catch (NumberFormatException ne) { }
				
			// an out-of-range value on a visible question is moved to the nearest bound
			if ((((defaultValue <  minValue) && (defaultValue < maxValue))
			  || ((defaultValue >  minValue) && (defaultValue > maxValue)))
			  && !question.getIsHidden()) {
			
				// Example with min 1 and max 10: 15 becomes "10" and 0 becomes "1". An unparseable
				// "abc" is treated as -1 and becomes "1". A tie in distance goes to max. Hidden
				// questions keep their value unchanged.
				if (Math.abs(defaultValue - minValue) < Math.abs(defaultValue - maxValue)) {
					defaultResponse = Integer.toString(minValue);
				} else {
					defaultResponse = Integer.toString(maxValue);		
				}
			}
			
		} else {
			// With no stored or default answer, the slider starts at the minimum.
			defaultResponse = Integer.toString(minValue);
		}

		rangeHTML.setAttribute("min", Integer.toString(minValue));
		rangeHTML.setAttribute("max", Integer.toString(maxValue));

		rangeHTML.setAttribute("minlabel", rc.getMinLabel());
		rangeHTML.setAttribute("maxlabel", rc.getMaxLabel());
		
		
		// A range where min is not below max renders disabled and hidden, and skips the tick and
		// value computation.
		if (minValue >= maxValue) {
			rangeHTML.setAttribute("disabled", "disabled=\"true\"");
			rangeHTML.setAttribute("displayNone", "display:none;");
			return rangeHTML;
		}
		
	
		
		// Example: 0 to 10 gives 11 values, while 0 to 100 is capped at 20.
		int discreteValues = (maxValue - minValue)+1;
		if (discreteValues > MAX_DISCRETE_VALUE) {
			discreteValues = MAX_DISCRETE_VALUE;
		}
		int tickmarks = discreteValues - 1;
		
		// The loop stops at the smallest divisor of the tick count between 2 and 6; if none
		// divides it, i ends at 7. For example, 10 ticks stops at i = 2, giving 10/2 + 1 = 6, and
		// 19 ticks has no divisor, giving 19/7 + 1 = 3. One or zero ticks are left as is.
		if (tickmarks > 1) {
			int denominator = 6;
			int i=2;
			for (; i <= 6; i++) {
				int n = tickmarks % i;
				if (n < denominator) {
					denominator = n;
				}
				if (denominator == 0) { 
					break;
				}
			}
			tickmarks = (tickmarks / i) + 1;
		}
		
		// getRangeValues produces the labels shown at the tick positions.
		List<String> items = this.qutils.getRangeValues(minValue, maxValue, tickmarks);
		rangeHTML.setAttribute("answerValue", defaultResponse);
		
		StringBuffer sb = new StringBuffer();
		Iterator<String> itr = items.iterator();
		while (itr.hasNext()) {
			String item = itr.next();
			sb.append(item+"|");
		}
		
		String rangeValues = sb.toString();	
		// The items are joined with "|" and the trailing separator is cut off, so items a, b and c
		// become "a|b|c".
		int idx = rangeValues.lastIndexOf('|');
		rangeValues = rangeValues.substring(0, idx);
		rangeHTML.setAttribute("rangeValues", rangeValues);
		
		rangeHTML.setAttribute("discreteValues", Integer.toString(discreteValues));
		rangeHTML.setAttribute("items", items);
		
		return rangeHTML;
	}
	
	/**
	 * Accessibility variant: the range becomes one OPTION per integer, with the span capped so the
	 * list holds at most 21 entries, from min through min + 20.
	 */
	private StringTemplate buildRangeQuestionNV(QuestionnaireItem question, String qnum) {
		
		QuestionMetaData qmd = question.getMetaData();
		
		RangeChoice rc = qmd.getRangeChoice();

		StringTemplate rangeHTML = TemplateCache.getInstance().getTemplate(STR_QUESTIONS,"questions/menu-select-body");
		
		rangeHTML.setAttribute(STR_QUESTIONID, qmd.getId());
		rangeHTML.setAttribute(STR_QUESTION_DOMID, "q" + qnum);
		rangeHTML.setAttribute("menuDOMId", "q"+qnum);
		
		int minValue = rc.getMinValue();
		int maxValue = rc.getMaxValue();	
			
		String defaultResponse = getDefaultValueOrStoredResponse(question);
		
		// The cap lowers max before the bound check, so a default above the capped max is moved
		// down to it. For example, min 0, max 50 and default 40 give max 20 and selected value 20.
		if ((maxValue - minValue) > MAX_DISCRETE_VALUE) {
			maxValue = minValue + MAX_DISCRETE_VALUE;
		}
		
		int defaultValue = -1;
		if (defaultResponse != null) {
			try {
				defaultValue = Integer.parseInt(defaultResponse);
			} catch (NumberFormatException ne) { }
			
			if ( ((defaultValue <  minValue) && (defaultValue < maxValue))
			  || ((defaultValue >  minValue) && (defaultValue > maxValue))) {
	
				if (!question.getIsHidden()) {
					if (Math.abs(defaultValue - minValue) < Math.abs(defaultValue - maxValue)) {
						defaultResponse = Integer.toString(minValue);
					} else {
						defaultResponse = Integer.toString(maxValue);		
					}
				}
			}
			// Parsed again so that defaultValue matches the clamped text used when marking the
			// selected option.
			try {
				defaultValue = Integer.parseInt(defaultResponse);
			} catch (NumberFormatException ne) { }
		}

		StringBuffer dataString = new StringBuffer();
		// one OPTION tag per value in the range
		for (int i = minValue; i <= maxValue; i++){
			dataString.append("<OPTION VALUE=" + i);
			// Nothing is selected when there is no answer. An unparseable answer on a hidden
			// question leaves -1, which selects an option only if -1 lies in the range.
			if (defaultResponse != null && defaultValue == i) {
				dataString.append(" selected");
			}
			dataString.append(">" + i);
			dataString.append(STR_OPTION_TAG_END);
			dataString.append(StringUtils.LINE_SEPARATOR);
		}
		rangeHTML.setAttribute("menuOptions", dataString.toString());
		
		return rangeHTML;
	}
	
	/**
	 * Returns the data shape shared by all three menu kinds. "items" holds option maps with name,
	 * value and optionSelected; "identifier" and "label" name which of those keys hold the id and
	 * the display text; "value" holds the current answer.
	 */
	private Map<String, Object> buildMenuOptionsMap(List<? extends MenuComponent> menuItems, QuestionnaireItem question) {
		
		Map<String, Object> menuOptionsMap = new HashMap<String, Object>();
		String defaultValueOrStoredResponse = null;	
		
		String answerValue = getDefaultValueOrStoredResponse(question);
		if (answerValue != null){
			defaultValueOrStoredResponse=answerValue;
		}
		
		List<String> values = new ArrayList<String>();
		List<Map<String, String>> menuOptions = new ArrayList<Map<String, String>>();
		
		for (MenuComponent mc: menuItems) {
			String label = mc.getLabel();
			String value = mc.getValue();
			// Selection compares the answer with the item's value string, before static items swap
			// their value for the valueId below.
			String optionSelected = getMenuValueSelected(defaultValueOrStoredResponse, value);

			// Items that repeat an earlier value are dropped, so the first label for a value wins.
			if (values.contains(value)) {
				continue;
			}
			values.add(value);

			if (mc instanceof StaticMenuItem) {
				value = Integer.toString(mc.getValueId());
			}
        	Map<String, String> menuOption = new HashMap<String, String>();
       	 	menuOption.put("name", label);
        	menuOption.put(STR_VALUE, value);
        	menuOption.put(STR_OPTION_SELECTED, optionSelected);
        	menuOptions.add(menuOption);
		}
		// A clear entry with value "clear" and a localized label in parentheses is always appended
		// last and is never preselected.
		Map<String, String> clearOption = new HashMap<String, String>();
		clearOption.put("name", "(" + TranslationTable.getLocalizedString("questions.menu.clear", STR_CLEAR) + ")");
		clearOption.put(STR_VALUE, STR_CLEAR);
		clearOption.put(STR_OPTION_SELECTED, "");
		menuOptions.add(clearOption);
		
		menuOptionsMap.put("identifier", STR_VALUE);
		menuOptionsMap.put(STR_VALUE, defaultValueOrStoredResponse);

		menuOptionsMap.put("label", "name");
		menuOptionsMap.put("items", menuOptions);
		
		return menuOptionsMap;
	}
	
	/**
	 * Tries the stored response first and the default second; returns null when both are absent.
	 */
	private String getDefaultValueOrStoredResponse(QuestionnaireItem question) {
		String storedValue = getStoredResponse(question);
		return (storedValue == null) ? getDefaultValue(question) : storedValue;
	}
	
	private String getStoredResponse(QuestionnaireItem question) {
		@SuppressWarnings("unchecked")
		Map<String, QuestionResponse> responses = (Map<String, QuestionResponse>) model.get("question-responses");

			// Responses are keyed by question id. Null is returned for a missing or empty map, for
			// no entry, or for an entry with a null answer.
			if (responses != null && responses.size() > 0) {
			QuestionResponse qr = responses.get(question.getId());
			
			if (qr != null){
				if (qr.getAnswer() != null){
					return qr.getAnswer();
				}
			}
		}
		
		return null;
	}
	
	private String getDefaultValue(QuestionnaireItem question) {
		String defaultValueAsString = question.getDefaultResponse();
		if (defaultValueAsString != null){			
			return defaultValueAsString;
		}
		
		return null;
	}
	
	/**
	 * Example: the pattern "'F' = #RQ:abc# AND 'G' = #RQ:def#" splits into "'F' = ", "abc# AND 'G'
	 * = " and "def#", and the text before each '#' gives the ids abc and def. Only questions with
	 * a stored or default answer enter the map. Each id triggers a full search of the tree under
	 * the model's "data" item, and the first match is used.
	 */
	private Map<String, String> getQualifyingDefaultValues(String dynamicQualifierPattern) {
		// get the preselected values for questions in the dynamicQualifierPattern and
		// return them in a map
		
		Map<String, String> qdValues = new HashMap<String, String>();

		String[] tokens = dynamicQualifierPattern.split("#RQ:");
		for (int x = 0; x < tokens.length; x++) {
			String token = tokens[x];
			int idx = token.indexOf('#');

			if (idx > -1) {
				String guid = token.substring(0, idx);	

				// Locate the questionnaireItem that has the provided GUID
				QuestionnaireItem qi = (QuestionnaireItem) model.get("data");
				List<QuestionnaireItem> qis = getQuestionnaireItemForGUID(guid, qi, new ArrayList<QuestionnaireItem>());
				if (!qis.isEmpty() && qis.get(0) != null) {
					String answerValue = getDefaultValueOrStoredResponse(qis.get(0));

					if (answerValue != null){
						qdValues.put(guid, answerValue);
					}
				}
			}
		}

		return qdValues;		

	}

	
	/**
	 * Each "#RQ:id#" marker is replaced in turn. Ids absent from qdValues become <<<NULL>>>, so no
	 * marker reaches the query.
	 */
	private String populateDynamicQualifierPattern(String dynamicQualifierPattern, Map<String, String> qdValues) {
		// go through the qdValues map and set the values in the dynamicQualifierPattern

		String populatedPattern = dynamicQualifierPattern;
	
		String[] tokens = dynamicQualifierPattern.split("#RQ:");
		for (int x = 0; x < tokens.length; x++) {
			String token = tokens[x];
			int idx = token.indexOf('#');

			if (idx > -1) {
				String guid = token.substring(0, idx);	
				// the answer goes in as one quoted value, with its double quotes held for SRMSMenuItemService; an unanswered question becomes <<<NULL>>>
				String answer = qdValues.get(guid);
				answer = answer == null ? "<<<NULL>>>" : "\"" + answer.replace("\"", SRMSMenuItemService.DOUBLE_QUOTES_QUAL_PART) + "\"";
				populatedPattern = this.qutils.replaceStringInPattern(populatedPattern, "#RQ:"+guid+"#", answer);	
			}
		}

		return populatedPattern;
	}
	
	
	/**
	 * Walks depth-first from qi, parent before children, adding every item whose id equals guid to
	 * qis; the same list is passed down and returned.
	 */
	private List<QuestionnaireItem> getQuestionnaireItemForGUID(String guid, QuestionnaireItem qi,
		ArrayList<QuestionnaireItem> qis) {
		// Iterate over the tree of questions until the question matching this is found

		String id = qi.getId();
		if (id.equals(guid)) {
			qis.add(qi);
		}
		if (!qi.getChildren().isEmpty()) {
			Iterator<QuestionnaireItem> itr = qi.getChildren().iterator();
			while (itr.hasNext()) {
				QuestionnaireItem child = itr.next();
				getQuestionnaireItemForGUID(guid, child, qis);
			}
		}
		return qis;
	}
	
	/**
	 * Every parsed number comes back one lower, whatever offset is passed: "3" gives 2, and "0"
	 * gives -1, the same value returned for a string that does not parse.
	 */
	private int stringToInt(String intAsString, boolean offset) {
		
		try {
			int value = Integer.parseInt(intAsString);
			offset = true;
			if (offset) { value--; }
			return value;
		} catch (NumberFormatException e) {
			return -1;
		}
	}
	
	/**
	 * Trims, then splits on single spaces, so "1 2 3" gives [0, 1, 2]. Doubled spaces leave empty
	 * tokens, which become -1.
	 */
	private List<Integer> stringToIntList(String listAsString, boolean offset) {
		final String SPACE = " ";

		List<Integer> list = new ArrayList<Integer>();
		String[] tokens = listAsString.trim().split(SPACE);
		for (String token: tokens) {
			list.add(stringToInt(token, offset));
		}
		return list;
	}
	
	/**
	 * Returns the valueId of the first choice whose value equals the given string, or -1 when none
	 * does.
	 */
	private int valueToValueId(List<ChoiceMetaData> choices, String value) {
		
		Iterator<ChoiceMetaData> itr = choices.iterator();
		while (itr.hasNext()) {
			ChoiceMetaData cmd = itr.next();
			if (cmd.getValue().equals(value)) {
				return cmd.getValueId();
			}
		}
		return -1;   	
	}
	
	/**
	 * The result follows choice order, not the order of the stored values, and each choice appears
	 * at most once.
	 */
	private List<Integer> valueListToValueIdList(List<ChoiceMetaData> choices, String values) {
		List<Integer> valueIdList = new ArrayList<Integer>();
		Iterator<ChoiceMetaData> itr = choices.iterator();
		while (itr.hasNext()) {
			ChoiceMetaData cmd = itr.next();
			// stored answers are choice values separated by ";"
			if (Arrays.asList(values.split(";")).contains(cmd.getValue())) {
				valueIdList.add(cmd.getValueId());
			}
		}
		return valueIdList;
	}
	
	/**
	 * Uses an exact, case-sensitive match; a null answer selects nothing.
	 */
	private String getMenuValueSelected(String defaultOrStored, String value) {
		return (defaultOrStored != null && defaultOrStored.equals(value)) ? "selected" : "";
	}
	
	/**
	 * Replaces the five characters that are significant in HTML text and attributes with entities;
	 * null passes through as null.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	
	
}
