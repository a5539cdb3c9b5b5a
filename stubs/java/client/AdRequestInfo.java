// Stand-in for the ads SDK's ad request data (opaque).
package client;

public final class AdRequestInfo
{
}
