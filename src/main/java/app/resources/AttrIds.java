/*
 * Integer identifiers for two timer-cancel state attributes, kept as non-final static fields.
 */
package app.resources;

public abstract class AttrIds {
    public static int state_timer_cancel = 2130969657;
    public static int state_timer_cancel2 = 2130969658;
}
