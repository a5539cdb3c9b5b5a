// Stand-in for the consent platform's form configuration (opaque).
package consentsdk;

public final class FormConfig
{
}
