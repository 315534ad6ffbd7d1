/*
 * Shows the about screen: the current version label, an update row driven by update data cached in
 * SPUtils, and a line with two tappable agreement links. initComponent binds every view and reads
 * the cached UpdateBean once. The update row's click handler uses that same snapshot, so it opens
 * the update page only if the cached flag was set when the screen was created. The back button
 * finishes the screen with a slide-out animation.
 */
package com.velvenia.neets.module.my;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvenia.neets.R;
import com.velvenia.neets.model.UpdateBean;
import com.velvenia.neets.module.detail.ProblemWebviewActivity;
import com.velvenia.neets.activity.base.BaseActivity;
import com.velvenia.neets.util.SPUtils;
import com.velvenia.neets.util.VersionUtil;
import com.velvenia.neets.util.YhxyUtil;
import com.velvenia.neets.views.LetterSpacingTextView;

public class AboutActivity extends BaseActivity {

    private RelativeLayout backButton;
    private LetterSpacingTextView letterSpacingTextView;
    private RelativeLayout versionLayout;
    private ImageView newVersionIcon;
    private TextView versionNameTextView;
    private TextView yhxyTextView;
    private TextView versionTextView;

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passing 0 as the enter animation means the screen below appears without an animation
            // of its own while this one slides out to the right.
            AboutActivity.this.finish();
            AboutActivity.this.overridePendingTransition(0, R.anim.base_slide_right_out);
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.activity_my_about;
    }

    @Override
    protected void initComponent() {
        backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(backClickListener);

        letterSpacingTextView = findViewById(R.id.letterSpacingTextView);
        letterSpacingTextView.setSpacing(1.0f);

        versionTextView = findViewById(R.id.versionTextView);
        versionTextView.setText("V" + VersionUtil.getVersionNameSimple());

        versionLayout = findViewById(R.id.rl_version);
        newVersionIcon = findViewById(R.id.iv_new_version_icon);
        versionNameTextView = findViewById(R.id.tv_version_name);
        yhxyTextView = findViewById(R.id.tv_yhxy);
        // A null result, with nothing stored under "updateInfo", takes the else branch: the
        // new-version icon is hidden and the row says the app is already up to date.
        UpdateBean updateInfo = SPUtils.getObject(this, "updateInfo", UpdateBean.class);
        if(updateInfo != null && updateInfo.isUpdateFlag()){
            newVersionIcon.setVisibility(View.VISIBLE);
            versionNameTextView.setText("V" + updateInfo.getLatest().getVersionName());
        } else {
            newVersionIcon.setVisibility(View.GONE);
            versionNameTextView.setText("已是最新版本");
        }

        setAgreementText();

        versionLayout.setOnClickListener(v -> {
            // Tapping the row does nothing unless an update is flagged. The lambda captures
            // updateInfo from above, so an update stored after this screen was created is not
            // seen.
            if(updateInfo != null && updateInfo.isUpdateFlag()) {
                String url = updateInfo.getLatest().getPageUrl();
                Intent intent = new Intent(this, ProblemWebviewActivity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
            }
        });
    }

    private void setAgreementText() {
        // The titles and URLs are passed as parallel two-element arrays, in the same order as the
        // two %s slots in the pattern.
        SpannableString string = YhxyUtil.getInstance().getSpannableString(this, "%s和%s",
                new String[]{getString(R.string.yhxy_title), getString(R.string.yssm_title)},
                new String[]{getString(R.string.yhxy_url), getString(R.string.yssm_url)});

        // Without LinkMovementMethod the TextView draws the clickable spans but does not route
        // taps to them.
        yhxyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        yhxyTextView.setText(string);
    }

    @Override
    protected int getTintColor() {
        return Color.parseColor("#ffffff");
    }
}
