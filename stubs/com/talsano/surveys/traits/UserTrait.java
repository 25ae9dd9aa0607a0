// Stand-in for the survey SDK's user trait (not in the project, not served): a name and a value.
package com.talsano.surveys.traits;

public class UserTrait {
    private final String name;
    private final String value;

    public UserTrait(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /** The trait that identifies the user. */
    public static class UserId extends UserTrait {
        public UserId(String id) {
            super("user_id", id);
        }
    }
}
