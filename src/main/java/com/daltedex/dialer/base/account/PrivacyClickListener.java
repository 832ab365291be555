/*
 * Toggles a LoginPrivacyView's consent state on each click, routing the click through the
 * auto-track tracer. The static join point is built once when the class loads. onClick packs the
 * listener, view and join point into a PrivacyClickListener$AjcClosure1, whose run forwards to
 * onClick_aroundBody0.
 */
package com.daltedex.dialer.base.account;

import android.view.View;
import android.widget.ImageView;

import com.daltedex.dialer.base.baseutil.R;
import com.cloud.autotrack.tracer.aspect.AutoTrackTracer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PrivacyClickListener implements View.OnClickListener {

    /**
     * Set by initJoinPoints in the static block, so it is non-null before any onClick builds a
     * join point from it.
     */
    private static JoinPoint.StaticPart joinPointStatic = null;
    final LoginPrivacyView privacyView;

	PrivacyClickListener(LoginPrivacyView privacyView){
        this.privacyView=privacyView;
    }
	private static void initJoinPoints() {
	      Factory factory = new Factory("PrivacyClickListener.java", PrivacyClickListener.class);
	      joinPointStatic = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.dialer.base.account.PrivacyClickListener", "android.view.View", "v", "", "void"), 30);
	   }

    // The click is handed to the auto-track tracer, which runs onClick_aroundBody0 through the closure.
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint=Factory.makeJP(joinPointStatic, this, this, v);
        AutoTrackTracer.getInstance().traceClick(new PrivacyClickListener$AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

	/**
	 * false becomes true with the selected drawable, and true becomes false with the unselected
	 * one; the icon is found by id on every call.
	 */
	static final void onClick_aroundBody0(PrivacyClickListener listener, View v, JoinPoint joinPoint) {
		ImageView privacyCheckView = listener.privacyView.findViewById(R.id.privacy_check);
		if(listener.privacyView.mIsSelect){
			listener.privacyView.mIsSelect = false;
			privacyCheckView.setImageResource(R.drawable.privacy_unselected);
		} else {
			listener.privacyView.mIsSelect = true;
			privacyCheckView.setImageResource(R.drawable.privacy_selected);
		}
	}

    static {
        initJoinPoints();
    }
}
