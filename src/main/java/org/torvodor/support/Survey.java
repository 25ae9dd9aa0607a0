/*
 * Forwards app activity to the Talsano survey SDK through static wrappers. initSurveySDK starts
 * the SDK and then tags the user with the app identifier, the stored device UUID from User and the
 * country code. The screen and event methods each pass one fixed name, so a speed test run is
 * reported as a sequence of screen entries and events. The remaining setters attach or clear
 * per-test traits such as connection type, test id and test list.
 */
package org.torvodor.support;

import android.content.Context;

import com.talsano.surveys.Talsano;
import com.talsano.surveys.traits.UserTrait;

import org.torvodor.speedtest.Identifier;

public class Survey {

    /**
     * Calls Talsano.init before any trait is set; setApp and setCountry do nothing when context is
     * null.
     */
    public static void initSurveySDK(Context context){
        Talsano.init(context);
        setApp(context);
        setUUID(context);
        setCountry(context);
    }

    public static void enterScreenSpeedTestFragment(){
        Talsano.enterScreen("SpeedTestFragment");
    }
    public static void enterScreenSpeedTestRunning(){
        Talsano.enterScreen("SpeedTestRunning");
    }
    public static void enterScreenSpeedTestResults(){
        Talsano.enterScreen("SpeedTestResults");
    }
    public static void eventSpeedTestStarted(){
        Talsano.invokeEvent("SpeedTestStarted");
    }
    public static void eventSpeedTestPingDone(){
        Talsano.invokeEvent("SpeedTestPingDone");
    }
    public static void eventSpeedTestDownloadDone(){
        Talsano.invokeEvent("SpeedTestDownloadDone");
    }
    public static void eventSpeedTestUploadDone(){
        Talsano.invokeEvent("SpeedTestUploadDone");
    }
    public static void eventSpeedTestDone(){
        Talsano.invokeEvent("SpeedTestDone");
    }
    public static void eventSpeedTestSaved(){
        Talsano.invokeEvent("SpeedTestSaved");
    }
    /**
     * Uses the dedicated user-id trait; User.getUuid creates and stores a random UUID on its first
     * call, so the id stays the same across launches.
     */
    public static void setUUID(Context context) {
        Talsano.setUserTrait(new UserTrait.UserId(User.getUuid(context)));
    }
    public static void setCountry(Context context){
        if(context!=null) {
            Talsano.setUserTrait(new UserTrait(
                    "country_code",
                    UserCountry.getCountryCode(context)
            ));
        }
    }
    private static void setApp(Context context) {
        if(context!=null) {
            String packageName = new Identifier().appIdentifier(context);
            Talsano.setUserTrait(new UserTrait(
                    "app",
                    packageName
            ));
        }
    }
    public static void setConnection(String connectionType) {
            Talsano.setUserTrait(new UserTrait(
                    "connection",
                    connectionType
            ));
    }
    public static void setTestId(String testId) {
            Talsano.setUserTrait(new UserTrait(
                    "test_id",
                    testId
            ));
    }
    /**
     * Clears the test id by setting the same trait key to null.
     */
    public static void removeTestId() {
        Talsano.setUserTrait(new UserTrait(
                "test_id",
                null
        ));
    }
    public static void setTests(String tests) {
        Talsano.setUserTrait(new UserTrait(
                "tests",
                tests
        ));
    }
}
