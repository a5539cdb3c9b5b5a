/*
 * Creates a Typeface through reflection. findCreateMethod looks up Typeface's
 * createFromFamiliesWithDefault, which takes an array of the given font family class, and makes it
 * accessible. createTypeface wraps one builder in a one-element array of the inherited familyClass
 * and invokes the inherited createMethod statically with "sans-serif" and -1 for weight and
 * italic.
 */
package font.core;

import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveFontFactory extends FontFamilyFactory {

    @Override
    public Method findCreateMethod(Class fontFamilyClass) throws NoSuchMethodException {
        // Method signature:
        //      public static Typeface createFromFamiliesWithDefault(FontFamily[] families,
        //              String preferredFamilyName, int weight, int italic)
        Class fontFamilyArrayType = Array.newInstance(fontFamilyClass, 1).getClass();
        Method createMethod = Typeface.class.getDeclaredMethod("createFromFamiliesWithDefault",
                fontFamilyArrayType, String.class, int.class, int.class);
        createMethod.setAccessible(true);
        return createMethod;
    }

    @Override
    public Typeface createTypeface(Object builder) {
        try {
            final Object familyArray = Array.newInstance(familyClass, 1);
            Array.set(familyArray, 0, builder);

            return (Typeface) createMethod.invoke(null, familyArray, "sans-serif",
                    -1, -1);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Reflection failures are rethrown unchecked, so callers never see a checked
            // exception.
            throw new RuntimeException(e);
        }
    }
}
