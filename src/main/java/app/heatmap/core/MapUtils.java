package app.heatmap.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds request parameter maps.
 */
public class MapUtils {

    /**
     * Pairs keys[i] with values[i] in a new mutable map (RequestUtils adds the signature to it).
     */
    public static Map<String, String> toMap(String[] keys, String[] values) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], values[i]);
        }
        return map;
    }
}
