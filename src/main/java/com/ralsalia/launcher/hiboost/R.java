package com.ralsalia.launcher.hiboost;

final public class R {

    private R() {
    }

    final public static class drawable {
        private drawable() {
        }

        public static final int clean_dialog_background = 2131230974;

        public static final int clean_white_light = 2131230984;

        public static final int hi_boost = 2131231086;
    }

    final public static class dimen {
        private dimen() {
        }

        public static final int hi_boost_icon_size = 2131165607;
    }

    final public static class layout {
        private layout() {
        }

        public static final int layout_dialog_clean_result = 2131558584;
    }

    final public static class id {
        private id() {
        }

        public static final int clean_result = 2131362000;

        public static final int hi_clean_dialog = 2131362213;

        public static final int hi_clean_layout = 2131362214;
    }

    final public static class string {
        private string() {
        }

        public static final int hi_boost = 2131887900;

        public static final int pro_clean_result = 2131888436;

        public static final int pro_clean_result_superb = 2131888437;
    }

    final public static class mipmap {
        private mipmap() {
        }

        public static final int bg_boost_black = 2131689473;

        public static final int bg_boost_white = 2131689474;


        public static final int ic_boost_fan = 2131689478;

        public static final int ic_boost_start_point = 2131689479;

        public static final int ic_launcher_home = 2131689481;
    }

}
