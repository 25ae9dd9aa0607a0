package io.neun;

public final class ResourceIds {
    /**
     * Android resource id of a style. It is only meaningful for the resources it was built with.
     */
    public static final int themeStyleId = 2131886103;
    public static final int closeButton = R.id.closeButton;
    public static final int loginButton = R.id.loginButton;
    public static final int registerButton = R.id.registerButton;
    public static final int resetPasswordButton = R.id.resetPasswordButton;
    public static final int emailField = R.id.emailField;
    public static final int passwordField = R.id.passwordField;
    public static final int submitButton = R.id.submitButton;
    public static final int firstNameInput = R.id.firstNameInput;
    public static final int lastNameInput = R.id.lastNameInput;
    public static final int emailInput = R.id.emailInput;
    public static final int passwordInput = R.id.passwordInput;
}
