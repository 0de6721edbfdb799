/*
 * Asks the user to confirm logout. Cancel first force-cancels the scan job on the static
 * JobService state machine when it exists, then closes every auth screen. OK disables both buttons
 * and sends a logout request. The buttons are enabled again once the request's result callback
 * fires, while the screen that follows comes from the auth state change event.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.screen;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dornetix.sentry.smartsdk.pharosauthenticator.R;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.DornetixAuthenticator;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.service.JobService;

import jp.co.velralio.isdk.sdkservice.panel.Buzzer;
import jp.co.velralio.ssdk.framework.auth.custom.AuthScreen;
import jp.co.velralio.ssdk.wrapper.auth.custom.ui.command.LogoutRequestCommand;

/**
 * Logout Confirm Screen.
 */
public class LogoutConfirmScreen extends AbstractScreen {

    private static final String TAG = DornetixAuthenticator.TAG + ":LogoutConfS";

    private final Context mContext;

    public LogoutConfirmScreen(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View createView(Object prm) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.logout_confirm, null);

        final Button cancelBtn = (Button) v.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The static state machine may be null, in which case cancelling is skipped and
                // only a log line is written.
                if (JobService.mStateMachine != null) {
                    Log.d(TAG, "call forceCancelScanJob method: ");
                    JobService.mStateMachine.forceCancelScanJob();
                } else {
                    Log.d(TAG, "call not done forceCancelScanJob method: ");
                }
                Buzzer.getInstance().play(0);
                /**
                 * This "Close" closes this screen and auth screen.
                 */
                AuthScreen.closeAll();
            }
        });

        final Button okBtn = (Button) v.findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Buzzer.getInstance().play(0);
                // Disabling both buttons blocks a second logout request, or a cancel, while this
                // one is outstanding.
                okBtn.setEnabled(false);
                cancelBtn.setEnabled(false);
                /* call API for request logout. API's result is notified by AuthServiceStateChangedEvent */
                LogoutRequestCommand logoutCmd = new LogoutRequestCommand(new LogoutRequestCommand.ResultReceiver(){

                    @Override
                    public void onReceiveResult(boolean result) {
                        Log.d(TAG,"Logout reuest result:"+result);
                        // Both buttons come back on either result, so the user can act again after
                        // a failed request. The result value itself is only logged.
                        okBtn.setEnabled(true);
                        cancelBtn.setEnabled(true);
                    }
                });
                logoutCmd.execute(mContext);
            }
        });

        return attachSubView(v);
    }
    
}
