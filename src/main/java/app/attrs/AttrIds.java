/*
 * Holds a fixed table of integer attribute identifiers.
 */
package app.attrs;

public abstract class AttrIds {
   public static final int[] attrIds = new int[]{16842948, 16842993, 2130903192, 2130903193, 2130903194, 2130903195, 2130903196, 2130903238, 2130903313, 2130903335, 2130903345};
}
