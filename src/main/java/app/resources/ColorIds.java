/*
 * Integer color identifiers, one per static field, read without creating an instance. The fields
 * are not final, so a runtime assignment changes the value every later reader sees.
 */
package app.resources;

public abstract class ColorIds {

  public static int click = 2131099705;
  public static int click_light = 2131099706;
  public static int ic_launcher_background = 2131099779;

  public static int dialogBackground = 2131099763;

  public static int camera_option_color = 2131099700;
  public static int black = 2131099684;

  public static int overlay_color = 2131100631;
  public static int white = 2131100675;

  public static int teal_200 = 2131100660;
  public static int purple_500 = 2131100644;
  public static int tranfarent = 2131100674;
  public static int purple_700 = 2131100645;
  public static int teal_700 = 2131100661;
  public static  int purple_200 = 2131100643;
  public static int tab_color = 2131100659;
  public static int main_color = 2131100108;

}
