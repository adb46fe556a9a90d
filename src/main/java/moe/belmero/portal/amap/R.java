package moe.belmero.portal.amap;

public final class R {
    private R() {}

    public static final class attr {
        public static int areaBackground = 2130968632;
        public static int pressAreaBackground = 2130969401;
        public static int pressRockerBackground = 2130969402;
        public static int rockerBackground = 2130969434;
        private attr() {}
    }

    public static final class drawable {
        public static int baseline_adjust = 2131230808;
        public static int baseline_airplanemode_active_24 = 2131230809;
        public static int baseline_assist_walker = 2131230810;
        public static int baseline_close = 2131230811;
        public static int baseline_directions_bike = 2131230812;
        public static int baseline_directions_car_24 = 2131230813;
        public static int baseline_directions_run = 2131230814;
        public static int baseline_lock = 2131230815;
        public static int baseline_lock_24 = 2131230816;
        public static int baseline_lock_open = 2131230817;
        public static int baseline_lock_open_24 = 2131230818;
        public static int baseline_lock_outline = 2131230819;
        public static int baseline_remove_24 = 2131230820;
        public static int bg_circle_button_white = 2131230821;
        public static int ic_drag_indicator = 2131230842;
        public static int ic_launcher = 2131230844;
        public static int ic_location = 2131230845;
        public static int shape_drag_handle = 2131230919;
        private drawable() {}
    }

    public static final class id {
        public static int close_button = 2131296401;
        public static int drag_handle = 2131296447;
        public static int lock_button = 2131296533;
        public static int minimized_view = 2131296560;
        public static int preset_speed = 2131296633;
        public static int rocker_menu = 2131296655;
        public static int rocker_view = 2131296656;
        private id() {}
    }

    public static final class layout {
        public static int layout_rocker = 2131492914;
        private layout() {}
    }

    public static final class raw {
        public static int bashrc = 2131689472;
        private raw() {}
    }

    public static final class string {
        public static int close = 2131755079;
        public static int drag = 2131755081;
        public static int lock = 2131755094;
        public static int minimized = 2131755133;
        public static int speed = 2131755180;
        private string() {}
    }

    public static final class style {
        public static int CustomMD3FabTheme = 2131820821;
        private style() {}
    }

    public static final class styleable {
        public static int[] RockerView = { 2130968632, 2130969401, 2130969402, 2130969434 };
        public static int RockerView_areaBackground = 0;
        public static int RockerView_pressAreaBackground = 1;
        public static int RockerView_pressRockerBackground = 2;
        public static int RockerView_rockerBackground = 3;
        private styleable() {}
    }
}
