/*
 * Builds a tree of Component objects from a Questionnaire and fills each component's ViewModel
 * with the values a Velocity template needs to render one question. generateQuestionData walks the
 * top-level items, then generateQuestionComponent and generateQuestionnaireComponent call each
 * other recursively, so question levels alternate with conditional sub-questionnaire levels. As it
 * goes, a shared orderCounter numbers questions in visiting order and questionsTypes records their
 * response types. For each question, setComponentTemplate picks a builder by response type; the
 * builders prefer a stored response from the model's "question-responses" map over the question's
 * default response. Selection rules of multi-part questions mark child questionnaires hidden, and
 * dynamic menus fill their qualification with answers to other questions before querying items.
 */
package com.zaldetra.srms.plugin.question;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.arsys.plugin.TranslationTable;
import com.zaldetra.arsys.plugin.UserPrefItem;
import com.zaldetra.arsys.plugin.ViewModel;
import com.zaldetra.srms.plugin.components.BaseComponent;
import com.zaldetra.srms.plugin.components.Component;
import com.zaldetra.srms.plugin.components.ComponentTypes;
import com.zaldetra.srms.plugin.model.DynamicMenuQuestionJson;
import com.zaldetra.srms.plugin.model.questionnaire.Condition;
import com.zaldetra.srms.plugin.model.questionnaire.MenuComponent;
import com.zaldetra.srms.plugin.model.questionnaire.PartSelectionRule;
import com.zaldetra.srms.plugin.model.questionnaire.RangeChoice;
import com.zaldetra.srms.plugin.model.questionnaire.StaticMenuItem;
import com.zaldetra.srms.plugin.model.srms.questionnaire.ChoiceMetaData;
import com.zaldetra.srms.plugin.model.srms.questionnaire.MenuMetaData;
import com.zaldetra.srms.plugin.model.srms.questionnaire.MultiPartQuestion;
import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionMetaData;
import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionResponse;
import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionResponseType;
import com.zaldetra.srms.plugin.model.srms.questionnaire.Questionnaire;
import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionnaireItem;
import com.zaldetra.srms.plugin.model.srms.questionnaire.StaticMenuMetaData;
import com.zaldetra.srms.plugin.services.srms.SRMSMenuItemService;
import com.zaldetra.srms.plugin.util.BitmaskUtils;
import com.zaldetra.srms.plugin.util.QuestionnaireUtils;
import com.zaldetra.srms.plugin.util.StringUtils;
import com.zaldetra.srms.plugin.view.elements.Checkbox;
import com.zaldetra.srms.plugin.view.elements.RadioButton;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.velocity.tools.generic.EscapeTool;

/**
 * Builds the component tree and view model data used to render the questions of a questionnaire.
 */
public class QuestionGenerator {

	/**
	 * MAX_BYTES_PER_LINE is the maxlength given to a single-line text question whose metadata says
	 * 0. It is also the bound at or above which the field width is not derived from maxlength. The
	 * two text-field lengths clamp the derived width into the range 40 to 100.
	 */
	private static final int MAX_BYTES_PER_LINE = 128;
	private static final int MAX_TEXT_FIELD_LENGTH = 100;
	private static final  int MIN_TEXT_FIELD_LENGTH = 40;
	private static final String CLASSNAME = QuestionGenerator.class
	.getName();
	/**
	 * Used only to substitute answers into dynamic menu qualification patterns.
	 */
	private final QuestionnaireUtils qutils;
	/**
	 * Copied from the user preference in the constructor and passed to date/time templates as
	 * "novision"; it stays false when the model has no "userpref".
	 */
	private boolean novision = false;
	private Questionnaire questions;
	private ViewModel model;
	private ARServerUser context;
	private Gson gson = new Gson();
	/**
	 * Reset to 0 by each generateQuestionData call and incremented once per question component in
	 * depth-first order. A root question A with a conditional questionnaire holding B and C,
	 * followed by root question D, gives the orders A=0, B=1, C=2, D=3.
	 */
	private Integer orderCounter;
	/**
	 * Captured once in the constructor and keyed by question id. getStoredResponseFromModel reads
	 * this field, while getStoredResponse reads the model's map again on every call.
	 */
	private Map<String,QuestionResponse> responses=null;
	/**
	 * Maps a question id to its response type. It is filled during generation and never cleared,
	 * so entries from earlier generateQuestionData calls remain.
	 */
	private Map<String, QuestionResponseType> questionsTypes = null;
	/**
	 * A single EscapeTool instance is placed into every question's model so templates can escape
	 * labels and values.
	 */
	private EscapeTool escapeTool = new EscapeTool();
	/**
	 * Marker that introduces a question id inside a dynamic qualifier pattern; the id runs up to
	 * the next '#', as in "#RQ:abc#".
	 */
	private static final String RQ = "#RQ:";
	private static final String COMPONENT = "component";
	private static final String WRITER = "writer";
	private static final String LEVEL = "level";
	private static final String ANSWERVALUE  = "answerValue";
	private static final String STR_QUESTIONID = "Question ID: ";
	private static final String STR_QUESTIONID_LC = "questionId";
	private static final String STR_REQUIRED = "required";
	private static final String STR_METADATAID = "metaDataId";
	private static final String STR_TOTAL_ORDER = "totalOrder";
	private static final String STR_INSTRUCTION = "instruction";
	private static final String STR_HIDDENFIELD = "hiddenField";
	private static final String STR_ESCAPE_TOOL = "escapeTool";
	private static final String STR_OVERWRITE = "overwrite";
	private static final String STR_ANSWERLABEL = "answerLabel";

	/**
	 * Reads "userpref" and "question-responses" from the model. An absent key leaves novision
	 * false or responses null, while a value of another type fails the cast with a
	 * ClassCastException.
	 */
	public QuestionGenerator(ARServerUser context, Questionnaire questions,
			ViewModel model) {
		this.questions = questions;
		this.model = model;
		this.context = context;
		qutils = new QuestionnaireUtils();
		UserPrefItem userpref=(UserPrefItem)model.get("userpref");
		if(userpref != null)
		{
			this.novision = userpref.isNoVision();
		}
		responses = (Map<String, QuestionResponse> )this.model.get("question-responses");
		questionsTypes = new HashMap<String, QuestionResponseType>();
	}

	/**
	 * Set the length of the answerValue to be wider for stored question response,
	 * to improve UI behavior.
	 * @param qr - QuestionResponse
	 * @param component
	 */
	private static void setAnswerValueLengthForStoredQuestionResponse(QuestionResponse qr, Component component){

		// Example: a 70-character label gives a width of 350 and a 120-character label gives 450.
		// A label of 60 or fewer characters, or of exactly 90, leaves "answerValueLength" unset.
		if(StringUtils.hasText(qr.getAnswerLabel())){
			Integer labelLength = qr.getAnswerLabel().length();
			if(labelLength>60 && labelLength < 90 ){
				component.getModel().put("answerValueLength", labelLength.intValue() * 5);
			}else if(labelLength>90){
				component.getModel().put("answerValueLength", 450);
			}
		}
	}

	/**
	 * The starting point in questionnaire generation.  This method will build a series of questions
	 * that match the passed questionnaire element.  The questionnaire may have children, which represent
	 * the questions that make up the whole questionnaire.
	 * @return a List of component objects representing the root objects.  In the simplest scenario, this
	 * would be a single component representing a question.  In other scenarios, there may be a list of components
	 * representing the questions in a questionnaire.  Each component in the return list would allow access to
	 * all of its children.
	 */
	public List<Component> generateQuestionData() {

		List<Component> list = new ArrayList<Component>();

		// Numbering restarts at 0 on every call, so calling generateQuestionData twice on one
		// generator yields the same orders both times.
		this.orderCounter = 0;
		QuestionnaireItem qi = this.questions;
		if (qi != null) {
			List<QuestionnaireItem> lQuestionItems = qi.getChildren();
			if ((lQuestionItems != null) && (!lQuestionItems.isEmpty())) {
				for (QuestionnaireItem item:lQuestionItems){
					Component component = new BaseComponent();
					list.add(component);
					// Each component gets its own ViewModel built from the shared model, and the
					// "writer" entry is copied over explicitly.
					component.setModel(new ViewModel(this.model));
					component.getModel().put(COMPONENT, component);
					component.getModel().put(WRITER, this.model.get(WRITER));
					component.setDataObject(item);
					component.setComponentLevel(0);
					component.getModel().put(LEVEL, Integer.valueOf(0));
					component.setComponentLevel(0);
					component.setOrder(orderCounter);
					// Top-level items are dereferenced for metadata here without a check, so each
					// top-level child must carry metadata.
					getQuestionsTypes().put(item.getId(), item.getMetaData().getType());
					orderCounter++;
					// The increment happens before recursing, so nested questions receive orders
					// after their parent's.
					generateQuestionComponent(item, component);
				}
			}
		}
		return list;
	}

	/**
	 * Marks the component as a question, builds its data and template, then creates one child
	 * component per conditional sub-questionnaire and recurses into it through
	 * generateQuestionnaireComponent.
	 */
	private Component generateQuestionComponent(QuestionnaireItem item, Component component) {

		Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Generate Question Component");

		component.setComponentType(ComponentTypes.QUESTION);
		// Rules must be set before the children loop below, because that loop consults
		// component.getRules() to decide each child's "display" flag.
		if(component.getDataObject() instanceof MultiPartQuestion)
			addSelectionRules(component);

		// This also stores "answerValue" in the component's model, which the children loop reads,
		// so it has to run first.
		generateDataForComponent(component);

		List<QuestionnaireItem> lItemList =item.getChildren();

		// getChildren() is assumed to return a list, possibly empty, never null.
		if (!lItemList.isEmpty()) {

			for (QuestionnaireItem chItem:lItemList) {
				Component questionnaireComponent = new BaseComponent();
				component.getComponentList().add(questionnaireComponent);
				questionnaireComponent.setModel(new ViewModel(this.model));

				// Children are displayed by default and only switched off by the rule check below.
				questionnaireComponent.getModel().put("display",Boolean.valueOf(true));
				questionnaireComponent.getModel().put(LEVEL,
						Integer.valueOf(component.getComponentLevel() + 1));
				questionnaireComponent.setComponentLevel(component
						.getComponentLevel() + 1);

				// Example: rules {"2" -> "Q7"} and an answerValue of "2" set display to false on
				// the child whose id is "Q7"; with any other answer, or for any other child,
				// display stays true. The comparison of ids ignores case, but the rule key must
				// match the answer exactly.
				if (component.getModel().get(ANSWERVALUE) != null) {

					String value = (String) component.getModel().get(
							ANSWERVALUE);

					if ((component.getRules().containsKey(value))
							&& (chItem.getId().equalsIgnoreCase(component
									.getRules().get(value))))
						questionnaireComponent.getModel().put("display",
								Boolean.valueOf(false));
				}
				// The sub-questionnaire component is given an id and a level but no order; only
				// question components are numbered.
				questionnaireComponent.setComponentId(chItem.getId());
				questionnaireComponent.getModel().put("qa", chItem.getId());
				questionnaireComponent.getModel().put(COMPONENT,
						questionnaireComponent);
				questionnaireComponent.getModel().put(
						"questionnaireId", chItem.getQuestionnaireId());
				questionnaireComponent.getModel().put(WRITER,
						this.model.get(WRITER));
				questionnaireComponent.setDataObject(chItem);
				questionnaireComponent.setComponentLevel(component
						.getComponentLevel() + 1);
				// Sub-questionnaires always render through the conditional template, whatever
				// their content.
				questionnaireComponent
				.setTemplatePath("resources/templates/velocity/questions/question_type_conditional.vm");

				Log.writeLog(CLASSNAME, LogLevelConstants.FINE, STR_QUESTIONID
						+ chItem.getId());
				generateQuestionnaireComponent(
						chItem, questionnaireComponent);
			}
		}
		return component;
	}

	/**
	 * Marks the component as a questionnaire and creates one question component per child, each
	 * numbered from the shared orderCounter, then recurses into generateQuestionComponent for each
	 * of them.
	 */
	private Component generateQuestionnaireComponent(QuestionnaireItem item, Component component) {

		Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Generate Questionnaire Component");
		component.setComponentType(ComponentTypes.QUESTIONNAIRE);

		List<QuestionnaireItem> lItemsList = item.getChildren();

		if (!lItemsList.isEmpty()) {

			for (QuestionnaireItem chItem:lItemsList){
				Component questionComponent = new BaseComponent();
				component.getComponentList().add(questionComponent);
				ViewModel vmModel = new ViewModel(this.model);
				vmModel.put(WRITER, this.model.get(WRITER));
				vmModel.put(COMPONENT, questionComponent);
				// Questions inside a questionnaire share the questionnaire's level; only the step
				// from a question to its sub-questionnaire adds 1.
				vmModel.put(LEVEL, Integer.valueOf(component.getComponentLevel()));
				questionComponent.setModel(vmModel);
				questionComponent.setComponentLevel(component.getComponentLevel());
				questionComponent.setDataObject(chItem);
				questionComponent.setOrder(this.orderCounter);
				// The type is recorded only when metadata is present.
				if(chItem.getMetaData()!=null)
				{
					Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Questionnaire ID: " + chItem.getQuestionnaireId());
					getQuestionsTypes().put(chItem.getId(), chItem.getMetaData().getType());
				}
				orderCounter++;
				generateQuestionComponent(chItem, questionComponent);
			}
		}
		return component;
	}


	private void generateDataForComponent(Component component) {
		// Only QUESTION components receive a template and data here. The QUESTION case falls
		// through into the empty default, and QUESTIONNAIRE components are left unchanged.
		switch (component.getComponentType()) {
		case QUESTIONNAIRE:
			break;
		case QUESTION:
			setComponentTemplate(component);
		default:
		}
	}

	private void setComponentTemplate(Component component) {

		QuestionnaireItem qi = (QuestionnaireItem) component.getDataObject();
		QuestionMetaData qmd = qi.getMetaData();
		// "type" is stored as a string here; the radio-button and static-menu builders overwrite
		// it with the enum value itself.
		component.getModel().put("type", qmd.getType().toString());

		switch(qmd.getType()){
		case TEXT:
			// Exactly one row gives a single-line input; any other row count, including 0, gives a
			// text area.
			if(qmd.getNumberOfRows()==1){
				buildSingleLineTextQuestion(component);
			}else { //more than one line
				buildMultiLineTextQuestion(component);
			}
			break;
		case RADIO_BUTTONS:
			buildSingleChoiceQuestion(component);
			break;
		case CHECK_BOXES:
			buildMultipleChoiceQuestion(component);
			break;
		case STATIC_MENU:
			buildStaticMenuQuestion(component);
			break;
		case QUERY_MENU:
			buildQueryMenuQuestion(component);
			break;
		case DYNAMIC_MENU:
			buildDynamicMenuQuestion(component);
			break;
		case RANGE_CHOICE:
			buildRangeQuestion(component);
			break;
		case DATE_TIME:
		case DATE_ONLY:
		case TIME_ONLY:
			buildDateTimeQuestion(component);
			break;
		// Any other response type is rendered as a single-line text input.
		default:
			buildSingleLineTextQuestion(component);
			break;
		}
	}



	/**
	 * Builds the radio-button list, marking at most the choices whose value matches the stored
	 * answer or the resolved default.
	 */
	private void buildSingleChoiceQuestion(Component component) {
		Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Build Single Choice Question");
		QuestionnaireItem question = (QuestionnaireItem) component.getDataObject();
		QuestionMetaData qmd = question.getMetaData();
		List<RadioButton> items = new ArrayList<RadioButton>();
		String sQuestionID = question.getId();

		component.setTemplatePath("resources/templates/velocity/questions/question_type_radiobutton.vm");

		component.getModel().put(STR_QUESTIONID_LC,sQuestionID);
		component.getModel().put(STR_REQUIRED, Boolean.valueOf(question.getIsRequired()));
		component.getModel().put("type",qmd.getType());
		component.getModel().put("questionOrder", Integer.valueOf(question.getOrder()));

		component.getModel().put(STR_METADATAID, qmd.getId());
		component.getModel().put(STR_TOTAL_ORDER, Integer.valueOf(component.getOrder()));
		component.getModel().put(STR_INSTRUCTION,question.getMetaData().getInstructions());
		component.getModel().put(STR_HIDDENFIELD,Boolean.valueOf(question.getIsHidden()));

		List<ChoiceMetaData> choices = qmd.getChoices();
		Iterator<ChoiceMetaData> itr = choices.iterator();

		/** gets the stored answer from the current model data **/
		QuestionResponse qr = this.getStoredResponseFromModel(question);
		String answerValue = null;
		// A stored response wins and sets overwrite to 0. Its label is put first but is replaced
		// in the loop below if a choice value matches.
		if(qr!=null){
			component.getModel().put(ANSWERVALUE, qr.getAnswer());
			component.getModel().put(STR_ANSWERLABEL, qr.getAnswerLabel());
			component.getModel().put(STR_OVERWRITE, 0);
			answerValue = qr.getAnswer();
		}
		else{
			// The default response is a 1-based choice index. For example, "2" resolves to the
			// value of the second choice and sets overwrite to 1.
			answerValue = getDefaultValue(question);
			try {
				if(StringUtils.hasText(answerValue)){
					int ansInd = Integer.parseInt(answerValue);
					answerValue = qmd.getChoices().get(ansInd-1).getValue();
					component.getModel().put(ANSWERVALUE, answerValue);
					component.getModel().put(STR_OVERWRITE, 1);
				}
			} catch (Exception e) {
				Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, e.getMessage(), e);
			}
		}
		while (itr.hasNext()) {
			ChoiceMetaData cmd = itr.next();
			String label = cmd.getLabel();
			String questionId = qmd.getId();
			String ocv ="";
			// Matching ignores case. Each matching choice is marked "checked" and its label
			// becomes the answer label, so with several matches the last one's label is kept.
			if (answerValue!=null && answerValue.equalsIgnoreCase(cmd.getValue())) {
				ocv="checked";
				component.getModel().put(STR_ANSWERLABEL, label);
			}
			items.add(new RadioButton(label,cmd.getValue(),null,questionId,ocv,cmd.getValueId(), cmd.getOrder()));
			Log.writeLog(CLASSNAME, LogLevelConstants.FINE, " Question ID: "
					+ sQuestionID + " Question Label: " + qmd.getText() + " Choice Label: " + label
					+ " Choice Value: " + cmd.getValue());
		}
		component.getModel().put(STR_TOTAL_ORDER, Integer.valueOf(component.getOrder()));
		component.getModel().put("boxItems", items);
		component.getModel().put(STR_ESCAPE_TOOL, this.escapeTool);
		component.getModel().put("questionLabel", qmd.getText());
	}

	/**
	 * Builds the checkbox list, checking choices either by stored values or by default indexes,
	 * depending on where the answer came from.
	 */
	private void buildMultipleChoiceQuestion(Component component) {

		Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Build Multiple Choice Question");
		QuestionnaireItem question = (QuestionnaireItem) component.getDataObject();
		QuestionMetaData qmd = question.getMetaData();
		component.setTemplatePath("resources/templates/velocity/questions/question_type_checkbox.vm");
		component.getModel().put(STR_QUESTIONID_LC, question.getId());
		component.getModel().put(STR_METADATAID, qmd.getId());
		component.getModel().put(STR_REQUIRED, Boolean.valueOf(question.getIsRequired()));
		component.getModel().put(STR_INSTRUCTION,question.getMetaData().getInstructions());
		component.getModel().put(STR_HIDDENFIELD,Boolean.valueOf(question.getIsHidden()));
		List<Checkbox> items = new ArrayList<Checkbox>();
		Map<String,String> answerMap = new HashMap<String,String>();
		// This is "" for an uncommitted response with no answer, so such a question shows nothing
		// checked and does not fall back to the default.
		String answerValue = getStoredResponse(question);
		/** show the check boxes updated if there is some change **/
		QuestionResponse qr = this.getStoredResponseFromModel(question);
		// Only an uncommitted response without an answer sets overwrite to 0; every other case,
		// including a stored answer, sets it to 1.
		if(qr!=null && qr.getAnswer()==null && qr.getCommitStatus()==0){
			component.getModel().put(ANSWERVALUE, qr.getAnswer());
			component.getModel().put(STR_ANSWERLABEL, qr.getAnswerLabel());
			component.getModel().put(STR_OVERWRITE, 0);
		}
		else{
			component.getModel().put(STR_OVERWRITE, 1);
		}

		boolean defFlag = false;

		// defFlag records that the checked set comes from default indexes rather than stored
		// values.
		if(answerValue == null){
			answerValue = getDefaultValue(question);
			defFlag = true;
		}

		if(StringUtils.hasText(answerValue)){

			String[] answers;

			// Stored answers are values separated by ";" (for example "a;c"), while defaults are
			// 1-based indexes separated by spaces (for example "1 3").
			if(!defFlag){
				answers =answerValue.split(";");
			}else{
				answers =answerValue.split(" ");
			}
			for (String an : answers) {
				answerMap.put(an, an);
			}
		}
		int cnt = 0;
		Iterator<ChoiceMetaData> itr = qmd.getChoices().iterator();
		while (itr.hasNext()) {
			ChoiceMetaData cmd = itr.next();
			String ocv="";

			// With defaults, the choice at position cnt+1 is checked when its index was listed, so
			// "1 3" checks the first and third choices. Stored answers are matched by exact value.
			if(defFlag){
				int checkBoxIndex = cnt +1;
				if(answerMap.containsKey(String.valueOf(checkBoxIndex)))
					ocv="checked";
			}
			else if (answerMap.containsKey(cmd.getValue())) {
				ocv="checked";
			}
			items.add(new Checkbox(cmd.getLabel(),cmd.getValue(),null,qmd.getId(),ocv,cmd.getValueId(), cmd.getOrder()));
			cnt++;
		}
		component.getModel().put(STR_TOTAL_ORDER, Integer.valueOf(component.getOrder()));
		component.getModel().put("boxItems", items);
		component.getModel().put("questionLabel", qmd.getText());
		component.getModel().put(STR_ESCAPE_TOOL, this.escapeTool);
	}

	/**
	 * Sets up a single-line input whose visible width is derived from the allowed length, and
	 * truncates the prefilled answer to that length.
	 */
	private void buildSingleLineTextQuestion(Component component) {
		Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Building Single Line Text Question");
		QuestionnaireItem question = (QuestionnaireItem) component.getDataObject();
		QuestionMetaData qmd = question.getMetaData();
		component.setTemplatePath("resources/templates/velocity/questions/question_type_input.vm");
		component.getModel().put(STR_QUESTIONID_LC, question.getId());
		component.getModel().put(STR_METADATAID, qmd.getId());
		component.getModel().put(STR_REQUIRED, Boolean.valueOf(question.getIsRequired()));
		component.getModel().put(STR_INSTRUCTION,question.getMetaData().getInstructions());
		component.getModel().put("readonly", Boolean.valueOf(question.getReadonly()));
		component.getModel().put("regexpr", question.getRegularExpression());
		component.getModel().put(STR_HIDDENFIELD, Boolean.valueOf(question.getIsHidden()));

		// Examples: a maxlength of 0 becomes 128 with size 100; 10 gives 20, which is raised to
		// 40; 30 gives 60; and 200 keeps the initial 40.
		int maxlength =  qmd.getMaxlength();
		int size = MIN_TEXT_FIELD_LENGTH;

		if( maxlength == 0) {
			maxlength = MAX_BYTES_PER_LINE;
			size = MAX_TEXT_FIELD_LENGTH;
		}

		// A maxlength at or above 128 does not change size, so it stays 40 unless maxlength was 0.
		if(maxlength < MAX_BYTES_PER_LINE ) {
			size = maxlength * 2;
		}

		if(size < MIN_TEXT_FIELD_LENGTH ) {
			size = MIN_TEXT_FIELD_LENGTH;
		}else if (size > MAX_TEXT_FIELD_LENGTH) {
			size = MAX_TEXT_FIELD_LENGTH;
		}

		// A negative maxlength puts null for both attributes; 0 never reaches this test, because
		// it was replaced by 128 above.
		if(maxlength>0){
			component.getModel().put("maxlength",Integer.toString(maxlength));
			component.getModel().put("size",Integer.toString(size));
		}else{
			component.getModel().put("maxlength",null);
			component.getModel().put("size",null);
		}

		// A stored "" counts as an answer, so the default is not used for it and the field is
		// empty.
		String answerValue = getDefaultValueOrStoredResponse(question);
		if(StringUtils.hasText(answerValue)){
			// The prefilled text is cut to maxlength characters; for example, a 150-character
			// default with maxlength 0 is cut to 128.
			if(maxlength>0 && answerValue.length()>maxlength){
				component.getModel().put(ANSWERVALUE, answerValue.substring(0,maxlength));
			}else{
				component.getModel().put(ANSWERVALUE, answerValue);
			}
		}else{
			component.getModel().put(ANSWERVALUE, "");
		}

		QuestionResponse qr = this.getStoredResponseFromModel(question);
		if(qr!=null)
			component.getModel().put(STR_OVERWRITE, 0);
		else
			component.getModel().put(STR_OVERWRITE, 1);
		component.getModel().put("questionLabel", qmd.getText());
		component.getModel().put(STR_ESCAPE_TOOL, this.escapeTool);
		component.getModel().put(STR_TOTAL_ORDER, Integer.valueOf(component.getOrder()));
		Log.writeLog(CLASSNAME, LogLevelConstants.FINE, STR_QUESTIONID
				+ question.getId() + " Instructions: " + question.getMetaData().getInstructions()
				+ " Read Only Attribute: " + question.getReadonly()
				+ " Question Label: " + qmd.getText());

	}


	/**
	 * Sets up a text area with the metadata's row count and truncates the prefilled answer to
	 * maxlength when one is positive.
	 */
	private void buildMultiLineTextQuestion(Component component) {

		Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Building Multi Line Text Question");
		QuestionnaireItem question = (QuestionnaireItem) component.getDataObject();
		QuestionMetaData qmd = question.getMetaData();
		component.setTemplatePath("resources/templates/velocity/questions/question_type_textarea.vm");

		component.getModel().put(STR_QUESTIONID_LC, question.getId());
		component.getModel().put(STR_METADATAID, qmd.getId());
		component.getModel().put("questionText", qmd.getText());
		component.getModel().put(STR_REQUIRED, Boolean.valueOf(question.getIsRequired()));
		component.getModel().put("readonly", Boolean.valueOf(question.getReadonly()));
		component.getModel().put("regexpr", question.getRegularExpression());
		component.getModel().put(STR_HIDDENFIELD, Boolean.valueOf(question.getIsHidden()));
		int maxlength =  qmd.getMaxlength();

		// A maxlength that is not positive is passed as an empty string, not null as in the
		// single-line input.
		if(maxlength>0){
			component.getModel().put("maxlength",Integer.valueOf(maxlength));
		}else{
			component.getModel().put("maxlength","");
		}

		component.getModel().put("rows",Integer.valueOf(qmd.getNumberOfRows()));
		QuestionResponse qr = this.getStoredResponseFromModel(question);
		if(qr!=null)
			component.getModel().put(STR_OVERWRITE, 0);
		else
			component.getModel().put(STR_OVERWRITE, 1);
		// A null answer becomes "" before the length check, so the template always receives a
		// string.
		String answerValue = StringUtils.getEmptyIfNull(getDefaultValueOrStoredResponse(question));
		if(maxlength>0 && answerValue.length()>maxlength){
			answerValue = answerValue.substring(0,maxlength);

		}

		component.getModel().put(ANSWERVALUE, answerValue);
		component.getModel().put(STR_INSTRUCTION, question.getMetaData().getInstructions());
		component.getModel().put(STR_TOTAL_ORDER, Integer.valueOf(component.getOrder()));
		component.getModel().put("questionLabel", qmd.getText());
		component.getModel().put(STR_ESCAPE_TOOL, this.escapeTool);
		Log.writeLog(CLASSNAME, LogLevelConstants.FINE, STR_QUESTIONID
				+ question.getId()  + " Read Only Attribute: " + question.getReadonly()
				+ " Question Label: " + qmd.getText());
	}

	/**
	 * Sets up a range question and keeps the prefilled value inside the range bounds unless the
	 * question is hidden.
	 */
	private void buildRangeQuestion(Component component) {

		Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Building Range Question");
		QuestionnaireItem question = (QuestionnaireItem) component.getDataObject();
		component.setTemplatePath("resources/templates/velocity/questions/question_type_range.vm");
		QuestionMetaData qmd = question.getMetaData();
		RangeChoice rc = qmd.getRangeChoice();
		component.getModel().put("questionText", qmd.getText());
		component.getModel().put(STR_QUESTIONID_LC, question.getId());
		component.getModel().put(STR_METADATAID, qmd.getId());
		component.getModel().put(STR_REQUIRED, Boolean.valueOf(question.getIsRequired()));
		component.getModel().put(STR_INSTRUCTION,question.getMetaData().getInstructions());
		component.getModel().put(STR_HIDDENFIELD,Boolean.valueOf(question.getIsHidden()));

		int minValue = rc.getMinValue();
		int maxValue = rc.getMaxValue();

		String defaultResponse = getDefaultValueOrStoredResponse(question);
		QuestionResponse qr = this.getStoredResponseFromModel(question);
		if(qr!=null)
			component.getModel().put(STR_OVERWRITE, 0);
		else
			component.getModel().put(STR_OVERWRITE, 1);

		// If the response does not parse as an integer, -1 is the value checked against the
		// bounds, while the original string is kept unless it gets replaced.
		int defaultValue = -1;
		if(defaultResponse!=null){
			try{
				defaultValue = Integer.parseInt(defaultResponse);
			}catch(NumberFormatException n){};

			// The test holds when the value lies outside both bounds in the same direction, so it
			// works whichever bound is larger.
			if((defaultValue < minValue && defaultValue < maxValue)
					|| (defaultValue > minValue && defaultValue > maxValue )){
				//if question is hidden we do not change the max or min value
				if(!question.getIsHidden()){
					// The value snaps to the nearer bound, and a tie goes to the max. With min 1
					// and max 10, 15 becomes "10" and 0 becomes "1".
					if(Math.abs(defaultValue - minValue) < Math.abs(defaultValue - maxValue)){
						defaultResponse = Integer.toString(minValue);
					}
					else{
						defaultResponse = Integer.toString(maxValue);
					}
				}
			}
		}
		else{
			// With neither a stored nor a default response, the slider starts at the minimum.
			defaultResponse = Integer.toString(minValue);
		}

		component.getModel().put("min", Integer.toString(minValue));

		component.getModel().put("max", Integer.toString(maxValue));
		component.getModel().put("minlabel", rc.getMinLabel());
		component.getModel().put("maxlabel", rc.getMaxLabel());
		component.getModel().put(STR_TOTAL_ORDER, Integer.valueOf(component.getOrder()));

		// Fixed at 1 for every range question.
		int discreteValues = 1;
		component.getModel().put(ANSWERVALUE, defaultResponse);
		component.getModel().put("discreteValues", Integer.valueOf(discreteValues));
		component.getModel().put(STR_ESCAPE_TOOL, this.escapeTool);
		Log.writeLog(CLASSNAME, LogLevelConstants.FINE, STR_QUESTIONID
				+ question.getId()  + " Read Only Attribute: " + question.getReadonly()
				+ " Question Text: " + qmd.getText());
	}

	/**
	 * Sets date/time field constraints from custom patterns or the locale, then converts a numeric
	 * answer into separate date and time strings for the template.
	 */
	@SuppressWarnings("deprecation")
	private void buildDateTimeQuestion(Component component) {

		Date dateResponse;
		String answerValue=null;

		Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Building Time Question");

		QuestionnaireItem question = (QuestionnaireItem) component.getDataObject();
		QuestionMetaData qmd = question.getMetaData();
		component.setTemplatePath("resources/templates/velocity/questions/question_type_datetime.vm");
		component.getModel().put(STR_QUESTIONID_LC, question.getId());
		component.getModel().put(STR_REQUIRED, Boolean.valueOf(question.getIsRequired()));
		component.getModel().put(STR_METADATAID, qmd.getId());
		component.getModel().put(STR_INSTRUCTION,question.getMetaData().getInstructions());
		component.getModel().put("readonly",Boolean.valueOf(question.getReadonly()));
		component.getModel().put(STR_HIDDENFIELD,Boolean.valueOf(question.getIsHidden()));
		// The locale is used only as a fallback when no custom pattern is set: "zh" locales get a
		// 24-hour "HH:mm" time pattern and "ko" locales get "yyyy-MM-dd" dates.
		String locale = (String)this.model.get("locale");
		component.getModel().put("novision", Boolean.valueOf(this.novision));
		/** set the default time pattern for Chinese Cultures **/
		String customTimePattern = (String) this.model.get("custom_time_pattern");
		if(StringUtils.hasText(customTimePattern))
		{
			// The custom pattern is inserted verbatim into a constraints attribute string for the
			// template.
			component.getModel().put("timeConstraints", "constraints=\"{timePattern:'"+customTimePattern+"'}\"");
		}
		else if((locale!=null) && (locale.startsWith("zh"))){
			component.getModel().put("timeConstraints", "constraints=\"{timePattern:'HH:mm'}\"");
		}

		String customDatePattern = (String) this.model.get("custom_date_pattern");
		/** Set the default date pattern for Korean locale **/
		if(StringUtils.hasText(customDatePattern))
		{
			component.getModel().put("dateConstraints", "constraints=\"{datePattern:'"+customDatePattern+"'}\"");
		}
		else if((locale!=null) && (locale.startsWith("ko")))
		{
			component.getModel().put("dateConstraints", "constraints=\"{datePattern:'yyyy-MM-dd'}\"");
		}

		QuestionResponse qr = this.getStoredResponseFromModel(question);
		// When "clone" has text, a stored response is ignored and the question's default response
		// is used instead.
		if(qr!=null && !StringUtils.hasText((String)this.model.get("clone"))){
			answerValue = qr.getAnswer();
			component.getModel().put(STR_ANSWERLABEL, qr.getAnswerLabel());
			component.getModel().put(STR_OVERWRITE, 0);
		}
		else{
			answerValue = question.getDefaultResponse();
			component.getModel().put(STR_OVERWRITE, 1);
		}

		// When the component model carries a "clone" value, answerValue is passed through as-is
		// and no date or time strings are derived.
		if(answerValue!=null && !StringUtils.hasText((String)component.getModel().get("clone"))){
			component.getModel().put(ANSWERVALUE, answerValue);
			dateResponse=null;
			try{
				Date theDate = new Date();
				if(qmd.getType()== QuestionResponseType.DATE_ONLY){
					// Example: "2440589" is one day after the epoch, 86,400,000 ms, which formats
					// in UTC as 1970-01-02.
					long timeResponse = Long.parseLong(answerValue);
					// the answer is a Julian day number; convert it to days since the epoch
					timeResponse -= 2440588;
					timeResponse *= (24*60*60*1000); // milliseconds per day
					theDate.setTime(timeResponse);
				}else{
					// Other types store seconds since the epoch; for example, "60" becomes 60,000
					// ms, which is 00:01 UTC before conversion to the server user's zone.
					long timeResponse = Long.parseLong(answerValue);
					timeResponse *= 1000;
					theDate.setTime(timeResponse);
				}
				dateResponse=theDate;
			}catch(NumberFormatException ex)
			{
				Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Can't parse answer value:"+answerValue+ " to Long. ERROR:"+ex.getMessage(), ex);
			}

			if(dateResponse!=null)
			{
				// Both parts are formatted in the server user's time zone, but for a date-only answer,
				// which is midnight UTC of its day. Seconds are always shown as 00.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				format.setTimeZone( TimeZone.getTimeZone (qmd.getType()== QuestionResponseType.DATE_ONLY ? "UTC" : context.getTimeZone()));
				String dayString = format.format(dateResponse);

				format = new SimpleDateFormat("HH:mm:00");
				format.setTimeZone( TimeZone.getTimeZone (context.getTimeZone()));
				// The time part is prefixed with 'T', as in "T14:30:00".
				String timeString = 'T' + format.format(dateResponse);

				// Date-only questions get only dateValue, time-only questions get only timeValue,
				// and date-time questions get both.
				if ((qmd.getType()== QuestionResponseType.DATE_ONLY) ||
						(qmd.getType() == QuestionResponseType.DATE_TIME))
				{
					component.getModel().put("dateValue", dayString);
				}

				if ((qmd.getType()== QuestionResponseType.TIME_ONLY) ||
						(qmd.getType() == QuestionResponseType.DATE_TIME))
				{
					component.getModel().put("timeValue", timeString);
				}
				Log.writeLog(CLASSNAME, LogLevelConstants.FINE, STR_QUESTIONID
						+ question.getId() + " Day: " + dayString + "  Time: " + timeString);
			}
		}else{
			component.getModel().put(ANSWERVALUE, answerValue);
		}

		component.getModel().put(STR_TOTAL_ORDER, Integer.valueOf(component.getOrder()));
		component.getModel().put("questionLabel", qmd.getText());
		component.getModel().put(STR_ESCAPE_TOOL, this.escapeTool);
		component.getModel().put("datefield",TranslationTable.getLocalizedString("questions.datefield.label","datefield"));
		component.getModel().put("timefield",TranslationTable.getLocalizedString("questions.timefield.label","timefield"));

	}




	/**
	 * Sets up a static menu from the metadata's fixed item list and prefills it from the stored
	 * response or the default.
	 */
	private void buildStaticMenuQuestion(Component component) {

		Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Building Static Menu Question");
		QuestionnaireItem question = (QuestionnaireItem) component.getDataObject();
		QuestionMetaData qmd = question.getMetaData();
		// The assertion only runs with assertions enabled; without them, a non-static menu fails
		// on the cast below with a ClassCastException.
		assert qmd.getMenu() instanceof StaticMenuMetaData;

		StaticMenuMetaData menuMetaData = (StaticMenuMetaData) qmd.getMenu();
		List<StaticMenuItem> menuItems = menuMetaData.getItems();
		component.getModel().put(STR_METADATAID, qmd.getId());
		component.getModel().put("menuItems", menuItems);
		component.getModel().put(STR_REQUIRED, Boolean.valueOf(question.getIsRequired()));
		component.getModel().put(STR_INSTRUCTION, question.getMetaData().getInstructions());
		component.getModel().put(STR_HIDDENFIELD,Boolean.valueOf(question.getIsHidden()));
		component.setTemplatePath("resources/templates/velocity/questions/question_type_menu.vm");

		/** gets the stored answer from the current model data **/
		QuestionResponse qr = this.getStoredResponseFromModel(question);

		// A stored response also widens the answer field for long labels; without one, the default
		// response becomes the answer and overwrite is 1.
		if(qr!=null){
			component.getModel().put(ANSWERVALUE, qr.getAnswer());
			component.getModel().put(STR_ANSWERLABEL, qr.getAnswerLabel());
			component.getModel().put(STR_OVERWRITE, 0);
			this.setAnswerValueLengthForStoredQuestionResponse(qr, component); //widen answerField if needed
		}
		else{
			component.getModel().put(ANSWERVALUE, question.getDefaultResponse());
			component.getModel().put(STR_OVERWRITE, 1);
		}
		// Always true for static menus, whether or not an answer exists.
		component.getModel().put("answered", Boolean.valueOf(true));
		component.getModel().put("questionId", question.getId());
		component.getModel().put("type", qmd.getType());
		component.getModel().put("staticOrQueryOrDynamicDefault", Boolean.valueOf(true)); //sets the default of static menu field
		component.getModel().put("cleartext", "(" + TranslationTable.getLocalizedString("questions.menu.clear","clear") + ")");
		component.getModel().put("questionLabel", qmd.getText());
		component.getModel().put("questionJson", null);
		component.getModel().put(STR_TOTAL_ORDER, Integer.valueOf(component.getOrder()));
		component.getModel().put(STR_ESCAPE_TOOL, this.escapeTool);
		Log.writeLog(CLASSNAME, LogLevelConstants.FINE, STR_QUESTIONID
				+ question.getId() + " Menu Label: " + qmd.getText());
	}

	/**
	 * Fetches menu items through the menu service and removes duplicates, then prefills the answer
	 * from a stored response only.
	 */
	private void buildQueryMenuQuestion(Component component) {
		Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Building Query Menu Question");
		QuestionnaireItem question = (QuestionnaireItem) component.getDataObject();
		QuestionMetaData qmd = question.getMetaData();
		MenuMetaData menuMetaData = qmd.getMenu();
		component.getModel().put(STR_REQUIRED, Boolean.valueOf(question.getIsRequired()));
		component.getModel().put(STR_METADATAID, qmd.getId());
		component.getModel().put(STR_HIDDENFIELD,Boolean.valueOf(question.getIsHidden()));
		SRMSMenuItemService menuService = new SRMSMenuItemService(this.context);
		List<MenuComponent> menuItems = menuService.getMenuItems(menuMetaData);
		Map<String,Boolean> values = new HashMap<String,Boolean>();
		int distinct = menuMetaData.getDistinct();
		String sQuestionID = question.getId();
		if(menuItems!=null){
			// Distinct 0 removes items with a repeated value and distinct 1 removes items with a
			// repeated label; any other setting keeps every item. The first occurrence is always
			// the one kept. For example, items (A,1) and (B,1) lose (B,1) under 0 but both stay
			// under 1.
			if(distinct == 0 || distinct == 1){
				Iterator<MenuComponent> it = menuItems.iterator();
				String v, sItemLabel;
				while(it.hasNext()){
					MenuComponent mItem = it.next();
					sItemLabel = mItem.getLabel();
					v = distinct == 0 ? mItem.getValue() : sItemLabel;
					if(values.containsKey(v))
						it.remove();
					else{
						values.put(v, true);
						Log.writeLog(CLASSNAME, LogLevelConstants.FINE,
								STR_QUESTIONID + sQuestionID
								+ " Menu Item Label: " + sItemLabel + " Menu Item Value: " + v);
					}
				}
			}
		}
		/** gets the stored answer from the current model data **/
		QuestionResponse qr = this.getStoredResponseFromModel(question);
		// Without a stored response no answerValue is put, unlike the static and dynamic menus,
		// which fall back to the default response.
		if(qr!=null){
			component.getModel().put(ANSWERVALUE, qr.getAnswer());
			component.getModel().put(STR_ANSWERLABEL, qr.getAnswerLabel());
			component.getModel().put(STR_OVERWRITE, 0);
			this.setAnswerValueLengthForStoredQuestionResponse(qr, component); //widen answerField if needed
		}
		else{
			component.getModel().put(STR_OVERWRITE, 1);
		}
		component.setTemplatePath("resources/templates/velocity/questions/question_type_menu.vm");
		component.getModel().put(STR_INSTRUCTION, question.getMetaData().getInstructions());
		component.getModel().put("questionId", sQuestionID);
		component.getModel().put("staticOrQueryOrDynamicDefault", Boolean.valueOf(true)); //sets the default of query menu field
		component.getModel().put("cleartext", "(" + TranslationTable.getLocalizedString("questions.menu.clear","clear") + ")");
		component.getModel().put("menuItems", menuItems);
		component.getModel().put("questionLabel", qmd.getText());
		component.getModel().put("questionJson", null);
		component.getModel().put(STR_TOTAL_ORDER, Integer.valueOf(component.getOrder()));
		component.getModel().put(STR_ESCAPE_TOOL, this.escapeTool);
	}

	/**
	 * Builds a menu whose qualification depends on answers to other questions, fetches its items,
	 * and passes the referenced question ids to the template as JSON.
	 */
	@SuppressWarnings("unchecked")
	private void buildDynamicMenuQuestion(Component component) {

		Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Building Dynamic Menu Question");
		QuestionnaireItem question = (QuestionnaireItem) component.getDataObject();
		QuestionMetaData qmd = question.getMetaData();
		MenuMetaData menuMetaData = qmd.getMenu();
		String dynamicQualifierPattern = menuMetaData.getDynamicQualifierPattern();
		List<String> guidIdsList = new ArrayList<String>();
		// guidIdsList is filled as an output argument with each question id referenced by the
		// pattern, once each, in order of first appearance.
		Map<String, String> qdValues =  getQualifyingDefaultValues(dynamicQualifierPattern, guidIdsList);

		String originalQualification = menuMetaData.getQualification();
		List<MenuComponent> menuItems = new ArrayList<MenuComponent>();
		Map<String,MenuComponent> values = new HashMap<String,MenuComponent>();
		// When no referenced question has a value, the service is not called and the menu starts
		// empty.
		if(!qdValues.isEmpty()){
			String populatedPattern = populateDynamicQualifierPattern(dynamicQualifierPattern, qdValues);
			// The shared metadata's qualification is replaced only for this fetch and set back
			// right after, so later uses of the same metadata see the unfilled pattern.
			menuMetaData.setQualification(populatedPattern);
			SRMSMenuItemService menuService = new SRMSMenuItemService(this.context);
			menuItems = menuService.getDynamicMenuItems(menuMetaData);
			Iterator<MenuComponent> i = menuItems.iterator();
			while(i.hasNext()){
				// Items with a repeated value are removed, keeping the first occurrence.
				MenuComponent item = i.next();
				if(values.containsKey(item.getValue()))
					i.remove();
				else
					values.put(item.getValue(), item);
			}
			menuMetaData.setQualification(originalQualification);
		}

		/** gets the stored answer from the current model data **/
		QuestionResponse qr = this.getStoredResponseFromModel(question);
		if(qr!=null){
			component.getModel().put(ANSWERVALUE, qr.getAnswer());
			component.getModel().put(STR_ANSWERLABEL, qr.getAnswerLabel());
			component.getModel().put(STR_OVERWRITE, 0);
			this.setAnswerValueLengthForStoredQuestionResponse(qr, component); //widen answerField if needed
		}
		else{
			component.getModel().put(ANSWERVALUE, question.getDefaultResponse());
			component.getModel().put(STR_OVERWRITE, 1);
		}

		component.getModel().put(STR_INSTRUCTION, question.getMetaData().getInstructions());
		component.getModel().put(STR_METADATAID, qmd.getId());
		component.getModel().put(STR_REQUIRED, Boolean.valueOf(question.getIsRequired()));

		// Carries the question and the referenced ids to the client, serialized below into
		// "questionJson".
		DynamicMenuQuestionJson dynamicMenuJson = new DynamicMenuQuestionJson(question, guidIdsList);

		component.setTemplatePath("resources/templates/velocity/questions/question_type_menu.vm");
		component.getModel().put(STR_QUESTIONID_LC, question.getId());
		component.getModel().put("staticOrQueryOrDynamicDefault", Boolean.valueOf(true)); //sets the default of dynamic menu field
		component.getModel().put("cleartext", "(" + TranslationTable.getLocalizedString("questions.menu.clear","clear") + ")");
		component.getModel().put("menuItems", menuItems);
		component.getModel().put("guidList",guidIdsList);
		component.getModel().put("questionLabel", qmd.getText());
		component.getModel().put("questionJson", gson.toJson(dynamicMenuJson));
		component.getModel().put(STR_TOTAL_ORDER, Integer.valueOf(component.getOrder()));
		component.getModel().put(STR_HIDDENFIELD,Boolean.valueOf(question.getIsHidden()));
		component.getModel().put(STR_ESCAPE_TOOL, this.escapeTool);
	}


	/**
	 * Turns each selection rule of a multi-part question into an entry mapping the answer string
	 * that triggers it to the id of the sub-questionnaire it selects.
	 */
	private void addSelectionRules(Component component) {

		Map<String,String> rules = new HashMap<String,String>();
		MultiPartQuestion mpqi =(MultiPartQuestion) component.getDataObject();
		QuestionMetaData qmd = mpqi.getMetaData();
		QuestionResponseType type = qmd.getType();
		List<PartSelectionRule> psrs = mpqi.getSelectionRules();
		Iterator<PartSelectionRule> itr = psrs.iterator();
		while (itr.hasNext()) {
			PartSelectionRule psr = itr.next();
			Questionnaire questionnaire = psr.getQuestions();
			String questionnaireId = questionnaire.getId();

			Condition<?> condition = psr.getCondition();
			int targetValueAsInt;
			String targetValue;
			List<Integer> targetList;
			// The condition's target is converted to the same string form the question's
			// answerValue takes, so generateQuestionComponent can look it up directly.
			switch (type) {
			case TEXT:
			case DATE_TIME:
			case DATE_ONLY:
			case TIME_ONLY:
				targetValue = (String) condition.getTargetValue();
				break;
			case RADIO_BUTTONS:
				// A radio target is an Integer and a range or menu target is likewise cast to
				// Integer; any other runtime type fails with a ClassCastException.
				targetValueAsInt = (Integer) condition.getTargetValue();
				targetValue = Integer.toString(targetValueAsInt);
				break;
			case CHECK_BOXES:
				// A checkbox target is a list of integers combined into one bitmask number,
				// written in decimal.
				targetList = (List<Integer>) condition.getTargetValue();
				targetValue = Integer.toString(BitmaskUtils
						.createBitmask(targetList));
				break;
			case STATIC_MENU:
			case QUERY_MENU:
			case DYNAMIC_MENU:
			case RANGE_CHOICE:
				targetValueAsInt =  ((Integer) condition.getTargetValue())
				.intValue();
				targetValue = Integer.toString(targetValueAsInt);
				break;
			default:
				targetValue = (String) condition.getTargetValue();
			break;
			}
			// Two rules with the same target string keep only the later questionnaire id.
			rules.put(targetValue, questionnaireId);
		}
		// The rules go to the template as JSON and onto the component for the server-side display
		// check.
		component.getModel().put("conditionRules",gson.toJson(rules));
		component.setRules(rules);
	}

	/**
	 * Collects, for each distinct question id referenced in the pattern, the answer or resolved
	 * default of that question, searching the questionnaire tree under the model's "data" entry.
	 */
	private Map<String, String> getQualifyingDefaultValues(
			String dynamicQualifierPattern, List<String> guidIdsList) {

		Map<String,String> qdValues = new HashMap<String,String>();
		Map<String,String> tempGuidIds = new HashMap<String, String>();
		// Example: "'A' = #RQ:abc# AND 'B' = #RQ:def#" splits into "'A' = ", "abc# AND 'B' = " and
		// "def#", giving the ids abc and def.
		String[] tokens = dynamicQualifierPattern.split(RQ);

		for(int x = 0; x<tokens.length; x++){
			String token = tokens[x];
			int idx = token.indexOf('#');
			if(idx>-1){
				String guid = token.substring(0, idx);
				// A repeated id is looked up only once.
				if(!tempGuidIds.containsKey(guid)){
					tempGuidIds.put(guid, token);
					guidIdsList.add(guid);
					@SuppressWarnings("unchecked")
					QuestionnaireItem qi =  (QuestionnaireItem)this.model.get("data");
					List<QuestionnaireItem> qis =  getQuestionnaireItemForGUID(guid, qi ,new ArrayList<QuestionnaireItem>());
					if(!qis.isEmpty()){
						if(qis.get(0)!=null){
							// Only the first item with the id is used. Questions that have no
							// value are left out of the map, and populateDynamicQualifierPattern
							// then writes <<<NULL>>> for them.
							String answerValue = getListDefaultValueOrStoredResponse(qis.get(0));
							if(answerValue!=null){
								qdValues.put(guid,answerValue);
							}
						}
					}
				}
			}
		}

		return qdValues;

	}

	/**
	 * Replaces each "#RQ:<id>#" in the pattern with the collected value for that id, quoted and
	 * with its inner quotes escaped.
	 */
	private String populateDynamicQualifierPattern(
			String dynamicQualifierPattern, Map<String, String> qdValues) {


		String populatedPattern = dynamicQualifierPattern;

		String[] tokens = dynamicQualifierPattern.split(RQ);

		for(int x = 0; x<tokens.length; x++){
			String token = tokens[x];
			int idx = token.indexOf('#');
			if(idx>-1){
				String guid = token.substring(0, idx);
				String qResponseValue = qdValues.get(guid);
				//replace the double quotes inside the string with DOUBLE_QUOTES; an unanswered question becomes <<<NULL>>>
				qResponseValue = qResponseValue == null ? "<<<NULL>>>" : "\"" + qResponseValue.replace("\"", "<<<DOUBLE_QUOTES>>>") + "\"";
				populatedPattern = this.qutils.replaceStringInPattern(populatedPattern, RQ + guid + "#", qResponseValue);
			}
		}

		return populatedPattern;
	}

	/**
	 * Returns the stored answer of the question, or its default response with choice
	 * indexes of radio buttons and single check boxes resolved to the choice values.
	 */
	private String getListDefaultValueOrStoredResponse(QuestionnaireItem question) {

		String storedValue = getStoredResponse(question);
		// A stored "" also counts as no text here, unlike in getDefaultValueOrStoredResponse, so
		// the default is tried.
		if(!StringUtils.hasText(storedValue)){
			String defaultInd;
			// A default index that is not a number or has no choice leaves the question unanswered.
			try {
				switch(question.getMetaData().getType()){

				case RADIO_BUTTONS:
					defaultInd = getDefaultValue(question);
					if(StringUtils.hasText(defaultInd)){
						// A default of "2" selects the value of the second choice.
						int ind = Integer.parseInt(defaultInd) - 1;
						storedValue = question.getMetaData().getChoices().get(ind).getValue();
					}
					break;
				case CHECK_BOXES:
					defaultInd = getDefaultValue(question);
					if(StringUtils.hasText(defaultInd)){
						String[] answers = defaultInd.split(" ");
						// Only a single default index is resolved; a default such as "1 3" leaves
						// storedValue as the stored response, which may be null or "".
						if(answers.length==1){
							int ind = Integer.parseInt(defaultInd) - 1;
							storedValue = question.getMetaData().getChoices().get(ind).getValue();
						}
					}
					break;
				default:
					storedValue = getDefaultValue(question);
				}
			} catch (RuntimeException e) {
				Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, e.getMessage(), e);
			}
		}

		return storedValue;
	}


	/**
	 * A stored "" is returned as is and only null falls back to the default, so a cleared answer
	 * is not refilled.
	 */
	private String getDefaultValueOrStoredResponse(QuestionnaireItem question) {

		String storedValue = getStoredResponse(question);
		return storedValue == null ? getDefaultValue(question) : storedValue;
	}


	/**
	 * A recursive method that will loop through all children objects in the passed QuestionnaireItem
	 * in search of QuestionnaireItems. For each QuestionnaireItem that is found where the ID matches
	 * the passed ID value, that QuestionnaireItem instance will be added to an array list. This list
	 * of QuestionnaireItems will be returned.
	 * @param id The ID value of the QuestionnaireItem instance which we are searching for.
	 * @param qi The QuestionnaireItem where we start our search.
	 * @param qis List of QuestionnaireItems to be added to.
	 * @return the passed list with all matching QuestionnaireItems added
	 */
	private List<QuestionnaireItem> getQuestionnaireItemForGUID(String id,
			QuestionnaireItem qi, ArrayList<QuestionnaireItem> qis) {

		// The search is depth-first from qi itself, adding matches in visiting order. Every item
		// must have a non-null id and a non-null children list.
		String qiId = qi.getId();
		if(qiId.equals(id)){
			qis.add(qi);
		}

		List<QuestionnaireItem> list = qi.getChildren();
		if(!list.isEmpty()){
			for(QuestionnaireItem child: list){
				getQuestionnaireItemForGUID(id, child, qis);
			}
		}
		return qis;
	}

	/**
	 * Looks up the response captured in the constructor and returns null when the map is absent or
	 * empty or has no entry for the id.
	 */
	private QuestionResponse getStoredResponseFromModel(QuestionnaireItem question) {

		QuestionResponse qr = null;
		if(this.responses!=null && this.responses.size()>0){
			qr = this.responses.get(question.getId());
		}
		return qr;
	}


	/** Returns the stored response from the previous answers **/
	private String getStoredResponse(QuestionnaireItem question) {

		// Returns "" for an uncommitted response without an answer, and also for a committed one
		// (status 1) when "clone" is "1". It returns the answer when there is one, and null in
		// every other case, including when there is no response.
		@SuppressWarnings("unchecked")
		Map<String, QuestionResponse> questionResponses = (Map<String, QuestionResponse>)this.model.get("question-responses");
		if(questionResponses!=null && questionResponses.size()>0){
			QuestionResponse qr = questionResponses.get(question.getId());
			if(qr!=null&& qr.getAnswer()==null && qr.getCommitStatus()==0)
				return  "";
			/**
			 *  For a clone, a response without an answer and with commit status 1
			 *  is treated as an empty answer.  **/
			else if("1".equals(this.model.get("clone")) && qr!=null && qr.getAnswer()==null && qr.getCommitStatus()==1)
				return  "";
			else if(qr!=null && qr.getAnswer()!=null)
				return  qr.getAnswer();
		}
		return null;
	}

	/**
	 * Returns the raw default response; for choice questions it holds 1-based choice indexes, not
	 * values.
	 */
	private String getDefaultValue(QuestionnaireItem question){

		return question.getDefaultResponse();
	}

	/**
	 * Returns the live map, so callers see and can change the entries written during generation.
	 */
	public Map<String, QuestionResponseType> getQuestionsTypes() {
		return questionsTypes;
	}

	/**
	 * Replaces the map that later generation writes into; the previous map is not copied over.
	 */
	public void setQuestionsTypes(Map<String, QuestionResponseType> questionsTypes) {
		this.questionsTypes = questionsTypes;
	}

}
