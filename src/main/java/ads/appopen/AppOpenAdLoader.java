/*
 * Loads an app open ad when run on whatever thread executes it. The constructor stores the
 * context, ad unit id, request and callback, and fixes the format at 1. run() builds an
 * AdLoaderCall on the registry's remote API and calls it to obtain a FrameContext. It then sets
 * the format and a load callback that wraps the caller's callback with the ad unit id, and starts
 * the load with the request converted by dl.n. A RemoteException is logged, and an
 * IllegalStateException from any step is passed to lo.
 */
package ads.appopen;

import android.content.Context;
import android.os.RemoteException;

import client.AdLoaderCall;
import client.AdRequestInfo;
import client.AdSizeInfo;
import client.ApiRegistry;
import client.FormatInfo;
import client.FrameContext;
import client.RemoteApi;

import com.google.android.gms.internal.ads.dl;
import com.google.android.gms.internal.ads.ed0;
import com.google.android.gms.internal.ads.hb;
import com.google.android.gms.internal.ads.lo;
import com.google.android.gms.internal.ads.ol;

import loading.LoadRequest;

import logging.AdLogger;

/** Task that loads an app open ad. */
public final class AppOpenAdLoader implements Runnable {
    public final Context context;
    public final String adUnitId;
    public final LoadRequest request;
    public final int adFormat;
    public final ed0 callback;

    public AppOpenAdLoader(Context context, String adUnitId, LoadRequest request,
            ed0 callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.request = request;
        // adFormat is final and set only here, so the adFormat != 3 test in run() always passes
        // and the format is always set.
        this.adFormat = 1;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            final AdRequestInfo adRequest = request.data;
            final ol loadListener = new ol();
            try {
                RemoteApi adApi = ApiRegistry.instance.remoteApi;
                AdLoaderCall create = new AdLoaderCall(
                        adApi, context, AdSizeInfo.create(), adUnitId, loadListener);
                // When the call yields null, run() returns without loading anything and without
                // invoking callback.
                FrameContext frame = (FrameContext) create.call(context, false);

                if (frame != null) {
                    if (adFormat != 3) {
                        frame.setFormat(
                                new FormatInfo(adFormat));
                    }
                    frame.setLoadCallback(
                            new hb(callback, adUnitId));
                    frame.load(dl.n(context, adRequest));
                }
            } catch (RemoteException e) {
                AdLogger.error("#007 Could not call remote method.", e);
            }
        } catch (IllegalStateException e) {
            // This outer catch also covers an IllegalStateException thrown inside the inner try,
            // since that try catches only RemoteException.
            lo.a(context).b("AppOpenAd.load", e);
        }
    }
}
