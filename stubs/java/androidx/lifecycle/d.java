// Stand-in for an obfuscated library base class named androidx.lifecycle.d (no members used).
package androidx.lifecycle;

public class d
{
    public d(int kind)
    {
    }
}
