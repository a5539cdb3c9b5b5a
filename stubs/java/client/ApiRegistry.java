// Stand-in for the ads SDK's client registry: holds the remote API handle.
package client;

public final class ApiRegistry
{
    public static final ApiRegistry instance = new ApiRegistry();

    public final RemoteApi remoteApi = new RemoteApi();
}
