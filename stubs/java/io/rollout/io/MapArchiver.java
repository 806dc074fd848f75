/*
 * Stand-in for the Rollout SDK's archiver of string maps (flag overrides, cached configuration).
 */
package io.rollout.io;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MapArchiver implements Archiver<Map<String, String>> {
    @Override
    public Map<String, Object> toMap(Map<String, String> value) {
        return new HashMap<String, Object>(value);
    }

    @Override
    public Map<String, String> fromMap(Map<String, Object> map) {
        Map<String, String> result = new ConcurrentHashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            result.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return result;
    }
}
