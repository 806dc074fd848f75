/*
 * Stand-in for the Rollout SDK's file archive (missing from the bundled copy): one JSON file named
 * after the archive in the app's files dir, holding each archived object's map under its key.
 */
package io.rollout.io;

import io.rollout.logging.Logging;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ObjectsArchive implements ArchiveStore {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final File file;

    public ObjectsArchive(String name, String cachePath) {
        this.file = new File(cachePath, name);
    }

    @Override
    public synchronized <T> T unarchiveObject(Archiver<T> archiver, String key) {
        JSONObject root = read();
        JSONObject stored = root.optJSONObject(key);
        return stored == null ? null : archiver.fromMap(toMap(stored));
    }

    @Override
    public synchronized <T> void archiveObject(T value, Archiver<T> archiver, String key) {
        JSONObject root = read();
        try {
            root.put(key, toJson(archiver.toMap(value)));
        } catch (JSONException e) {
            Logging.getLogger().error("Failed to archive " + key, e);
            return;
        }
        write(root);
    }

    @Override
    public synchronized void removeArchivedObject(String key) {
        JSONObject root = read();
        root.remove(key);
        write(root);
    }

    private JSONObject read() {
        if (file.exists()) {
            try {
                return new JSONObject(new String(Files.readAllBytes(file.toPath()), UTF_8));
            } catch (IOException | JSONException e) {
                Logging.getLogger().error("Failed to read archive " + file, e);
            }
        }
        return new JSONObject();
    }

    private void write(JSONObject root) {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(root.toString().getBytes(UTF_8));
        } catch (IOException e) {
            Logging.getLogger().error("Failed to write archive " + file, e);
        }
    }

    private static Object toJson(Object value) throws JSONException {
        if (value instanceof Map) {
            JSONObject json = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                json.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
            }
            return json;
        }
        if (value instanceof Collection) {
            JSONArray json = new JSONArray();
            for (Object item : (Collection<?>) value) {
                json.put(toJson(item));
            }
            return json;
        }
        return value == null ? JSONObject.NULL : value;
    }

    private static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, fromJson(json.opt(key)));
        }
        return map;
    }

    private static Object fromJson(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
