/* Stand-in for the data server's client API (com.zaldetra.arsys.api), written from its callers: a small in-memory server. */
package com.zaldetra.arsys.api;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** A user's session on the stand-in server. */
public class ARServerUser {
    private static final String GENERATE_GUID = "GENERATE_GUID";

    private final DataServer server;
    private final String serverName;
    private final String user;
    private final String locale;
    private final String timeZone;

    public ARServerUser(DataServer server, String serverName, String user, String locale, String timeZone) {
        this.server = server;
        this.serverName = serverName;
        this.user = user;
        this.locale = locale;
        this.timeZone = timeZone;
    }

    public String getServer() {
        return serverName;
    }

    public String getUser() {
        return user;
    }

    public String getLocale() {
        return locale;
    }

    public String getTimeZone() {
        return timeZone;
    }

    /** The user's preferences stored on the server (for the framework's preference cache). */
    public Map<String, String> getUserPreferences() {
        return server.preferences(user);
    }

    public LocaleInfo getLocaleInfo() {
        return new LocaleInfo("MM/dd/yyyy", "hh:mm:ss a");
    }

    public QualifierInfo parseQualification(String formName, String qualification) throws ARException {
        server.form(formName);
        return QualifierInfo.parse(qualification);
    }

    /** The entries that match, sorted, from first (0-based) with at most max of them (0: all); matches gets the count of all. */
    public List<Entry> getListEntryObjects(String formName, QualifierInfo qualifier, int first, int max,
            final List<SortInfo> sortList, int[] fieldIds, boolean useLocale, OutputInteger matches) throws ARException {
        DataServer.Form form = server.form(formName);
        List<Entry> found = new ArrayList<Entry>();
        synchronized (server) {
            for (Entry entry : form.entries) {
                if (qualifier == null || qualifier.matches(form, entry)) {
                    found.add(entry);
                }
            }
        }
        if (sortList != null) {
            Collections.sort(found, new Comparator<Entry>() {
                @SuppressWarnings({ "unchecked", "rawtypes" })
                public int compare(Entry a, Entry b) {
                    for (SortInfo sort : sortList) {
                        Value va = a.get(sort.getFieldId());
                        Value vb = b.get(sort.getFieldId());
                        Object oa = va == null ? null : va.getValue();
                        Object ob = vb == null ? null : vb.getValue();
                        int c = oa == null ? (ob == null ? 0 : -1) : ob == null ? 1
                                : oa.getClass() == ob.getClass() && oa instanceof Comparable
                                        ? ((Comparable) oa).compareTo(ob) : oa.toString().compareTo(ob.toString());
                        if (c != 0) {
                            return sort.getOrder() == SortInfo.AR_SORT_DESCENDING ? -c : c;
                        }
                    }
                    return 0;
                }
            });
        }
        if (matches != null) {
            matches.setValue(found.size());
        }
        int from = Math.min(Math.max(first, 0), found.size());
        int to = max > 0 ? Math.min(from + max, found.size()) : found.size();
        List<Entry> result = new ArrayList<Entry>();
        for (Entry entry : found.subList(from, to)) {
            Entry copy = new Entry(entry.getEntryId());
            for (int fieldId : fieldIds) {
                Value v = fieldId == 1 ? new Value(entry.getEntryId()) : entry.get(fieldId);
                copy.put(fieldId, v != null ? v : new Value());
            }
            result.add(copy);
        }
        return result;
    }

    public byte[] getEntryBlob(String formName, String entryId, int fieldId) throws ARException {
        Value v = server.form(formName).find(entryId).get(fieldId);
        if (v == null || !(v.getValue() instanceof AttachmentValue)) {
            throw new ARException(306, "No attachment in field " + fieldId + " of " + entryId);
        }
        try {
            return Files.readAllBytes(((AttachmentValue) v.getValue()).getFile().toPath());
        } catch (IOException e) {
            throw new ARException(306, "Attachment cannot be read: " + e.getMessage());
        }
    }

    public String createEntry(String formName, Entry entry) throws ARException {
        DataServer.Form form = server.form(formName);
        synchronized (server) {
            Entry row = new Entry(form.nextId());
            for (Map.Entry<Integer, Value> v : entry.entrySet()) {
                if (v.getValue() != null && v.getValue().getValue() != null) {
                    row.put(v.getKey(), v.getValue());
                }
            }
            form.entries.add(row);
            return row.getEntryId();
        }
    }

    /**
     * Sets the given fields of an entry. As the response form's workflow does, an entry whose temporary
     * flag (field 302888800) is set to DELETE is removed.
     */
    public void setEntry(String formName, String entryId, Entry entry, Timestamp lastModified, int option)
            throws ARException {
        DataServer.Form form = server.form(formName);
        synchronized (server) {
            Entry row = form.find(entryId);
            for (Map.Entry<Integer, Value> v : entry.entrySet()) {
                if (v.getValue() == null || v.getValue().getValue() == null) {
                    row.remove(v.getKey());
                } else {
                    row.put(v.getKey(), v.getValue());
                }
            }
            if ("DELETE".equals(row.get(302888800) == null ? null : row.get(302888800).getValue())) {
                form.entries.remove(row);
            }
        }
    }

    public void beginBulkEntryTransaction() throws ARException {
        // Each call takes effect at once; the transaction only groups them.
    }

    public List<Object> endBulkEntryTransaction(int actionType) throws ARException {
        return new ArrayList<Object>();
    }

    /** The one service the stand-in offers: a field set to GENERATE_GUID comes back holding a new unique id. */
    public Entry executeService(String formName, String entryId, Entry input, int[] outputFieldIds)
            throws ARException {
        server.form(formName);
        Entry out = new Entry(entryId);
        for (Map.Entry<Integer, Value> v : input.entrySet()) {
            if (GENERATE_GUID.equals(v.getValue().getValue())) {
                out.put(v.getKey(), new Value("AG" + UUID.randomUUID().toString().replace("-", "").toUpperCase()));
            }
        }
        if (out.isEmpty()) {
            throw new ARException(8753, "No service answers this input on form " + formName);
        }
        return out;
    }

    public ProcessResult executeProcessForActiveLink(String activeLink, int actionIndex, int actionType,
            int fieldId, Timestamp timestamp, List<Value> keywords, List<Value> values) throws ARException {
        // Always throws here, so a call fails at once, unlike a real server, which runs the active
        // link's process and returns its status and output.
        throw new UnsupportedOperationException("The stand-in server runs no processes; only unreferenced code calls this.");
    }
}
