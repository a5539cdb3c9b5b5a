/*
 * Builds platform Typefaces from one font resource, from a list of resource-backed font entries,
 * or from content URIs, using the Font and FontFamily builders. The two list paths gather every
 * font that loads into one family and skip those that fail with IOException. They then pick the
 * font closest to the requested bold and italic bits through selectBestFont and styleDistance, and
 * pass that font's style to CustomFallbackBuilder. Any other exception makes a create method
 * return null. matchFontFamily and createFromStream always throw, so callers must use the create
 * methods.
 */
package font.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;

import compat.FontProviderBase;

import provider.FontFileInfo;

import util.FontFamilyEntry;
import util.FontFileEntry;

/** Helper class for creating Typeface on API 29 and later. */
public final class ApiFontProvider extends FontProviderBase {

    public ApiFontProvider() {
        super(0);
    }

    @Override
    public Typeface createFromResource(Context context,
            Resources resources, int id, String path, int style) {
        // The style argument is ignored as well: the typeface takes its style from the font read
        // out of the resource.
        final Font font;
        try {
            // Note: No need to pass |path| as it is not used.
            font = new Font.Builder(resources, id).build();
            final FontFamily family = new FontFamily.Builder(font).build();
            return new Typeface.CustomFallbackBuilder(family)
                    .setStyle(font.getStyle()).build();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Typeface createFromFontInfo(Context context,
            FontFamilyEntry fontInfo,
            Resources resources, int targetStyle) {
        try {
            FontFamily.Builder familyBuilder = null;
            // Each entry's weight, italic flag, TTC index and variation settings become attributes
            // of its Font.
            for (FontFileEntry showcaseFontInfo : fontInfo.entries) {
                final Font font;
                try {
                    font = new Font.Builder(resources, showcaseFontInfo.resourceId)
                            .setWeight(showcaseFontInfo.weight)
                            .setSlant(showcaseFontInfo.italic ? FontStyle.FONT_SLANT_ITALIC
                                    : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(showcaseFontInfo.ttcIndex)
                            .setFontVariationSettings(showcaseFontInfo.variationSettings)
                            .build();
                    // FontFamily.Builder needs a first font in its constructor, so a null builder
                    // means no font has loaded yet.
                    if (familyBuilder == null) {
                        familyBuilder = new FontFamily.Builder(font);
                    } else {
                        familyBuilder.addFont(font);
                    }
                } catch (IOException e) {
                    // Ignore the font.
                }
            }
            // Empty entries, or every font failing with IOException, leave no family, and null is
            // returned.
            if (familyBuilder == null) {
                return null;
            }

            final FontFamily family = familyBuilder.build();
            // The family holds at least one font here, so selectBestFont can safely start from
            // index 0.
            final Font bestFont = selectBestFont(family, targetStyle);
            return new Typeface.CustomFallbackBuilder(family).setStyle(
                    bestFont.getStyle()).build();
        } catch (Exception e) {
            // Any non-IOException failure, such as one thrown while adding a font or building the
            // family, also ends with null.
            return null;
        }
    }

    @Override
    public Typeface createFromUris(Context context,
            FontFileInfo[] fonts, int targetStyle) {
        final ContentResolver resolver = context.getContentResolver();
        try {
            FontFamily.Builder familyBuilder = null;
            for (FontFileInfo font : fonts) {
                // try-with-resources closes the descriptor once the Font is built, and an
                // IOException from opening or building skips only this URI.
                try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(font.uri, "r", null)) {
                    // A null descriptor skips this font, the same as a failed load.
                    if (pfd == null) {
                        continue;
                    }
                    final Font platformFont = new Font.Builder(pfd)
                            .setWeight(font.weight)
                            .setSlant(font.italic ? FontStyle.FONT_SLANT_ITALIC
                                    : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(font.ttcIndex).build();
                    if (familyBuilder == null) {
                        familyBuilder = new FontFamily.Builder(platformFont);
                    } else {
                        familyBuilder.addFont(platformFont);
                    }
                } catch (IOException e) {
                    // Ignore the font.
                }
            }
            if (familyBuilder == null) {
                return null;
            }

            final FontFamily family = familyBuilder.build();
            final Font bestFont = selectBestFont(family, targetStyle);
            return new Typeface.CustomFallbackBuilder(family).setStyle(
                    bestFont.getStyle()).build();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public FontFileInfo matchFontFamily(int style, FontFileInfo[] fonts) {
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public Typeface createFromStream(Context context,
            InputStream inputStream) {
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    public static Font selectBestFont(FontFamily family, int style) {
        // Maps the Typeface style bits to a FontStyle. For example, BOLD|ITALIC asks for weight
        // 700 italic, while NORMAL asks for 400 upright.
        final int weight = (style & Typeface.BOLD) == 0 ? 400 : 700;
        final FontStyle desiredStyle = new FontStyle(weight, (style & Typeface.ITALIC) == 0
                ? FontStyle.FONT_SLANT_UPRIGHT : FontStyle.FONT_SLANT_ITALIC);
        Font bestFont = family.getFont(0);
        int bestMatch = styleDistance(desiredStyle, bestFont.getStyle());
        for (int i = 1; i < family.getSize(); i++) {
            final Font candidate = family.getFont(i);
            final int candidateMatch = styleDistance(desiredStyle, candidate.getStyle());
            // The strict < keeps the earliest font on a tie. For a 700 italic request, a 400
            // italic font scores 3 and a 700 upright font scores 2, so the upright font wins.
            if (candidateMatch < bestMatch) {
                bestFont = candidate;
                bestMatch = candidateMatch;
            }
        }
        return bestFont;
    }

    public static int styleDistance(FontStyle request, FontStyle target) {
        int distance = 0;
        if (request.getSlant() != target.getSlant()) {
            // A slant mismatch costs 2, which equals a 200-unit weight difference.
            distance += 2;
        }
        // Integer division truncates, so 400 against 450 adds 0, and 400 against 700 adds 3.
        distance += Math.abs(request.getWeight() - target.getWeight()) / 100;
        return distance;
    }
}
