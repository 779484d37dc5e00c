// Stand-in for the IronSource SDK (not available here): an instance id loads a placeholder with
// the word "AD", an empty one fails; on screen it is shown, a click is reported.
package com.ironsource.mediationsdk.demandOnly;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.logger.IronSourceError;

public class ISDemandOnlyBannerLayout extends FrameLayout {

    private ISDemandOnlyBannerListener listener;
    private String instanceId;

    public ISDemandOnlyBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        setOnClickListener(v -> {
            if (instanceId != null) {
                listener.onBannerAdClicked(instanceId);
            }
        });
    }

    public void setBannerDemandOnlyListener(ISDemandOnlyBannerListener listener) {
        this.listener = listener;
    }

    /** Used by IronSource: loads the instance's ad, or with null empties the layout. */
    public void load(String instanceId) {
        this.instanceId = null;
        removeAllViews();
        if (instanceId == null) {
            return;
        }
        if (TextUtils.isEmpty(instanceId)) {
            listener.onBannerAdLoadFailed(instanceId, new IronSourceError(1, "instance id is empty"));
            return;
        }
        setBackgroundColor(Color.LTGRAY);
        TextView label = new TextView(getContext());
        label.setText("AD");
        addView(label);
        this.instanceId = instanceId;
        listener.onBannerAdLoaded(instanceId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (instanceId != null) {
            listener.onBannerAdShown(instanceId);
        }
    }
}
