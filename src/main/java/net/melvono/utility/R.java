package net.melvono.utility;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class string {
        public static final int app_name=0x7f050026;
        public static final int hello=0x7f050037;
    };
    public static final class layout {
        public static final int main=0x7f03000d;
    };
    public static final class drawable {
        public static final int ic_launcher=0x7f02002a;
    };
};
