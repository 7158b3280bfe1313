/*
 * Integer string identifiers as non-final static fields, covering capture mode labels, flash and
 * toggle states, camera and permission error messages, capture and save failures, settings labels,
 * rating and sharing prompts, and identifiers named for build-service configuration values. Values
 * are not grouped numerically by topic.
 */
package app.resources;

public abstract class StringIds {
    public static int photo = 2132017920;
    public static int video = 2132018308;
    public static int all = 2132017201;
    /**
     * on (2132017884) and off (2132017874) are ten apart, and always_on (2132017204) and auto
     * (2132017240) lie far below, so one state cannot be derived from another by offset.
     */
    public static int on = 2132017884;
    public static int off = 2132017874;
    public static int always_on = 2132017204;
    public static int auto = 2132017240;
    /**
     * The camera error ids sit close together but out of listed order: configure (2132017284) is
     * lowest, then disabled_by_admin, dnd, in_use, open (2132017288), switch (2132017290) and
     * unavailable (2132017291).
     */
    public static int camera_open_error = 2132017288;
    public static int camera_in_use_error = 2132017287;
    public static int camera_configure_error = 2132017284;
    public static int video_mode_error = 2132018311;
    public static int camera_switch_error = 2132017290;
    public static int camera_unavailable = 2132017291;
    public static int camera_disabled_by_admin_error = 2132017285;
    public static int camera_dnd_error = 2132017286;
    /**
     * Among the permission messages audio (2132017833) is lowest, then camera (2132017835) and
     * storage (2132017854), so they are not consecutive.
     */
    public static int no_camera_permissions = 2132017835;
    public static int no_audio_permissions = 2132017833;
    public static int no_storage_permissions = 2132017854;
    public static int out_of_memory_error = 2132017895;
    public static int photo_capture_failed = 2132017921;
    public static int video_recording_failed = 2132018312;
    public static int video_creating_error = 2132018310;
    public static int photo_not_saved = 2132017922;
    public static int save_error_internal_storage = 2132018033;
    public static int chgane_stroee = 2132017306;
    public static int setting_resolution_failed = 2132018059;
    public static int photo_quality = 2132017923;
    public static int minimize_latency = 2132017736;
    public static int maximize_quality = 2132017723;
    public static int capture_mode = 2132017295;
    public static int save_photo_location = 2132018034;
    public static int flip_front_camera_photos_horizontally = 2132017547;
    public static int shutter_sound = 2132018077;
    public static int use_volume_buttons_as_shutter = 2132018299;
    public static int get_data = 2132017570;
    public static int ok = 2132017883;
    public static int feed_back = 2132017500;
    public static int more_ios_app_from_us = 2132017746;
    public static int toggle_flash = 2132018164;
    public static int toggle_timer = 2132018165;
    public static int ro_version = 2132018009;
    public static int video_capture_insufficient_storage_error = 2132018309;
    public static int click_to_resume_preview = 2132017314;
    public static int ad_show = 2132017186;
    public static int no_star = 2132017853;
    public static int open_camera = 2132017888;
    public static int app_name = 2132017219;
    public static int loading_content = 2132017676;
    public static int watch_rewarded_ads_to_unlock_themes = 2132018317;
    public static int congratulations_you_have_unlocked_the_deep_purple_theme = 2132017347;

    public static int oooption = 2132017886;

    /**
     * These fields are named for build-service configuration values, but each holds only an
     * integer id, not the value itself.
     */
    public static int com_google_firebase_crashlytics_mapping_file_id = 2132017318;
    public static int default_web_client_id = 2132017392;
    public static int gcm_defaultSenderId = 2132017562;
    public static int google_api_key = 2132017580;
    public static int google_app_id = 2132017581;
    public static int google_crash_reporting_api_key = 2132017582;
    public static int google_storage_bucket = 2132017583;
    public static int project_id = 2132017949;
    public static int do_you_want_to_exit = 2132017412;
    public static int if_you_like_app_please_rate_5_star = 2132017604;
    public static int share_app = 2132018066;
    public static int recent = 2132017965;
    /**
     * rate_4start (2132017958) is one below rate_5start (2132017959), the only adjacent pair among
     * these prompts.
     */
    public static int rate_5start = 2132017959;
    public static int rate_4start = 2132017958;
    public static int other = 2132017890;

    public static int settingxl = 2132018063;

}
