/*
 * Base for task results that serialise to a JSON string: resultToJson writes six common fields
 * from the abstract getters into a new JSONObject and then calls fillJson so each subclass adds
 * its own keys.
 */
package io.neun;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TaskResult {
    public abstract long getId();

    public abstract long getTaskId();

    public abstract String getTaskName();

    public abstract String getJobType();

    public abstract long getTimeOfResult();

    public abstract String getDataEndpoint();

    /**
     * A JSONException thrown here propagates out of resultToJson, and no string is returned.
     */
    public abstract void fillJson(JSONObject obj) throws JSONException;

    public final String resultToJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("id", getId());
        obj.put("task_id", getTaskId());
        // A null name or other null string leaves its key out, because JSONObject.put with a null
        // value removes the key.
        obj.put("task_name", getTaskName());
        obj.put("job_type", getJobType());
        obj.put("data_endpoint", getDataEndpoint());
        obj.put("time_of_result", getTimeOfResult());
        // fillJson runs last, so a subclass that puts a key such as "id" overwrites the common
        // value.
        fillJson(obj);
        return obj.toString();
    }

}
