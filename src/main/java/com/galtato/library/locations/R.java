package com.galtato.library.locations;

public final class R {
	public static final class attr {
		public static final int ambientEnabled = 2130772071;
		public static final int buttonSize = 2130772138;
		public static final int cameraBearing = 2130772056;
		public static final int cameraTargetLat = 2130772057;
		public static final int cameraTargetLng = 2130772058;
		public static final int cameraTilt = 2130772059;
		public static final int cameraZoom = 2130772060;
		public static final int circleCrop = 2130772054;
		public static final int colorScheme = 2130772139;
		public static final int imageAspectRatio = 2130772053;
		public static final int imageAspectRatioAdjust = 2130772052;
		public static final int liteMode = 2130772061;
		public static final int mapType = 2130772055;
		public static final int scopeUris = 2130772140;
		public static final int uiCompass = 2130772062;
		public static final int uiMapToolbar = 2130772070;
		public static final int uiRotateGestures = 2130772063;
		public static final int uiScrollGestures = 2130772064;
		public static final int uiTiltGestures = 2130772065;
		public static final int uiZoomControls = 2130772066;
		public static final int uiZoomGestures = 2130772067;
		public static final int useViewLifecycle = 2130772068;
		public static final int zOrderOnTop = 2130772069;
	}

	public static final class color {
		public static final int common_action_bar_splitter = 2131623990;
		public static final int common_google_signin_btn_text_dark = 2131624160;
		public static final int common_google_signin_btn_text_dark_default = 2131623991;
		public static final int common_google_signin_btn_text_dark_disabled = 2131623992;
		public static final int common_google_signin_btn_text_dark_focused = 2131623993;
		public static final int common_google_signin_btn_text_dark_pressed = 2131623994;
		public static final int common_google_signin_btn_text_light = 2131624161;
		public static final int common_google_signin_btn_text_light_default = 2131623995;
		public static final int common_google_signin_btn_text_light_disabled = 2131623996;
		public static final int common_google_signin_btn_text_light_focused = 2131623997;
		public static final int common_google_signin_btn_text_light_pressed = 2131623998;
		public static final int common_plus_signin_btn_text_dark = 2131624162;
		public static final int common_plus_signin_btn_text_dark_default = 2131623999;
		public static final int common_plus_signin_btn_text_dark_disabled = 2131624000;
		public static final int common_plus_signin_btn_text_dark_focused = 2131624001;
		public static final int common_plus_signin_btn_text_dark_pressed = 2131624002;
		public static final int common_plus_signin_btn_text_light = 2131624163;
		public static final int common_plus_signin_btn_text_light_default = 2131624003;
		public static final int common_plus_signin_btn_text_light_disabled = 2131624004;
		public static final int common_plus_signin_btn_text_light_focused = 2131624005;
		public static final int common_plus_signin_btn_text_light_pressed = 2131624006;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 2131296263;
		public static final int activity_vertical_margin = 2131296267;
	}

	public static final class drawable {
		public static final int common_full_open_on_phone = 2130837601;
		public static final int common_google_signin_btn_icon_dark = 2130837602;
		public static final int common_google_signin_btn_icon_dark_disabled = 2130837603;
		public static final int common_google_signin_btn_icon_dark_focused = 2130837604;
		public static final int common_google_signin_btn_icon_dark_normal = 2130837605;
		public static final int common_google_signin_btn_icon_dark_pressed = 2130837606;
		public static final int common_google_signin_btn_icon_light = 2130837607;
		public static final int common_google_signin_btn_icon_light_disabled = 2130837608;
		public static final int common_google_signin_btn_icon_light_focused = 2130837609;
		public static final int common_google_signin_btn_icon_light_normal = 2130837610;
		public static final int common_google_signin_btn_icon_light_pressed = 2130837611;
		public static final int common_google_signin_btn_text_dark = 2130837612;
		public static final int common_google_signin_btn_text_dark_disabled = 2130837613;
		public static final int common_google_signin_btn_text_dark_focused = 2130837614;
		public static final int common_google_signin_btn_text_dark_normal = 2130837615;
		public static final int common_google_signin_btn_text_dark_pressed = 2130837616;
		public static final int common_google_signin_btn_text_light = 2130837617;
		public static final int common_google_signin_btn_text_light_disabled = 2130837618;
		public static final int common_google_signin_btn_text_light_focused = 2130837619;
		public static final int common_google_signin_btn_text_light_normal = 2130837620;
		public static final int common_google_signin_btn_text_light_pressed = 2130837621;
		public static final int common_ic_googleplayservices = 2130837622;
		public static final int common_plus_signin_btn_icon_dark = 2130837623;
		public static final int common_plus_signin_btn_icon_dark_disabled = 2130837624;
		public static final int common_plus_signin_btn_icon_dark_focused = 2130837625;
		public static final int common_plus_signin_btn_icon_dark_normal = 2130837626;
		public static final int common_plus_signin_btn_icon_dark_pressed = 2130837627;
		public static final int common_plus_signin_btn_icon_light = 2130837628;
		public static final int common_plus_signin_btn_icon_light_disabled = 2130837629;
		public static final int common_plus_signin_btn_icon_light_focused = 2130837630;
		public static final int common_plus_signin_btn_icon_light_normal = 2130837631;
		public static final int common_plus_signin_btn_icon_light_pressed = 2130837632;
		public static final int common_plus_signin_btn_text_dark = 2130837633;
		public static final int common_plus_signin_btn_text_dark_disabled = 2130837634;
		public static final int common_plus_signin_btn_text_dark_focused = 2130837635;
		public static final int common_plus_signin_btn_text_dark_normal = 2130837636;
		public static final int common_plus_signin_btn_text_dark_pressed = 2130837637;
		public static final int common_plus_signin_btn_text_light = 2130837638;
		public static final int common_plus_signin_btn_text_light_disabled = 2130837639;
		public static final int common_plus_signin_btn_text_light_focused = 2130837640;
		public static final int common_plus_signin_btn_text_light_normal = 2130837641;
		public static final int common_plus_signin_btn_text_light_pressed = 2130837642;
		public static final int powered_by_google_dark = 2130838413;
		public static final int powered_by_google_light = 2130838414;
	}

	public static final class id {
		public static final int adjust_height = 2131689505;
		public static final int adjust_width = 2131689506;
		public static final int auto = 2131689524;
		public static final int dark = 2131689525;
		public static final int hybrid = 2131689507;
		public static final int icon_only = 2131689521;
		public static final int light = 2131689526;
		public static final int loccoordinatorLayout = 2131689545;
		public static final int none = 2131689497;
		public static final int normal = 2131689479;
		public static final int satellite = 2131689508;
		public static final int standard = 2131689522;
		public static final int terrain = 2131689509;
		public static final int wide = 2131689523;
	}

	public static final class integer {
		public static final int google_play_services_version = 2131755012;
	}

	public static final class layout {
		public static final int activity_ask_loc_permission = 2130903040;
	}

	public static final class string {
		public static final int SH_LOC_PERMISSION_BUTTON_TEXT = 2131231778;
		public static final int SH_LOC_PERMISSION_MESSAGE = 2131231779;
		public static final int SH_LOC_PERMISSION_TITLE = 2131231780;
		public static final int app_name = 2131231818;
		public static final int auth_google_play_services_client_facebook_display_name = 2131231819;
		public static final int auth_google_play_services_client_google_display_name = 2131231820;
		public static final int common_android_wear_notification_needs_update_text = 2131230737;
		public static final int common_android_wear_update_text = 2131230738;
		public static final int common_android_wear_update_title = 2131230739;
		public static final int common_google_play_services_api_unavailable_text = 2131230740;
		public static final int common_google_play_services_enable_button = 2131230741;
		public static final int common_google_play_services_enable_text = 2131230742;
		public static final int common_google_play_services_enable_title = 2131230743;
		public static final int common_google_play_services_error_notification_requested_by_msg = 2131230744;
		public static final int common_google_play_services_install_button = 2131230745;
		public static final int common_google_play_services_install_text_phone = 2131230746;
		public static final int common_google_play_services_install_text_tablet = 2131230747;
		public static final int common_google_play_services_install_title = 2131230748;
		public static final int common_google_play_services_invalid_account_text = 2131230749;
		public static final int common_google_play_services_invalid_account_title = 2131230750;
		public static final int common_google_play_services_needs_enabling_title = 2131230751;
		public static final int common_google_play_services_network_error_text = 2131230752;
		public static final int common_google_play_services_network_error_title = 2131230753;
		public static final int common_google_play_services_notification_needs_update_title = 2131230754;
		public static final int common_google_play_services_notification_ticker = 2131230755;
		public static final int common_google_play_services_sign_in_failed_text = 2131230756;
		public static final int common_google_play_services_sign_in_failed_title = 2131230757;
		public static final int common_google_play_services_unknown_issue = 2131230758;
		public static final int common_google_play_services_unsupported_text = 2131230759;
		public static final int common_google_play_services_unsupported_title = 2131230760;
		public static final int common_google_play_services_update_button = 2131230761;
		public static final int common_google_play_services_update_text = 2131230762;
		public static final int common_google_play_services_update_title = 2131230763;
		public static final int common_google_play_services_updating_text = 2131230764;
		public static final int common_google_play_services_updating_title = 2131230765;
		public static final int common_open_on_phone = 2131230766;
		public static final int common_signin_button_text = 2131230767;
		public static final int common_signin_button_text_long = 2131230768;
	}

	public static final class styleable {
		public static final int LoadingImageView_circleCrop = 2;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_imageAspectRatioAdjust = 0;
		public static final int[] LoadingImageView = new int[]{
				2130772052, 2130772053, 2130772054
		};
		public static final int MapAttrs_ambientEnabled = 16;
		public static final int MapAttrs_cameraBearing = 1;
		public static final int MapAttrs_cameraTargetLat = 2;
		public static final int MapAttrs_cameraTargetLng = 3;
		public static final int MapAttrs_cameraTilt = 4;
		public static final int MapAttrs_cameraZoom = 5;
		public static final int MapAttrs_liteMode = 6;
		public static final int MapAttrs_mapType = 0;
		public static final int MapAttrs_uiCompass = 7;
		public static final int MapAttrs_uiMapToolbar = 15;
		public static final int MapAttrs_uiRotateGestures = 8;
		public static final int MapAttrs_uiScrollGestures = 9;
		public static final int MapAttrs_uiTiltGestures = 10;
		public static final int MapAttrs_uiZoomControls = 11;
		public static final int MapAttrs_uiZoomGestures = 12;
		public static final int MapAttrs_useViewLifecycle = 13;
		public static final int MapAttrs_zOrderOnTop = 14;
		public static final int[] MapAttrs = new int[]{
				2130772055, 2130772056, 2130772057, 2130772058, 2130772059, 2130772060, 2130772061, 2130772062, 2130772063, 2130772064, 2130772065, 2130772066, 2130772067, 2130772068, 2130772069, 2130772070, 2130772071
		};
		public static final int SignInButton_buttonSize = 0;
		public static final int SignInButton_colorScheme = 1;
		public static final int SignInButton_scopeUris = 2;
		public static final int[] SignInButton = new int[]{
				2130772138, 2130772139, 2130772140
		};
	}
}
