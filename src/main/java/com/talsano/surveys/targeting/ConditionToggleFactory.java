/*
 * Builds the list of condition toggles that decide whether a survey may be shown. Each survey
 * condition's type string picks a toggle class, which is wired to a source from the targeting
 * engine or the locale provider and to the caller's shared listener. Conditions with a null or
 * unrecognised type produce no toggle. Seen-survey toggles are appended after the condition loop.
 */
package com.talsano.surveys.targeting;

import com.talsano.surveys.TargetingEngine;
import com.talsano.surveys.entities.Survey;
import com.talsano.surveys.entities.SurveyCondition;
import com.talsano.surveys.helpers.LocaleProvider;
import com.talsano.surveys.traits.UserTrait;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ConditionToggleFactory {

    private final LocaleProvider localeProvider;
    /**
     * One Timer is shared by every screen toggle this factory creates; the locale provider is only
     * used for locale conditions.
     */
    private final Timer timer;

    public ConditionToggleFactory(LocaleProvider localeProvider, Timer timer) {
        this.localeProvider = localeProvider;
        this.timer = timer;
    }

    /**
     * The result holds one toggle per recognised condition, in condition order, then the optional
     * session toggle, then the not-seen toggle, so it is never empty. For example, conditions
     * [screen, unknown] with displayNotEngaged false give [ScreenConditionToggle,
     * NotSeenBeforeConditionToggle].
     */
    public List<ConditionToggle> createConditionTogglesForSurvey(TargetingEngine targetingEngine, Survey survey, ConditionToggle.Listener listener) {
        List<ConditionToggle> toggles = new ArrayList<>();

        // conditions
        for (SurveyCondition condition : survey.conditions) {
            // A switch on a null String throws NullPointerException, so null types must be skipped
            // here.
            if (condition.getConditionType() == null) {
                continue;
            }

            // Types with no matching case add nothing, so they place no restriction on the survey.
            switch (condition.getConditionType()) {
                case "user_attributes":
                    toggles.add(new UserTraitsConditionToggle(getUserTraitsConditions(condition), targetingEngine.observeTraits(), listener));
                    break;
                case "screen":
                    toggles.add(new ScreenConditionToggle(condition.values, condition.getDelay(), timer, targetingEngine.observeCurrentScreens(), listener));
                    break;
                case "event":
                    toggles.add(new EventConditionToggle(condition.values, listener));
                    break;
                case "locale":
                    toggles.add(new LocaleConditionToggle(condition.values, localeProvider.observeLocale(), listener));
                    break;
                case "known_user":
                    // Only the first value is read and cast to Boolean; an empty values list
                    // throws IndexOutOfBoundsException and a non-Boolean value throws
                    // ClassCastException.
                    toggles.add(new KnownUserConditionToggle((Boolean) condition.values.get(0), targetingEngine.observeTraits(), listener));
                    break;
                case "platform":
                    toggles.add(new PlatformConditionToggle(condition.values, listener));
                    break;
            }
        }

        if (survey.displayNotEngaged) {
            toggles.add(new OnlyOneSurveyInSessionConditionToggle(survey.id, targetingEngine.observeSeenSurveys(), listener));
        }
        // Added for every survey, whatever displayNotEngaged holds.
        toggles.add(new NotSeenBeforeConditionToggle(survey.id, targetingEngine.observeSeenSurveys(), listener));
        return toggles;
    }

    /**
     * Gives one UserTrait per condition value, all sharing the condition's name; name "plan" with
     * values ["pro", "team"] yields two traits. The cast is unchecked, so a non-String element
     * fails with ClassCastException during iteration.
     */
    private List<UserTrait> getUserTraitsConditions(SurveyCondition condition) {
        List<UserTrait> conditions = new ArrayList<>();
        for (String value : (List<String>) condition.values) {
            conditions.add(new UserTrait(condition.name, value));
        }
        return conditions;
    }
}
