/*
 * Holds a flat table of named integer identifiers as public static fields of one abstract class,
 * grouped by name prefix (app_, loading_, notification_, pass_, permission_, sat_, setup_, tp_,
 * trac_). Other code reads the fields directly by name, so there are no methods, no instances and
 * no order of calls to respect. Fields are listed in sorted name order, and in that order the
 * values rise strictly and never repeat, stepping by one inside long runs and jumping between some
 * neighbours. No field is final, so the values are shared mutable state read at the moment of use.
 */
package unnamed;

/**
 * Declared abstract, so new StringResourceIds() does not compile. Every member is static, so
 * callers never need an instance and write StringResourceIds.app_name.
 */
public abstract class StringResourceIds {
    /**
     * The fields are not final, so they are not compile-time constants. They cannot be used as
     * case labels in a switch, they are read from this class at run time rather than inlined into
     * callers, and any assignment anywhere changes what every later reader sees. This is the
     * lowest value in the table, 0x7f10001c; ids here step by one through app_name.
     */
    public static int app_copyright=0x7f10001c;
    public static int app_full_name=0x7f10001d;
    public static int app_name=0x7f10001e;
    /**
     * The values jump here: app_name is 0x7f10001e and this field is 0x7f10003d, a gap of 0x1f.
     * One id therefore cannot be worked out from another by counting fields across such a gap.
     * From here the loading_ fields run consecutively to 0x7f100044.
     */
    public static int loading_Privacy_Policy=0x7f10003d;
    public static int loading_Privacy_Policy_agree=0x7f10003e;
    public static int loading_Privacy_Policy_content=0x7f10003f;
    public static int loading_Privacy_Policy_disagree=0x7f100040;
    public static int loading_Privacy_Policy_isee=0x7f100041;
    public static int loading_Privacy_Policy_tips=0x7f100042;
    public static int loading_title=0x7f100043;
    public static int loading_welcome=0x7f100044;
    /**
     * Another jump, from 0x7f100044 to 0x7f1000ac. From here the notification_ and pass_ fields
     * form one consecutive run of 24 values ending at 0x7f1000c3, so the prefix change does not
     * start a new range.
     */
    public static int notification_ad=0x7f1000ac;
    public static int notification_channel_name_instant=0x7f1000ad;
    public static int notification_channel_name_system=0x7f1000ae;
    public static int notification_vosk_mode_connecting=0x7f1000af;
    public static int notification_vosk_mode_download=0x7f1000b0;
    public static int notification_vosk_mode_download_failed=0x7f1000b1;
    public static int notification_vosk_mode_downloaded=0x7f1000b2;
    public static int notification_vosk_mode_downloading=0x7f1000b3;
    public static int notification_vosk_mode_ready=0x7f1000b4;
    /**
     * The pass_ fields continue the same run without a gap. Where the names share a stem, the ids
     * follow character order rather than any display order: aos_azimuth, aos_date and aos_time get
     * 0x7f1000b6 to 0x7f1000b8, and their los_ counterparts get the next three.
     */
    public static int pass_button_favorites=0x7f1000b5;
    public static int pass_details_sat_aos_azimuth=0x7f1000b6;
    public static int pass_details_sat_aos_date=0x7f1000b7;
    public static int pass_details_sat_aos_time=0x7f1000b8;
    public static int pass_details_sat_los_azimuth=0x7f1000b9;
    public static int pass_details_sat_los_date=0x7f1000ba;
    public static int pass_details_sat_los_time=0x7f1000bb;
    public static int pass_details_sat_maxel=0x7f1000bc;
    public static int pass_details_sat_sn=0x7f1000bd;
    public static int pass_list_maxel=0x7f1000be;
    public static int pass_list_toast_exceed_maxnum=0x7f1000bf;
    public static int pass_title=0x7f1000c0;
    public static int pass_title_altitude=0x7f1000c1;
    public static int pass_title_range=0x7f1000c2;
    public static int pass_toast_no_permissions_calendar=0x7f1000c3;
    /**
     * The values skip from 0x7f1000c3 to 0x7f1000c9. The permission_ fields then take 31
     * consecutive values, 0x7f1000c9 through 0x7f1000e7. Checked: the last field minus the first
     * is 0x1e, which is 30 steps.
     */
    public static int permission_access_background_location=0x7f1000c9;
    public static int permission_access_coarse_location=0x7f1000ca;
    public static int permission_access_fine_location=0x7f1000cb;
    public static int permission_bluetooth=0x7f1000cc;
    public static int permission_bluetooth_admin=0x7f1000cd;
    public static int permission_bluetooth_advertise=0x7f1000ce;
    public static int permission_bluetooth_connect=0x7f1000cf;
    public static int permission_bluetooth_scan=0x7f1000d0;
    public static int permission_camera=0x7f1000d1;
    public static int permission_core_functions=0x7f1000d2;
    public static int permission_deauthorize=0x7f1000d3;
    public static int permission_function_name_audio=0x7f1000d4;
    public static int permission_function_name_backgroundlocation=0x7f1000d5;
    public static int permission_function_name_calendar=0x7f1000d6;
    public static int permission_function_name_camera=0x7f1000d7;
    public static int permission_function_name_coreblelocation=0x7f1000d8;
    public static int permission_function_name_location=0x7f1000d9;
    public static int permission_function_name_notification=0x7f1000da;
    public static int permission_function_name_storage=0x7f1000db;
    public static int permission_function_permission_description=0x7f1000dc;
    public static int permission_need_required=0x7f1000dd;
    public static int permission_no_matching_explanation=0x7f1000de;
    public static int permission_permanently_disabled=0x7f1000df;
    public static int permission_permanently_disabled_popup=0x7f1000e0;
    public static int permission_post_notifications=0x7f1000e1;
    public static int permission_read_calendar=0x7f1000e2;
    public static int permission_read_external_storage=0x7f1000e3;
    public static int permission_record_audio=0x7f1000e4;
    public static int permission_splicing_popup_prompt=0x7f1000e5;
    public static int permission_write_calendar=0x7f1000e6;
    public static int permission_write_external_storage=0x7f1000e7;
    /**
     * The values jump by two from the last permission_ field, 0x7f1000e7, to 0x7f1000e9. The five
     * sat_ fields then run consecutively to 0x7f1000ed.
     */
    public static int sat_mode_aLL_satellite=0x7f1000e9;
    public static int sat_mode_favorites_satellite=0x7f1000ea;
    public static int sat_query_hint=0x7f1000eb;
    public static int sat_title=0x7f1000ec;
    public static int sat_update_success=0x7f1000ed;
    /**
     * This starts the longest unbroken run in the table: 132 setup_ fields from 0x7f1000f2 to
     * 0x7f100175. Adding or removing a name inside it would shift every later value in the run if
     * the ids were renumbered in sorted order.
     */
    public static int setup_all_settings_title=0x7f1000f2;
    public static int setup_base_aosReminder=0x7f1000f3;
    public static int setup_base_appDebug=0x7f1000f4;
    public static int setup_base_appDebugCopy=0x7f1000f5;
    public static int setup_base_appDebugCopyOk=0x7f1000f6;
    public static int setup_base_appDebugDemo=0x7f1000f7;
    public static int setup_base_appDebugRadio=0x7f1000f8;
    public static int setup_base_appDebugRadio2=0x7f1000f9;
    public static int setup_base_appDebugReset=0x7f1000fa;
    public static int setup_base_appDebugRotor=0x7f1000fb;
    public static int setup_base_appDebugSend=0x7f1000fc;
    public static int setup_base_appDebugType=0x7f1000fd;
    public static int setup_base_autoRecord=0x7f1000fe;
    public static int setup_base_autoRecord_location=0x7f1000ff;
    public static int setup_base_category=0x7f100100;
    public static int setup_base_compassMode=0x7f100101;
    public static int setup_base_countdownMode=0x7f100102;
    public static int setup_base_displayDetails=0x7f100103;
    public static int setup_base_dualRadio=0x7f100104;
    public static int setup_base_favoritesTleDisplayOnly=0x7f100105;
    public static int setup_base_locationAutoUpdate=0x7f100106;
    public static int setup_base_minActiveEl=0x7f100107;
    public static int setup_base_multiSatTracking=0x7f100108;
    public static int setup_base_nrl=0x7f100109;
    public static int setup_base_nrlAdd=0x7f10010a;
    public static int setup_base_nrlPort=0x7f10010b;
    public static int setup_base_phonetic=0x7f10010c;
    public static int setup_base_predictionDuration=0x7f10010d;
    public static int setup_base_restore=0x7f10010e;
    public static int setup_base_restore_summary=0x7f10010f;
    public static int setup_base_sunAndMoon=0x7f100110;
    public static int setup_battery_optimization_message=0x7f100111;
    public static int setup_battery_optimization_title=0x7f100112;
    public static int setup_battery_optimization_toast_no=0x7f100113;
    public static int setup_battery_optimization_toast_ok=0x7f100114;
    public static int setup_bluetooth=0x7f100115;
    public static int setup_cancel=0x7f100116;
    public static int setup_common_settings_title=0x7f100117;
    public static int setup_connection_status_Connected=0x7f100118;
    public static int setup_connection_status_Connecting=0x7f100119;
    public static int setup_connection_status_notConnected=0x7f10011a;
    public static int setup_downloaded=0x7f10011b;
    public static int setup_downloading=0x7f10011c;
    /**
     * Sorting is by characters, not by the length the name suggests. 10d, 12d, 12h and 15d come
     * before 1d, so setup_duration_1d gets 0x7f100121, higher than setup_duration_10d at
     * 0x7f10011d. Code that offers these as an ordered list must impose its own order rather than
     * sort by id.
     */
    public static int setup_duration_10d=0x7f10011d;
    public static int setup_duration_12d=0x7f10011e;
    public static int setup_duration_12h=0x7f10011f;
    public static int setup_duration_15d=0x7f100120;
    public static int setup_duration_1d=0x7f100121;
    public static int setup_duration_1h=0x7f100122;
    public static int setup_duration_2d=0x7f100123;
    public static int setup_duration_2h=0x7f100124;
    public static int setup_duration_3d=0x7f100125;
    public static int setup_duration_4d=0x7f100126;
    public static int setup_duration_4h=0x7f100127;
    public static int setup_duration_5d=0x7f100128;
    public static int setup_duration_6d=0x7f100129;
    public static int setup_duration_7d=0x7f10012a;
    public static int setup_duration_8d=0x7f10012b;
    public static int setup_duration_8h=0x7f10012c;
    public static int setup_duration_9d=0x7f10012d;
    /**
     * Still within the consecutive setup_ run; setup_go_to_Settings follows setup_duration_9d at
     * 0x7f10012d with the next value.
     */
    public static int setup_go_to_Settings=0x7f10012e;
    public static int setup_help_amateurSatStatus=0x7f10012f;
    public static int setup_help_amateurSatStatus_summary=0x7f100130;
    public static int setup_help_category=0x7f100131;
    public static int setup_help_new_version=0x7f100132;
    public static int setup_help_privacyPolicy=0x7f100133;
    public static int setup_help_privacyPolicy_summary=0x7f100134;
    public static int setup_help_sid=0x7f100135;
    public static int setup_help_versionUpdate=0x7f100136;
    public static int setup_help_website=0x7f100137;
    public static int setup_last_updated=0x7f100138;
    public static int setup_location_category=0x7f100139;
    public static int setup_location_locationManualUpdate=0x7f10013a;
    public static int setup_location_locationManualUpdate_summary=0x7f10013b;
    public static int setup_location_userAltitude=0x7f10013c;
    public static int setup_location_userLatitude=0x7f10013d;
    public static int setup_location_userLongitude=0x7f10013e;
    public static int setup_network=0x7f10013f;
    public static int setup_off=0x7f100140;
    public static int setup_ok=0x7f100141;
    public static int setup_on=0x7f100142;
    public static int setup_permission_request=0x7f100143;
    /**
     * Character order puts setup_radio2_category (0x7f100144) before setup_radio_category
     * (0x7f100145), because '2' sorts before '_'. The numeric suffix therefore does not mean a
     * higher id.
     */
    public static int setup_radio2_category=0x7f100144;
    public static int setup_radio_category=0x7f100145;
    public static int setup_radio_connectRadio=0x7f100146;
    public static int setup_radio_connectRadio_summary=0x7f100147;
    public static int setup_radio_name_lanchonlh=0x7f100148;
    public static int setup_radio_radioBluetoothList=0x7f100149;
    public static int setup_radio_radioBluetoothList_summary=0x7f10014a;
    public static int setup_radio_radioId=0x7f10014b;
    public static int setup_radio_radioInterface=0x7f10014c;
    public static int setup_radio_radioNetworkProtocol=0x7f10014d;
    public static int setup_radio_radioSynData=0x7f10014e;
    public static int setup_radio_radioTcpAdd=0x7f10014f;
    public static int setup_radio_radioTcpPort=0x7f100150;
    public static int setup_radio_radioType=0x7f100151;
    public static int setup_restore_dialog_message=0x7f100152;
    public static int setup_restore_dialog_title=0x7f100153;
    /**
     * The setup_rotor_ fields occupy 0x7f100154 through 0x7f100167 without gaps. Paired names such
     * as connectRotor and connectRotor_summary always sit on adjacent values because the suffix
     * sorts directly after its stem.
     */
    public static int setup_rotor_address_code=0x7f100154;
    public static int setup_rotor_attitudeSensor=0x7f100155;
    public static int setup_rotor_attitudeSensorStatus=0x7f100156;
    public static int setup_rotor_attitudeSensorStatus_summary=0x7f100157;
    public static int setup_rotor_azAdjust=0x7f100158;
    public static int setup_rotor_category=0x7f100159;
    public static int setup_rotor_connectRotor=0x7f10015a;
    public static int setup_rotor_connectRotor_summary=0x7f10015b;
    public static int setup_rotor_elAdjust=0x7f10015c;
    public static int setup_rotor_magneticDeclination=0x7f10015d;
    public static int setup_rotor_magneticDeclination_message=0x7f10015e;
    public static int setup_rotor_rotorBluetoothList=0x7f10015f;
    public static int setup_rotor_rotorBluetoothList_summary=0x7f100160;
    public static int setup_rotor_rotorId=0x7f100161;
    public static int setup_rotor_rotorInterface=0x7f100162;
    public static int setup_rotor_rotorNetworkProtocol=0x7f100163;
    public static int setup_rotor_rotorTcpAdd=0x7f100164;
    public static int setup_rotor_rotorTcpPort=0x7f100165;
    public static int setup_rotor_rotorType=0x7f100166;
    public static int setup_rotor_trackingAccuracy=0x7f100167;
    public static int setup_tip_title=0x7f100168;
    public static int setup_title=0x7f100169;
    /**
     * The setup_tle_tp_ group ends the setup_ run together with
     * setup_toast_no_permissions_bluetooth and setup_update_failed. The run closes at 0x7f100175.
     */
    public static int setup_tle_tp_amateurUrl=0x7f10016a;
    public static int setup_tle_tp_category=0x7f10016b;
    public static int setup_tle_tp_favoritesUrl=0x7f10016c;
    public static int setup_tle_tp_transmitterUrl=0x7f10016d;
    public static int setup_tle_tp_updateAmateur=0x7f10016e;
    public static int setup_tle_tp_updateDefault_summary=0x7f10016f;
    public static int setup_tle_tp_updateFavorites=0x7f100170;
    public static int setup_tle_tp_updateTransmitter=0x7f100171;
    public static int setup_tle_tp_updateWeather=0x7f100172;
    public static int setup_tle_tp_weatherUrl=0x7f100173;
    public static int setup_toast_no_permissions_bluetooth=0x7f100174;
    public static int setup_update_failed=0x7f100175;
    /**
     * Another gap, from 0x7f100175 to 0x7f10017a. From here the tp_ and trac_ fields form a single
     * consecutive run of 64 values to the end of the table.
     */
    public static int tp_adjust_freq=0x7f10017a;
    public static int tp_button_cancel=0x7f10017b;
    public static int tp_button_confirm=0x7f10017c;
    public static int tp_button_favorites=0x7f10017d;
    public static int tp_down_link=0x7f10017e;
    public static int tp_invert=0x7f10017f;
    public static int tp_mode=0x7f100180;
    public static int tp_no_description=0x7f100181;
    public static int tp_no_information=0x7f100182;
    public static int tp_object_id=0x7f100183;
    public static int tp_sat_argper=0x7f100184;
    public static int tp_sat_eccentricity=0x7f100185;
    public static int tp_sat_epoch=0x7f100186;
    public static int tp_sat_id=0x7f100187;
    public static int tp_sat_incl=0x7f100188;
    public static int tp_sat_meanan=0x7f100189;
    public static int tp_sat_meanmo=0x7f10018a;
    public static int tp_sat_name=0x7f10018b;
    public static int tp_sat_raan=0x7f10018c;
    public static int tp_tone=0x7f10018d;
    public static int tp_up_link=0x7f10018e;
    /**
     * setup_ and tp_ both end with an update-result name, but they are separate fields with
     * distinct ids (0x7f10018f here). Swapping one for the other changes which entry a lookup
     * reaches.
     */
    public static int tp_update_success=0x7f10018f;
    /**
     * The trac_ prefix continues the tp_ run directly: tp_update_success is 0x7f10018f and this
     * field is 0x7f100190.
     */
    public static int trac_background_server_datasync=0x7f100190;
    public static int trac_background_server_datasync_ing=0x7f100191;
    public static int trac_background_server_record=0x7f100192;
    public static int trac_background_server_record_ing=0x7f100193;
    public static int trac_background_server_record_waiting=0x7f100194;
    public static int trac_button_down=0x7f100195;
    public static int trac_button_left=0x7f100196;
    public static int trac_button_mode_auto=0x7f100197;
    public static int trac_button_mode_manual=0x7f100198;
    public static int trac_button_reset=0x7f100199;
    public static int trac_button_right=0x7f10019a;
    public static int trac_button_up=0x7f10019b;
    public static int trac_e=0x7f10019c;
    public static int trac_info_show_alt=0x7f10019d;
    public static int trac_info_show_aostip=0x7f10019e;
    public static int trac_info_show_autorecod=0x7f10019f;
    public static int trac_info_show_doppler=0x7f1001a0;
    public static int trac_info_show_eq=0x7f1001a1;
    public static int trac_info_show_mode=0x7f1001a2;
    public static int trac_info_show_radio=0x7f1001a3;
    public static int trac_info_show_radio2=0x7f1001a4;
    public static int trac_info_show_rg=0x7f1001a5;
    public static int trac_info_show_rotor=0x7f1001a6;
    public static int trac_info_show_rx=0x7f1001a7;
    public static int trac_info_show_time=0x7f1001a8;
    public static int trac_info_show_tone=0x7f1001a9;
    public static int trac_info_show_tx=0x7f1001aa;
    public static int trac_n=0x7f1001ab;
    public static int trac_out_frequency_range=0x7f1001ac;
    /**
     * setup_duration_ has the same stem-then-suffix ordering, and here trac_remaining comes
     * immediately before its _hours, _minutes and _seconds variants, giving four adjacent values,
     * 0x7f1001ad to 0x7f1001b0.
     */
    public static int trac_remaining=0x7f1001ad;
    public static int trac_remaining_hours=0x7f1001ae;
    public static int trac_remaining_minutes=0x7f1001af;
    public static int trac_remaining_seconds=0x7f1001b0;
    public static int trac_s=0x7f1001b1;
    public static int trac_title=0x7f1001b2;
    public static int trac_toast_no_passed=0x7f1001b3;
    public static int trac_toast_no_permissions_location=0x7f1001b4;
    public static int trac_toast_no_permissions_record=0x7f1001b5;
    public static int trac_toast_record_start=0x7f1001b6;
    public static int trac_toast_record_stop=0x7f1001b7;
    public static int trac_toast_rit_edit=0x7f1001b8;
    /**
     * The highest value in the table. Every id listed lies between 0x7f10001c and 0x7f1001b9, and
     * no two fields share a value.
     */
    public static int trac_w=0x7f1001b9;
}
