/*
 * Integer style and theme identifiers for full-screen, dialog, tab text, icon button and shadow
 * styles, kept as non-final static fields.
 */
package app.resources;

public abstract class StyleIds {
  public static int FullScreenTheme = 2132083338;
  public static int CustomDialogTheme = 2132083333;
  public static int tab_text = 2132084189;
  public static int Widget_App_Button_OutlineButton_IconOnly = 2132083829;
  public static int TopIconShadow = 2132083821;
  public static int Theme_ICamera = 2132083639;
}
