/*
 * Integer drawable identifiers as non-final static fields, grouped by use: backgrounds, launcher
 * layers, shutter and recording animations, photo ratio, video resolution, flash and timer icons,
 * button selectors and assorted icons. Values within a group are close but often not in listed
 * order, so code should name each field rather than step through values.
 */
package app.resources;

public abstract class DrawableIds {

    /**
     * These background ids span 2131230844 to 2131230854, with background_rate (2131230848)
     * declared near the end of the class; the order here is not numeric.
     */
    public static int ic_default2 = 2131230952;
    public static int backround_button_rate = 2131230853;
    public static int background_miscall_dark = 2131230845;
    public static int background_white_radius_top_click = 2131230852;

    public static int background_radius2 = 2131230846;

    public static int background_white3 = 2131230849;

    public static int background_click_radius = 2131230844;
    public static int background_radius2_alpha = 2131230847;

    public static int background_white_radius_bottom_click = 2131230850;

    public static int background_white_radius_dark = 2131230851;
    public static int bg_progresss2 = 2131230854;

  /**
   * The launcher background and foreground layers are consecutive, 2131231060 and 2131231061.
   */
  public static int ic_launcher_background = 2131231060;
  public static int ic_launcher_foreground = 2131231061;

  public static int ic_change_camera = 2131230938;
  public static int ic_shutter_timer_cancel = 2131231123;

  public static int ic_shutter_animated = 2131231122;

  public static int ic_shutter_vector = 2131231124;

  /**
   * In numeric order the four recording transitions run idle_to_record (2131231255),
   * pressed_to_unpressed, record_to_idle, unpressed_to_pressed (2131231258), not the order listed.
   */
  public static int video_rec_pressed_to_unpressed = 2131231256;

  public static int video_rec_record_to_idle = 2131231257;

  public static int video_rec_unpressed_to_pressed = 2131231258;
  public static int video_rec_idle_to_record = 2131231255;

  public static int ic_video_rec_animated = 2131231147;
  public static int ic_video_rec_vector = 2131231148;

  /**
   * The four photo ratio icons are consecutive in listed order, 2131231093 through 2131231096.
   */
  public static int ic_photo_16x9_vector = 2131231093;
  public static int ic_photo_1x1_vector = 2131231094;
  public static int ic_photo_4x3_vector = 2131231095;
  public static int ic_photo_full_vector = 2131231096;

  /**
   * The resolution icons are not contiguous: hd is 2131231146 and sd 2131231149, with the two
   * recording icons declared above (2131231147, 2131231148) in between.
   */
  public static int ic_video_fhd_vector = 2131231145;
  public static int ic_video_hd_vector = 2131231146;
  public static int ic_video_sd_vector = 2131231149;
  public static int ic_video_uhd_vector = 2131231150;

  public static int ic_settings_vector = 2131231120;

  public static int video_bg_playing = 2131231254;
  public static int video_bg = 2131231253;
  public static int camera_bg_click = 2131230876;
  public static int camera_bg = 2131230875;

  public static int round_bg_ads2 = 2131231237;
  public static int camera_change_bg2 = 2131230878;
  public static int camera_change_bg = 2131230877;
  public static int flash_bg = 2131230912;
  public static int camera_change_bg3 = 2131230879;

  public static int flash_on = 2131230914;

  /**
   * Flash icons run auto (2131231044), off (2131231045), on (2131231046), flashlight (2131231047);
   * on is declared before off, so the listing is not numeric.
   */
  public static int ic_flash_auto_vector = 2131231044;

  public static int ic_flash_on_vector = 2131231046;
  public static int ic_flash_off_vector = 2131231045;
  public static int ic_flashlight_vector = 2131231047;

  /**
   * Timer icons are numbered 10 (2131231136), 3 (2131231137), 5 (2131231138), off (2131231139), so
   * the 10-second icon has the lowest value despite being declared after 5.
   */
  public static int ic_timer_3_vector = 2131231137;

  public static int ic_timer_5_vector = 2131231138;
  public static int ic_timer_10_vector = 2131231136;
  public static int ic_timer_off_vector = 2131231139;
  public static int button_selector = 2131230869;
  public static int button_selector_light = 2131230870;
  public static int button_selector_light_top = 2131230872;

  /**
   * light_bottom (2131230871) is one below light_top (2131230872) though it is declared after it.
   */
  public static int button_selector_light_bottom = 2131230871;
  public static int round_bg_bedtime2 = 2131231238;
    public static int button_selector_radius_dark = 2131230873;

    public static int timer2_bg = 2131231245;
    public static int timer_off = 2131231246;
    public static int video_timer_cancel = 2131231259;
    public static int zoom_root_bg = 2131231262;

    public static int ic_camera = 2131230936;
    public static int ic_dongho2 = 2131230957;
    public static int flash_off = 2131230913;

    public static int calendar_icon = 2131230874;
    public static int ic_ghichu = 2131231051;
    public static int ic_live_photo = 2131231063;
    public static int ic_gird = 2131231052;
    public static int ic_ratio = 2131231107;
    public static int ic_ghiam2 = 2131231050;

    public static int tab_indicator = 2131231243;
    public static int ic_star_off = 2131231130;
    public static int star_checked = 2131231242;

    public static int ic_arrow_up = 2131230924;
    public static int ic_arrow_back = 2131230920;
    public static int ic_next = 2131231079;
    public static int ic_delete_x = 2131230954;
    public static int ic_check = 2131230940;
    public static int iv_image = 2131231158;
    public static int iv_video = 2131231159;

    public static int line = 2131231160;
    public static int background_rate = 2131230848;
    public static int ic_setting = 2131231118;
}
