/*
 * Base for the authentication screens. All instances share one static base layout, inflated by
 * whichever screen is constructed first. Each screen's own view is placed into that layout's
 * sub-screen frame, replacing what was there. Navigation is done by broadcasting a show-screen
 * intent, limited to this app's package, that carries the target screen kind and optional
 * parameters. The lifecycle hooks and clear() do nothing here.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dornetix.sentry.smartsdk.pharosauthenticator.R;
import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.ui.ScreenKind;

import java.util.HashMap;

import jp.co.velralio.ssdk.framework.auth.custom.AuthScreen;

/**
 * The abstract class of each screens.
 */
public abstract class AbstractScreen extends AuthScreen {

    /**
     * Static, so it outlives individual screens, and later constructors reuse it instead of
     * inflating again.
     */
    public static View mBaseView = null;
    
    public AbstractScreen(Context context) {
        Log.d("ContentValues","Called abstract screen constructor");
    	if(mBaseView == null){
            mBaseView = createBaseView(context);   
        }
    }

    /**
     * The screen kind and map go in as extras. When prm is null, PARAMS is left out entirely
     * rather than set to null.
     */
    protected void switchScreen(Context context, ScreenKind screenKind, HashMap<String, Object> prm) {
        Intent intent = new Intent("jp.co.velralio.ssdk.cardauthsample.app.ACTION_REQ_SHOW_SCREEN");

        /** The name of screen kind */
        intent.putExtra("SCREEN_KIND", screenKind);
        Log.d("ContentValues","switched screen to: " + screenKind.name());

        /** The parameters you want passing to next screen */
        if (prm != null) {
            intent.putExtra("PARAMS", prm);
        }

        /**
         * Switch screen.
         */
        intent.setPackage(context.getApplicationContext().getPackageName());
        // The setPackage call above keeps this broadcast within this app's own package.
        context.sendBroadcast(intent);
    }

    /**
     * subView is attached to base layout. Return base layout's view.
     */
    protected View attachSubView(View subView) {
        // Clearing first keeps the frame to a single child, so the base view shows only the latest
        // screen's content.
        FrameLayout fl = (FrameLayout) mBaseView.findViewById(R.id.sub_screen_view);
        fl.removeAllViews();
        fl.addView(subView);
        
        return mBaseView;
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onStop() {
    }

    @Override
    protected void onShow() {
    }

    @Override
    protected void onHide() {
    }

    public void clear() {
        /** Nothing to clear */
    }
    
    @SuppressLint("InflateParams")
    private View createBaseView(Context context) {
        // Inflated with no parent, then made focusable so the base view can take focus.
        View v = LayoutInflater.from(context).inflate(R.layout.base, null);

        v.setFocusable(true);
        
       Log.d("ContentValues", "Created Base View");
        
        return v;
    }

}
