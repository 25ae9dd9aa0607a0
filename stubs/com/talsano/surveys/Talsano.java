// Stand-in for the survey SDK's entry point (not in the project, not served): remembers the
// current screen, the invoked events and the user traits; shows no survey.
package com.talsano.surveys;

import android.content.Context;

import com.talsano.surveys.traits.UserTrait;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Talsano {
    private static boolean initialized;
    private static String screen;
    private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private static final Map<String, String> traits = Collections.synchronizedMap(new HashMap<String, String>());

    public static void init(Context context) {
        initialized = true;
    }

    public static void enterScreen(String name) {
        screen = name;
    }

    public static void invokeEvent(String name) {
        events.add(name);
    }

    public static void setUserTrait(UserTrait trait) {
        traits.put(trait.getName(), trait.getValue());
    }
}
