package ly.count.android.sdk;

public final class R {

    public static final class layout {

        // aapt resource value: 0x7f0400ca
        public static final int star_rating_layout;

        static {
            star_rating_layout = 0x7f0400ca;
        }
    }

    public static final class id {

        // aapt resource value: 0x7f100200
        public static final int ratingBar;

        static {
            ratingBar = 0x7f100200;
        }
    }

}
