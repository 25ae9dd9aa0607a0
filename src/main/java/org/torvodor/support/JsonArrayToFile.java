/*
 * Keeps a JSON array in the app-private file fileName.json without its closing bracket, so single
 * objects can be appended cheaply. writeJSONArrayToFile stores the array minus its final ],
 * addJsonObjectToJSONArrayFile appends a comma and one object, and readJSONArrayFromFile adds the
 * ] back before parsing. A write must come before any appends, because appends alone leave no
 * opening bracket.
 */
package org.torvodor.support;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonArrayToFile {

    public void addJsonObjectToJSONArrayFile(Context context, String fileName, JSONObject jsonObjectToAdd) {

        String buffer = "," + jsonObjectToAdd.toString();

        try {
            // MODE_APPEND creates the file if it is missing and adds to its end.
            FileOutputStream fileOutputStream = context.openFileOutput(fileName + ".json", Context.MODE_APPEND);
            fileOutputStream.write(buffer.getBytes());
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONArray readJSONArrayFromFile(Context context, String fileName) {
        Log.e("readJSONArray", "start");

        try {
            FileInputStream inputData = context.openFileInput(fileName + ".json");
            InputStreamReader inputStreamReader = new InputStreamReader(inputData);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            inputData.close();
            // Example: a file holding [{"a":1},{"b":2} becomes [{"a":1},{"b":2}] here.
            String data = stringBuilder.toString() + "]";
            if (data.startsWith("[,")) {
                // An empty array was stored as '[' and then objects were appended after it.
                data = "[" + data.substring(2);
            }
            JSONArray jsonArray = new JSONArray(data);

            Log.e("readJSONArray", "" + jsonArray);
            return jsonArray;

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A missing file, a read error and text that does not parse all give an empty array.
        return new JSONArray();
    }

    public void writeJSONArrayToFile(Context context, String fileName, JSONArray jsonArrayToWrite) {

        String jsonArrayString = jsonArrayToWrite.toString();
        Log.e("writeJSONArray", "" + jsonArrayString);

        // An empty array writes just [, so the first append produces [,{...}, which the read
        // repairs.
        jsonArrayString = jsonArrayString.substring(0, jsonArrayString.length() - 1); // Cutting out ]

        Log.e("writeJSONArray", "" + jsonArrayString);

        try {
            // MODE_PRIVATE replaces any earlier content, including appended objects.
            FileOutputStream fileOutputStream = context.openFileOutput(fileName + ".json", Context.MODE_PRIVATE);
            fileOutputStream.write(jsonArrayString.getBytes());
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
