// Stand-in for the ads SDK's reward listener.
package adcore;

public interface RewardEarnedListener
{
    void onRewardEarned(com.google.android.gms.internal.ads.ex reward);
}
