/*
 * Builds a sign-in choice from its arguments. There is one button per login type, labelled from
 * the string resource dh_login_type_ plus the type, and a guest entry shown only when hasGuest is
 * true. A type button signs in through the union for that type's channel; the guest entry runs
 * quick sign-in. Every result goes through DHBaseDialog.callback, so a success closes the dialog
 * and each result reaches the callback under the request code set on it.
 */
package com.dh.platform.channel.dh.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.channel.dh.DHSigninCfg;
import com.dh.platform.channel.esoul.DHSigninHelper;
import com.dh.platform.channel.esoul.ui.DHBaseDialog;
import com.dh.platform.constants.PlatformConstants;
import com.dh.platform.types.ChannelTypes;
import com.dh.platform.utils.AppInfoUtils;

/**
 * The choice of sign-in: one entry per configured login type, and a guest entry.
 */
public class DHSigninCrossDialog extends DHBaseDialog {

    /**
     * The values go in the arguments Bundle so they survive the fragment being recreated.
     */
    public static DHSigninCrossDialog newInstance(String[] loginTypes, boolean hasGuest) {
        Bundle args = new Bundle();
        args.putStringArray("loginTypes", loginTypes);
        args.putBoolean("hasGuest", hasGuest);
        DHSigninCrossDialog dialog = new DHSigninCrossDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected String layoutName() {
        return "dh_cross_dialog";
    }

    /** Every result goes to the callback; a success closes the dialog. */
    private final IDHSDKCallback mResult = new IDHSDKCallback() {
        @Override
        public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
            callback(resultCode, resultData);
        }
    };

    @Override
    protected void initView(View view) {
        LinearLayout list = (LinearLayout) find(view, "dh_cross_list");
        // Each type must be a decimal number in text form, because the click handler parses it
        // with Integer.valueOf; anything else throws NumberFormatException on tap.
        for (final String type : getArguments().getStringArray("loginTypes")) {
            Button entry = new Button(getActivity());
            // For example, type "2" reads the string dh_login_type_2.
            entry.setText(DHResourceUtils.getString("dh_login_type_" + type, getActivity()));
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String channel = new ChannelTypes.LoginType(Integer.valueOf(type)).getChannel();
                    IDHPlatformUnion union = AppInfoUtils.getPlatformUnion(channel);
                    // No union for the channel is reported as failInitPlatform, and the dialog
                    // stays open.
                    if (union == null) {
                        callback(PlatformConstants.resultFail, PlatformConstants.failInitPlatform);
                    } else {
                        // The union reports to mResult, which passes through callback, so this
                        // dialog's request code is used rather than the union's.
                        union.login(getActivity(), mResult);
                    }
                }
            });
            list.addView(entry);
        }
        View guest = find(view, "dh_cross_guest");
        guest.setVisibility(getArguments().getBoolean("hasGuest") ? View.VISIBLE : View.GONE);
        guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DHSigninHelper.getInstance().quickSignin(getActivity(), new IDHSDKCallback() {
                    @Override
                    public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
                        // A quick sign-in failure is shown to the user before the result is passed
                        // on, and the dialog stays open.
                        if (resultCode != PlatformConstants.resultOk) {
                            DHSigninCfg.showQuickFail(getActivity(), resultData);
                        }
                        callback(resultCode, resultData);
                    }
                });
            }
        });
    }
}
