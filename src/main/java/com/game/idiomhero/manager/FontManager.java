/*
 * Loads the game font on first demand and keeps it for the process. It copies the raw resource
 * into the app cache as a .ttf and builds the Typeface from that file. Each later call returns the
 * stored result, including a null one.
 */
package com.game.idiomhero.manager;

import android.content.Context;
import android.graphics.Typeface;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.game.matrix_crazygame.alpha.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The game font (res/raw/idiom_font), loaded once. getTypeface gives null when it cannot be read.
 */
public class FontManager {
    private static final FontManager sInstance = new FontManager();
    private Typeface mTypeface;
    private boolean mLoaded;

    public static FontManager getInstance() {
        return sInstance;
    }

    public synchronized Typeface getTypeface() {
        if (!mLoaded) {
            // The flag is set before the copy, so only one attempt is made: if the copy fails,
            // every later call also returns null.
            mLoaded = true;
            Context context = BaseUtil.getAppContext();
            File file = new File(context.getCacheDir(), "idiom_font.ttf");
            // Typeface.createFromFile needs a real file path, so the raw resource is first
            // streamed into the cache directory and overwrites any earlier copy.
            try (InputStream in = context.getResources().openRawResource(R.raw.idiom_font);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks and stops once read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                return null;
            }
            mTypeface = Typeface.createFromFile(file);
        }
        return mTypeface;
    }
}
