package com.soltador.android.fiveinone;

/**
 * Aapt tool generates R class with constants corresponding to all resources defined
 * in res/ folder.
 */
public final class R {
	public static final class xml {
		public static final int network_security_config = 0x7f0b0000;
	}

	public static final class style {
		public static final int BlueButton = 0x7f0a0000;
		public static final int BoldTextButton = 0x7f0a0001;
		public static final int CustomLightTheme = 0x7f0a0002;
		public static final int NoTitleDialog = 0x7f0a0003;
		public static final int NoTitleText = 0x7f0a0004;
		public static final int SkfActionBar = 0x7f0a0005;
	}

	public static final class string {
		public static final int app_name = 0x7f090000;
		public static final int cd_arrow = 0x7f090001;
		public static final int cd_bearingDimensions = 0x7f090002;
		public static final int cd_bearingTypeIcon = 0x7f090003;
		public static final int cd_logo = 0x7f090004;
		public static final int cd_productButton = 0x7f090005;
		public static final int cd_productImage = 0x7f090006;
		public static final int cd_searchIcon = 0x7f090007;
		public static final int cd_selectCalcImage = 0x7f090008;
		public static final int cd_settingsIcon = 0x7f090009;
		public static final int empty = 0x7f09000a;
		public static final int ga_trackingId = 0x7f09000b;
		public static final int start_popup_bearingAssist = 0x7f09000c;
		public static final int start_popup_bearingAssist_url = 0x7f09000d;
		public static final int start_popup_bearingSelect = 0x7f09000e;
		public static final int start_popup_bearingSelect_url = 0x7f09000f;
		public static final int start_popup_header = 0x7f090010;
		public static final int start_popup_message = 0x7f090011;
	}

	public static final class menu {
		public static final int tablet_menu = 0x7f080000;
	}

	public static final class layout {
		public static final int alertdilaog_text = 0x7f070000;
		public static final int application_data_img = 0x7f070001;
		public static final int email = 0x7f070002;
		public static final int error_popup_header = 0x7f070003;
		public static final int input_param_header = 0x7f070004;
		public static final int input_param_header_calculation = 0x7f070005;
		public static final int introhelp = 0x7f070006;
		public static final int introtext = 0x7f070007;
		public static final int item_share = 0x7f070008;
		public static final int legal_fragment = 0x7f070009;
		public static final int legal_view_pager = 0x7f07000a;
		public static final int list_header = 0x7f07000b;
		public static final int list_item_bearingtype = 0x7f07000c;
		public static final int list_item_calculation = 0x7f07000d;
		public static final int list_item_calculation_popup = 0x7f07000e;
		public static final int list_item_divider = 0x7f07000f;
		public static final int list_item_paramter_input = 0x7f070010;
		public static final int list_item_paramter_option = 0x7f070011;
		public static final int list_item_popup_header = 0x7f070012;
		public static final int list_item_product = 0x7f070013;
		public static final int list_item_result = 0x7f070014;
		public static final int list_item_result_parameter_input = 0x7f070015;
		public static final int list_item_result_warning = 0x7f070016;
		public static final int list_title_intermediate = 0x7f070017;
		public static final int listitem = 0x7f070018;
		public static final int load_load = 0x7f070019;
		public static final int more_info = 0x7f07001a;
		public static final int one_line_calculation_header = 0x7f07001b;
		public static final int one_line_header = 0x7f07001c;
		public static final int one_line_header_home = 0x7f07001d;
		public static final int one_line_header_roundrect = 0x7f07001e;
		public static final int one_line_tab = 0x7f07001f;
		public static final int parameter_explorer_product_data = 0x7f070020;
		public static final int parameter_input_activity = 0x7f070021;
		public static final int parameter_input_family_activity = 0x7f070022;
		public static final int parameter_input_fragment = 0x7f070023;
		public static final int parameter_input_option_activity = 0x7f070024;
		public static final int parameter_input_product_data = 0x7f070025;
		public static final int plain_info = 0x7f070026;
		public static final int print_dialog = 0x7f070027;
		public static final int product_details = 0x7f070028;
		public static final int result_activity = 0x7f070029;
		public static final int result_fragment = 0x7f07002a;
		public static final int search_designation_fragment = 0x7f07002b;
		public static final int search_dimension_fragment = 0x7f07002c;
		public static final int search_framgment = 0x7f07002d;
		public static final int search_result_activity = 0x7f07002e;
		public static final int search_view_pager = 0x7f07002f;
		public static final int select_calculation_activity = 0x7f070030;
		public static final int select_calculation_fragment = 0x7f070031;
		public static final int selected_item_bearingtype = 0x7f070032;
		public static final int settings_activity = 0x7f070033;
		public static final int settings_fragment = 0x7f070034;
		public static final int share_list = 0x7f070035;
		public static final int spacing = 0x7f070036;
		public static final int spinner = 0x7f070037;
		public static final int splashscreen = 0x7f070038;
		public static final int tab_xml = 0x7f070039;
		public static final int tablet_calculation_panel = 0x7f07003a;
		public static final int tablet_product_fragment = 0x7f07003b;
		public static final int tablet_product_textview = 0x7f07003c;
		public static final int tabs_bg = 0x7f07003d;
		public static final int unsupport_dialog = 0x7f07003e;
		public static final int uomwarning = 0x7f07003f;
		public static final int view_divider = 0x7f070040;
		public static final int warning = 0x7f070041;
	}

	public static final class integer {
		public static final int ga_dispatchPeriod = 0x7f060000;
	}

	public static final class id {
		public static final int ButtonOK = 0x7f050000;
		public static final int ButtonOK_info = 0x7f050001;
		public static final int ButtonOK_warning = 0x7f050002;
		public static final int Button_CANCEL_warning = 0x7f050003;
		public static final int Button_OK_warning = 0x7f050004;
		public static final int Buttoninfo = 0x7f050005;
		public static final int SkfLogo = 0x7f050006;
		public static final int SkfLogo_intro = 0x7f050007;
		public static final int SuperDiv = 0x7f050008;
		public static final int SuperDiv_intro = 0x7f050009;
		public static final int agreedButton = 0x7f05000a;
		public static final int bearingTypeIcon = 0x7f05000b;
		public static final int bearingTypeItemText = 0x7f05000c;
		public static final int bearingtype = 0x7f05000d;
		public static final int bta_view_text = 0x7f05000e;
		public static final int button = 0x7f05000f;
		public static final int button001 = 0x7f050010;
		public static final int calculationItemText = 0x7f050011;
		public static final int calculationItemText1 = 0x7f050012;
		public static final int calculationPopupText = 0x7f050013;
		public static final int calculationPopupTitle = 0x7f050014;
		public static final int calculation_info = 0x7f050015;
		public static final int checkBox001 = 0x7f050016;
		public static final int checkBox002 = 0x7f050017;
		public static final int closeCalculationTabButton = 0x7f050018;
		public static final int contains = 0x7f050019;
		public static final int designationSearchView = 0x7f05001a;
		public static final int dialogLayout = 0x7f05001b;
		public static final int dialogLayout2 = 0x7f05001c;
		public static final int dialog_header = 0x7f05001d;
		public static final int dimensionBearingImage = 0x7f05001e;
		public static final int dimensionBearingImage_app_data_page = 0x7f05001f;
		public static final int dimensionBearingTypeHeader = 0x7f050020;
		public static final int dimensionBearingTypeSpinner = 0x7f050021;
		public static final int dimensionBearingTypeTitle = 0x7f050022;
		public static final int dimensionFilterBearingsButton = 0x7f050023;
		public static final int dimensionSizeHeader = 0x7f050024;
		public static final int email_option = 0x7f050025;
		public static final int emptyContainer = 0x7f050026;
		public static final int emptyHeaderText = 0x7f050027;
		public static final int emptyText = 0x7f050028;
		public static final int ends = 0x7f050029;
		public static final int errorPopupHeader = 0x7f05002a;
		public static final int etBoreMax = 0x7f05002b;
		public static final int etBoreMin = 0x7f05002c;
		public static final int etOuterMax = 0x7f05002d;
		public static final int etOuterMin = 0x7f05002e;
		public static final int explorer_note = 0x7f05002f;
		public static final int fragment1 = 0x7f050030;
		public static final int fragmentSelectCalculation = 0x7f050031;
		public static final int frameLayout1 = 0x7f050032;
		public static final int frameLayout1_intro = 0x7f050033;
		public static final int frameLayout2 = 0x7f050034;
		public static final int frameLayout21 = 0x7f050035;
		public static final int frameLayout_homescreen = 0x7f050036;
		public static final int historyListView = 0x7f050037;
		public static final int homescreen = 0x7f050038;
		public static final int homescreen_c = 0x7f050039;
		public static final int horizontalListView = 0x7f05003a;
		public static final int image = 0x7f05003b;
		public static final int imageItemText = 0x7f05003c;
		public static final int inputparamHeaderTextView = 0x7f05003d;
		public static final int inputparamHeaderTextViewCalculation = 0x7f05003e;
		public static final int inter_heading = 0x7f05003f;
		public static final int introscroll = 0x7f050040;
		public static final int itemSettings = 0x7f050041;
		public static final int item_calc = 0x7f050042;
		public static final int legalOneText = 0x7f050043;
		public static final int legalTabhost = 0x7f050044;
		public static final int legalViewPager = 0x7f050045;
		public static final int listTextView = 0x7f050046;
		public static final int listViewCalculation = 0x7f050047;
		public static final int listViewSectionHeaderTextView = 0x7f050048;
		public static final int listViewSectionHeaderTextViewHome = 0x7f050049;
		public static final int listViewSectionHeaderTextView_result = 0x7f05004a;
		public static final int list_header_title = 0x7f05004b;
		public static final int list_share = 0x7f05004c;
		public static final int mainAppSubtitle = 0x7f05004d;
		public static final int mainAppSubtitle_intro = 0x7f05004e;
		public static final int mainAppTitle = 0x7f05004f;
		public static final int mainAppTitle_intro = 0x7f050050;
		public static final int mainCalculateButton = 0x7f050051;
		public static final int mainCalculationPanel = 0x7f050052;
		public static final int mainCheckBoxButton = 0x7f050053;
		public static final int mainProductFragment = 0x7f050054;
		public static final int mainResults = 0x7f050055;
		public static final int mainSettingsButton = 0x7f050056;
		public static final int msg = 0x7f050057;
		public static final int paramItemFirstLineText = 0x7f050058;
		public static final int paramItemOptionCheckbox = 0x7f050059;
		public static final int paramItemOptionEdit = 0x7f05005a;
		public static final int paramItemOptionText = 0x7f05005b;
		public static final int paramItemSecondLineText = 0x7f05005c;
		public static final int paramOptionText = 0x7f05005d;
		public static final int paramProductData = 0x7f05005e;
		public static final int parameterBearing = 0x7f05005f;
		public static final int parameterCalculation = 0x7f050060;
		public static final int parameterFragmentCalculateButton = 0x7f050061;
		public static final int parameterFragmentResetButton = 0x7f050062;
		public static final int parameterInputFragment = 0x7f050063;
		public static final int parameterInputFragmentRoot = 0x7f050064;
		public static final int parameterScrollLayout = 0x7f050065;
		public static final int parameterScrollView = 0x7f050066;
		public static final int paramexplorerProductData = 0x7f050067;
		public static final int pd_disclaimer = 0x7f050068;
		public static final int popupHeader = 0x7f050069;
		public static final int printItemText = 0x7f05006a;
		public static final int productListItemSubtitle = 0x7f05006b;
		public static final int productListItemTitle = 0x7f05006c;
		public static final int product_details_text = 0x7f05006d;
		public static final int progressBar1 = 0x7f05006e;
		public static final int progress_bar = 0x7f05006f;
		public static final int resultBearing = 0x7f050070;
		public static final int resultCalculation = 0x7f050071;
		public static final int resultFrameRemove = 0x7f050072;
		public static final int resultHomeButton = 0x7f050073;
		public static final int resultItemFirstLineText = 0x7f050074;
		public static final int resultItemResultText = 0x7f050075;
		public static final int resultItemSecondLineText = 0x7f050076;
		public static final int resultItemWarningText = 0x7f050077;
		public static final int resultParameterInput = 0x7f050078;
		public static final int resultScrollLayout = 0x7f050079;
		public static final int resultScrollView = 0x7f05007a;
		public static final int save_option = 0x7f05007b;
		public static final int searchTabHost = 0x7f05007c;
		public static final int searchViewPager = 0x7f05007d;
		public static final int selectCalculationFragmentRoot = 0x7f05007e;
		public static final int select_all_cbox = 0x7f05007f;
		public static final int select_all_text = 0x7f050080;
		public static final int selection_filter = 0x7f050081;
		public static final int settingsFeedbackLayout = 0x7f050082;
		public static final int settingsFeedbackTitle = 0x7f050083;
		public static final int settingsHeader = 0x7f050084;
		public static final int settingsLanguageLayout = 0x7f050085;
		public static final int settingsLanguageSubtitle = 0x7f050086;
		public static final int settingsLanguageTitle = 0x7f050087;
		public static final int settingsLegalLayout = 0x7f050088;
		public static final int settingsLegalTitle = 0x7f050089;
		public static final int settingsMeasurementLayout = 0x7f05008a;
		public static final int settingsMeasurementSubtitle = 0x7f05008b;
		public static final int settingsMeasurementTitle = 0x7f05008c;
		public static final int settingsServerLayout = 0x7f05008d;
		public static final int settingsServerSubtitle = 0x7f05008e;
		public static final int settingsServerTitle = 0x7f05008f;
		public static final int share_option = 0x7f050090;
		public static final int spinnerTitle = 0x7f050091;
		public static final int starts = 0x7f050092;
		public static final int statusText = 0x7f050093;
		public static final int tabTestText = 0x7f050094;
		public static final int tableProductBearingTextView = 0x7f050095;
		public static final int tabletCalculationHintLayout = 0x7f050096;
		public static final int tabletCalculationHintTextView = 0x7f050097;
		public static final int tabletCalculationOuterTabContainer = 0x7f050098;
		public static final int tabletCalculationPanelButton = 0x7f050099;
		public static final int tabletCalculationPanelLayout = 0x7f05009a;
		public static final int tabletCalculationPanel_calculateButton = 0x7f05009b;
		public static final int tabletCalculationPanel_resetButton = 0x7f05009c;
		public static final int tabletCalculationStrokeImageView = 0x7f05009d;
		public static final int tabletCalculationTabContainer = 0x7f05009e;
		public static final int tabletProductButton = 0x7f05009f;
		public static final int tabletProductFragmentHintLayout = 0x7f0500a0;
		public static final int tabletProductFragmentHintTextView = 0x7f0500a1;
		public static final int tabletProductFragmentImage = 0x7f0500a2;
		public static final int tabletProductImage = 0x7f0500a3;
		public static final int tabletProductParameterLayout = 0x7f0500a4;
		public static final int tabletProductTextViewTextView = 0x7f0500a5;
		public static final int tabletProductTypePanel = 0x7f0500a6;
		public static final int tabsLayout = 0x7f0500a7;
		public static final int tabsText = 0x7f0500a8;
		public static final int temp_tap_host = 0x7f0500a9;
		public static final int text_info = 0x7f0500aa;
		public static final int text_moreinfo = 0x7f0500ab;
		public static final int text_warning = 0x7f0500ac;
		public static final int title = 0x7f0500ad;
		public static final int title_divider = 0x7f0500ae;
		public static final int title_divider_1 = 0x7f0500af;
		public static final int title_divider_2 = 0x7f0500b0;
		public static final int title_moreinfo = 0x7f0500b1;
		public static final int tvBoreMax = 0x7f0500b2;
		public static final int tvBoreMin = 0x7f0500b3;
		public static final int tvOuterMax = 0x7f0500b4;
		public static final int tvOuterMin = 0x7f0500b5;
		public static final int txt_login_username = 0x7f0500b6;
		public static final int webview = 0x7f0500b7;
	}

	public static final class drawable {
		public static final int b_mockup_supergraphics = 0x7f040000;
		public static final int bearing_dimensions_dummy = 0x7f040001;
		public static final int bluetooth = 0x7f040002;
		public static final int button_bg = 0x7f040003;
		public static final int button_bg_pressed = 0x7f040004;
		public static final int button_bg_selector = 0x7f040005;
		public static final int drop_down = 0x7f040006;
		public static final int drop_down_collapse = 0x7f040007;
		public static final int drop_down_expand = 0x7f040008;
		public static final int edittext_bg = 0x7f040009;
		public static final int email = 0x7f04000a;
		public static final int ic_launcher = 0x7f04000b;
		public static final int icon_button_bg = 0x7f04000c;
		public static final int ipad_calculate_symbol = 0x7f04000d;
		public static final int launchicon = 0x7f04000e;
		public static final int layerlist = 0x7f04000f;
		public static final int list_selector = 0x7f040010;
		public static final int mockup_skflogo = 0x7f040011;
		public static final int mockup_supergraphics = 0x7f040012;
		public static final int myprogressbar = 0x7f040013;
		public static final int print = 0x7f040014;
		public static final int receipt_bg_landscape = 0x7f040015;
		public static final int receipt_bg_portrait = 0x7f040016;
		public static final int reset = 0x7f040017;
		public static final int result_border = 0x7f040018;
		public static final int right_arrow = 0x7f040019;
		public static final int round_cross = 0x7f04001a;
		public static final int save = 0x7f04001b;
		public static final int select_bearing_help_stroke = 0x7f04001c;
		public static final int select_calculation_help_stroke = 0x7f04001d;
		public static final int select_calculation_help_stroke_noarrow = 0x7f04001e;
		public static final int share = 0x7f04001f;
		public static final int skf_blue_gradient = 0x7f040020;
		public static final int skf_info_icon = 0x7f040021;
		public static final int skf_settings_icon = 0x7f040022;
		public static final int skf_settings_icon_white = 0x7f040023;
		public static final int skflogo = 0x7f040024;
		public static final int skflogo_actionbar = 0x7f040025;
		public static final int splashscreen = 0x7f040026;
		public static final int tab_bg_selected = 0x7f040027;
		public static final int tab_bg_selector = 0x7f040028;
		public static final int tab_bg_unselected = 0x7f040029;
		public static final int tab_button_active = 0x7f04002a;
		public static final int tab_button_inactive = 0x7f04002b;
		public static final int tab_divider = 0x7f04002c;
		public static final int tab_text_selector = 0x7f04002d;
		public static final int tablet_panel_bg = 0x7f04002e;
		public static final int text_background = 0x7f04002f;
		public static final int tile = 0x7f040030;
		public static final int tile_textbg = 0x7f040031;
		public static final int window_background = 0x7f040032;
	}

	public static final class dimen {
		public static final int product_fragment_height = 0x7f030000;
		public static final int tablet_margin = 0x7f030001;
	}

	public static final class color {
		public static final int designation = 0x7f020000;
		public static final int dimension = 0x7f020001;
		public static final int skfBlue = 0x7f020002;
		public static final int skfBlueGradiantEnd = 0x7f020003;
		public static final int skfBluelight = 0x7f020004;
		public static final int skfBluelightGradiantEnd = 0x7f020005;
		public static final int skfRed = 0x7f020006;
	}

	public static final class bool {
		public static final int ga_autoActivityTracking = 0x7f010000;
		public static final int ga_reportUncaughtExceptions = 0x7f010001;
	}
}
