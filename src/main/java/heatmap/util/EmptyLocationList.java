package heatmap.util;

import org.json.JSONArray;

/**
 * The value of a location key that has no points: an empty JSON array, written as [].
 */
public class EmptyLocationList extends JSONArray {
}
