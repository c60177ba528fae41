// Stand-in for the app's facade server, which can't be had (see FacadeServer.java).
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in server's data: the seed files (read-only: organisations, districts, stores, drug menus
 * and drugs, fees and discounts, template classes, appointments, IM config) and the state the
 * server builds (doctors, sessions, SMS codes, upload signs and each doctor's data per
 * organisation). The state lives in memory and, when a folder is given, in its state.json.
 */
class Db {

    static final ObjectMapper JSON = new ObjectMapper();

    final Map<String, JsonNode> seed = new HashMap<>();
    final ObjectNode root;
    private final File stateFile;

    Db(File seedDir, File dataDir) throws IOException {
        File[] files = seedDir.listFiles();
        if (files == null) {
            throw new IOException("no seed data in " + seedDir.getAbsolutePath());
        }
        for (File f : files) {
            if (f.getName().endsWith(".json")) {
                seed.put(f.getName().replace(".json", ""), JSON.readTree(f));
            }
        }
        stateFile = dataDir == null ? null : new File(dataDir, "state.json");
        if (stateFile != null && stateFile.isFile()) {
            root = (ObjectNode) JSON.readTree(stateFile);
        } else {
            root = JSON.createObjectNode();
        }
        for (String k : new String[]{"doctors", "sessions", "codes", "signs", "data"}) {
            if (!root.has(k)) {
                root.putObject(k);
            }
        }
    }

    void save() throws IOException {
        if (stateFile != null) {
            stateFile.getParentFile().mkdirs();
            JSON.writeValue(stateFile, root);
        }
    }

    ObjectNode map(String name) {
        return (ObjectNode) root.get(name);
    }

    String newId(String prefix) {
        long n = root.path("seq").asLong() + 1;
        root.put("seq", n);
        return prefix + n;
    }

    /** A doctor's own collection (contacts, groups, cart...) inside one organisation. */
    ArrayNode list(String doctorGuid, String company, String name) {
        ObjectNode data = map("data");
        String key = doctorGuid + "|" + company;
        ObjectNode mine = data.has(key) ? (ObjectNode) data.get(key) : data.putObject(key);
        return mine.has(name) ? (ArrayNode) mine.get(name) : mine.putArray(name);
    }

    static ObjectNode find(JsonNode list, String key, String value) {
        for (JsonNode n : list) {
            if (n.path(key).asText().equals(value)) {
                return (ObjectNode) n;
            }
        }
        return null;
    }

    ObjectNode seedItem(String file, String listKey, String key, String value) {
        JsonNode list = listKey == null ? seed.get(file) : seed.get(file).get(listKey);
        return find(list, key, value);
    }
}
