package moe.belmero.portaldev;

public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static int xposed_scope = 0x7f030000;
    }

    public static final class color {
        private color() {}

        public static int md_theme_light_background = 0x7f060208;
        public static int md_theme_light_error = 0x7f060209;
        public static int md_theme_light_errorContainer = 0x7f06020a;
        public static int md_theme_light_inverseOnSurface = 0x7f06020b;
        public static int md_theme_light_inversePrimary = 0x7f06020c;
        public static int md_theme_light_inverseSurface = 0x7f06020d;
        public static int md_theme_light_onBackground = 0x7f06020e;
        public static int md_theme_light_onError = 0x7f06020f;
        public static int md_theme_light_onErrorContainer = 0x7f060210;
        public static int md_theme_light_onPrimary = 0x7f060211;
        public static int md_theme_light_onPrimaryContainer = 0x7f060212;
        public static int md_theme_light_onSecondary = 0x7f060213;
        public static int md_theme_light_onSecondaryContainer = 0x7f060214;
        public static int md_theme_light_onSurface = 0x7f060215;
        public static int md_theme_light_onSurfaceVariant = 0x7f060216;
        public static int md_theme_light_onTertiary = 0x7f060217;
        public static int md_theme_light_onTertiaryContainer = 0x7f060218;
        public static int md_theme_light_outline = 0x7f060219;
        public static int md_theme_light_outlineVariant = 0x7f06021a;
        public static int md_theme_light_primaryContainer = 0x7f06021b;
        public static int md_theme_light_scrim = 0x7f06021c;
        public static int md_theme_light_secondary = 0x7f06021d;
        public static int md_theme_light_secondaryContainer = 0x7f06021e;
        public static int md_theme_light_shadow = 0x7f06021f;
        public static int md_theme_light_surface = 0x7f060220;
        public static int md_theme_light_surfaceTint = 0x7f060221;
        public static int md_theme_light_surfaceVariant = 0x7f060222;
        public static int md_theme_light_tertiary = 0x7f060223;
        public static int md_theme_light_tertiaryContainer = 0x7f060224;
    }

    public static final class drawable {
        private drawable() {}

        public static int node_modules_reactnative_libraries_newappscreen_components_logo = 0x7f0800a3;
        public static int node_modules_reactnavigation_elements_lib_commonjs_assets_backicon = 0x7f0800a4;
        public static int node_modules_reactnavigation_elements_lib_commonjs_assets_backiconmask = 0x7f0800a5;
        public static int node_modules_reactnavigation_elements_lib_commonjs_assets_clearicon = 0x7f0800a6;
        public static int node_modules_reactnavigation_elements_lib_commonjs_assets_closeicon = 0x7f0800a7;
        public static int node_modules_reactnavigation_elements_lib_commonjs_assets_searchicon = 0x7f0800a8;
        public static int node_modules_reactnavigation_elements_lib_module_assets_backicon = 0x7f0800a9;
        public static int node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 0x7f0800aa;
        public static int node_modules_reactnavigation_elements_lib_module_assets_clearicon = 0x7f0800ab;
        public static int node_modules_reactnavigation_elements_lib_module_assets_closeicon = 0x7f0800ac;
        public static int node_modules_reactnavigation_elements_lib_module_assets_searchicon = 0x7f0800ad;
        public static int rn_edit_text_material = 0x7f0800bf;
        public static int screens_assets_lingxiiii = 0x7f0800c1;
        public static int screens_assets_lsposed = 0x7f0800c2;
        public static int screens_assets_martinkayjr = 0x7f0800c3;
        public static int screens_assets_pa733 = 0x7f0800c4;
        public static int screens_assets_portallogo = 0x7f0800c5;
        public static int screens_assets_reindexot = 0x7f0800c6;
    }

    public static final class integer {
        private integer() {}

        /**
         * Port number for the development server.
         */
        public static int react_native_dev_server_port = 0x7f0a0033;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_background = 0x7f0d0001;
        public static int ic_launcher_foreground = 0x7f0d0002;
        public static int ic_launcher_monochrome = 0x7f0d0003;
        public static int ic_launcher_round = 0x7f0d0004;
    }

    public static final class raw {
        private raw() {}

        public static int node_modules_reactnativevectoricons_ionicons_fonts_ionicons = 0x7f0f0001;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f10001d;
    }

    public static final class style {
        private style() {}

        public static int AppTheme = 0x7f11000a;
    }
}
