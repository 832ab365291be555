package pl.droidsonroids.gif;

public final class R
{
    private R ()
    {
        /* no instances allowed */
    }

    public static final class attr
    {
        public static final int freezesAnimation = 2130969145;
        public static final int gifSource = 2130969171;
        public static final int isOpaque = 2130969246;

        private attr ()
        {
            /* no instances allowed */
        }

    }

    public static final class styleable
    {
        public static final int[] GifTextureView = {2130969171, 2130969246};
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;

        public static final int[] GifView = {2130969145};
        public static final int GifView_freezesAnimation = 0;

        private styleable ()
        {
            /* no instances allowed */
        }

    }

}
