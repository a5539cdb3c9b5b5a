// Stand-in for the ads SDK's logging utility; forwards to logging.AdLogger.
package adsutil;

import logging.AdLogger;

public final class FrameContext
{
    private FrameContext()
    {
    }

    public static void logWarning(String message, Throwable error)
    {
        AdLogger.warning(message, error);
    }

    public static void logError(String message, Throwable error)
    {
        AdLogger.error(message, error);
    }
}
