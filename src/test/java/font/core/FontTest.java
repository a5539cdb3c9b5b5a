/*
 * Checks how ApiFontProvider builds typefaces from a font resource, from a family of resource
 * entries and from file URIs. Fonts that fail to load are skipped, the loaded font closest to the
 * requested style wins, and the result is null when none loads. SizedFontFamily shadows FontFamily
 * so a family's size counts the fonts it holds, and weight() reads the chosen weight back through
 * the shadow typeface. resources() packs the classpath font into a temporary apk, so FONT resolves
 * to a real file while MISSING resolves to none. The last two tests cover styleDistance and
 * ReflectiveFontFactory on their own.
 */
package font.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.net.Uri;
import android.util.TypedValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowFontsFontFamily;

import provider.FontFileInfo;
import util.FontFamilyEntry;
import util.FontFileEntry;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FontTest.SizedFontFamily.class)
public class FontTest {
    /**
     * Resource ids passed to the provider: only the getValue override in resources() fills in a
     * path, and only for FONT, so MISSING leaves the TypedValue as given and its font cannot load.
     */
    static final int FONT = 0x7f0c0001;
    static final int MISSING = 0x7f0c0002;
    final Context context = RuntimeEnvironment.getApplication();
    final ApiFontProvider provider = new ApiFontProvider();

    /** Robolectric's legacy FontFamily keeps its fonts but reports a size of 0; this counts them. */
    @Implements(FontFamily.class)
    public static class SizedFontFamily extends ShadowFontsFontFamily {
        @Implementation
        protected int getSize() {
            // Probes getFont with rising indices until one throws; that first failing index is the
            // count. With two fonts, getFont(0) and getFont(1) succeed, getFont(2) throws, and 2
            // is returned; an empty family returns 0.
            int n = 0;
            try {
                for (;; n++) {
                    getFont(n);
                }
            } catch (IndexOutOfBoundsException e) {
                return n;
            }
        }
    }

    static File font() throws Exception {
        // new File(URI) accepts only file: URIs, so this works only while the font is a plain file
        // on the classpath and not inside a jar.
        return new File(FontTest.class.getResource("/fonts/bold.ttf").toURI());
    }

    /** Resources where FONT is fonts/bold.ttf (packed in an apk) and MISSING has no file. */
    Resources resources() throws Exception {
        // The apk is just a zip holding the font, and the JVM deletes it on exit.
        File apk = File.createTempFile("font", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
                InputStream in = FontTest.class.getResourceAsStream("/fonts/bold.ttf")) {
            // This entry name must equal the string getValue writes for FONT, because the font is
            // looked up by that path inside this apk.
            zip.putNextEntry(new ZipEntry("res/font/bold.ttf"));
            in.transferTo(zip);
        }
        AssetManager assets = new AssetManager();
        // The cookie names this apk among the AssetManager's paths; getValue hands it back through
        // assetCookie so the font is read from this apk.
        int cookie = assets.addAssetPath(apk.getPath());
        Resources app = context.getResources();
        // Only getValue is overridden. For every id other than FONT it leaves value untouched,
        // which is how MISSING ends up with no file to load.
        return new Resources(assets, app.getDisplayMetrics(), app.getConfiguration()) {
            @Override
            public void getValue(int id, TypedValue value, boolean resolveRefs) {
                if (id == FONT) {
                    value.string = "res/font/bold.ttf";
                    value.assetCookie = cookie;
                }
            }
        };
    }

    /** The weight of the style a typeface was built with (Robolectric's legacy typeface keeps it as its style). */
    static int weight(Typeface typeface) {
        return shadowOf(typeface).getFontDescription().getStyle();
    }

    @Test
    public void fromResourceTakesTheFontsOwnStyle() throws Exception {
        // NORMAL is requested, yet the expected weight is 700, the weight of the font file itself,
        // so the style argument does not override it.
        Typeface typeface = provider.createFromResource(context, resources(), FONT, null, Typeface.NORMAL);
        assertEquals(700, weight(typeface));
        assertNull(provider.createFromResource(context, resources(), MISSING, null, Typeface.NORMAL));
    }

    @Test
    public void fromFontInfoSkipsFailedFontsAndPicksClosest() throws Exception {
        Resources res = resources();
        // The MISSING entry fails to load. BOLD_ITALIC then matches the 700/true entry and NORMAL
        // the 400/false one. The 700/true MISSING entry would fit BOLD_ITALIC equally well, but it
        // is skipped.
        FontFamilyEntry family = new FontFamilyEntry(new FontFileEntry[] {
                new FontFileEntry(MISSING, 700, true, 0, null),
                new FontFileEntry(FONT, 400, false, 0, null),
                new FontFileEntry(FONT, 700, true, 0, null)});
        assertEquals(700, weight(provider.createFromFontInfo(context, family, res, Typeface.BOLD_ITALIC)));
        assertEquals(400, weight(provider.createFromFontInfo(context, family, res, Typeface.NORMAL)));
        // A family whose only entry fails gives null, not a fallback typeface.
        FontFamilyEntry none = new FontFamilyEntry(new FontFileEntry[] {new FontFileEntry(MISSING, 400, false, 0, null)});
        assertNull(provider.createFromFontInfo(context, none, res, Typeface.NORMAL));
    }

    @Test
    public void fromUrisSkipsFailedFontsAndPicksClosest() throws Exception {
        Uri uri = Uri.fromFile(font());
        // The first URI names none.ttf beside the real font, which the assertions treat as a
        // failed load. ITALIC picks the 400/true file and BOLD the 700/false one, and a lone
        // failed file gives null.
        FontFileInfo[] fonts = {
                new FontFileInfo(Uri.fromFile(new File(font().getParent(), "none.ttf")), 0, 700, true),
                new FontFileInfo(uri, 0, 700, false),
                new FontFileInfo(uri, 0, 400, true)};
        assertEquals(400, weight(provider.createFromUris(context, fonts, Typeface.ITALIC)));
        assertEquals(700, weight(provider.createFromUris(context, fonts, Typeface.BOLD)));
        assertNull(provider.createFromUris(context, new FontFileInfo[] {fonts[0]}, Typeface.NORMAL));
    }

    @Test
    public void styleDistanceCountsSlantAndWholeHundreds() {
        FontStyle boldItalic = new FontStyle(700, FontStyle.FONT_SLANT_ITALIC);
        // Taking 300 of weight as 3 whole hundreds, the slant change supplies the other 2 of the
        // 5. A 50 difference (650 against 700) is under a whole hundred and counts as 0.
        assertEquals(5, ApiFontProvider.styleDistance(boldItalic, new FontStyle(400, FontStyle.FONT_SLANT_UPRIGHT)));
        assertEquals(0, ApiFontProvider.styleDistance(boldItalic, new FontStyle(650, FontStyle.FONT_SLANT_ITALIC)));
    }

    @Test
    public void reflectiveFactoryUsesHiddenFactoryMethod() {
        ReflectiveFontFactory factory = new ReflectiveFontFactory();
        // Fully qualified because android.graphics.fonts.FontFamily is imported under the same
        // simple name. The factory is given a family with no fonts added.
        Typeface typeface = factory.createTypeface(new android.graphics.FontFamily());
        assertNotNull(typeface);
        assertEquals("sans-serif", shadowOf(typeface).getFontDescription().getFamilyName());
    }
}
