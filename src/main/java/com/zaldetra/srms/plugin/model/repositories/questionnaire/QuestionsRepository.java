/*
 * Reads questionnaire definitions from one server form and turns its flat rows into question
 * objects with metadata, choices and part-selection rules. search fetches every matching row,
 * asking for further pages when the server returns fewer rows than it matched.
 * mapEntriesToDomainObjects then treats the rows that carry an SRD ID as top-level questions and
 * maps them. Because a question can span many rows, four maps keyed by question, choice and rule
 * ID make later rows reuse the objects that earlier rows built; the maps are cleared at the start
 * of each mapping. A rule's sub-questionnaire is built by rescanning the same fetched rows through
 * the same mapping, so the instance holds per-search state between these calls.
 */
package com.zaldetra.srms.plugin.model.repositories.questionnaire;

import static com.zaldetra.arsys.plugin.ARFieldType.CHARACTER;
import static com.zaldetra.arsys.plugin.ARFieldType.INTEGER;
import static com.zaldetra.arsys.plugin.ARFieldType.SELECTION;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.plugin.ARFieldDescriptor;
import com.zaldetra.arsys.plugin.ARFieldType;
import com.zaldetra.arsys.plugin.AbstractAREntriesRepository;
import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.arsys.plugin.SearchCriteria;
import com.zaldetra.arsys.plugin.SearchResults;
import com.zaldetra.srms.plugin.model.questionnaire.Condition;
import com.zaldetra.srms.plugin.model.questionnaire.MenuType;
import com.zaldetra.srms.plugin.model.questionnaire.MultipleChoiceCondition;
import com.zaldetra.srms.plugin.model.questionnaire.PartSelectionRule;
import com.zaldetra.srms.plugin.model.questionnaire.RangeChoice;
import com.zaldetra.srms.plugin.model.questionnaire.SingleChoiceCondition;
import com.zaldetra.srms.plugin.model.questionnaire.StaticMenuItem;
import com.zaldetra.srms.plugin.model.questionnaire.TextCondition;
import com.zaldetra.srms.plugin.model.srms.questionnaire.ChoiceMetaData;
import com.zaldetra.srms.plugin.model.srms.questionnaire.MenuMetaData;
import com.zaldetra.srms.plugin.model.srms.questionnaire.MultiPartQuestion;
import com.zaldetra.srms.plugin.model.srms.questionnaire.Question;
import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionMetaData;
import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionResponseType;
import com.zaldetra.srms.plugin.model.srms.questionnaire.Questionnaire;
import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionnaireItem;
import com.zaldetra.srms.plugin.model.srms.questionnaire.SRMSPartSelectionRule;
import com.zaldetra.srms.plugin.model.srms.questionnaire.StaticMenuMetaData;
import com.zaldetra.srms.plugin.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the rows and ID maps of the current mapping in instance fields, and each call to
 * mapEntriesToDomainObjects resets them.
 */
public class QuestionsRepository extends AbstractAREntriesRepository<QuestionnaireItem> {

	/**
	 * Name of the form that every search reads; the constructor stores it in formName.
	 */
	private static final String FORM_NAME = "SRM:QuestionSRD_Def_Choices_Conditions_Questionnaire";

	@Override
	public SearchResults<QuestionnaireItem> search(SearchCriteria searchCriteria) throws RepositoryException {
		QualifierInfo qualifier = buildQualifier(searchCriteria, context);
		List<SortInfo> sortInfo = buildSortInfo(searchCriteria);

		int[] fieldIds = getFieldIds();

		Integer firstToRetrieve = searchCriteria.getFirstToRetrieve();
		Integer maxToRetrieve = searchCriteria.getMaxToRetrieve();
		// A missing offset or limit becomes 0, and that 0 is passed on as it is to
		// getListEntryObjects.
		int first = firstToRetrieve != null ? firstToRetrieve.intValue() : 0;
		int max = maxToRetrieve != null ? maxToRetrieve.intValue() : 0;

		boolean useLocale = searchCriteria.isUseLocale();

		OutputInteger matches = new OutputInteger();

		try {

			List<Entry> entries = context.getListEntryObjects(formName, qualifier, first, max, sortInfo, fieldIds,
					useLocale, matches);

			int firstPageSize = 0;
			int firstRetrieve = first;
			// When the server returns fewer rows than it matched, the rest are fetched in further
			// pages, each starting where the previous ones ended, so the mapping below sees every
			// matched row from the caller's offset on. For example, 250 matches from offset 0 with
			// 100 rows in the first page gives 2 full pages plus a remainder of 50, so 3 iterations
			// and two more calls starting at 100 and 200.
			if (!entries.isEmpty() && first + entries.size() < matches.intValue()) {
				firstPageSize = entries.size();
				// Only the rows from the offset on are counted. For example, first 20, 250 matches
				// and 100 rows gives 230 / 100 = 2 with remainder 30, so 3 iterations and further
				// calls at 120 and 220.
				int iterations = (matches.intValue() - first) / entries.size();
				iterations = ((matches.intValue() - first) % entries.size() == 0) ? iterations : (iterations + 1);
				for (int i = 1; i < iterations; i++) {
					firstRetrieve = firstRetrieve + firstPageSize;
					// Further pages pass 0 as the limit and reuse the same OutputInteger, so each
					// call refreshes matches.
					List<Entry> nextPage = context.getListEntryObjects(formName, qualifier, firstRetrieve, 0, sortInfo,
							fieldIds, useLocale, matches);
					entries.addAll(nextPage);
				}
			}

			// Mapping runs only when the last reported match count is positive; otherwise the rows
			// that were fetched are not mapped and an empty result is returned.
			if (matches.intValue() > 0) {
				List<QuestionnaireItem> domainObjects = mapEntriesToDomainObjects(entries);
				// The count can be smaller than the number of rows fetched, because several rows
				// of one question collapse into one object and rows without an SRD ID are not
				// top-level.
				return new SearchResults<QuestionnaireItem>(first, domainObjects.size(), matches.intValue(),
						domainObjects);
			}
		} catch (ARException e) {
			String msg = String.format("Error on server getting entries for form '%s'", formName);
			// Server errors surface as RepositoryException, with the form name in the message and
			// the ARException as the cause.
			throw new RepositoryException(msg, e);
		}
		return new SearchResults<QuestionnaireItem>(0, 0, 0, new ArrayList<QuestionnaireItem>());
	}

	/**
	 * These are the columns requested from the server: every Field constant, in declaration order.
	 */
	protected int[] getFieldIds() {
		return Field.fids();
	}

	//
	// Maps entries to QuestionnaireItems.
	//
	private static final String clazzName = QuestionsRepository.class.getName();

	/**
	 * Rows of the current mapping, kept so that RuleBuilder.buildSubQuestionnaire can find the
	 * rows of a sub-questionnaire; each mapEntriesToDomainObjects call replaces them.
	 */
	private List<Entry> allEntries;

	/**
	 * Turns fetched rows into sorted, distinct top-level questions. Rows with a non-empty SRD ID
	 * go through the inherited mapping, and the questions that come back get their metadata built
	 * and their selection rules ordered before the list is sorted by sort order.
	 */
	protected List<QuestionnaireItem> mapEntriesToDomainObjects(List<Entry> entries) {
		List<QuestionnaireItem> distinctQuestions = new ArrayList<>();
		List<Entry> topLevelQuestionEntries = new ArrayList<>();
		// This must be set before any row is mapped, because building a multi-part question's
		// rules rescans these rows.
		allEntries = entries;
		// Each search maps its rows afresh.
		quesIdToQuestionMap.clear();
		quesIdToMetaDataBuilderMap.clear();
		choiceIdToChoiceMap.clear();
		ruleIdToRuleMap.clear();

		String sSRDIDFieldID = "";
		for (Entry entry : entries) {
			try {
				// A row whose SRD ID reads as empty is left out of the top-level set, but it can
				// still be reached as part of a sub-questionnaire.
				sSRDIDFieldID = valueToString(entry.get(Field.SRD_ID.fid()));
			} catch (RepositoryException e) {
				Log.writeLog(clazzName, LogLevelConstants.SEVERE,
						"mapEntriesToDomainObjects: Adding top level question entry.  Can't get value as string:"
								+ e.getMessage(),
						e);
			}
			if (!StringUtils.isEmpty(sSRDIDFieldID)) {
				topLevelQuestionEntries.add(entry);
				Log.writeLog(clazzName, LogLevelConstants.FINE,
						"mapEntriesToDomainObjects: Adding top level question entry.  Question ID = " + sSRDIDFieldID
								+ ".");
			}
		}
		// With no top-level rows this returns an empty list.
		if (topLevelQuestionEntries.isEmpty())
			return distinctQuestions;

		// Rows of one question return the same cached object from mapEntryToDomainObject, and rows
		// it rejects return null; buildMetaDataForQuestions drops both.
		final List<QuestionnaireItem> questionFromEntries = super.mapEntriesToDomainObjects(topLevelQuestionEntries);

		distinctQuestions = buildMetaDataForQuestions(questionFromEntries);

		// sort multi-part question selection rules
		for (QuestionnaireItem question : distinctQuestions) {
			sortMultipartQuestionSelectionRules(question);
		}

		// sort top-level questions
		return sortQuestions(distinctQuestions);
	}

	/**
	 * Keeps each non-null question once, in first-seen order, and attaches the metadata built from
	 * its MetaDataBuilder. Repeats are found with List.contains, so equality follows the
	 * question's equals.
	 */
	private List<QuestionnaireItem> buildMetaDataForQuestions(List<QuestionnaireItem> questions) {
		ArrayList<QuestionnaireItem> returnList = new ArrayList<QuestionnaireItem>();
		for (QuestionnaireItem question : questions) {
			if (question == null || returnList.contains(question))
				continue;
			// A question built for an earlier list, such as a sub-questionnaire that two rules
			// share, keeps its metadata.
			if (question.getMetaData() != null) {
				returnList.add(question);
				continue;
			}
			Log.writeLog(clazzName, LogLevelConstants.FINE, "buildMetaDataForQuestion: Questionnaire "
					+ question.getQuestionnaireId() + " build MetaData for question for question = " + question.getId()
					+ ".");
			// retrieve meta data
			String questionId = question.getId();
			MetaDataBuilder metaDataBuilder = quesIdToMetaDataBuilderMap.get(questionId);
			// mapEntryToDomainObject registers a builder for every question it returns, so each
			// question produced by that mapping has one here.
			assert (metaDataBuilder != null);
			// build sorts the builder's choices by order and picks the shape of the metadata from
			// the format.
			final QuestionMetaData metaData = metaDataBuilder.build();
			question.setMetaData(metaData);
			returnList.add(question);
		}
		return returnList;
	}

	private void sortMultipartQuestionSelectionRules(QuestionnaireItem question) {
		if (question == null)
			return;
		if (!(question instanceof MultiPartQuestion))
			return;
		// Sorts the question's own rule list in place, in ascending order.
		Collections.sort(((MultiPartQuestion) question).getSelectionRules(), new Comparator<PartSelectionRule>() {
			public int compare(PartSelectionRule item, PartSelectionRule other) {
				return new Integer(item.getOrder()).compareTo(new Integer(other.getOrder()));
			}
		});
	}

	/**
	 * Sorts in place by ascending sort order and returns the same list, so callers may ignore the
	 * return value, as buildSubQuestionnaire does.
	 */
	private List<QuestionnaireItem> sortQuestions(List<QuestionnaireItem> questions) {
		List<QuestionnaireItem> returnList = questions;
		if (!questions.isEmpty()) {
			Collections.sort(returnList, new Comparator<QuestionnaireItem>() {
				public int compare(QuestionnaireItem item, QuestionnaireItem other) {
					return item.getSortOrder() - other.getSortOrder();
				}
			});
		}
		return returnList;
	}

	/**
	 * Caches for one mapping that hold question, metadata builder, choice and rule objects by
	 * their IDs, so later rows with the same ID extend what the first row built instead of
	 * duplicating it.
	 */
	private final Map<String, Question> quesIdToQuestionMap;
	private final Map<String, MetaDataBuilder> quesIdToMetaDataBuilderMap;
	private final Map<String, ChoiceMetaData> choiceIdToChoiceMap;
	private final Map<String, PartSelectionRule> ruleIdToRuleMap;

	public QuestionsRepository(ARServerUser context) {
		this.context = context;
		formName = FORM_NAME;
		quesIdToQuestionMap = new HashMap<>();
		quesIdToMetaDataBuilderMap = new HashMap<>();
		choiceIdToChoiceMap = new HashMap<>();
		ruleIdToRuleMap = new HashMap<>();
	}

	/**
	 * Maps one row and returns its question, or null when the row has no question ID or its
	 * question type is neither 0 nor 1. The first row of a question fixes its core fields and
	 * metadata; each row may add one new choice and, for a multi-part question, one new selection
	 * rule.
	 */
	protected QuestionnaireItem mapEntryToDomainObject(Entry entry, ARServerUser context) {
		String quesId = questionIdFromEntry(entry);
		if (quesId == null) {
			return null;
		}

		Set<Integer> fieldIds = entry.keySet();
		// A type that yields null is stored as null, so this lookup returns null again and the
		// next row with that ID builds it anew.
		Question question = quesIdToQuestionMap.get(quesId);
		if (question == null) {
			question = mapEntryToQuestionCore(entry, quesId);
			quesIdToQuestionMap.put(quesId, question);
		}

		MetaDataBuilder metaDataBuilder = quesIdToMetaDataBuilderMap.get(quesId);
		if (metaDataBuilder == null) {
			metaDataBuilder = new MetaDataBuilder();
			quesIdToMetaDataBuilderMap.put(quesId, metaDataBuilder);
			// Only the first row of a question supplies its text, format, menu and range settings;
			// later rows with that ID add only choices and rules.
			mapEntryToMetaData(entry, metaDataBuilder);
		}

		String choiceId = choiceIdFromEntry(entry);
		if (choiceId != null) {
			ChoiceMetaData choice = choiceIdToChoiceMap.get(choiceId);
			if (choice == null) {
				choice = mapEntryToChoice(entry, fieldIds, choiceId);
				choiceIdToChoiceMap.put(choiceId, choice);
				// The choice map is keyed by choice ID alone, across all questions in the mapping,
				// so a choice is added to the builder of the first row that carries its ID.
				metaDataBuilder.choices.add(choice);
			}
		}

		boolean questionIsMultipart = question instanceof MultiPartQuestion;

		if (questionIsMultipart) {
			String ruleId = ruleIdFromEntry(entry);
			if (ruleId != null) {
				PartSelectionRule rule = ruleIdToRuleMap.get(ruleId);
				if (rule == null) {
					// Building the rule also builds its sub-questionnaire, which maps that
					// questionnaire's rows through this same method before the rule is cached.
					rule = mapEntryToRule(entry, fieldIds, ruleId);
					ruleIdToRuleMap.put(ruleId, rule);
					((MultiPartQuestion) question).addSelectionRule(rule);
				}
			}
			List<PartSelectionRule> psrs = ((MultiPartQuestion) question).getSelectionRules();

			// The rules are reordered after every row, so the list is in ascending order whenever
			// this method returns.
			Collections.sort(psrs, new Comparator<PartSelectionRule>() {
				public int compare(PartSelectionRule item, PartSelectionRule other) {
					return item.getOrder() - other.getOrder();
				}
			});
		}
		
		return question;
	}

	/**
	 * Each of these three helpers reads one ID field as a String and gives null when the field's
	 * value is null; the null checks in mapEntryToDomainObject rely on that.
	 */
	private String questionIdFromEntry(Entry entry) {
		Value v = entry.get(Field.QUESTION_ID.fid());
		return (String) v.getValue();
	}

	private String choiceIdFromEntry(Entry entry) {
		Value v = entry.get(Field.CHOICE_ID.fid());
		return (String) v.getValue();
	}

	private String ruleIdFromEntry(Entry entry) {
		Value v = entry.get(Field.RULE_ID.fid());
		return (String) v.getValue();
	}

	/**
	 * Reads an integer field value (default 0) and shifts it down by one.
	 */
	private Integer valueToAdjustedInt(Value arFieldValue) {
		// A stored 3 becomes 2, and a missing value becomes -1 through the default 0, which equals
		// the builders' -1 default that buildMenu tests for.
		Integer choice = valueToInteger(arFieldValue, 0);
		if (choice != null) {
			choice--;
		}
		return choice;
	}

	/**
	 * Parses a number held in a character field: "12" gives 12, while text that fails to parse
	 * gives defaultValue. defaultValue must not be null, since its string form is the fallback
	 * when the value is absent.
	 */
	private Integer stringValueToInteger(Value arFieldValue, Integer defaultValue) {
		String intAsString = valueToString(arFieldValue, defaultValue.toString());
		Integer result = defaultValue;
		try {
			result = Integer.parseInt(intAsString);
		} catch (NumberFormatException e) {
			result = defaultValue;
		}
		return result;
	}

	/**
	 * Builds a Question for type 0 or a MultiPartQuestion for type 1. Any other type, or a read
	 * failure before either is built, gives null.
	 */
	private Question mapEntryToQuestionCore(Entry entry, String quesId) {
		Question question = null;
		try {
			int type = valueToInteger(entry.get(Field.TYPE.fid()), 0);
			// Both orders are shifted to start from 0, so a stored 1 becomes 0.
			int questionOrder = valueToAdjustedInt(entry.get(Field.QUESTION_ORDER.fid()));
			int questionSortOrder = valueToAdjustedInt(entry.get(Field.QUESTION_SORT_ORDER.fid()));
			String defaultResponse = valueToString(entry.get(Field.DEFAULT_RESPONSE.fid()));
			String questionnaireId = valueToString(entry.get(Field.QUESTIONNAIRE_ID.fid()));
			// For these selection fields, index 0 means yes; the default 1 makes a missing value
			// mean no.
			Integer requiredIndex = valueToInteger(entry.get(Field.IS_REQUIRED.fid()), 1);
			boolean isRequired = (requiredIndex != null && requiredIndex == 0);

			Integer hiddenIndex = valueToInteger(entry.get(Field.QUESTION_HIDDEN.fid()), 1);
			Integer readOnlyValue = valueToInteger(entry.get(Field.QUESTION_READONLY.fid()), 1);
			boolean isHidden = (hiddenIndex != null && hiddenIndex == 0);
			boolean readOnly = (readOnlyValue != null && readOnlyValue == 0);
			String regularExpression = valueToString(entry.get(Field.QUESTION_REGULAR_EXPRESSION.fid()));

			if (type == 0) {
				question = new Question(quesId, questionnaireId, questionOrder, questionSortOrder, isRequired,
						defaultResponse, isHidden, readOnly, regularExpression);
			} else if (type == 1) {
				question = new MultiPartQuestion(quesId, questionnaireId, questionOrder, questionSortOrder, isRequired,
						defaultResponse, isHidden, readOnly, regularExpression);
			} else {
				return null;
			}
		} catch (RepositoryException e) {
			Log.writeLog(clazzName, LogLevelConstants.SEVERE, "ERROR:" + e.getMessage(), e);
		}
		return question;
	}

	/**
	 * Fills the builder from the row's question-level fields. If a read fails, the fields read
	 * before it keep their values and the rest keep the builder's defaults.
	 */
	private void mapEntryToMetaData(Entry entry, MetaDataBuilder metaDataBuilder) {

		try {
			metaDataBuilder.id = valueToString(entry.get(Field.META_DATA_ID.fid()));
			metaDataBuilder.locale = valueToString(entry.get(Field.LOCALE.fid()));
			metaDataBuilder.text = valueToString(entry.get(Field.TEXT.fid()));
			metaDataBuilder.instructions = valueToString(entry.get(Field.INSTRUCTIONS.fid()));
			Integer formatIndex = valueToInteger(entry.get(Field.FORMAT.fid()));
			// A missing format falls back to TEXT; otherwise QuestionResponseType maps the
			// selection index.
			if (formatIndex != null) {
				metaDataBuilder.format = QuestionResponseType.fromSelectionIndex(formatIndex);
			} else {
				metaDataBuilder.format = QuestionResponseType.TEXT;
			}

			// Missing text settings become 0, while missing range bounds become -1.
			metaDataBuilder.textMaxLength = valueToInteger(entry.get(Field.TEXT_MAX_LENGTH.fid()), 0);
			metaDataBuilder.textNumberOfRows = valueToInteger(entry.get(Field.TEXT_NUMBER_ROWS.fid()), 0);

			metaDataBuilder.rangeMinLabel = valueToString(entry.get(Field.RANGE_MIN_LABEL.fid()));
			metaDataBuilder.rangeMaxLabel = valueToString(entry.get(Field.RANGE_MAX_LABEL.fid()));
			metaDataBuilder.rangeMinValue = valueToInteger(entry.get(Field.RANGE_MIN_VALUE.fid()), -1);
			metaDataBuilder.rangeMaxValue = valueToInteger(entry.get(Field.RANGE_MAX_VALUE.fid()), -1);

			metaDataBuilder.menuForm = valueToString(entry.get(Field.MENU_SOURCE_FORM.fid()));
			// The source fields are character fields holding numbers as text, so they are parsed,
			// with -1 for a value that is missing or fails to parse.
			metaDataBuilder.menuLabelSource = stringValueToInteger(entry.get(Field.MENU_LABEL_SOURCE_FIELD.fid()), -1);
			metaDataBuilder.menuValueSource = stringValueToInteger(entry.get(Field.MENU_VALUE_SOURCE_FIELD.fid()), -1);
			metaDataBuilder.menuQual = valueToString(entry.get(Field.MENU_SOURCE_QUALIFICATION.fid()));
			metaDataBuilder.dynamicMenuQualifierPattern = valueToString(entry.get(Field.DYNAMIC_MENU_QUALIFIER_PATTERN.fid()));
			metaDataBuilder.menuDistinct = valueToInteger(entry.get(Field.MENU_DISTINCT_ITEMS.fid()), 0);

		} catch (RepositoryException e) {
			Log.writeLog(clazzName, LogLevelConstants.SEVERE, "Cat't map entry to meta data. ERROR:" + e.getMessage(), e);
		}
	}

	/**
	 * The choice's integer ID and order come back shifted down by one, so a missing integer ID
	 * ends as -1, which buildMenu treats as absent.
	 */
	private ChoiceMetaData mapEntryToChoice(Entry entry, Set<Integer> fieldIds, String choiceId) {
		ChoiceBuilder choiceBuilder = new ChoiceBuilder();
		try {
			choiceBuilder.instanceId = choiceId;
			choiceBuilder.label = valueToString(entry.get(Field.CHOICE_LABEL.fid()));
			choiceBuilder.value = valueToString(entry.get(Field.CHOICE_VALUE.fid()));
			choiceBuilder.valueId = valueToAdjustedInt(entry.get(Field.CHOICE_INT_ID.fid()));
			choiceBuilder.order = valueToAdjustedInt(entry.get(Field.CHOICE_ORDER.fid()));

		} catch (RepositoryException e) {
			Log.writeLog(clazzName, LogLevelConstants.SEVERE, "Cat't map entry to choice. ERROR:" + e.getMessage(), e);
		}
		return choiceBuilder.build();
	}

	/**
	 * Collects the rule's fields; build then parses the trigger condition and assembles the
	 * sub-questionnaire. A missing trigger type becomes -1, for which conditionFor returns null.
	 */
	private PartSelectionRule mapEntryToRule(Entry entry, Set<Integer> fieldIds, String ruleId) {
		RuleBuilder ruleBuilder = new RuleBuilder();
		try {

			ruleBuilder.id = ruleId;
			ruleBuilder.subQuestionnaireId = valueToString(entry.get(Field.RULE_SUB_QUESTIONNAIRE.fid()));
			ruleBuilder.triggerConditionAsString = valueToString(entry.get(Field.RULE_TRIGGER_CONDITION.fid()));
			ruleBuilder.triggerConditionType = valueToInteger(entry.get(Field.RULE_TRIGGER_TYPE.fid()), -1);
			ruleBuilder.order = valueToAdjustedInt(entry.get(Field.RULE_ORDER.fid()));
			ruleBuilder.triggerConditionLabel = valueToString(entry.get(Field.RULE_TRIGGER_CONDITION_LABEL.fid()));

		} catch (RepositoryException e) {
			Log.writeLog(clazzName, LogLevelConstants.SEVERE, "Cat't map entry to rule. ERROR:" + e.getMessage(), e);
		}
		return ruleBuilder.build();
	}

	/**
	 * Collects one question's metadata across its rows. Fields start as null or -1,
	 * mapEntryToMetaData overwrites them from the first row, and the choices list grows with each
	 * new choice ID.
	 */
	private static class MetaDataBuilder {
		private String id = null;
		private QuestionResponseType format = null;
		private String text = null;
		private String locale = null;
		private String menuForm = null;
		private String menuQual = null;
		private int textMaxLength = -1;
		private int textNumberOfRows = -1;
		private int menuLabelSource = -1;
		private int menuValueSource = -1;
		private int menuItemOrderSource = -1;
		private String dynamicMenuQualifierPattern = null;
		private int menuDistinct = -1;
		private String rangeMinLabel = null;
		private String rangeMaxLabel = null;
		private int rangeMinValue = -1;
		private int rangeMaxValue = -1;
		private List<ChoiceMetaData> choices = new ArrayList<>();
		private String instructions = null;

		/**
		 * Choices are sorted first, so every shape built from choices gets them in ascending
		 * order. format must be non-null here, because a switch on a null enum throws
		 * NullPointerException.
		 */
		private QuestionMetaData build() {
			sortChoices();
			switch (format) {
			case TEXT:
				// Text sizes use -1 for unset. Max length 255 with rows -1 gives (255, 0); max
				// length -1 with rows 4 gives (0, 4); both at -1 give the plain text form.
				if (textMaxLength != -1) {
					int actualLines = (textNumberOfRows != -1) ? textNumberOfRows : 0;
					return new QuestionMetaData(id, locale, text, textMaxLength, actualLines, instructions);
				} else if (textNumberOfRows != -1) {
					return new QuestionMetaData(id, locale, text, 0, textNumberOfRows, instructions);
				} else
					return new QuestionMetaData(id, locale, text, instructions);

			case RADIO_BUTTONS:
				return new QuestionMetaData(id, locale, text, QuestionResponseType.RADIO_BUTTONS, choices, instructions);
			case CHECK_BOXES:
				return new QuestionMetaData(id, locale, text, QuestionResponseType.CHECK_BOXES, choices, instructions);
			case STATIC_MENU:
				return new QuestionMetaData(id, locale, text, QuestionResponseType.STATIC_MENU, buildMenu(MenuType.STATIC),
						instructions);
			case QUERY_MENU:
				return new QuestionMetaData(id, locale, text, QuestionResponseType.QUERY_MENU, buildMenu(MenuType.QUERY), instructions);
			case DYNAMIC_MENU:
				return new QuestionMetaData(id, locale, text, QuestionResponseType.DYNAMIC_MENU, buildMenu(MenuType.DYNAMIC),
						instructions);
			case RANGE_CHOICE:
				return new QuestionMetaData(id, locale, text, buildRangeChoice(), instructions);
			// The date and time formats keep their own format, and any format not listed falls to
			// the plain text form.
			case DATE_TIME:
			case DATE_ONLY:
			case TIME_ONLY:
				return new QuestionMetaData(id, locale, text, format, instructions);
			default:
				return new QuestionMetaData(id, locale, text, instructions);
			}

		}

		/**
		 * A static menu is built from the choices, while query and dynamic menus take the source
		 * form, qualification and field settings instead.
		 */
		private MenuMetaData buildMenu(MenuType menuType) {
			if (menuType == MenuType.STATIC) {
				List<StaticMenuItem> items = new ArrayList<>();
				// One rule picks the integer for every item. The menu uses the choice integer IDs
				// if none is -1, otherwise the choice values if each one parses as an int,
				// otherwise 1, 2, 3 in choice order. For example, choices valued "a" and "b" with
				// any ID at -1 become 1 and 2; an empty choice list gives an empty menu.
				boolean useChoiceInteger = true;
				boolean useChoiceValue = true;
				for (ChoiceMetaData choice : choices) {
					if (choice.getValueId() == -1) {
						useChoiceInteger = false;
					}
					try {
						// Integer.parseInt throws NumberFormatException for null, so a choice
						// without a value also rules out using the values.
						Integer.parseInt(choice.getValue());
					} catch (NumberFormatException nfe) {
						useChoiceValue = false;
					}
				}
				int choiceNumber = 1;
				for (ChoiceMetaData choice : choices) {
					int choiceInteger = choice.getValueId();
					if (!useChoiceInteger) {
						if (useChoiceValue) {
							try {
								choiceInteger = Integer.parseInt(choice.getValue());
							} catch (NumberFormatException e) {
							}
						} else
							choiceInteger = choiceNumber++;
					}
					StaticMenuItem item = new StaticMenuItem(choice.getLabel(), choice.getValue(), choiceInteger,
							choice.getOrder());
					items.add(item);
				}
				return new StaticMenuMetaData(items);
			}
			return new MenuMetaData(menuType, menuForm, menuQual, menuLabelSource, menuValueSource, menuItemOrderSource,
					dynamicMenuQualifierPattern, menuDistinct);
		}

		/**
		 * Labels and bounds come from the question's first row, and a missing bound is -1.
		 */
		private RangeChoice buildRangeChoice() {
			return new RangeChoice(rangeMinLabel, rangeMaxLabel, rangeMinValue, rangeMaxValue);
		}

		/**
		 * Sorts in place by ascending order. Orders are already shifted down by one, so a choice
		 * with a missing order, now -1, sorts first.
		 */
		private void sortChoices() {
			Collections.sort(choices, new Comparator<ChoiceMetaData>() {
				public int compare(ChoiceMetaData item, ChoiceMetaData other) {
					return item.getOrder() - other.getOrder();
				}
			});
		}

	}

	/**
	 * Holds one choice's fields until build; fields that are never read stay null or -1.
	 */
	private static class ChoiceBuilder {

		private String instanceId = null;
		private String label = null;
		private String value = null;
		private int valueId = -1;
		private int order = -1;

		private ChoiceMetaData build() {
			return new ChoiceMetaData(instanceId, label, value, valueId, order);
		}

	}

	/**
	 * This class is an inner class rather than a static one because building a rule reads
	 * allEntries and context and calls back into the repository's mapping and sort methods.
	 */
	private class RuleBuilder {

		private String id = null;
		private String subQuestionnaireId = null;
		private String triggerConditionAsString = null;
		private int triggerConditionType = -1;
		private int order = -1;
		private String triggerConditionLabel = null;

		/**
		 * The condition is parsed before the sub-questionnaire is built, and a null condition
		 * still yields a rule.
		 */
		private PartSelectionRule build() {
			Condition<?> condition = conditionFor(triggerConditionType);
			Questionnaire subQuestions = buildSubQuestionnaire(subQuestionnaireId);
			return new SRMSPartSelectionRule(id, order, subQuestions, condition, triggerConditionLabel);
		}

		/**
		 * Types 1, 2 and 3 give single-choice, multiple-choice and text conditions, and any other
		 * type gives null. Choice numbers in the condition text are 1-based and become 0-based.
		 */
		private Condition<?> conditionFor(int type) {
			switch (type) {
			case 1: {
				int singleChoice = stringToInt(triggerConditionAsString);
				return new SingleChoiceCondition(singleChoice);
			}
			case 2: {
				List<Integer> choices = stringToIntList(triggerConditionAsString);
				return new MultipleChoiceCondition(choices);
			}
			case 3: {
				String stringChoice = triggerConditionAsString;
				return new TextCondition(stringChoice);
			}
			default:
				return null;
			}

		}

		/**
		 * "3" gives 2, while both "1" and text that is not a number give 0.
		 */
		private int stringToInt(String intAsString) {
			try {
				return Integer.parseInt(intAsString) - 1;
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		/**
		 * Trims the text, then splits it on single spaces, so "1 3 4" gives [0, 2, 3].
		 */
		private List<Integer> stringToIntList(String listAsString) {
			final String SPACE = " ";
			List<Integer> list = new ArrayList<>();
			String[] tokens = listAsString.trim().split(SPACE);
			for (String token : tokens) {
				list.add(stringToInt(token));
			}
			return list;
		}

		private static final String STR_BUILDSUBQUEST = "buildSubQuestionnaire: Questionnaire ";

		/**
		 * Collects the fetched rows whose questionnaire ID equals id and maps each through
		 * mapEntryToDomainObject, so they share this search's caches. It then builds their
		 * metadata and sorts them as at the top level. Only rows from the current search are
		 * consulted, so a sub-questionnaire whose rows were not fetched comes back empty.
		 */
		private Questionnaire buildSubQuestionnaire(String id) {
			List<QuestionnaireItem> questions = new ArrayList<>();
			Log.writeLog(clazzName, LogLevelConstants.FINE,
					"buildSubQuestionnaire: Called with Questionnaire id = " + id + ".");
			for (Entry entry : allEntries) {
				// A row without a questionnaire ID reads as "", which a non-empty id never
				// matches.
				String entryQuestionnaireId = valueToString(entry.get(Field.QUESTIONNAIRE_ID.fid()), "");
				if (entryQuestionnaireId.equals(id)) {
					String sQuestionID = valueToString(entry.get(Field.QUESTION_ID.fid()), "");
					Log.writeLog(clazzName, LogLevelConstants.FINE,
							STR_BUILDSUBQUEST + entryQuestionnaireId + " mappingEntryToDomainObject for entry = "
									+ sQuestionID + ".");
					QuestionnaireItem question = mapEntryToDomainObject(entry, context);
					if (question != null) {
						Log.writeLog(clazzName, LogLevelConstants.FINE,
								STR_BUILDSUBQUEST + entryQuestionnaireId + " adding question = " + sQuestionID
										+ " to questionnaire list.");
						questions.add(question);
					}
					
				}
			}
			Log.writeLog(clazzName, LogLevelConstants.FINE, STR_BUILDSUBQUEST + id + " search returned " + questions.size() + " questions.");

			List<QuestionnaireItem> distinctQuestions;
			QuestionnaireItem firstQuestion = null;
			if (!questions.isEmpty()) {
				// Questions mapped here get their metadata now, so the later top-level pass keeps
				// that metadata rather than rebuilding it.
				distinctQuestions = buildMetaDataForQuestions(questions);
				for (QuestionnaireItem distinctQuestion : distinctQuestions) {
					sortMultipartQuestionSelectionRules(distinctQuestion);
				}
				// sort top-level questions
				sortQuestions(distinctQuestions);
				// After the in-place sort, this is the question with the lowest sort order, and
				// its questionnaire ID names the result.
				firstQuestion = distinctQuestions.get(0);
			} else {
				distinctQuestions = new ArrayList<QuestionnaireItem>();
			}
			
			String questionnaireId = firstQuestion != null ? firstQuestion.getQuestionnaireId() : null;
			if (questionnaireId == null || distinctQuestions.isEmpty())
				Log.writeLog(clazzName, LogLevelConstants.FINE, STR_BUILDSUBQUEST + id + " has no questions.");
			else
				Log.writeLog(clazzName, LogLevelConstants.FINE, STR_BUILDSUBQUEST + questionnaireId
						+ " instantiated with " + distinctQuestions.size() + " questions.");

			// With no matching rows, the Questionnaire gets a null ID and an empty list.
			return new Questionnaire(questionnaireId, distinctQuestions);
		}

	}

	/**
	 * Describes each column read from the form by its field ID and type; the order of the
	 * constants is the order of the IDs requested from the server.
	 */
	public enum Field implements ARFieldDescriptor {

		QUESTIONNAIRE_ID(303814700, CHARACTER), SRD_ID(302797800, CHARACTER), QUESTIONSRD_SRD_ID(
				304374121, CHARACTER), QUESTIONSRD_SRD_DISP_PROP_ID(
						302804800,
						CHARACTER), SRD_DISP_PROP_ID(303748800, CHARACTER), QUESTION_ID(179,
								CHARACTER), TYPE(300062100, SELECTION), INSTRUCTIONS(304294660,
										CHARACTER), IS_REQUIRED(303814800, SELECTION), DEFAULT_RESPONSE(303814900,
												CHARACTER), QUESTION_ORDER(303824800, INTEGER), QUESTION_SORT_ORDER(
														302889300,
														INTEGER), QUESTION_HIDDEN(303921300, SELECTION), QUESTION_READONLY(
																304303630,
																SELECTION), QUESTION_REGULAR_EXPRESSION(
																		304307550,
																		CHARACTER), META_DATA_ID(303828900,
																				CHARACTER), LOCALE(160,
																						CHARACTER), TEXT(303824900,
																								CHARACTER), FORMAT(
																										303815000,
																										SELECTION), TEXT_MAX_LENGTH(
																												303852300,
																												INTEGER), TEXT_NUMBER_ROWS(
																														303857800,
																														INTEGER), CHOICE_ID(
																																303845200,
																																CHARACTER), CHOICE_LABEL(
																																		303815100,
																																		CHARACTER), CHOICE_VALUE(
																																				303815700,
																																				CHARACTER), CHOICE_ORDER(
																																						303845100,
																																						INTEGER), CHOICE_INT_ID(
																																								303851300,
																																								INTEGER), RANGE_MIN_LABEL(
																																										303816300,
																																										CHARACTER), RANGE_MAX_LABEL(
																																												303816400,
																																												CHARACTER), RANGE_MIN_VALUE(
																																														303816500,
																																														INTEGER), RANGE_MAX_VALUE(
																																																303816600,
																																																INTEGER), MENU_SOURCE_FORM(
																																																		303816700,
																																																		CHARACTER), MENU_SOURCE_QUALIFICATION(
																																																				303816800,
																																																				CHARACTER), MENU_LABEL_SOURCE_FIELD(
																																																						303816900,
																																																						CHARACTER), MENU_VALUE_SOURCE_FIELD(
																																																								303817000,
																																																								CHARACTER), DYNAMIC_MENU_QUALIFIER_PATTERN(
																																																										303817100,
																																																										CHARACTER), MENU_DISTINCT_ITEMS(
																																																												350307100,
																																																												INTEGER), RULE_ID(
																																																														303851400,
																																																														CHARACTER), RULE_ORDER(
																																																																303825000,
																																																																INTEGER), RULE_SUB_QUESTIONNAIRE(
																																																																		303867400,
																																																																		CHARACTER), RULE_TRIGGER_TYPE(
																																																																				303817200,
																																																																				SELECTION), RULE_TRIGGER_CONDITION(
																																																																						303817400,
																																																																						CHARACTER), RULE_TRIGGER_CONDITION_LABEL(
																																																																								303883700,
																																																																								CHARACTER);

		/**
		 * A reverse lookup from field ID to constant, and the ID array in declaration order; both
		 * are filled once, when the enum is initialised.
		 */
		private static final Map<Integer, Field> fidToField = new HashMap<>();
		private static final int[] fids = new int[values().length];
		static {
			for (Field f : values()) {
				fidToField.put(f.fid(), f);
			}
			int i = 0;
			for (Field f : values()) {
				fids[i++] = f.fid();
			}
		}

		private int fid;
		private ARFieldType type;

		Field(final int fid, final ARFieldType type) {
			this.fid = fid;
			this.type = type;
		}

		/**
		 * Returns null for an ID that no constant has.
		 */
		public static Field fromFid(int fid) {
			return fidToField.get(fid);
		}

		/**
		 * Returns the shared array itself, so writing to it would change the columns that every
		 * later search requests.
		 */
		public static int[] fids() {
			return fids;
		}

		@Override
		public int fid() {
			return fid;
		}

		@Override
		public ARFieldType type() {
			return type;
		}

	}

}
