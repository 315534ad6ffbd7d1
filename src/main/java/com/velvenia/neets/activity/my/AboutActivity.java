/*
 * Shows the about screen: initComponent wires the back button to finish, sets the letter spacing
 * of the spaced text view and shows the app version prefixed with "V".
 */
package com.velvenia.neets.activity.my;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvenia.neets.R;
import com.velvenia.neets.activity.base.BaseActivity;
import com.velvenia.neets.util.VersionUtil;
import com.velvenia.neets.views.LetterSpacingTextView;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

    private RelativeLayout backLayout;
    private LetterSpacingTextView letterSpacingTextView;
    private TextView versionTextView;
    @Override
    protected int getContentView() {
        return R.layout.activity_my_about;
    }

    @Override
    protected void initComponent() {
        backLayout = (RelativeLayout)findViewById(R.id.backBtn);
        backLayout.setOnClickListener(finishClickListener);
        letterSpacingTextView = (LetterSpacingTextView) findViewById(R.id.letterSpacingTextView);
        letterSpacingTextView.setSpacing(1.0f);
        versionTextView = (TextView) findViewById(R.id.versionTextView);
        // For example, a simple version name of 1.2 is shown as V1.2.
        versionTextView.setText("V"+ VersionUtil.getVersionNameSimple());
    }

    @Override
    protected int getTintColor() {
        // White tint for this screen.
        return Color.parseColor("#ffffff");
    }


    /**
     * Closes the screen; attached to the back button in initComponent.
     */
    View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

}
