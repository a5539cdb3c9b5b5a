/*
 * Builds Typefaces by copying font bytes into a temporary file in the cache directory, loading it
 * with Typeface.createFromFile and deleting the file. The resource, font-family and URI paths all
 * end in createFromStream; the family and URI paths first pick the font whose weight and italic
 * flag lie closest to the requested style, using the one distance score.
 */
package compat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import provider.FontFileInfo;

import util.FontFamilyEntry;
import util.FontFileEntry;

/**
 * Typeface helper for the path before API 29: fonts go through a temporary file in the cache
 * directory. Returns null on failure.
 */
public class FontProviderBase {

    public FontProviderBase(int kind) {
    }

    public Typeface createFromResource(Context context,
            Resources resources, int id, String path, int style) {
        // try-with-resources closes the resource stream whether createFromStream succeeds or not.
        try (InputStream in = resources.openRawResource(id)) {
            return createFromStream(context, in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Picks the entry closest to the style, by the rule of matchFontFamily. */
    public Typeface createFromFontInfo(Context context,
            FontFamilyEntry entry, Resources resources, int style) {
        FontFileEntry best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (FontFileEntry font : entry.entries) {
            int distance = distance(style, font.weight, font.italic);
            // Strict < keeps the first of equally close entries; for example, for BOLD, weight 600
            // upright scores 200 while weight 700 italic scores 1, so the italic one wins.
            if (distance < bestDistance) {
                best = font;
                bestDistance = distance;
            }
        }
        // An empty entry list gives null.
        if (best == null) {
            return null;
        }
        return createFromResource(context, resources, best.resourceId, null, style);
    }

    public Typeface createFromUris(Context context,
            FontFileInfo[] fonts, int style) {
        FontFileInfo best = matchFontFamily(style, fonts);
        if (best == null) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(best.uri)) {
            // openInputStream can return null, which also gives null.
            return in == null ? null : createFromStream(context, in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * The font with the smallest |weight - (bold ? 700 : 400)| * 2 + (italic mismatch ? 1 : 0);
     * the earliest wins a tie. Null for no fonts.
     */
    public FontFileInfo matchFontFamily(int style, FontFileInfo[] fonts) {
        FontFileInfo best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (FontFileInfo font : fonts) {
            int distance = distance(style, font.weight, font.italic);
            if (distance < bestDistance) {
                best = font;
                bestDistance = distance;
            }
        }
        return best;
    }

    public Typeface createFromStream(Context context,
            InputStream inputStream) {
        File file = null;
        try {
            // A null suffix makes createTempFile use .tmp.
            file = File.createTempFile("font", null, context.getCacheDir());
            // The inner try closes the output before createFromFile reads, so the whole font is on
            // disk.
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = inputStream.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return Typeface.createFromFile(file);
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            // The file is removed on success as well as failure, after createFromFile has
            // returned.
            if (file != null) {
                file.delete();
            }
        }
    }

    private static int distance(int style, int weight, boolean italic) {
        int wanted = (style & Typeface.BOLD) == 0 ? 400 : 700;
        boolean wantItalic = (style & Typeface.ITALIC) != 0;
        // Weight differences are doubled, so any weight gap of 1 or more outweighs an italic
        // mismatch; italic only breaks ties between equal weights.
        return Math.abs(weight - wanted) * 2 + (italic == wantItalic ? 0 : 1);
    }
}
