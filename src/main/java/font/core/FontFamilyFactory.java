/*
 * Looks up the FontFamily class and Typeface's static createFromFamiliesWithDefault by reflection
 * once, in the constructor. A Typeface is then built by wrapping one family object in a
 * one-element FontFamily array and invoking that method. A failed lookup leaves both fields null.
 * The constructor calls the overridable findCreateMethod, so an override runs before the
 * subclass's own fields are set.
 */
package font.core;

import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Builds Typeface from the hidden android.graphics.FontFamily through a reflected factory method.
 * Both fields stay null when the class or the method is missing.
 */
public abstract class FontFamilyFactory {
    protected final Class familyClass;
    protected final Method createMethod;

    public FontFamilyFactory() {
        Class family;
        Method create;
        try {
            family = Class.forName("android.graphics.FontFamily");
            create = findCreateMethod(family);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            family = null;
            create = null;
        }
        familyClass = family;
        createMethod = create;
    }

    /** Typeface.createFromFamiliesWithDefault(FontFamily[] families, int weight, int italic). */
    public Method findCreateMethod(Class fontFamilyClass) throws NoSuchMethodException {
        // The class of a one-element array gives the FontFamily[] type that the method lookup
        // needs.
        Class fontFamilyArrayType = Array.newInstance(fontFamilyClass, 1).getClass();
        Method method = Typeface.class.getDeclaredMethod("createFromFamiliesWithDefault",
                fontFamilyArrayType, int.class, int.class);
        method.setAccessible(true);
        return method;
    }

    public Typeface createTypeface(Object family) {
        try {
            final Object familyArray = Array.newInstance(familyClass, 1);
            Array.set(familyArray, 0, family);
            // The receiver is null because the method is static; any reflective failure comes back
            // wrapped in a RuntimeException.
            return (Typeface) createMethod.invoke(null, familyArray, -1, -1);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }
}
