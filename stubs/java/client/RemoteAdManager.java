// Stand-in for the ads SDK's remote ad manager: a load gives a stand-in app-open ad on the main looper.
package client;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.ads.hb;

public final class RemoteAdManager implements FrameContext
{
    public final String adUnitId;
    public FormatInfo format;
    public hb callback;

    public RemoteAdManager(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    @Override
    public void setFormat(FormatInfo format)
    {
        this.format = format;
    }

    @Override
    public void setLoadCallback(hb callback)
    {
        this.callback = callback;
    }

    @Override
    public void load(Object request)
    {
        final hb target = callback;
        if (target == null)
        {
            return;
        }
        // The request is ignored and every load succeeds; the ads SDK's app-open load can fail.
        final LoadedAd ad = new LoadedAd(adUnitId, format == null ? 0 : format.format);
        new Handler(Looper.getMainLooper()).post(() -> target.onAdLoaded(ad));
    }
}
