/*
 * Shared mutable string recording where the running login began; empty by default.
 */
package app.town.helpers;

/**
 * Where the running WeChat login was started from.
 */
public class LoginState {
    public static String source = "";
}
