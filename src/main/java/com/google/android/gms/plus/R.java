package com.google.android.gms.plus;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ic_plusone_medium_off_client = 2131165642;
        public static final int ic_plusone_small_off_client = 2131165643;
        public static final int ic_plusone_standard_off_client = 2131165644;
        public static final int ic_plusone_tall_off_client = 2131165645;

        private drawable() {
        }
    }
}
