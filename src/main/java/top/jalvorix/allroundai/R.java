package top.jalvorix.allroundai;

/**
 * Resource IDs.
 */
public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 0x7f0e001c;

        private string() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0d0000;
        public static final int ic_launcher_round = 0x7f0d0003;
        public static final int ic_launcher_foreground = 0x7f0d0002;
        public static final int ic_launcher_background = 0x7f0d0001;

        private mipmap() {}
    }

    public static final class color {
        public static final int status_bar = 0x7f050054;
        public static final int navigation_bar = 0x7f050040;
        public static final int black = 0x7f050021;
        public static final int white = 0x7f050061;
        public static final int purple_200 = 0x7f05004b;
        public static final int purple_500 = 0x7f05004c;
        public static final int purple_700 = 0x7f05004d;
        public static final int teal_200 = 0x7f05005b;
        public static final int teal_700 = 0x7f05005c;

        private color() {}
    }

    public static final class drawable {
        public static final int ic_launcher_background = 0x7f07005b;
        public static final int ic_launcher_foreground = 0x7f07005c;

        private drawable() {}
    }

    public static final class xml {
        public static final int network_config = 0x7f110003;
        public static final int backup_rules = 0x7f110000;
        public static final int data_extraction_rules = 0x7f110001;

        private xml() {}
    }

    public static final class style {
        public static final int Theme_AllRoundAI = 0x7f0f00f7;

        private style() {}
    }
}
