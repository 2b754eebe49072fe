/*
 * Reads rows from the join form of categories and service request definitions and turns each row
 * into an SRMSServiceCategory. search builds the qualifier and sort order from the criteria
 * through the base class, fetches entries through the server context, and fetches further pages
 * when the caller gave no limit and the server returned only part of the matches. The list is then
 * handed to the inherited mapEntriesToDomainObjects, while mapEntryToDomainObject here converts a
 * single entry. The Field enum serves two roles: it gives the list of field IDs to request, and it
 * gives the reverse lookup from a returned field ID to the matching setter.
 */
package com.zaldetra.srms.plugin.model.repositories;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.plugin.AbstractAREntriesRepository;
import com.zaldetra.arsys.plugin.SearchCriteria;
import com.zaldetra.arsys.plugin.SearchResults;
import com.zaldetra.srms.plugin.model.ServiceCategory;
import com.zaldetra.srms.plugin.model.srms.SRMSServiceCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CategoriesSRDJoinRepository extends AbstractAREntriesRepository<ServiceCategory> {
	/**
	 * Join form queried by every search. The constructor copies it into the inherited formName.
	 */
	private static final String CAT_SRD_JOIN = "SRD:Categories_ServiceRequestDefinition";

    @Override
	public SearchResults<ServiceCategory> search(
			SearchCriteria searchCriteria) throws RepositoryException {
        // Relies on context having been set by the constructor, because the qualifier is built
        // against that server connection.
        QualifierInfo qualifier = buildQualifier(searchCriteria, context);

        List<SortInfo> sortInfo = buildSortInfo(searchCriteria);
        int[] fieldIds = getFieldIds();

        // pagination
        Integer firstToRetrieve = searchCriteria.getFirstToRetrieve();
        Integer maxToRetrieve = searchCriteria.getMaxToRetrieve();
        // A null offset or limit becomes 0. A limit of 0 is what the paging check below takes as
        // no limit from the caller.
        int first = (firstToRetrieve != null) ? firstToRetrieve : 0;
        int max = (maxToRetrieve != null) ? maxToRetrieve : 0;
        
        boolean useLocale = searchCriteria.isUseLocale();

        // Out-parameter that the server call fills with the total number of matching entries, not
        // the number returned.
        OutputInteger matches = new OutputInteger();
        try {
        	// When the caller set no limit and the first call returns fewer entries than matched,
        	// the remaining entries are fetched page by page.
            int firstPageSize = 0;
            // Offset of the next page to request. It starts at the caller's offset and grows by
            // one first-page size per loop pass.
            int firstRetrieve = first;
            List<Entry> nextPage;


            // The first request uses the caller's offset and limit unchanged. Its result list is
            // the one later pages are appended to.
            List<Entry> entries = context.getListEntryObjects(formName, qualifier, first, max, sortInfo,
                        fieldIds, useLocale, matches);
            
            // The isEmpty check keeps the divisions below from dividing by zero. For example, 250
            // matches from offset 0 and a first page of 100 give 250 / 100 = 2 with remainder 50,
            // so 3 iterations, and the loop fetches offsets 100 and 200.
            if (max == 0 && !entries.isEmpty() && first + entries.size() < matches.intValue()) {
            	firstPageSize = entries.size();
            	int iterations = (matches.intValue() - first) / entries.size();
            	iterations = (((matches.intValue() - first) % entries.size()) == 0) ? iterations : iterations +1;
            	// The loop starts at 1 because the first call already fetched page 0, so
            	// iterations minus one further calls are made.
            	for (int i = 1; i < iterations; i++) {
            		firstRetrieve = firstRetrieve + firstPageSize;
            		// Follow-up offsets are multiples of the first page size counted from the
            		// caller's offset. Each call also overwrites matches.
            		nextPage = context.getListEntryObjects(formName, qualifier, firstRetrieve, 0, sortInfo, fieldIds, useLocale, matches);
            		entries.addAll(nextPage);
            	}
            }

            // With no matches the code falls through to the empty result below, even if entries
            // came back.
            if (matches.intValue() > 0) {
                List<ServiceCategory> domainObjects = mapEntriesToDomainObjects(entries);
                
                // Reports the caller's offset, the number of mapped objects (including any extra
                // pages) and the server's total match count.
                return new SearchResults<>(first, domainObjects.size(), matches.intValue(), domainObjects);
            }
        } catch (ARException e) {
            String msg = String.format("Error on server getting entries for form '%s'", formName);
            // Every server ARException leaves as a RepositoryException that names the form, with
            // the original kept as the cause.
            throw new RepositoryException(msg, e);
        }
        // Empty result with offset, size and total all 0, used whenever matches is 0.
        return new SearchResults<>(0, 0, 0, new ArrayList<>());
    }

    public CategoriesSRDJoinRepository(ARServerUser context) {
        this.context = context;
        formName = CAT_SRD_JOIN;
    }

    /**
     * Returns the enum's static array itself, in enum declaration order, so every caller shares
     * the same instance.
     */
    protected int[] getFieldIds() {
        return Field.fids();
    }

    @Override
    protected ServiceCategory mapEntryToDomainObject(Entry entry, ARServerUser context) {
        SRMSServiceCategory category = new SRMSServiceCategory();
        Set<Integer> fieldIds = entry.keySet();

        // Walks only the fields present in the entry. IDs without a Field constant are skipped, so
        // extra server fields cause no error.
        for (int fid : fieldIds) {
            Value v = entry.get(fid);
            Field f = Field.fromFid(fid);
            if (f == null) {
                continue;
            }
            switch (f) {
                case CAT_ID:
                    category.setInstanceId((String) v.getValue());
                    break;
                case CAT_NAME:
                    category.setName((String) v.getValue());
                    break;
                case CAT_DESCRIPTION:
                    category.setDescription((String) v.getValue());
                    break;
                case CAT_PARENT:
                    category.setCategoryParentId((String) v.getValue());
                    break;
                case CAT_IMAGE_ID:
                    category.setIconId((String) v.getValue());
                    break;
                case CAT_LEVEL:
                {
                    // A null integer leaves the category's level unset rather than storing a
                    // value. Sort index and status below follow the same rule.
                    Integer l = (Integer) v.getValue();
                    if (l != null )
                    	category.setCategoryLevel(l);
                    break;
                }
                case CAT_SORT_INT:
                {
                    Integer i = (Integer) v.getValue();
                    if (i != null )
                    	category.setSortIndex(i);
                    break;
                }
                case CAT_STATUS:
                {
                    Integer s = (Integer) v.getValue();
                    if (s != null )
                    	category.setStatus(s);
                    break;
                }
                case SRD_ID:
                	category.setSrdId((String) v.getValue());
                	break;
                case SRD_CAT1_ID:
                	category.setSrdCategory1Id((String) v.getValue());
                	break;
                case SRD_CAT2_ID:
                	category.setSrdCategory2Id((String) v.getValue());
                	break;
                case SRD_CAT3_ID:
                	category.setSrdCategory3Id((String) v.getValue());
                	break;
                default:
                    break;
            }
        }

        return category;
    }

    /**
     * Records the server type of each field. The mapping below switches only on the Field
     * constant, not on this type.
     */
    private enum FieldType {
        CHARACTER, INTEGER, SELECTION
    }

    /**
     * Pairs each joined form field ID with its type. Order matters, because it fixes the order of
     * the array sent to the server.
     */
    public enum Field {
    	CAT_ID (302162700, FieldType.CHARACTER),         // Category Instance ID
        CAT_NAME(302882800, FieldType.CHARACTER),        // Category Name
        CAT_PARENT(302903200,  FieldType.CHARACTER),     // Parent Category Instance ID
    	CAT_DESCRIPTION(302889900, FieldType.CHARACTER), // Description
    	CAT_IMAGE_ID(302822400, FieldType.CHARACTER),    // Image Instance ID
    	CAT_LEVEL(302893800, FieldType.INTEGER),         // Level
    	CAT_SORT_INT(302889300, FieldType.INTEGER),      // Sort Order [integer]
    	CAT_STATUS(303787100, FieldType.SELECTION),      // Status
        /**
         * Field ID 179 on the join, mapped to the service request definition ID.
         */
        SRD_ID (179, FieldType.CHARACTER),   
        SRD_CAT1_ID(303785300, FieldType.CHARACTER),
        SRD_CAT2_ID(302974200, FieldType.CHARACTER),
        SRD_CAT3_ID(302974400, FieldType.CHARACTER);
        
        
        
        private int fid;
        private FieldType type;

        private static final Map<Integer, Field> fidToField = new HashMap<>();
        /**
         * Sized to the number of constants, so adding a constant adds it to both the request list
         * and the lookup.
         */
        private static final int[] fids = new int[Field.values().length];

        static {
            // Runs after all constants are built, so values() is complete. A duplicate fid would
            // overwrite the earlier map entry.
            for (Field f : Field.values()) {
                fidToField.put(f.fid(), f);
            }
            int i = 0;
            for (Field f : Field.values()) {
                fids[i++] = f.fid();
            }
        }

        Field(int fid, FieldType type) {
            this.fid = fid;
            this.type = type;
        }

        /**
         * Returns null for an ID with no constant, which mapEntryToDomainObject treats as a field
         * to ignore.
         */
        public static Field fromFid(int fid) {
            return fidToField.get(fid);
        }

        public static int[] fids() {
            return fids;
        }

        public int fid() {
            return fid;
        }

        public FieldType type() {
            return type;
        }
    }

}
