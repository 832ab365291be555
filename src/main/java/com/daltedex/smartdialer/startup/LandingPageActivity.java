package com.daltedex.smartdialer.startup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.cloud.autotrack.tracer.aspect.AutoTrackTracer;
import com.daltedex.smartdialer.debug.DebugActivity;
import com.daltedex.smartdialer.home.HomeActivity;
import com.game.matrix_crazygame.alpha.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * The launcher: a landing page whose start button opens the home page.
 */
public class LandingPageActivity extends AppCompatActivity implements View.OnClickListener {

    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        Factory factory = new Factory("LandingPageActivity.java", LandingPageActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.startup.LandingPageActivity", "android.view.View", "v", "", "void"), 40);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing_page);
        findViewById(R.id.landing_start).setOnClickListener(this);
        // The hidden way to the debug page; DebugActivity.start opens it only in a QA or dev build.
        findViewById(R.id.landing_title).setOnLongClickListener(v -> {
            DebugActivity.start(this);
            return true;
        });
    }

    // The click goes through the tracer, which runs onClick_aroundBody0 through the closure.
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        AutoTrackTracer.aspectOf().aroundOnClick(new LandingPageActivity$AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void onClick_aroundBody0(LandingPageActivity activity, View v, JoinPoint joinPoint) {
        if (v.getId() == R.id.landing_start) {
            activity.startActivity(new Intent(activity, HomeActivity.class));
            activity.finish();
        }
    }
}
