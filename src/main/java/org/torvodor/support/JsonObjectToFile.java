/*
 * Saves and loads one JSONObject as the app-private file fileName.json; each write replaces the
 * file, and a read parses the whole file back.
 */
package org.torvodor.support;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectToFile {

    public JSONObject readJSONObjectFromFile(Context context, String fileName) {

        JSONObject jsonObject = null;

        try {
            FileInputStream inputData = context.openFileInput(fileName + ".json");
            InputStreamReader inputStreamReader = new InputStreamReader(inputData);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // The lines are joined without separators; toString writes the object on one line,
                // so files this class wrote lose nothing.
                stringBuilder.append(line);
            }
            inputData.close();
            String data = stringBuilder.toString();
            jsonObject = new JSONObject(data);

        } catch (IOException | JSONException e) {
            // A missing or unreadable file yields null
        }

        return jsonObject;
    }

    public void writeJSONObjectToFile(Context context, String fileName, JSONObject jsonObjectToWrite) {

        String jsonArrayString = jsonObjectToWrite.toString();

        try {
            // MODE_PRIVATE truncates the file, so earlier content is replaced, not merged.
            FileOutputStream fileOutputStream = context.openFileOutput(fileName + ".json", Context.MODE_PRIVATE);
            fileOutputStream.write(jsonArrayString.getBytes());
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
