package com.daltedex.dialer.base.account;

import android.view.View;
import android.widget.ImageView;

import com.daltedex.dialer.base.baseutil.R;
import com.cloud.autotrack.tracer.aspect.AutoTrackTracer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LoginPrivacyView$1 implements View.OnClickListener {

    /**
     * Built once in the static initializer and reused for every click.
     */
    private static JoinPoint.StaticPart joinPointStatic = null;
    final LoginPrivacyView privacyView;

	LoginPrivacyView$1(LoginPrivacyView privacyView){
        this.privacyView=privacyView;
    }
	private static void initJoinPoints() {
	      Factory eb = new Factory("LoginPrivacyView.java", LoginPrivacyView$1.class);
	      joinPointStatic = eb.makeSJP("method-execution", eb.makeMethodSig("1", "onClick", "com.daltedex.dialer.base.account.LoginPrivacyView$1", "android.view.View", "v", "", "void"), 56);
	   }

    // The click is handed to the auto-track tracer, which runs onClick_aroundBody0 through the closure.
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint=Factory.makeJP(joinPointStatic, this, this, v);
        AutoTrackTracer tracer=AutoTrackTracer.getInstance();
        Object[] callbackArgs={this,v,joinPoint};
        // 69648 is passed through unchanged to the AspectJ closure.
        tracer.traceClick(new LoginPrivacyView$1$AjcClosure1(callbackArgs).linkClosureAndJoinPoint(69648));
    }

	/**
	 * Flips the consent flag and swaps the check icon to match. The view is looked up again on
	 * each click.
	 */
	static final void onClick_aroundBody0(LoginPrivacyView$1 listener, View v, JoinPoint joinPoint) {
		ImageView privacyCheckView = (ImageView) listener.privacyView.findViewById(R.id.privacy_check);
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
