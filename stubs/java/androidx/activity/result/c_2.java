// Stand-in for an obfuscated library helper named androidx.activity.result.c_2: a two-slot holder,
// used as the consent form connector (k component, l form config) and as a settings builder
// (k status handler, l looper).
package androidx.activity.result;

public class c_2
{
    public Object k;
    public Object l;

    public c_2(int kind)
    {
    }
}
