package butterknife.runtime;

public final class R {

    private R() {
    }
    
    public static final class style {
    	private style() {}
    	
    	public static final int TextAppearance_Compat_Notification = 0x7f1000f7;
    	
    	public static final int TextAppearance_Compat_Notification_Info = 0x7f1000f8;

        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f1000fa;

        public static final int TextAppearance_Compat_Notification_Time = 0x7f1000fd;

        public static final int TextAppearance_Compat_Notification_Title = 0x7f1000ff;

        public static final int Widget_Compat_NotificationActionContainer = 0x7f100176;

        public static final int Widget_Compat_NotificationActionText = 0x7f100177;
    }
    
    public static final class string {
    	private string() {}

	    public static final int status_bar_notification_info_overflow = 0x7f0f009e;
	    
	}
	
	public static final class layout {
		private layout() {}

	    @SuppressWarnings("unused")
		public static final int notification_action = 0x7f0b002e;

	    @SuppressWarnings("unused")
		public static final int notification_action_tombstone = 0x7f0b002f;

	    @SuppressWarnings("unused")
		public static final int notification_template_custom_big = 0x7f0b0036;

	    @SuppressWarnings("unused")
		public static final int notification_template_icon_group = 0x7f0b0037;

	    @SuppressWarnings("unused")
		public static final int notification_template_part_chronometer = 0x7f0b003b;

	    @SuppressWarnings("unused")
		public static final int notification_template_part_time = 0x7f0b003c;
	}
	
	public static final class integer {
		private integer() {}

	    @SuppressWarnings("unused")
		public static final int status_bar_notification_info_maxnum = 0x7f0a000b;
	}
	
	public static final class id {

        private id() {
        }

        @SuppressWarnings("unused")
		public static final int action_container = 0x7f090020;

        @SuppressWarnings("unused")
		public static final int action_divider = 0x7f090022;

        @SuppressWarnings("unused")
		public static final int action_image = 0x7f090023;

        @SuppressWarnings("unused")
		public static final int action_text = 0x7f090029;

        @SuppressWarnings("unused")
		public static final int actions = 0x7f09002a;

        @SuppressWarnings("unused")
		public static final int async = 0x7f090030;

        @SuppressWarnings("unused")
		public static final int blocking = 0x7f090034;

        @SuppressWarnings("unused")
		public static final int chronometer = 0x7f09003e;

        @SuppressWarnings("unused")
		public static final int forever = 0x7f090061;

        @SuppressWarnings("unused")
		public static final int icon = 0x7f09006d;

        @SuppressWarnings("unused")
		public static final int icon_group = 0x7f09006e;

        @SuppressWarnings("unused")
		public static final int info = 0x7f090075;

        @SuppressWarnings("unused")
		public static final int italic = 0x7f090077;

        @SuppressWarnings("unused")
		public static final int line1 = 0x7f09007c;

        @SuppressWarnings("unused")
		public static final int line3 = 0x7f09007d;

        @SuppressWarnings("unused")
		public static final int normal = 0x7f090089;

        @SuppressWarnings("unused")
		public static final int notification_background = 0x7f09008a;

        @SuppressWarnings("unused")
		public static final int notification_main_column = 0x7f09008b;

        @SuppressWarnings("unused")
		public static final int notification_main_column_container = 0x7f09008c;

        @SuppressWarnings("unused")
		public static final int right_icon = 0x7f090099;

        @SuppressWarnings("unused")
		public static final int right_side = 0x7f09009a;

        @SuppressWarnings("unused")
		public static final int tag_transition_group = 0x7f0900c4;

        @SuppressWarnings("unused")
		public static final int text = 0x7f0900c5;

        @SuppressWarnings("unused")
		public static final int text2 = 0x7f0900c6;

        @SuppressWarnings("unused")
		public static final int time = 0x7f0900cf;

        @SuppressWarnings("unused")
		public static final int title = 0x7f0900d0;
    }

    public static final class drawable {

        private drawable() {
        }

        @SuppressWarnings("unused")
		public static final int notification_action_background = 0x7f070082;

        @SuppressWarnings("unused")
		public static final int notification_bg = 0x7f070083;

        @SuppressWarnings("unused")
		public static final int notification_bg_low = 0x7f070084;

        @SuppressWarnings("unused")
		public static final int notification_bg_low_normal = 0x7f070085;

        @SuppressWarnings("unused")
		public static final int notification_bg_low_pressed = 0x7f070086;

        @SuppressWarnings("unused")
		public static final int notification_bg_normal = 0x7f070087;

        @SuppressWarnings("unused")
		public static final int notification_bg_normal_pressed = 0x7f070088;

        @SuppressWarnings("unused")
		public static final int notification_icon_background = 0x7f070089;

        @SuppressWarnings("unused")
		public static final int notification_template_icon_bg = 0x7f07008a;

        @SuppressWarnings("unused")
		public static final int notification_template_icon_low_bg = 0x7f07008b;

        @SuppressWarnings("unused")
		public static final int notification_tile_bg = 0x7f07008c;

        @SuppressWarnings("unused")
		public static final int notify_panel_notification_icon_bg = 0x7f07008d;
    }

    public static final class dimen {

        private dimen() {
        }

        @SuppressWarnings("unused")
		public static final int compat_button_inset_horizontal_material = 0x7f06004b;

        @SuppressWarnings("unused")
		public static final int compat_button_inset_vertical_material = 0x7f06004c;

        @SuppressWarnings("unused")
		public static final int compat_button_padding_horizontal_material = 0x7f06004d;

        @SuppressWarnings("unused")
		public static final int compat_button_padding_vertical_material = 0x7f06004e;

        @SuppressWarnings("unused")
		public static final int compat_control_corner_material = 0x7f06004f;

        @SuppressWarnings("unused")
		public static final int notification_action_icon_size = 0x7f06008d;

        @SuppressWarnings("unused")
		public static final int notification_action_text_size = 0x7f06008e;

        @SuppressWarnings("unused")
		public static final int notification_big_circle_margin = 0x7f06008f;

        @SuppressWarnings("unused")
		public static final int notification_content_margin_start = 0x7f060090;

        @SuppressWarnings("unused")
		public static final int notification_large_icon_height = 0x7f060091;

        @SuppressWarnings("unused")
		public static final int notification_large_icon_width = 0x7f060092;

        @SuppressWarnings("unused")
		public static final int notification_main_column_padding_top = 0x7f060093;

        @SuppressWarnings("unused")
		public static final int notification_media_narrow_margin = 0x7f060094;

        @SuppressWarnings("unused")
		public static final int notification_right_icon_size = 0x7f060095;

        @SuppressWarnings("unused")
		public static final int notification_right_side_padding_top = 0x7f060096;

        @SuppressWarnings("unused")
		public static final int notification_small_icon_background_padding = 0x7f060097;

        @SuppressWarnings("unused")
		public static final int notification_small_icon_size_as_large = 0x7f060098;

        @SuppressWarnings("unused")
		public static final int notification_subtext_size = 0x7f060099;

        @SuppressWarnings("unused")
		public static final int notification_top_pad = 0x7f06009a;


        @SuppressWarnings("unused")
		public static final int notification_top_pad_large_text = 0x7f06009b;
    }

    public static final class color {

        private color() {
        }
        
        @SuppressWarnings("unused")
		public static final int notification_action_color_filter = 0x7f05005a;

        @SuppressWarnings("unused")
		public static final int notification_icon_bg_color = 0x7f05005b;

        @SuppressWarnings("unused")
		public static final int ripple_material_light = 0x7f050067;

        @SuppressWarnings("unused")
		public static final int secondary_text_default_material_light = 0x7f050069;
    }
    
    public static final class attr {
        private attr() {
        }

    	@SuppressWarnings("unused")
		public static final int alpha = 0x7f030027;
        @SuppressWarnings("unused")
		public static final int font = 0x7f03009c;
        @SuppressWarnings("unused")
		public static final int fontProviderAuthority = 0x7f03009e;
        @SuppressWarnings("unused")
		public static final int fontProviderCerts = 0x7f03009f;
        @SuppressWarnings("unused")
		public static final int fontProviderFetchStrategy = 0x7f0300a0;
        @SuppressWarnings("unused")
		public static final int fontProviderFetchTimeout = 0x7f0300a1;
        @SuppressWarnings("unused")
		public static final int fontProviderPackage = 0x7f0300a2;
        @SuppressWarnings("unused")
		public static final int fontProviderQuery = 0x7f0300a3;
        @SuppressWarnings("unused")
		public static final int fontStyle = 0x7f0300a4;
        @SuppressWarnings("unused")
		public static final int fontWeight = 0x7f0300a5;
    }

	public static final class styleable {
        private styleable() {
        }

        public static final int[] ColorStateListItem = { 0x010101a5, 0x0101031f, 0x7f030027 };

        @SuppressWarnings("unused")
		public static final int ColorStateListItem_alpha = 2;
        @SuppressWarnings("unused")
		public static final int ColorStateListItem_android_alpha = 1;

        @SuppressWarnings("unused")
		public static final int ColorStateListItem_android_color = 0;

        @SuppressWarnings("unused")
		public static final int[] FontFamily = { 0x7f03009e, 0x7f03009f, 0x7f0300a0, 0x7f0300a1, 0x7f0300a2, 0x7f0300a3 };

        @SuppressWarnings("unused")
		public static final int FontFamily_fontProviderAuthority = 0;
        @SuppressWarnings("unused")
		public static final int FontFamily_fontProviderCerts = 1;
        @SuppressWarnings("unused")
		public static final int FontFamily_fontProviderFetchStrategy = 2;
        @SuppressWarnings("unused")
		public static final int FontFamily_fontProviderFetchTimeout = 3;
        @SuppressWarnings("unused")
		public static final int FontFamily_fontProviderPackage = 4;
        @SuppressWarnings("unused")
		public static final int FontFamily_fontProviderQuery = 5;

        @SuppressWarnings("unused")
		public static final int[] FontFamilyFont = { 0x01010532, 0x01010533, 0x0101053f, 0x7f03009c, 0x7f0300a4, 0x7f0300a5 };

        @SuppressWarnings("unused")
		public static final int FontFamilyFont_android_font = 0;
        @SuppressWarnings("unused")
		public static final int FontFamilyFont_android_fontStyle = 2;
        @SuppressWarnings("unused")
		public static final int FontFamilyFont_android_fontWeight = 1;
        @SuppressWarnings("unused")
		public static final int FontFamilyFont_font = 3;
        @SuppressWarnings("unused")
		public static final int FontFamilyFont_fontStyle = 4;
        @SuppressWarnings("unused")
		public static final int FontFamilyFont_fontWeight = 5;
  }
}
