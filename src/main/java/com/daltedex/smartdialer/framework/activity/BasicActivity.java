/*
 * Sets up screens in a fixed order: onCreate shows the subclass's layout and then calls
 * initWidget, so subclasses look up their views only after the content exists.
 */
package com.daltedex.smartdialer.framework.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/** A screen that shows getLayoutResId() and then sets up its views in initWidget(). */
public abstract class BasicActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before initWidget, or any getView call in it would find nothing and return
        // null.
        setContentView(getLayoutResId());
        initWidget();
    }

    protected abstract int getLayoutResId();

    protected abstract void initWidget();

    @Nullable
    public <T extends View> T getView(int id) {
        return findViewById(id);
    }
}
