/*
 * Integer identifiers for three beep string entries, kept as non-final static fields.
 */
package app.resources;

public abstract class BeepStringIds {
    public static int beeep = 2131951616;
    public static int beep = 2131951617;
    public static int beep_2_secs = 2131951618;
}
