/* Stand-in for the plug-in framework (com.zaldetra.arsys.plugin) the project extends, written from its callers. */
package com.zaldetra.arsys.plugin;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.Value;

import java.util.ArrayList;
import java.util.List;

/** Reads the entries of one form and maps each to a domain object. */
public abstract class AbstractAREntriesRepository<T> {

    /** A failure to read entries from the server. */
    public static class RepositoryException extends Exception {
        private static final long serialVersionUID = 1L;

        public RepositoryException(String message) {
            super(message);
        }

        public RepositoryException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    protected ARServerUser context;
    protected String formName;

    protected AbstractAREntriesRepository() {
    }

    /** Searches the form once with the criteria's qualification, sort tag and paging. */
    public SearchResults<T> search(SearchCriteria searchCriteria) throws RepositoryException {
        QualifierInfo qualifier = buildQualifier(searchCriteria, context);
        List<SortInfo> sortInfo = buildSortInfo(searchCriteria);
        int[] fieldIds = getFieldIds();
        int first = searchCriteria.getFirstToRetrieve() == null ? 0 : searchCriteria.getFirstToRetrieve();
        int max = searchCriteria.getMaxToRetrieve() == null ? 0 : searchCriteria.getMaxToRetrieve();
        OutputInteger matches = new OutputInteger();
        List<Entry> entries;
        try {
            entries = context.getListEntryObjects(formName, qualifier, first, max, sortInfo, fieldIds,
                    searchCriteria.isUseLocale(), matches);
        } catch (ARException e) {
            throw new RepositoryException("Error on server getting entries for form '" + formName + "'", e);
        }
        List<T> data = mapEntriesToDomainObjects(entries);
        return new SearchResults<T>(first, data.size(), matches.intValue(), data);
    }

    /** The entries with these entry ids (field 1). */
    public SearchResults<T> searchByIds(List<String> ids) throws RepositoryException {
        if (ids.isEmpty()) {
            return new SearchResults<T>(0, 0, 0, new ArrayList<T>());
        }
        StringBuilder qualification = new StringBuilder();
        for (String id : ids) {
            if (qualification.length() > 0) {
                qualification.append(" OR ");
            }
            qualification.append("('1' = \"").append(id.replace("\"", "\"\"")).append("\")");
        }
        return search(new SearchCriteria(qualification.toString()));
    }

    protected QualifierInfo buildQualifier(SearchCriteria searchCriteria, ARServerUser context) {
        try {
            return context.parseQualification(formName, searchCriteria.getQualification());
        } catch (ARException e) {
            throw new QualificationParsingException(e.getMessage(), e);
        }
    }

    /** No sort by default: the server's order. */
    protected List<SortInfo> buildSortInfo(SearchCriteria searchCriteria) {
        return new ArrayList<SortInfo>();
    }

    protected abstract int[] getFieldIds();

    protected abstract T mapEntryToDomainObject(Entry entry, ARServerUser context);

    /** Maps each entry in order; entries that map to null are dropped. */
    protected List<T> mapEntriesToDomainObjects(List<Entry> entries) {
        List<T> result = new ArrayList<T>();
        for (Entry entry : entries) {
            T item = mapEntryToDomainObject(entry, context);
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

    protected String valueToString(Value value) throws RepositoryException {
        if (value == null || value.getValue() == null) {
            return null;
        }
        return value.getValue() instanceof String ? (String) value.getValue() : value.toString();
    }

    protected String valueToString(Value value, String defaultValue) {
        try {
            String s = valueToString(value);
            return s == null ? defaultValue : s;
        } catch (RepositoryException e) {
            return defaultValue;
        }
    }

    protected Integer valueToInteger(Value value) throws RepositoryException {
        if (value == null || value.getValue() == null) {
            return null;
        }
        Object v = value.getValue();
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return Integer.valueOf(v.toString().trim());
        } catch (NumberFormatException e) {
            throw new RepositoryException("Can't get value as integer: " + v, e);
        }
    }

    protected Integer valueToInteger(Value value, int defaultValue) {
        try {
            Integer i = valueToInteger(value);
            return i == null ? defaultValue : i;
        } catch (RepositoryException e) {
            return defaultValue;
        }
    }
}
