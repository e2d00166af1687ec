package com.fendario;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int state_current_month = 0x7f0401e6;
        public static final int state_focused_month = 0x7f0401e7;
        public static final int state_highlighted = 0x7f0401e8;
        public static final int state_range_first = 0x7f0401e9;
        public static final int state_range_first_and_last = 0x7f0401ea;
        public static final int state_range_last = 0x7f0401eb;
        public static final int state_range_middle = 0x7f0401ec;
        public static final int state_range_open = 0x7f0401ed;
        public static final int state_selectable = 0x7f0401ee;
        public static final int state_today = 0x7f0401ef;
    }

    public static final class color {
        private color() {
        }

        public static final int calendar_active_month_bg = 0x7f060027;
        public static final int calendar_current_day_text = 0x7f060029;
        public static final int calendar_highlighted_day_bg = 0x7f06002d;
        public static final int calendar_inactive_month_bg = 0x7f06002e;
        public static final int calendar_month_divider = 0x7f06002f;
        public static final int calendar_selected_day_bg = 0x7f060030;
        public static final int calendar_text_active = 0x7f060032;
        public static final int calendar_text_inactive = 0x7f060034;
        public static final int calendar_text_selected = 0x7f060035;
        public static final int calendar_text_selector = 0x7f060036;
        public static final int calendar_text_unselectable = 0x7f060037;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int calendar_day_headers_paddingbottom = 0x7f070051;
        public static final int calendar_footer_height = 0x7f070052;
        public static final int calendar_month_divider_height = 0x7f070053;
        public static final int calendar_month_text_size = 0x7f070054;
        public static final int calendar_text_small = 0x7f070058;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int calendar_bg_selector = 0x7f080070;
        public static final int calendar_current_day_bg = 0x7f080071;
        public static final int calendar_day_of_week_bg = 0x7f080072;
        public static final int calendar_inactive_selected_day_bg = 0x7f080073;
        public static final int calendar_inactive_selected_day_single_cell_first_bg = 0x7f080074;
        public static final int calendar_selected_day_bg = 0x7f080075;
        public static final int calendar_selected_day_first_bg = 0x7f080076;
        public static final int calendar_selected_day_last_bg = 0x7f080077;
        public static final int calendar_selected_day_middle_bg = 0x7f080078;
        public static final int calendar_selected_day_single_cell_first_bg = 0x7f080079;
        public static final int calendar_week_bg_shadow = 0x7f08007a;
        public static final int day_picker_week_view_dayline_holo = 0x7f0800ad;
        public static final int edit_circle_toggle = 0x7f0800c0;
        public static final int ic_launcher = 0x7f080326;
    }

    public static final class id {
        private id() {
        }

        public static final int cv_day_names = 0x7f090179;
        public static final int cv_divider = 0x7f09017a;
        public static final int cv_month_divider = 0x7f09017b;
        public static final int cv_month_name = 0x7f09017c;
        public static final int footer = 0x7f09023a;
        public static final int header = 0x7f090256;
        public static final int textView = 0x7f090491;
        public static final int textView2 = 0x7f090492;
        public static final int textView3 = 0x7f090493;
        public static final int textView4 = 0x7f090494;
        public static final int textView5 = 0x7f090495;
        public static final int textView6 = 0x7f090496;
        public static final int textView7 = 0x7f090497;
        public static final int week_view = 0x7f09050d;
    }

    public static final class layout {
        private layout() {
        }

        public static final int calendar_view = 0x7f0b0031;
        public static final int week = 0x7f0b00eb;
        public static final int week_header = 0x7f0b00ec;
        public static final int week_row_view = 0x7f0b00ed;
        public static final int week_view = 0x7f0b00ee;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f100024;
        public static final int divider_content_description = 0x7f100054;
        public static final int header_month_name_format = 0x7f10006e;
        public static final int invalid_date = 0x7f100071;
        public static final int month_name_format = 0x7f100078;
    }

    public static final class style {
        private style() {
        }

        public static final int CalendarCell = 0x7f1100b3;
        public static final int CalendarCell_CalendarDate = 0x7f1100b4;
        public static final int CalendarCell_DayHeader = 0x7f1100b5;
        public static final int CalendarDayHeader = 0x7f1100b6;
        public static final int CalendarTitle = 0x7f1100b7;
        public static final int TextAppearance_Holo_CalendarViewWeekDayView = 0x7f110125;
        public static final int TextAppearance_Holo_Light_CalendarViewWeekDayView = 0x7f110126;
        public static final int TextAppearance_Small_CalendarViewWeekDayView = 0x7f110127;
        public static final int Widget = 0x7f110159;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int calendar_cell_state_current_month = 0;
        public static final int calendar_cell_state_focused_month = 1;
        public static final int calendar_cell_state_highlighted = 2;
        public static final int calendar_cell_state_range_first = 3;
        public static final int calendar_cell_state_range_first_and_last = 4;
        public static final int calendar_cell_state_range_last = 5;
        public static final int calendar_cell_state_range_middle = 6;
        public static final int calendar_cell_state_range_open = 7;
        public static final int calendar_cell_state_selectable = 8;
        public static final int calendar_cell_state_today = 9;
        public static final int calendar_cell_tsquare_state_current_month = 10;
        public static final int calendar_cell_tsquare_state_highlighted = 11;
        public static final int calendar_cell_tsquare_state_range_first = 12;
        public static final int calendar_cell_tsquare_state_range_last = 13;
        public static final int calendar_cell_tsquare_state_range_middle = 14;
        public static final int calendar_cell_tsquare_state_selectable = 15;
        public static final int calendar_cell_tsquare_state_today = 16;
        public static final int TextAppearanceCompatStyleable_android_textSize = 0x00000000;
        public static final int[] TextAppearanceCompatStyleable = {android.R.attr.textSize};
        public static final int[] calendar_cell = {
            0x7f0401e6, 0x7f0401e7, 0x7f0401e8, 0x7f0401e9,
            0x7f0401ea, 0x7f0401eb, 0x7f0401ec, 0x7f0401ed,
            0x7f0401ee, 0x7f0401ef, 0x7f04023c, 0x7f04023d,
            0x7f04023e, 0x7f04023f, 0x7f040240, 0x7f040241,
            0x7f040242
        };
    }
}
