package com.solvovex.sdk;

public final class R {
    private R() {}

    public static final class attr {
        public static final int alpha = 0x7f030000;

        public static final int font = 0x7f030006;

        public static final int fontProviderAuthority = 0x7f030007;

        public static final int fontProviderCerts = 0x7f030008;

        public static final int fontProviderFetchStrategy = 0x7f030009;

        public static final int fontProviderFetchTimeout = 0x7f03000a;

        public static final int fontProviderPackage = 0x7f03000b;

        public static final int fontProviderQuery = 0x7f03000c;

        public static final int fontStyle = 0x7f03000e;

        public static final int fontWeight = 0x7f030010;

        private attr() {}
    }
    public static final class color {
        public static final int notification_action_color_filter = 0x7f04001e;

        public static final int notification_icon_bg_color = 0x7f04001f;

        private color() {}
    }
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f050000;

        public static final int compat_button_inset_vertical_material = 0x7f050001;

        public static final int compat_button_padding_horizontal_material = 0x7f050002;

        public static final int compat_button_padding_vertical_material = 0x7f050003;

        public static final int compat_control_corner_material = 0x7f050004;

        public static final int notification_action_icon_size = 0x7f0504ab;

        public static final int notification_action_text_size = 0x7f0504ac;

        public static final int notification_big_circle_margin = 0x7f0504ad;

        public static final int notification_content_margin_start = 0x7f0504ae;

        public static final int notification_large_icon_height = 0x7f0504af;

        public static final int notification_large_icon_width = 0x7f0504b0;

        public static final int notification_main_column_padding_top = 0x7f0504b1;

        public static final int notification_media_narrow_margin = 0x7f0504b2;

        public static final int notification_right_icon_size = 0x7f0504b3;

        public static final int notification_right_side_padding_top = 0x7f0504b4;

        public static final int notification_small_icon_background_padding = 0x7f0504b5;

        public static final int notification_small_icon_size_as_large = 0x7f0504b6;

        public static final int notification_subtext_size = 0x7f0504b7;

        public static final int notification_top_pad = 0x7f0504b8;

        public static final int notification_top_pad_large_text = 0x7f0504b9;

        private dimen() {}
    }
    public static final class drawable {
        public static final int mobile_bg = 0x7f06008c;

        public static final int notification_action_background = 0x7f06008d;

        public static final int notification_bg = 0x7f06008e;

        public static final int notification_bg_low = 0x7f06008f;

        public static final int notification_bg_low_normal = 0x7f060090;

        public static final int notification_bg_low_pressed = 0x7f060091;

        public static final int notification_bg_normal = 0x7f060092;

        public static final int notification_bg_normal_pressed = 0x7f060093;

        public static final int notification_icon_background = 0x7f060094;

        public static final int notification_template_icon_bg = 0x7f060095;

        public static final int notification_template_icon_low_bg = 0x7f060096;

        public static final int notification_tile_bg = 0x7f060097;

        public static final int notify_panel_notification_icon_bg = 0x7f060098;

        private drawable() {}
    }
    public static final class id {
        public static final int action_container = 0x7f070021;

        public static final int action_divider = 0x7f070022;

        public static final int action_image = 0x7f070023;

        public static final int action_text = 0x7f070024;

        public static final int actions = 0x7f070025;

        public static final int async = 0x7f070026;

        public static final int blocking = 0x7f070027;

        public static final int chronometer = 0x7f07002d;

        public static final int forever = 0x7f07002f;

        public static final int icon = 0x7f070031;

        public static final int icon_group = 0x7f070032;

        public static final int info = 0x7f070035;

        public static final int italic = 0x7f070036;

        public static final int line1 = 0x7f070139;

        public static final int line3 = 0x7f07013a;

        public static final int normal = 0x7f07013d;

        public static final int notification_background = 0x7f07013e;

        public static final int notification_main_column = 0x7f07013f;

        public static final int notification_main_column_container = 0x7f070140;

        public static final int right_icon = 0x7f070141;

        public static final int right_side = 0x7f070142;

        public static final int scrollView = 0x7f070143;

        public static final int tag_transition_group = 0x7f070150;

        public static final int text = 0x7f070158;

        public static final int text2 = 0x7f070159;

        public static final int time = 0x7f07015a;

        public static final int title = 0x7f07015b;

        private id() {}
    }
    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f080001;

        private integer() {}
    }
    public static final class layout {
        public static final int notification_action = 0x7f090051;

        public static final int notification_action_tombstone = 0x7f090052;

        public static final int notification_template_custom_big = 0x7f090053;

        public static final int notification_template_icon_group = 0x7f090054;

        public static final int notification_template_part_chronometer = 0x7f090055;

        public static final int notification_template_part_time = 0x7f090056;

        private layout() {}
    }
    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x7f0c0025;

        private string() {}
    }
    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f0d0003;

        public static final int TextAppearance_Compat_Notification_Info = 0x7f0d0004;

        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0d0005;

        public static final int TextAppearance_Compat_Notification_Time = 0x7f0d0006;

        public static final int TextAppearance_Compat_Notification_Title = 0x7f0d0007;

        public static final int Widget_Compat_NotificationActionContainer = 0x7f0d000b;

        public static final int Widget_Compat_NotificationActionText = 0x7f0d000c;

        private style() {}
    }
    public static final class styleable {
        public static final int[] ColorStateListItem = {
            0x010101a5, 0x0101031f, 0x7f030000
        };
        public static final int ColorStateListItem_android_color = 0;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_alpha = 2;
        public static final int[] FontFamily = {
            0x7f030007, 0x7f030008, 0x7f030009, 0x7f03000a,
            0x7f03000b, 0x7f03000c, 0x7f03000d
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderSystemFontFamily = 6;
        public static final int[] FontFamilyFont = {
            0x01010532, 0x01010533, 0x0101053f, 0x0101056f,
            0x01010570, 0x7f030006, 0x7f03000e, 0x7f03000f,
            0x7f030010, 0x7f03001e
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;

        private styleable() {}
    }
}
