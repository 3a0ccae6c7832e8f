/*
 * Joins a value and its unit text with nothing between them.
 */
package app.town.helpers;

public class TextFormatter {

    /**
     * A value followed by its unit text, e.g. ("3", "次") gives "3次".
     */
    public static String format(String value, String unit) {
        return value + unit;
    }
}
