package com.galsadex.zxingframe;

public final class R {
    public static final class style {
        public static final int AppBaseTheme = 0x7f0a0005;

        public static final int AppTheme = 0x7f0a0085;
    }

    public static final class string {
        public static final int action_settings = 0x7f070023;

        public static final int app_name = 0x7f07002a;

        public static final int hello_world = 0x7f07007b;
    }

    public static final class raw {
        public static final int beep = 0x7f060000;

        public static final int realm_properties = 0x7f060003;
    }

    public static final class menu {
        public static final int zxing_frame = 0x7f0f0001;
    }

    public static final class layout {
        public static final int activity_zxing_frame = 0x7f040047;

        public static final int camera = 0x7f04004a;

        public static final int check_result = 0x7f04004e;
    }

    public static final class id {
        public static final int action_settings = 0x7f0e0328;

        public static final int auto_focus = 0x7f0e0004;

        public static final int bt_bigin_scan = 0x7f0e0168;

        public static final int decode = 0x7f0e0005;

        public static final int decode_failed = 0x7f0e0006;

        public static final int decode_succeeded = 0x7f0e0007;

        public static final int encode_failed = 0x7f0e0008;

        public static final int encode_succeeded = 0x7f0e0009;

        public static final int header_btn_back = 0x7f0e0186;

        public static final int header_background = 0x7f0e0185;

        public static final int header_btn_settings = 0x7f0e0187;

        public static final int iv_qr_image = 0x7f0e016a;

        public static final int launch_product_query = 0x7f0e000c;

        public static final int myweb = 0x7f0e0192;

        public static final int openLight = 0x7f0e0189;

        public static final int preview_view = 0x7f0e0081;

        public static final int quit = 0x7f0e000f;

        public static final int restart_preview = 0x7f0e0010;

        public static final int return_scan_result = 0x7f0e0011;

        public static final int scan_result = 0x7f0e0169;

        public static final int search_book_contents_failed = 0x7f0e0012;

        public static final int search_book_contents_succeeded = 0x7f0e0013;

        public static final int text = 0x7f0e0188;

        public static final int viewfinder_view = 0x7f0e0082;
    }

    public static final class drawable {
        public static final int icon_head_back = 0x7f0200fb;

        public static final int navbar = 0x7f020149;

        public static final int no = 0x7f020150;

        public static final int off = 0x7f020155;

        public static final int zx_code_line = 0x7f02021c;

        public static final int ic_launcher = 0x7f0200f7;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f090017;

        public static final int activity_vertical_margin = 0x7f09004c;
    }

    public static final class color {
        public static final int bg_color = 0x7f0d0015;
        public static final int result_view = 0x7f0d0113;
        public static final int viewfinder_mask = 0x7f0d0142;
        public static final int result_image_border = 0x7f0d010f;
        public static final int white = 0x7f0d0145;
        public static final int grgray = 0x7f0d00a5;
        public static final int lightgreen = 0x7f0d00c3;
        public static final int blue = 0x7f0d001b;
        public static final int green = 0x7f0d00a2;
        public static final int gray = 0x7f0d00a1;
        public static final int header = 0x7f0d00a9;
        public static final int viewfinder_frame = 0x7f0d0140;
        public static final int viewfinder_laser = 0x7f0d0141;
        public static final int transparent = 0x7f0d013e;
        public static final int contents_text = 0x7f0d0068;
        public static final int result_points = 0x7f0d0111;
        public static final int possible_result_points = 0x7f0d0103;
        public static final int result_text = 0x7f0d0112;
        public static final int result_minor_text = 0x7f0d0110;
        public static final int status_view = 0x7f0d0132;
        public static final int status_text = 0x7f0d0131;
        public static final int share_view = 0x7f0d0128;
        public static final int share_text = 0x7f0d0127;
        public static final int encode_view = 0x7f0d0094;
        public static final int help_view = 0x7f0d00ab;
        public static final int help_button_view = 0x7f0d00aa;
        public static final int sbc_page_number_text = 0x7f0d011f;
        public static final int sbc_header_view = 0x7f0d011c;
        public static final int sbc_header_text = 0x7f0d011b;
        public static final int sbc_list_item = 0x7f0d011e;
        public static final int sbc_layout_view = 0x7f0d011d;
        public static final int sbc_snippet_text = 0x7f0d0120;
        public static final int lineChart_transparent = 0x7f0d00cf;
    }
}
