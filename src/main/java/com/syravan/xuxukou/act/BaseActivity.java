/*
 * Gives subclasses a shared frame with a title bar: onCreate installs bar_navigation, and the
 * overridden setContentView and setTitle send a subclass's layout into the content frame and its
 * title into the bar's text view.
 */
package com.syravan.xuxukou.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravan.xuxukou.R;

/**
 * 带标题栏的界面：标题栏在 bar_navigation 中，子类的布局放进 layout_content。
 */
public class BaseActivity extends Activity {

    private TextView title;
    private FrameLayout layout_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls super directly because this class's own setContentView inflates into
        // layout_content, which does not exist until this layout is set.
        super.setContentView(R.layout.bar_navigation);
        title = (TextView) findViewById(R.id.title);
        layout_content = (FrameLayout) findViewById(R.id.layout_content);
        // The back area finishes the activity, so it behaves like a back button.
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Subclasses must call super.onCreate before this, or layout_content is still null; passing it
     * as parent attaches the inflated views to the frame.
     */
    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater.from(this).inflate(layoutResID, layout_content);
    }

    @Override
    public void setTitle(int titleId) {
        title.setText(titleId);
    }
}
