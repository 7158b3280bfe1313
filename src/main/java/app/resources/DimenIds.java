/*
 * Integer dimension identifiers for icon sizes, timer text size and margins, kept as non-final
 * static fields.
 */
package app.resources;

public abstract class DimenIds {
  public static int top_icon_size = 2131166636;
  public static int large_icon_size = 2131166131;
  public static int toggle_icon_size = 2131166627;
  public static int icon_size = 2131166127;
  public static int timer_text_size = 2131166624;
  public static int bigger_margin = 2131166030;
  public static int marin_top = 2131166343;

}
