package com.zenberix.scanditsdk.internal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A singleton class for managing statistics kept by the library.
 */
public class ScanStatistics {
    private JSONObject values;

    private static ScanStatistics instance = null;

    private UpdateListener listener = null;
    private ScanStatistics() {
        values = new JSONObject();
    }

    public static ScanStatistics getInstance() {
        if (instance == null) {
            instance = new ScanStatistics();
        }
        return instance;
    }

    /**
     * Notifies the update listener, if any.
     */
    private void notifyListener() {
        // Runs after every put, so the listener gets one onFlush per statistic.
        if (listener != null)
            listener.onFlush();
    }

    /**
     * Put a statistic in the form of an array under the given id.
     * @param id The ID of the statistic to set.
     * @param value The value to be mapped into the JSON array.
     */
    public void putIntArray(String id, int[] value) {
        // Entries are keyed by id, so a later put with the same id replaces the earlier one. This
        // entry repeats the id and holds the values under content.
        JSONObject ret = new JSONObject();
        try {
            ret.put("id", id);
            JSONArray content = new JSONArray();
            for (int v : value) {
                content.put(v);
            }
            ret.put("content", content);
            values.put(id, ret);
        } catch (JSONException e) {
        }
        // Runs even when a JSONException kept the entry from being stored.
        notifyListener();
    }

    /**
     * Put an integer matrix of data as a statistic.
     *
     * @param id The ID of the statistic to set.
     * @param value The matrix of values to be serialized to JSON.
     */
    public void putIntMatrix(String id, int[][] value) {
        // Unlike putIntArray, this entry holds the rows under value with a time in milliseconds
        // and has no id field. Example: {{1,2},{3}} becomes [[1,2],[3]].
        JSONObject ret = new JSONObject();
        try {
            JSONArray table = new JSONArray();
            for (int[] v : value) {
                JSONArray row = new JSONArray();
                for (int element : v) {
                    row.put(element);
                }
                table.put(row);
            }
            ret.put("value", table);
            ret.put("time", System.currentTimeMillis());
            values.put(id, ret);
        } catch (JSONException e) {
        }
        notifyListener();
    }
}
