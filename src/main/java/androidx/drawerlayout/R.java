package androidx.drawerlayout;

public final class R {
    private R() {}

    public static final class attr {
        public static int drawerLayoutStyle = 2130837622;
        public static int elevation = 2130837628;

        private attr() {}
    }

    public static final class dimen {
        public static int def_drawer_elevation = 2131034198;

        private dimen() {}
    }

    public static final class styleable {
        public static int DrawerLayout_elevation;
        public static int[] DrawerLayout = { 2130837628 };

        private styleable() {}
    }
}
