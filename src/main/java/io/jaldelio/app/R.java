package io.jaldelio.app;

public final class R {
  private R() {}
  public static final class color {
    private color() {}
    public static int activityBackground = 2131099675;
    public static int colorPrimary = 2131099703;
    public static int iconBackground = 2131099763;
    public static int notification_icon_color = 2131100591;
    public static int splashscreen_background = 2131100731;
  }
  public static final class drawable {
    private drawable() {}
    public static int __node_modules_pnpm_exporouter55018_expologbox55013_expometroruntime55012_typesreactdom1923_umbzc6x5aptbblc54n6hye3dpe_node_modules_exporouter_assets_arrow_down = 2131230783;
    public static int __node_modules_pnpm_exporouter55018_expologbox55013_expometroruntime55012_typesreactdom1923_umbzc6x5aptbblc54n6hye3dpe_node_modules_exporouter_assets_error = 2131230784;
    public static int __node_modules_pnpm_exporouter55018_expologbox55013_expometroruntime55012_typesreactdom1923_umbzc6x5aptbblc54n6hye3dpe_node_modules_exporouter_assets_file = 2131230785;
    public static int __node_modules_pnpm_exporouter55018_expologbox55013_expometroruntime55012_typesreactdom1923_umbzc6x5aptbblc54n6hye3dpe_node_modules_exporouter_assets_forward = 2131230786;
    public static int __node_modules_pnpm_exporouter55018_expologbox55013_expometroruntime55012_typesreactdom1923_umbzc6x5aptbblc54n6hye3dpe_node_modules_exporouter_assets_pkg = 2131230787;
    public static int __node_modules_pnpm_exporouter55018_expologbox55013_expometroruntime55012_typesreactdom1923_umbzc6x5aptbblc54n6hye3dpe_node_modules_exporouter_assets_sitemap = 2131230788;
    public static int __node_modules_pnpm_exporouter55018_expologbox55013_expometroruntime55012_typesreactdom1923_umbzc6x5aptbblc54n6hye3dpe_node_modules_exporouter_assets_unmatched = 2131230789;
    public static int __node_modules_pnpm_reactnavigationelements2917_reactnavigationnative724_reactnative08310_babel_4m6ug252hojc6ovaozvfwxfxpe_node_modules_reactnavigation_elements_lib_module_assets_backicon = 2131230790;
    public static int __node_modules_pnpm_reactnavigationelements2917_reactnavigationnative724_reactnative08310_babel_4m6ug252hojc6ovaozvfwxfxpe_node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 2131230791;
    public static int __node_modules_pnpm_reactnavigationelements2917_reactnavigationnative724_reactnative08310_babel_4m6ug252hojc6ovaozvfwxfxpe_node_modules_reactnavigation_elements_lib_module_assets_clearicon = 2131230792;
    public static int __node_modules_pnpm_reactnavigationelements2917_reactnavigationnative724_reactnative08310_babel_4m6ug252hojc6ovaozvfwxfxpe_node_modules_reactnavigation_elements_lib_module_assets_closeicon = 2131230793;
    public static int __node_modules_pnpm_reactnavigationelements2917_reactnavigationnative724_reactnative08310_babel_4m6ug252hojc6ovaozvfwxfxpe_node_modules_reactnavigation_elements_lib_module_assets_searchicon = 2131230794;
    public static int assets_images_home_ellipse = 2131230874;
    public static int assets_images_home_image = 2131230875;
    public static int assets_images_license_licenseoverviewimage = 2131230876;
    public static int assets_images_logogradient = 2131230877;
    public static int assets_images_welcome_bg_gradient = 2131230878;
    public static int ic_launcher_background = 2131230933;
    public static int notification_icon = 2131231012;
    public static int rn_edit_text_material = 2131231023;
    public static int splashscreen_logo = 2131231399;
  }
  public static final class integer {
    private integer() {}
    public static int react_native_dev_server_port = 2131361863;
  }
  public static final class mipmap {
    private mipmap() {}
    public static int ic_launcher = 2131623936;
    public static int ic_launcher_foreground = 2131623937;
    public static int ic_launcher_round = 2131623938;
  }
  public static final class raw {
    private raw() {}
    public static int __node_modules_pnpm_expogooglefontsmaterialsymbols0436_node_modules_expogooglefonts_materialsymbols_100thin_materialsymbols_100thin = 2131755008;
    public static int __node_modules_pnpm_expogooglefontsmaterialsymbols0436_node_modules_expogooglefonts_materialsymbols_200extralight_materialsymbols_200extralight = 2131755009;
    public static int __node_modules_pnpm_expogooglefontsmaterialsymbols0436_node_modules_expogooglefonts_materialsymbols_300light_materialsymbols_300light = 2131755010;
    public static int __node_modules_pnpm_expogooglefontsmaterialsymbols0436_node_modules_expogooglefonts_materialsymbols_400regular_materialsymbols_400regular = 2131755011;
    public static int __node_modules_pnpm_expogooglefontsmaterialsymbols0436_node_modules_expogooglefonts_materialsymbols_500medium_materialsymbols_500medium = 2131755012;
    public static int __node_modules_pnpm_expogooglefontsmaterialsymbols0436_node_modules_expogooglefonts_materialsymbols_600semibold_materialsymbols_600semibold = 2131755013;
    public static int __node_modules_pnpm_expogooglefontsmaterialsymbols0436_node_modules_expogooglefonts_materialsymbols_700bold_materialsymbols_700bold = 2131755014;
    public static int __node_modules_pnpm_expovectoricons1503_expofont5508_expo55032_babelcore7285_expodomwebview_qdv7lwydsoeyll45k7j6yxeqxi_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_antdesign = 2131755015;
    public static int __node_modules_pnpm_expovectoricons1503_expofont5508_expo55032_babelcore7285_expodomwebview_qdv7lwydsoeyll45k7j6yxeqxi_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_entypo = 2131755016;
    public static int __node_modules_pnpm_expovectoricons1503_expofont5508_expo55032_babelcore7285_expodomwebview_qdv7lwydsoeyll45k7j6yxeqxi_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_evilicons = 2131755017;
    public static int __node_modules_pnpm_expovectoricons1503_expofont5508_expo55032_babelcore7285_expodomwebview_qdv7lwydsoeyll45k7j6yxeqxi_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_feather = 2131755018;
    public static int __node_modules_pnpm_expovectoricons1503_expofont5508_expo55032_babelcore7285_expodomwebview_qdv7lwydsoeyll45k7j6yxeqxi_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome = 2131755019;
    public static int __node_modules_pnpm_expovectoricons1503_expofont5508_expo55032_babelcore7285_expodomwebview_qdv7lwydsoeyll45k7j6yxeqxi_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_brands = 2131755020;
    public static int __node_modules_pnpm_expovectoricons1503_expofont5508_expo55032_babelcore7285_expodomwebview_qdv7lwydsoeyll45k7j6yxeqxi_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_regular = 2131755021;
    public static int __node_modules_pnpm_expovectoricons1503_expofont5508_expo55032_babelcore7285_expodomwebview_qdv7lwydsoeyll45k7j6yxeqxi_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_solid = 2131755022;
    public static int __node_modules_pnpm_expovectoricons1503_expofont5508_expo55032_babelcore7285_expodomwebview_qdv7lwydsoeyll45k7j6yxeqxi_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_brands = 2131755023;
    public static int __node_modules_pnpm_expovectoricons1503_expofont5508_expo55032_babelcore7285_expodomwebview_qdv7lwydsoeyll45k7j6yxeqxi_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_regular = 2131755024;
    public static int __node_modules_pnpm_expovectoricons1503_expofont5508_expo55032_babelcore7285_expodomwebview_qdv7lwydsoeyll45k7j6yxeqxi_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_solid = 2131755025;
    public static int __node_modules_pnpm_expovectoricons1503_expofont5508_expo55032_babelcore7285_expodomwebview_qdv7lwydsoeyll45k7j6yxeqxi_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontisto = 2131755026;
    public static int __node_modules_pnpm_expovectoricons1503_expofont5508_expo55032_babelcore7285_expodomwebview_qdv7lwydsoeyll45k7j6yxeqxi_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_foundation = 2131755027;
    public static int __node_modules_pnpm_expovectoricons1503_expofont5508_expo55032_babelcore7285_expodomwebview_qdv7lwydsoeyll45k7j6yxeqxi_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_ionicons = 2131755028;
    public static int __node_modules_pnpm_expovectoricons1503_expofont5508_expo55032_babelcore7285_expodomwebview_qdv7lwydsoeyll45k7j6yxeqxi_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialcommunityicons = 2131755029;
    public static int __node_modules_pnpm_expovectoricons1503_expofont5508_expo55032_babelcore7285_expodomwebview_qdv7lwydsoeyll45k7j6yxeqxi_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialicons = 2131755030;
    public static int __node_modules_pnpm_expovectoricons1503_expofont5508_expo55032_babelcore7285_expodomwebview_qdv7lwydsoeyll45k7j6yxeqxi_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_octicons = 2131755031;
    public static int __node_modules_pnpm_expovectoricons1503_expofont5508_expo55032_babelcore7285_expodomwebview_qdv7lwydsoeyll45k7j6yxeqxi_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_simplelineicons = 2131755032;
    public static int __node_modules_pnpm_expovectoricons1503_expofont5508_expo55032_babelcore7285_expodomwebview_qdv7lwydsoeyll45k7j6yxeqxi_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_zocial = 2131755033;
    public static int assets_fonts_manropebold = 2131755034;
    public static int assets_fonts_manropemedium = 2131755035;
    public static int assets_fonts_manroperegular = 2131755036;
    public static int assets_fonts_manropesemibold = 2131755037;
    public static int isrg_root_x1 = 2131755042;
    public static int isrg_root_x2 = 2131755043;
    public static int keep = 2131755044;
    public static int reward = 2131755045;
  }
  public static final class string {
    private string() {}
    public static int app_name = 2131820575;
    public static int com_google_firebase_crashlytics_mapping_file_id = 2131820629;
    public static int com_google_firebase_crashlytics_version_control_info = 2131820630;
    public static int expo_runtime_version = 2131820657;
    public static int expo_splash_screen_resize_mode = 2131820658;
    public static int expo_system_ui_user_interface_style = 2131820659;
    public static int gcm_defaultSenderId = 2131820674;
    public static int google_api_key = 2131820678;
    public static int google_app_id = 2131820679;
    public static int google_crash_reporting_api_key = 2131820680;
    public static int google_storage_bucket = 2131820681;
    public static int project_id = 2131820805;
    public static int react_native_dev_server_ip = 2131820807;
  }
  public static final class style {
    private style() {}
    public static int AppTheme = 2131886093;
    public static int Theme_App_SplashScreen = 2131886720;
  }
  public static final class xml {
    private xml() {}
    public static int network_security_config = 2132082697;
  }
}
