package com.daltedex.module_pixelpaint.util;

import android.content.Context;
import android.widget.Toast;

/** Tells the user about LeDou (bean) rewards. */
public class BeanUtil {
    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** "N乐豆". */
    public static void toast(Context context, int beans) {
        toast(context, beans + "乐豆");
    }
}
