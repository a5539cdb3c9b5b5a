// Stand-in for the ads SDK's remote API handle (opaque).
package client;

public final class RemoteApi
{
}
