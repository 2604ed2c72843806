package com.sec.android.app.playgalaxy.link.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sec.android.app.playgalaxy.link.MainActivity;
import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.manager.LanguageManager;
import com.sec.android.app.playgalaxy.link.manager.PreferenceHelper;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

/**
 * Consent screen with two layouts, chosen once in onCreate by the "IS_BETA_VERSION" preference.
 * The beta layout shows the terms text and one accept button. The other layout has two checkboxes
 * (a, b) and a check-all box (c) that drive the accept button d.
 */
public class TermOfUseActivity extends LinkBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    private String title1;
    private String title2;
    private String title3;


    /**
     * Count of how many of a and b are ticked, from 0 to 2. It stays in step because setChecked
     * only notifies listeners on a real state change. At 2 the box c gets ticked; leaving 2
     * unticks c.
     */
    private int checkCount = 0;

    CheckBox a;
    CheckBox b;
    CheckBox c;
    //agree without option
    Button d;
    //agree with option
    Button e;
    Button f;
    Button g;

    Button h;
    TextView i, j, k, l, m;
    RelativeLayout n, o, p, q;

    private BlurView mBlur;
    private boolean isBetaVersion;
    private ScrollView scrollView;



    private void init2() {
        title1 = LanguageManager.getLocalizedString(this, R.string.personalinfo_optional_consent);
        title2 = LanguageManager.getLocalizedString(this, R.string.terms_of_use_title);
    }


    private void init() {
        a = findViewById(R.id.agree_term);
        b = findViewById(R.id.agree_term_select);
        c = findViewById(R.id.check_all_temp);
        i = findViewById(R.id.agree_term_text);
        j = findViewById(R.id.agree_term_select_text);
        k = findViewById(R.id.agree_term_option_text);
        l = findViewById(R.id.agree_text);

        n = findViewById(R.id.agree_term_layout);
        o = findViewById(R.id.agree_term_select_layout);
        q = findViewById(R.id.agreeAllLayout);
        p = findViewById(R.id.agree_option_layout);
        n.setOnClickListener(this);
        o.setOnClickListener(this);
        p.setOnClickListener(this);
        q.setOnClickListener(this);

        mBlur = findViewById(R.id.blurLayout);

        View decorView = getWindow().getDecorView();
        ViewGroup rootView = findViewById(2131362372);
        final Drawable windowBackground = decorView.getBackground();

        mBlur.setupWith(rootView).setFrameClearDrawable(windowBackground).setBlurAlgorithm(new RenderScriptBlur(this)).setBlurRadius(2.0F).setHasFixedTransformationMatrix(true);

        c.setOnCheckedChangeListener(this);
        a.setOnCheckedChangeListener(this);
        b.setOnCheckedChangeListener(this);


        i.setOnClickListener(this);
        j.setOnClickListener(this);
        k.setOnClickListener(this);
        l.setOnClickListener(this);

        d = findViewById(R.id.agree_without_op);
        e = findViewById(R.id.agree_with_op);
        f = findViewById(R.id.disagree);
        g = findViewById(R.id.agree_all);


        d.setOnClickListener(this);
        e.setOnClickListener(this);
        f.setOnClickListener(this);
        g.setOnClickListener(this);

    }

    private void init3() {
        h = findViewById(R.id.DisagreeBottomSheet);
        m = findViewById(R.id.agree_text_2);
        scrollView = findViewById(R.id.scrollView2);
    }

    private void initListener() {
        h.setOnClickListener(this);
        // Posted so the focus request runs after onCreate returns and the view hierarchy is
        // attached.
        scrollView.post(() -> DeviceUtils.requestFocusSafely(scrollView));
    }

    /**
     * Each box that actually changes fires onCheckedChanged, so checkCount falls with them.
     * Unticking c while the count is 2 re-enters here; the boxes already cleared do not fire
     * again.
     */
    public void uncheckAll() {
        c.setChecked(false);
        a.setChecked(false);
        b.setChecked(false);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            case R.id.check_all_temp:
            case R.id.agreeAllLayout:
                if (isChecked) {
                    // Ticking a and b raises checkCount to 2 through their own callbacks. That
                    // re-sets c to true, which fires nothing more.
                    a.setChecked(true);
                    b.setChecked(true);
                    // d only looks enabled; the agree_without_op click checks a and b again
                    // itself.
                    d.setBackgroundResource(R.drawable.btn_select);
                    d.setTextColor(0xe6fafafa);
                } else {
                    d.setBackgroundResource(R.drawable.btn_default);
                    d.setTextColor(0x99748697);
                    // Both boxes are cleared only when the user unticked c with both ticked. If c
                    // dropped because one box was cleared, the count is already 1 and the other
                    // box keeps its state.
                    if (checkCount == 2) {
                        uncheckAll();
                    }
                }
                break;
            case R.id.agree_term: {
                if (isChecked) {
                    checkCount++;
                    if (checkCount == 2) {
                        c.setChecked(true);
                    }
                } else {
                    // The count is lowered before unticking c so that the check-all branch sees 1,
                    // not 2. Example: a and b ticked, user unticks a; the count goes to 1, c
                    // unticks, and b stays ticked.
                    if (checkCount == 2) {
                        checkCount--;
                        c.setChecked(false);
                    } else {
                        checkCount--;
                    }
                }
            }
            break;
            case R.id.agree_term_select: {
                if (isChecked) {
                    checkCount++;
                    if (checkCount == 2) {
                        c.setChecked(true);
                    }
                } else {
                    if (checkCount == 2) {
                        checkCount--;
                        c.setChecked(false);
                    } else {
                        checkCount--;
                    }
                }

            }
            break;
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;

        switch (view.getId()) {
            case R.id.agree_term_layout:
            case R.id.agree_term_text:
                a.setChecked(!a.isChecked());
                break;
            case R.id.agree_term_select_layout:
            case R.id.agree_term_select_text:
                b.setChecked(!b.isChecked());
                break;
            case R.id.agreeAllLayout:
            case R.id.agree_text:
                c.setChecked(!c.isChecked());
                break;

            case R.id.agree_without_op:
                // A tap does nothing unless both boxes are ticked.
                if (a.isChecked() && b.isChecked()) {
                    // The agreement is stored before leaving; finish() removes this screen from
                    // the back stack.
                    PreferenceHelper.putObject(getApplicationContext(), "agreement", true);
                    intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;

            case R.id.agree_with_op:
                intent = new Intent(this, TermOfUseDetailActivity.class);
                intent.putExtra(TermOfUseDetailActivity.EXTRA_TITLE, title1);
                intent.putExtra(TermOfUseDetailActivity.EXTRA_TYPE, TermOfUseDetailActivity.TYPE_TOS);
                startActivity(intent);
                break;
            case R.id.agree_all:
                intent = new Intent(this, TermOfUseDetailActivity.class);
                intent.putExtra(TermOfUseDetailActivity.EXTRA_TITLE, title3);
                intent.putExtra(TermOfUseDetailActivity.EXTRA_TYPE, TermOfUseDetailActivity.TYPE_SHARE_DATA);
                startActivity(intent);
                break;
            case R.id.disagree:
                intent = new Intent(this, TermOfUseDetailActivity.class);
                intent.putExtra(TermOfUseDetailActivity.EXTRA_TITLE, title2);
                intent.putExtra(TermOfUseDetailActivity.EXTRA_TYPE, TermOfUseDetailActivity.TYPE_PRIVACY);
                startActivity(intent);
                break;
            case R.id.DisagreeBottomSheet:
                // The beta accept path also sets "ALREADY_RUN", which the checkbox path never
                // does.
                PreferenceHelper.putObject(mContext, "ALREADY_RUN", true);
                PreferenceHelper.putObject(getApplicationContext(), "agreement", true);
                intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isBetaVersion = PreferenceHelper.getObject(this, "IS_BETA_VERSION", Boolean.class);
        if (isBetaVersion) {
            setContentView(R.layout.activity_term_of_use_beta);
            init3();
            initListener();
            m.setText(DeviceUtils.readTermsOfService(mContext));
        } else {
            setContentView(R.layout.activity_term_of_use);
            init();
            init2();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The checkbox screen starts unticked every time it returns to the foreground, for example
        // after a detail screen closes. checkCount is then forced to 0.
        if (!isBetaVersion) {
            uncheckAll();
            checkCount = 0;
        }
    }

    @Override
    protected void onViewFocused(View view) {
        super.onViewFocused(view);
        Logger.logDebugMessage("FOCUS_TAG", view.toString());

        switch (view.getId()) {
            case R.id.DisagreeBottomSheet:
                effectFocus(view, 0, 26);
                break;
            case R.id.scrollView2:
                effectFocus(view, 6, 26);
                break;
        }
    }
}
