/*
 * Copies each layout resource id from the generated R class into a static field when the class is
 * first loaded. The fields aren't final, so they aren't compile-time constants. Callers read them
 * at run time, and they can't serve as switch case labels. The class is abstract and has only
 * static members.
 */
package app.resources;

import com.velmelix.icamera.cameraios.iphonecamera.R;

/**
 * Layout ids of the binding classes, taken from the generated R.
 */
public abstract class LayoutIds {
  public static int activity_main = R.layout.activity_main;
  public static int dialog_rate = R.layout.dialog_rate;
  public static int dialog_size = R.layout.dialog_size;
  public static int dialog_view_reward = R.layout.dialog_view_reward;
  public static int fragment_camera = R.layout.fragment_camera;
  public static int fragment_exit = R.layout.fragment_exit;
  public static int fragment_image = R.layout.fragment_image;
  public static int fragment_setting = R.layout.fragment_setting;
  public static int item_app_image = R.layout.item_app_image;
  public static int item_image_gallery = R.layout.item_image_gallery;
  public static int layout_button_size = R.layout.layout_button_size;
}
