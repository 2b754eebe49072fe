/*
 * Reads entries from the form named by the action request and turns selected field values into
 * key-to-text maps. getFieldIds turns the request's mapping data (key to field id) into
 * fieldIdToMappingKeys and returns the distinct field ids to fetch. Both mapping methods consult
 * that map, so it must be filled first. mapEntryToDomainObject yields one object per entry;
 * mapEntriesToDomainObjects yields one object per mapped field per entry.
 */
package com.zaldetra.srms.plugin.model.repositories.actions;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.plugin.AbstractAREntriesRepository;
import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.srms.plugin.model.srms.actions.ActionEventData;
import com.zaldetra.srms.plugin.question.ActionRequestObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActionEventRepository extends AbstractAREntriesRepository<ActionEventData>
{
	private ActionRequestObj actionData;
	/**
	 * Field id to every mapping key naming it; any field absent here is ignored by both mapping
	 * methods.
	 */
	private Map<Integer, List<String>> fieldIdToMappingKeys = new HashMap<Integer, List<String>>();
	private static final String CLASSNAME = ActionEventRepository.class.getName();

	public ActionEventRepository(ARServerUser context,
			ActionRequestObj actionData)
	{
		this.context = context;
		this.actionData = actionData;
		this.formName = actionData.getFormName();
		fieldIdToMappingKeys = new HashMap<Integer, List<String>>();
	}


	@Override
	protected ActionEventData mapEntryToDomainObject(Entry entry, ARServerUser context)
	{
		Log.writeLog(CLASSNAME, LogLevelConstants.FINE,"Map Entry to Action Event Data");
		ActionEventData data = new ActionEventData();
		Set<Integer> fieldIds = entry.keySet();
		for (int fid : fieldIds)
		{
			String qa;
			Value v = entry.get(fid);
			if (fieldIdToMappingKeys.containsKey(fid))
			{
				// Overwritten for each mapped field, so the object keeps the id of the last mapped
				// field in key-set order.
				data.setFieldId(fid);
				// Timestamps are stored as the text of their raw value instead of
				// Value.toString().
				if (v.getValue() instanceof Timestamp)
				{
					qa = String.valueOf(((Timestamp) v.getValue()).getValue());
				}
				else
				{
					qa = v.toString();
				}
				Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Field ID: "+fid+" Field Value: "+qa);
				for (String qid : fieldIdToMappingKeys.get(fid))
				{
					data.getMapData().put(qid, qa);

				}
			}
		}

		return data;
	}

	@Override
	protected List<ActionEventData> mapEntriesToDomainObjects(List<Entry> entries)
	{
		List<ActionEventData> domainObjects = new ArrayList<ActionEventData>();

		for(Entry entry : entries)
		{
			Set<Integer> fieldIds = entry.keySet();
			for (int fid : fieldIds)
			{
				// A new object per field: an entry with three mapped fields yields three objects,
				// each holding only its own field's keys.
				ActionEventData data = new ActionEventData();
				Value v;
				String qa;
				v = entry.get(fid);
				if(fieldIdToMappingKeys.containsKey(fid))
				{
					data.setFieldId(fid);
					if(v.getValue() instanceof Timestamp)
					{
						qa = String.valueOf(( (Timestamp) v.getValue()).getValue());
					}
					else
					{
						qa = v.toString();
					}
					 for(String qid: fieldIdToMappingKeys.get(fid))
					 {
						 data.getMapData().put(qid, qa);
					 }

					domainObjects.add(data);
				}
			}
		}
		return domainObjects;
	}



	// Groups the mapping keys by field id and returns each distinct field id once.
	@Override
	protected int[] getFieldIds()
	{
		List<Integer> listFields = new ArrayList<Integer>();
		List<String> list;
		for (String key : this.actionData.getMappingData().keySet())
		{
			int field =  this.actionData.getMappingData().get(key);
			// Example: keys q1 and q2 map to 100 and q3 maps to 200, giving fields {100, 200} in
			// key-iteration order and the map 100 to [q1, q2], 200 to [q3].
			if(fieldIdToMappingKeys.containsKey(field))
			{
				fieldIdToMappingKeys.get(field).add(key);
			}
			else
			{
				listFields.add(this.actionData.getMappingData().get(key));
				list = new ArrayList<String>();
				list.add(key);
				fieldIdToMappingKeys.put(field, list);
			}
		}

		int[] fields = new int[listFields.size()];
		for(int i = 0; i < fields.length; i++)
		{
			fields[i] = listFields.get(i);
		}
		return fields;
	}

}
