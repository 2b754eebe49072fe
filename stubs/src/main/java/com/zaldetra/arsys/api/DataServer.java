/* Stand-in for the data server's client API (com.zaldetra.arsys.api), written from its callers: a small in-memory server. */
package com.zaldetra.arsys.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The forms and entries of the stand-in server, held in memory and loaded from a JSON data file:
 * {"forms": {"Form name": {"selections": {"fieldId": {"Label": 1000, ...}},
 *                           "entries": [{"fieldId": value, ...}, ...]}}}.
 * A value is a string, an integer (selection fields hold their number), {"amount": "9.99", "currency": "USD"},
 * {"timestamp": epochSeconds} or {"attachment": "file name beside the data file"}. Field 1 is the entry id;
 * an entry without one is given the next free id. "preferences": {"user": {"name": "value", ...}} holds each
 * user's preferences.
 */
public class DataServer {

    static final class Form {
        final String name;
        final Map<Integer, Map<String, Integer>> selections = new HashMap<Integer, Map<String, Integer>>();
        final List<Entry> entries = new ArrayList<Entry>();
        private int lastId;

        Form(String name) {
            this.name = name;
        }

        Map<String, Integer> selectionLabels(int fieldId) {
            return selections.get(fieldId);
        }

        String nextId() {
            return String.format("%015d", ++lastId);
        }

        Entry find(String entryId) throws ARException {
            for (Entry entry : entries) {
                if (entry.getEntryId().equals(entryId)) {
                    return entry;
                }
            }
            throw new ARException(302, "Entry does not exist in database: " + name + " " + entryId);
        }
    }

    private final Map<String, Form> forms = new LinkedHashMap<String, Form>();
    private final Map<String, Map<String, String>> preferences = new HashMap<String, Map<String, String>>();

    public static DataServer load(File dataFile) throws IOException {
        DataServer server = new DataServer();
        Reader reader = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8);
        try {
            JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> f : root.getAsJsonObject("forms").entrySet()) {
                Form form = new Form(f.getKey());
                JsonObject def = f.getValue().getAsJsonObject();
                if (def.has("selections")) {
                    for (Map.Entry<String, JsonElement> s : def.getAsJsonObject("selections").entrySet()) {
                        Map<String, Integer> labels = new HashMap<String, Integer>();
                        for (Map.Entry<String, JsonElement> l : s.getValue().getAsJsonObject().entrySet()) {
                            labels.put(l.getKey(), l.getValue().getAsInt());
                        }
                        form.selections.put(Integer.valueOf(s.getKey()), labels);
                    }
                }
                if (def.has("entries")) {
                    for (JsonElement e : def.getAsJsonArray("entries")) {
                        Entry entry = new Entry();
                        for (Map.Entry<String, JsonElement> v : e.getAsJsonObject().entrySet()) {
                            entry.put(Integer.valueOf(v.getKey()), toValue(v.getValue(), dataFile.getParentFile()));
                        }
                        Value id = entry.remove(1);
                        entry.setEntryId(id != null ? id.toString() : form.nextId());
                        form.entries.add(entry);
                    }
                }
                server.forms.put(form.name, form);
            }
            if (root.has("preferences")) {
                for (Map.Entry<String, JsonElement> u : root.getAsJsonObject("preferences").entrySet()) {
                    Map<String, String> prefs = new HashMap<String, String>();
                    for (Map.Entry<String, JsonElement> p : u.getValue().getAsJsonObject().entrySet()) {
                        prefs.put(p.getKey(), p.getValue().getAsString());
                    }
                    server.preferences.put(u.getKey(), prefs);
                }
            }
        } finally {
            reader.close();
        }
        return server;
    }

    private static Value toValue(JsonElement json, File dir) {
        if (json.isJsonNull()) {
            return new Value();
        }
        if (json.isJsonObject()) {
            JsonObject o = json.getAsJsonObject();
            if (o.has("amount")) {
                return new Value(new CurrencyValue(new BigDecimal(o.get("amount").getAsString()),
                        o.get("currency").getAsString(), null), DataType.CURRENCY);
            }
            if (o.has("timestamp")) {
                return new Value(new Timestamp(o.get("timestamp").getAsLong()), DataType.TIME);
            }
            String name = o.get("attachment").getAsString();
            return new Value(new AttachmentValue(name, new File(dir, name)), DataType.ATTACHMENT);
        }
        if (json.getAsJsonPrimitive().isNumber()) {
            return new Value(json.getAsInt());
        }
        return new Value(json.getAsString());
    }

    Map<String, String> preferences(String user) {
        Map<String, String> prefs = preferences.get(user);
        return prefs == null ? new HashMap<String, String>() : prefs;
    }

    synchronized Form form(String name) throws ARException {
        Form form = forms.get(name);
        if (form == null) {
            throw new ARException(303, "Form does not exist on server: " + name);
        }
        return form;
    }
}
