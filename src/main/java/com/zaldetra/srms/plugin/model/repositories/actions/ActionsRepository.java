/*
 * Builds actions, each with its list of completion data, from rows of the joined actions form.
 * mapEntryToDomainObject runs per row: it builds an Action once per action id and caches it. It
 * also builds completion data once per mapping id and collects it in an ActionBuilder kept per
 * action id. mapEntriesToDomainObjects then attaches each collected list to its action and drops
 * null and already-completed results. The caches are instance fields shared by every call on one
 * repository.
 */
package com.zaldetra.srms.plugin.model.repositories.actions;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.plugin.ARFieldDescriptor;
import com.zaldetra.arsys.plugin.ARFieldType;
import com.zaldetra.arsys.plugin.AbstractAREntriesRepository;
import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.srms.plugin.model.srms.actions.Action;
import com.zaldetra.srms.plugin.model.srms.actions.ActionCompletionData;
import com.zaldetra.srms.plugin.model.srms.actions.ActionStatus;
import com.zaldetra.srms.plugin.model.srms.actions.ActionTriggerType;
import com.zaldetra.srms.plugin.model.srms.actions.ActionType;
import com.zaldetra.srms.plugin.model.srms.actions.IAction;
import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionResponseType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActionsRepository extends AbstractAREntriesRepository<IAction>
{

	/**
	 * Each row carries one action id and one mapping id, so an action with several mappings spans
	 * several rows.
	 */
	private static final String FORM_NAME = "SRM:Actions_TriggerActionMappings_Join";
	private static final String CLASSNAME = ActionsRepository.class.getName();

	/**
	 * These caches are never cleared, so later reads on the same instance reuse earlier objects
	 * and add no completion data for mapping ids already seen.
	 */
	private final Map<String, IAction> actionIdToActionMap;
	private final Map<String, ActionBuilder> actionIdToActionBuilderMap;
	private final Map<String, ActionCompletionData> mappingIdToActionCompletionDataMap;

	public enum Field implements ARFieldDescriptor
	{
		SRD_ID(302814500, ARFieldType.CHARACTER)
		, LOCALE(160, ARFieldType.CHARACTER)
		, ACTION_ID(304301190, ARFieldType.CHARACTER)
		, ACTION_TITLE(304301180, ARFieldType.CHARACTER)
		, ACTION_TYPE(304295970, ARFieldType.SELECTION)
		, ACTION_TRIGGER_ID(304304110, ARFieldType.CHARACTER)
		, ACTION_TRIGGER_TYPE(304295990, ARFieldType.SELECTION)
		, TRIGGER_QUALIFICATION(304301170, ARFieldType.CHARACTER)
		, ACTION_ORDER(304301390, ARFieldType.INTEGER)
		,TRIGGER_QUESTION_ID(304305170, ARFieldType.CHARACTER)
		,TRIGGER_QUESTION_LOCALE_BASED_ID(304305180, ARFieldType.CHARACTER)
		,TRIGGER_QUESTION_FORMAT(304305440, ARFieldType.SELECTION)
		,TRIGGER_QUESTION_USER_FORMAT(304305450, ARFieldType.SELECTION)
		, SOURCE_FORM(303816700, ARFieldType.CHARACTER)
		, ACTION_MAPPING_ID(304302050, ARFieldType.CHARACTER)
		, MAPPING_VALUE(304301800, ARFieldType.CHARACTER)
		, VALUE_SOURCE_FIELD(303817000, ARFieldType.CHARACTER)
		, QUESTION_TEXT(303824900, ARFieldType.CHARACTER)
		, QUESTION_FORMAT(303815000, ARFieldType.SELECTION)
		, QUESTION_USER_FORMAT(303857600, ARFieldType.SELECTION)
		, QUESTION_ID(303869300, ARFieldType.CHARACTER)
		, QUESTION_LOCALE_BASED_ID(304305400, ARFieldType.CHARACTER)
		, PREFILL_QUALIFICATION(304301380, ARFieldType.CHARACTER)
		, RERUN_STATUS(7, ARFieldType.SELECTION)
		, ACTION_STATUS(304317650, ARFieldType.SELECTION)

		;

		private static final Map<Integer, Field> fidToField;
		private static final int[] fids;

		/**
		 * fids keeps declaration order; fidToField relies on every fid being distinct, which holds
		 * for the constants listed.
		 */
		static
		{
			fidToField = new HashMap<Integer, Field>();
			fids = new int[values().length];
			for (Field f : values())
			{
				fidToField.put(f.fid(), f);
			}
			int i = 0;
			for (Field f : values())
			{
				fids[i++] = f.fid();
			}
		}

		Field(int fid, ARFieldType type)
		{
			this.fid = fid;
			this.type = type;
		}

		/**
		 * Returns null for a fid that no constant declares.
		 */
		public static Field fromFid(int fid)
		{
			return fidToField.get(fid);
		}

		/**
		 * Returns the same array on every call; a caller that changes it changes every later
		 * request.
		 */
		public static int[] fids()
		{
			return fids;
		}

		public int fid()
		{
			return fid;
		}

		public ARFieldType type()
		{
			return type;
		}

		private int fid;
		private ARFieldType type;
	}


	public ActionsRepository(ARServerUser context)
	{
		this.context = context;
		formName = FORM_NAME;
		actionIdToActionMap = new HashMap<String, IAction>();
		actionIdToActionBuilderMap = new HashMap<String, ActionBuilder>();
		mappingIdToActionCompletionDataMap = new HashMap<String, ActionCompletionData>();
	}

	/**
	 * Requests every Field constant, in declaration order.
	 */
	@Override
	protected int[] getFieldIds()
	{
		return Field.fids();
	}

	@Override
	protected List<IAction> mapEntriesToDomainObjects(List<Entry> entries)
	{
		List<IAction> returnList = new ArrayList<IAction>();
		List<IAction> actionsFromEntries;
		Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Map Entries to Action Objects");
		actionsFromEntries = super.mapEntriesToDomainObjects(entries);
		// Rows of the same action share one cached instance; it is returned only the first time, before its completion list is set.
		for(IAction action : actionsFromEntries)
		{
			List<ActionCompletionData> lActionComplData = action != null ? action.getActionCompletionDataList() : null;
			// Null comes from rows without an action id or whose core mapping failed. A non-empty
			// list means the action was already returned, in this call or an earlier one.
			if(action != null && (lActionComplData == null || lActionComplData.isEmpty()))
			{
				String actionId = action.getId();
				ActionBuilder actionBuilder = actionIdToActionBuilderMap.get(actionId);
				// An action whose rows carry no mapping id has no completion data.
				if (actionBuilder == null)
				{
					actionBuilder = new ActionBuilder();
				}
				Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Action ID: "+actionId+
																" Action Title: " +actionBuilder.title+
																" Action Trigger Qualification: " +actionBuilder.triggerQualification+
																" Action Trigger Type: "+actionBuilder.triggerType);

				// The builder's own list is attached, so completion data added to it by later rows
				// shows up on the action without another assignment.
				action.setActionCompletionDataList(actionBuilder.actionCompletionDataList);
				returnList.add(action);
			}
		}

		return returnList;
	 }

	@Override
	protected IAction mapEntryToDomainObject(Entry entry, ARServerUser context)
	{
		// A row without an action id yields null, which mapEntriesToDomainObjects drops.
		String actionId = actionIdFromEntry(entry);

		if (actionId == null)
		{
			return null;
		}
		Set<Integer> fieldIds = entry.keySet();
		IAction action = actionIdToActionMap.get(actionId);
		if (action == null)
		{
			// On failure null is cached, and the next row with this id sees a miss and tries
			// again.
			try
			{
				action = mapEntryToActionCore(entry, fieldIds, actionId);
			}
			catch (RepositoryException e)
			{
				Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, "Can't map Entry to Action Core data: "+e.getMessage(), e);
			}
			actionIdToActionMap.put(actionId, action);
		}

		String mappingId = mappingIdFromEntry(entry);
		// Completion data is gathered only when the row has a mapping id and the action could be
		// built.
		if (mappingId != null && action != null)
		{
			ActionBuilder actionBuilder = actionIdToActionBuilderMap.get(actionId);
			if (actionBuilder == null)
			{
				actionBuilder = new ActionBuilder();
				actionIdToActionBuilderMap.put(actionId, actionBuilder);
			}
			// A mapping id already cached is not added again, so repeated rows do not duplicate
			// entries in an action's list.
			ActionCompletionData actionCompletionData = mappingIdToActionCompletionDataMap.get(mappingId);
			if (actionCompletionData == null)
			{
				try
				{
					actionCompletionData = mapEntryToActionCompletionData(entry, mappingId);
				}
				catch (RepositoryException e)
				{
					Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, "Can't map Entry to Action Completion data: "+e.getMessage(), e);
				}
				mappingIdToActionCompletionDataMap.put(mappingId, actionCompletionData);
				// A row that failed to map adds nothing; the next row with its mapping id tries again.
				if (actionCompletionData != null)
				{
					actionBuilder.actionCompletionDataList.add(actionCompletionData);
				}
			}
		}

		return action;
	}

	private Action mapEntryToActionCore(Entry entry, Set<Integer> fieldIds, String actionId) throws RepositoryException
	{
		Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Map Entries to Action Core");
		// The list in this builder stays empty; mapEntriesToDomainObjects swaps in the per-action
		// list later.
		ActionBuilder actionBuilder = new ActionBuilder();
		actionBuilder.id = valueToString(entry.get(ActionsRepository.Field.ACTION_ID.fid()));
		actionBuilder.title = valueToString(entry.get(ActionsRepository.Field.ACTION_TITLE.fid()));
		Integer actionTypeIndex = valueToInteger(entry.get(ActionsRepository.Field.ACTION_TYPE.fid()));
		// Missing selections fall back to defaults: type PREFILL, trigger type QUESTION, status
		// ACTIVE.
		if(actionTypeIndex != null)
		{
			actionBuilder.actionType = ActionType.fromSelectionIndex(actionTypeIndex);
		}
		else
		{
			actionBuilder.actionType = ActionType.PREFILL;
		}
		Integer triggerTypeIndex = valueToInteger(entry.get(ActionsRepository.Field.ACTION_TRIGGER_TYPE.fid()));
		if(triggerTypeIndex != null)
		{
			actionBuilder.triggerType = ActionTriggerType.fromSelectionIndex(triggerTypeIndex);
		}
		else
		{
			actionBuilder.triggerType = ActionTriggerType.QUESTION;
		}

		Integer actionStatusIndex = valueToInteger(entry.get(Field.ACTION_STATUS.fid()));
		if(actionStatusIndex != null)
		{
			actionBuilder.actionStatus = ActionStatus.fromSelectionIndex(actionStatusIndex);
		}
		else
		{
			actionBuilder.actionStatus = ActionStatus.ACTIVE;
		}

		actionBuilder.triggerQualification = valueToString(entry.get(ActionsRepository.Field.TRIGGER_QUALIFICATION.fid()));
		// The stored order is lowered by one, so 3 becomes 2.
		actionBuilder.actionOrder = valueToAdjustedInt(entry.get(Field.ACTION_ORDER.fid()));

		actionBuilder.sourceForm = valueToString(entry.get(ActionsRepository.Field.SOURCE_FORM.fid()));
		actionBuilder.prefillQualification = valueToString(entry.get(ActionsRepository.Field.PREFILL_QUALIFICATION.fid()));
		// Only the value 1 turns rerun on; any other value leaves it false, and a missing value is
		// logged as severe.
		Integer needRerunOnRequestAgain = valueToInteger(entry.get(ActionsRepository.Field.RERUN_STATUS.fid()));
		if(needRerunOnRequestAgain!=null)
		{
			if(needRerunOnRequestAgain == 1)
			{
				actionBuilder.needRerunOnRequestAgain = true;
			}
		}
		if(needRerunOnRequestAgain == null)
		{
			Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, "needRerunOnRequestAgain = null, field ID = 7 does not exist on the "+ ActionsRepository.FORM_NAME + " form");
		}

		Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Action ID Field: "+actionBuilder.id+
														" Action Title Field: " +actionBuilder.title+
														" Action Type Field: " +actionBuilder.actionType+
														" Action Trigger Type Field: "+actionBuilder.triggerType);


		return actionBuilder.build();
	}
	private ActionCompletionData mapEntryToActionCompletionData(Entry entry, String mappingId) throws RepositoryException
	{
		Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Action Completion Fields");
		ActionCompletionBuilder actionCompletionBuilder = new ActionCompletionBuilder();
		actionCompletionBuilder.id = mappingId;
		actionCompletionBuilder.mappingValue = valueToString(entry.get(ActionsRepository.Field.MAPPING_VALUE.fid()));
		actionCompletionBuilder.valueSourceFieldId = valueToString(entry.get(ActionsRepository.Field.VALUE_SOURCE_FIELD.fid()));
		actionCompletionBuilder.questionText = valueToString(entry.get(ActionsRepository.Field.QUESTION_TEXT.fid()));

		// A missing user format falls back to TEXT. The question format, display format and
		// locale-based id are not read, so they reach ActionCompletionData as null.
		Integer formatIndex = valueToInteger(entry.get(ActionsRepository.Field.QUESTION_USER_FORMAT.fid()));
		if(formatIndex != null)
		{
			actionCompletionBuilder.questionUserFormat = QuestionResponseType.fromSelectionIndex(formatIndex);
		}
		else
		{
			actionCompletionBuilder.questionUserFormat = QuestionResponseType.TEXT;
		}

		actionCompletionBuilder.questionId = valueToString(entry.get(ActionsRepository.Field.QUESTION_ID.fid()));

		Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Action Mapping Field: "+actionCompletionBuilder.mappingValue+
								" Action Value Source Field: " +actionCompletionBuilder.valueSourceFieldId+
								" Action Question Text Field: " +actionCompletionBuilder.questionText);



		return actionCompletionBuilder.build();
	}

	/**
	 * Serves two roles: a one-shot builder for an Action in mapEntryToActionCore, and, inside
	 * actionIdToActionBuilderMap, just a holder of the completion list. In that second role its
	 * other fields stay at their defaults.
	 */
	private static class ActionBuilder
	{
		private String id = null;
		private String title = null;
		private ActionType actionType = null;
		private ActionTriggerType triggerType = null;
		private String triggerQualification = null;
		private String triggerQuestionId = null;
		private String triggerQuestionLocaleBasedId = null;
		private String triggerQuestionFormat = null;
		private String triggerQuestionDisplayFormat = null;
		private int actionOrder = -1;
		private String sourceForm = null;
		private String prefillQualification = null;
		private List<ActionCompletionData> actionCompletionDataList = new ArrayList<ActionCompletionData>();
		private boolean needRerunOnRequestAgain = false;
		private ActionStatus actionStatus = null;

		private Action build()
			{
				return new Action(id, title, actionType, triggerType, triggerQualification, triggerQuestionId, triggerQuestionLocaleBasedId, triggerQuestionFormat, triggerQuestionDisplayFormat
				, actionOrder, sourceForm, prefillQualification, actionCompletionDataList, needRerunOnRequestAgain, actionStatus);
			}
	}

	private static class ActionCompletionBuilder
	{
		private String id = null;
		private String mappingValue = null;
		private String valueSourceFieldId = null;
		private String questionText = null;
		private QuestionResponseType questionUserFormat = null;
		private String questionId = null;
		private String questionFormat;
		private String questionDisplayFormat;
		private String questionLocalBasedId;

		private ActionCompletionData build()
		{
			return new ActionCompletionData(id, mappingValue, valueSourceFieldId, questionText, questionUserFormat, questionId, questionFormat, questionDisplayFormat, questionLocalBasedId);
		}
	}

	private String actionIdFromEntry(Entry entry)
	{
		Value v = entry.get(ActionsRepository.Field.ACTION_ID.fid());
		// A value that is not a String throws ClassCastException; a null value comes back as null.
		return (String)v.getValue();
	}

	private String mappingIdFromEntry(Entry entry)
	{
		Value v = entry.get(ActionsRepository.Field.ACTION_MAPPING_ID.fid());
		return (String)v.getValue();
	}

	/**
	 * Subtracts one from the integer read with 0 passed to valueToInteger, so a stored 1 becomes
	 * 0.
	 */
	private Integer valueToAdjustedInt(Value value)
	{
		Integer mapping = valueToInteger(value, 0);
		if(mapping != null)
		{
			mapping = mapping - 1;
		}

		return mapping;
	}

}
