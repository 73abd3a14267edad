/*
 * Shows a dialog with no title bar, holding a Google Play entry and a MOL entry; the MOL entry is
 * hidden when molOpen is false. Tapping an entry closes the dialog and passes the stored pay info
 * and callback to the union for that pay type's channel, type 1 or 3. Backing out reports
 * payUserExit under request code 2. setIDHSDKCallback and setPayInfo must be called before the
 * dialog can be tapped or cancelled, because both handlers use those fields directly.
 */
package com.dh.platform.channel.dh.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.constants.PlatformConstants;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.types.ChannelTypes;
import com.dh.platform.utils.AppInfoUtils;

/**
 * The choice of pay type: Google Play, and MOL when it is open to the role.
 */
public class DHOverseaPayDialog extends Dialog {

    private final Activity mActivity;
    private IDHSDKCallback mCallback;
    private DHPlatformPayInfo mPayInfo;

    public DHOverseaPayDialog(Activity activity, boolean molOpen) {
        super(activity);
        mActivity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(DHResourceUtils.getLayout("dh_pay_dialog", activity), null);
        setContentView(view);
        bind(DHUIHelper.findViewById(view, "dh_pay_google", activity), 1);
        View mol = DHUIHelper.findViewById(view, "dh_pay_mol", activity);
        // GONE also removes the entry's space. The listener is still bound below, but a gone view
        // cannot be tapped.
        mol.setVisibility(molOpen ? View.VISIBLE : View.GONE);
        bind(mol, 3);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mCallback.onDHSDKResult(2, PlatformConstants.resultFail, PlatformConstants.payUserExit);
            }
        });
    }

    private void bind(View entry, final int payType) {
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss does not fire the cancel listener, so a tap never also reports
                // payUserExit.
                dismiss();
                // The pay type number maps to a channel name, and that name maps to a union.
                IDHPlatformUnion union = AppInfoUtils.getPlatformUnion(new ChannelTypes.PayType(payType).getChannel());
                if (union == null) {
                    mCallback.onDHSDKResult(2, PlatformConstants.resultFail, PlatformConstants.failInitPlatform);
                } else {
                    union.pay(mActivity, mPayInfo, mCallback);
                }
            }
        });
    }

    public void setIDHSDKCallback(IDHSDKCallback callback) {
        mCallback = callback;
    }

    public void setPayInfo(DHPlatformPayInfo payInfo) {
        mPayInfo = payInfo;
    }
}
