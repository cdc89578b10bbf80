package com.applovin.mediation.adapters.amazon;

public final class R {
    private R() {}

    public static final class color {
        public static final int applovin_sdk_checkmarkColor = 0x7f050020;
        public static final int applovin_sdk_colorEdgeEffect = 0x7f050021;
        public static final int applovin_sdk_disclosureButtonColor = 0x7f050024;
        public static final int applovin_sdk_listViewBackground = 0x7f050026;
        public static final int applovin_sdk_listViewSectionTextColor = 0x7f050027;
        public static final int applovin_sdk_textColorPrimary = 0x7f050028;
        public static final int applovin_sdk_xmarkColor = 0x7f050029;

        private color() {}
    }

    public static final class dimen {
        public static final int applovin_sdk_actionBarHeight = 0x7f06004e;
        public static final int applovin_sdk_mediationDebuggerDetailListItemTextSize = 0x7f060051;
        public static final int applovin_sdk_mediationDebuggerSectionHeight = 0x7f060052;
        public static final int applovin_sdk_mediationDebuggerSectionTextSize = 0x7f060053;

        private dimen() {}
    }

    public static final class drawable {
        public static final int applovin_ic_check_mark = 0x7f070060;
        public static final int applovin_ic_disclosure_arrow = 0x7f070061;
        public static final int applovin_ic_x_mark = 0x7f07007c;
        public static final int mute_to_unmute = 0x7f0700c1;
        public static final int unmute_to_mute = 0x7f0700e9;

        private drawable() {}
    }

    public static final class id {
        public static final int imageView = 0x7f08009a;
        public static final int listView = 0x7f0800af;

        private id() {}
    }

    public static final class layout {
        public static final int list_item_detail = 0x7f0b002a;
        public static final int list_item_right_detail = 0x7f0b002b;
        public static final int list_section = 0x7f0b002c;
        public static final int mediation_debugger_activity = 0x7f0b0032;
        public static final int mediation_debugger_detail_activity = 0x7f0b0033;

        private layout() {}
    }

    public static final class string {
        public static final int applovin_list_item_image_description = 0x7f0e002e;

        private string() {}
    }

    public static final class style {
        public static final int com_applovin_mediation_MaxDebuggerActivity_ActionBar = 0x7f0f017d;
        public static final int com_applovin_mediation_MaxDebuggerActivity_Theme = 0x7f0f0180;

        private style() {}
    }
}
