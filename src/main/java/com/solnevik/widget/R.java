package com.solnevik.widget;

public final class R {
    public static final class color{
        public static final int dialog_blue = 0x7f0b001a;
        public static final int dialog_gray = 0x7f0b001b;
        public static final int color_bai = 0x7f0b0018;
        public static final int color_hei = 0x7f0b0019;
        public static final int action_sheet_button_blue = 0x7f0b0007;

        public static final int action_sheet_button_red = 0x7f0b0008;

    }
    public static final class string{
        public static final int app_name = 0x7f07002f;
    }
    public static final class layout {

        public static final int common_widgets_actionsheet = 0x7f040043;

        public static final int common_widgets_actionsheet_button = 0x7f040044;
        public static final int common_widgets_actionsheet_cancel = 0x7f040045;
        public static final int common_widgets_actionsheet_title = 0x7f040046;
        public static final int common_widgets_alertview = 0x7f040047;
        public static final int common_widgets_alertview_cancel = 0x7f040048;
    }
    public static final class style {
        public static final int UIAlertView = 0x7f09011c;
        public static final int ActionSheet = 0x7f09008c;
        public static final int DialogTheme = 0x7f0900cd;
        public static final int IOSAnimation = 0x7f0900ce;
        public static final int action_sheet_btn_style = 0x7f09016d;
        public static final int action_sheet_content_style = 0x7f09016e;
        public static final int action_sheet_layout_style = 0x7f09016f;
        public static final int action_sheet_secondary_title_style = 0x7f090170;
        public static final int action_sheet_title_layout_style = 0x7f090171;
        public static final int action_sheet_title_style = 0x7f090172;
        public static final int everyNoteDialogStyle = 0x7f09017b;
    }
    public static final class id {
        public static final int action_sheet_actionView = 0x7f0d011e;
        public static final int action_sheet_button = 0x7f0d0120;
        public static final int action_sheet_contentView = 0x7f0d011f;
        public static final int action_sheet_btnCancel = 0x7f0d0121;
        public static final int action_sheet_title = 0x7f0d0122;
        public static final int dialogRoot = 0x7f0d0123;
        public static final int content_ground = 0x7f0d0124;
       
        public static final int dialogTitle = 0x7f0d0125;

        public static final int dialogRightBtn = 0x7f0d012d;

        public static final int list = 0x7f0d0126;
        public static final int cb_auto = 0x7f0d012a;

        public static final int dummy2 = 0x7f0d0127;
        public static final int dialogDivider = 0x7f0d012b;
        public static final int bodyLayout = 0x7f0d0128;

        public static final int btnLayout = 0x7f0d012c;
        public static final int root = 0x7f0d0088;
        public static final int dialogText = 0x7f0d0129;

    }
    public static final class drawable {
        public static final int actionsheet_middle_pressed = 0x7f020059;
        public static final int actionsheet_single_pressed = 0x7f02005c;
        public static final int actionsheet_single_normal = 0x7f02005b;
        public static final int actionsheet_single = 0x7f02005a;
        public static final int actionsheet_top = 0x7f02005e;
        public static final int actionsheet_top_normal = 0x7f02005f;

        public static final int actionsheet_top_pressed = 0x7f020060;
        public static final int actionsheet_bottom = 0x7f020053;
        public static final int actionsheet_bottom_normal = 0x7f020054;
        public static final int actionsheet_bottom_pressed = 0x7f020055;
        public static final int actionsheet_middle = 0x7f020057;
        public static final int actionsheet_middle_normal = 0x7f020058;

        //alertview的图片
        public static final int alert_bg = 0x7f02006a;
        public static final int alert_btn_left = 0x7f02006b;
        public static final int alert_leftbtn_pressed = 0x7f02006d;
        public static final int alert_btn_right = 0x7f02006c;
        public static final int alert_rightbtn_pressed = 0x7f02006e;

    }
    public static final class dimen {
        public static final int common_action_sheet_layout_padding = 0x7f080050;
        public static final int common_menu_dialog_tilte_paddingLR = 0x7f080051;
        public static final int dialogBase_btnHeight = 0x7f08005e;
        public static final int dialogBase_btnWidth = 0x7f08005f;
        public static final int dialogBase_content_margin = 0x7f080061;
        public static final int dialogBase_titleIconMargin = 0x7f080068;
        public static final int dialogBase_body_marginTop = 0x7f08005a;
        public static final int dialogBase_body_marginBottom = 0x7f080057;
        public static final int dialogBase_width=0x7f08006c;

        public static final int dialogBase_body_marginLeft = 0x7f080058;
        public static final int dialogBase_body_marginRight = 0x7f080059;

        public static final int dialogBase_message_lineSpacing = 0x7f080064;

        public static final int dialogBase_message_paddingTop = 0x7f080067;

        public static final int dialogBase_message_paddingLeft = 0x7f080065;
        public static final int dialogBase_message_paddingRight = 0x7f080066;

        public static final int dialogBase_button_marginTop = 0x7f080060;

        public static final int dialogBase_title_marginLeft = 0x7f080069;
        public static final int dialogBase_title_marginRight = 0x7f08006a;
        public static final int dialogBase_title_marginTop = 0x7f08006b;

        public static final int dialogBase_btnArea_marginTop = 0x7f08005d;
        public static final int dialogBase_btnArea_marginLeft = 0x7f08005b;
        public static final int dialogBase_btnArea_marginRight = 0x7f08005c;

        public static final int dialogBase_listWidth = 0x7f080063;
        public static final int dialogBase_divider_width = 0x7f080062;
        public static final int font_size_extra_small = 0x7f080070;
        public static final int font_size_middle = 0x7f080071;
        public static final int font_size_small = 0x7f080072;

        public static final int textSize10sp = 0x7f080086;
        public static final int textSize11sp = 0x7f080087;
        public static final int textSize12sp = 0x7f080088;
        public static final int textSize13dp = 0x7f080089;
        public static final int textSize13sp = 0x7f08008a;
        public static final int textSize14sp = 0x7f08008b;
        public static final int textSize15sp = 0x7f08008c;

        public static final int textSize16sp=0x7f08008d;
        public static final int textSize17sp = 0x7f08008e;
        public static final int textSize18sp = 0x7f08008f;
        public static final int textSizeS2 = 0x7f080095;
        public static final int textSize30dp = 0x7f080093;
        public static final int textSize19sp = 0x7f080090;
        public static final int textSize20sp = 0x7f080091;
        public static final int textSize21sp = 0x7f080092;
        public static final int textSize45dp = 0x7f080094;
    }
    public static final class attr {
        public static final int aspectRatio = 0x7f0100d9;
        public static final int scale_lines = 0x7f0100da;

        public static final int ratio = 0x7f01012b;
        public static final int clip_ad=0x7f01012a;
        /**
         * 图形的宽度因子
         * <p>
         * 默认是：16
         */
        public static final int ratioW = 0x7f010128;
        /**
         * 图形的长度因子
         * <p>
         *    默认是：9
         *  </p>
         */
        public static final int ratioH = 0x7f010129;
        public static final int border_thickness = 0x7f010160;
        public static final int border_outside_color=0x7f010161;
        public static final int border_inside_color=0x7f010162;
        public static final int draw_color=0x7f010163;
    }
    public static final class anim {
        public static final int scale_null = 0x7f050015;
        public static final int slide_in_bottom = 0x7f050017;
        public static final int my_overshoot_interpolator = 0x7f050012;
        public static final int slide_out_bottom = 0x7f05001b;
    }


    public static final class styleable {
        public static final int[] AspectRatioFrameLayout = {
                0x7f0100d9
        };
        public static final int AspectRatioFrameLayout_aspectRatio = 0;


        public static final int[] AutoScaleTextView={
                0x7f0100da
        };
        public static final int AutoScaleTextView_scale_lines = 0;

        public static final int[] RatioImageView = {
                0x7f010128, 0x7f010129, 0x7f01012a,0x7f01012b
        };
        public static final int RatioImageView_ratioW=0;

        public static final int RatioImageView_ratioH=1;
        public static final int RatioImageView_clip_ad=2;
        public static final int RatioImageView_ratio=3;


        public static final int[] roundedimageview = {
                0x7f010160, 0x7f010161, 0x7f010162, 0x7f010163
        };

        public static final int roundedimageview_border_outside_color=1;

        public static final int roundedimageview_border_thickness = 0;

        public static final int roundedimageview_border_inside_color=2;

        public static final int roundedimageview_draw_color=3;


    }
}
