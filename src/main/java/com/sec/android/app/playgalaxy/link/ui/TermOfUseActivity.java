/*
 * Records the user's consent and then moves on to MainActivity. In the non-beta layout, both term
 * boxes must be ticked before agree_without_op stores the "agreement" preference. onCheckedChanged
 * keeps checkCount and checkAllBox in step as the boxes change, and onResume clears the boxes each
 * time the screen returns. Three other buttons open TermOfUseDetailActivity with a title extra and
 * a type extra. In the beta layout, one button stores both "ALREADY_RUN" and "agreement" without
 * any checkbox.
 */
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
 * (agreeTermCheck, agreeTermSelectCheck) and a check-all box (checkAllBox) that drive the accept
 * button agreeButton.
 */
public class TermOfUseActivity extends LinkBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    /**
     * Titles sent as EXTRA_TITLE to TermOfUseDetailActivity. initTitles fills optionalConsentTitle
     * and termsOfUseTitle, and it runs only on the non-beta path.
     */
    private String optionalConsentTitle;
    private String termsOfUseTitle;
    private String shareDataTitle;


    /**
     * Count of how many of the two term boxes are ticked, from 0 to 2. It stays in step because setChecked
     * only notifies listeners on a real state change. At 2 checkAllBox gets ticked; leaving 2
     * unticks it.
     */
    private int checkCount = 0;

    /**
     * All three boxes report to onCheckedChanged on this activity. The rows and texts beside them
     * toggle the boxes through onClick.
     */
    CheckBox agreeTermCheck;
    CheckBox agreeTermSelectCheck;
    CheckBox checkAllBox;
    //agree without option
    Button agreeButton;
    //agree with option
    Button tosDetailButton;
    Button privacyDetailButton;
    Button shareDataDetailButton;

    /**
     * Found only on the beta path, so this field, termsText and scrollView stay null in the
     * non-beta layout. The non-beta views stay null on the beta path, which is why onResume checks
     * isBetaVersion before calling uncheckAll.
     */
    Button betaAgreeButton;
    TextView agreeTermText, agreeTermSelectText, agreeTermOptionText, agreeAllText, termsText;
    RelativeLayout agreeTermLayout, agreeTermSelectLayout, agreeOptionLayout, agreeAllLayout;

    private BlurView mBlur;
    private boolean isBetaVersion;
    private ScrollView scrollView;



    private void initTitles() {
        optionalConsentTitle = LanguageManager.getLocalizedString(this, R.string.personalinfo_optional_consent);
        termsOfUseTitle = LanguageManager.getLocalizedString(this, R.string.terms_of_use_title);
    }


    /**
     * Needs activity_term_of_use as the content view. Every row, its text and each detail button
     * share this activity as their click listener, and onClick tells them apart by id.
     */
    private void initViews() {
        agreeTermCheck = findViewById(R.id.agree_term);
        agreeTermSelectCheck = findViewById(R.id.agree_term_select);
        checkAllBox = findViewById(R.id.check_all_temp);
        agreeTermText = findViewById(R.id.agree_term_text);
        agreeTermSelectText = findViewById(R.id.agree_term_select_text);
        agreeTermOptionText = findViewById(R.id.agree_term_option_text);
        agreeAllText = findViewById(R.id.agree_text);

        agreeTermLayout = findViewById(R.id.agree_term_layout);
        agreeTermSelectLayout = findViewById(R.id.agree_term_select_layout);
        agreeAllLayout = findViewById(R.id.agreeAllLayout);
        agreeOptionLayout = findViewById(R.id.agree_option_layout);
        agreeTermLayout.setOnClickListener(this);
        agreeTermSelectLayout.setOnClickListener(this);
        agreeOptionLayout.setOnClickListener(this);
        agreeAllLayout.setOnClickListener(this);

        mBlur = findViewById(R.id.blurLayout);

        // The window background is captured once here, before setupWith, and is reused to clear
        // each blurred frame.
        View decorView = getWindow().getDecorView();
        ViewGroup rootView = findViewById(2131362372);
        final Drawable windowBackground = decorView.getBackground();

        mBlur.setupWith(rootView).setFrameClearDrawable(windowBackground).setBlurAlgorithm(new RenderScriptBlur(this)).setBlurRadius(2.0F).setHasFixedTransformationMatrix(true);

        // Listeners are attached only after every box is found, so no onCheckedChanged runs during
        // setup. checkCount starts at 0 on the assumption that both boxes begin unticked; onResume
        // enforces that state.
        checkAllBox.setOnCheckedChangeListener(this);
        agreeTermCheck.setOnCheckedChangeListener(this);
        agreeTermSelectCheck.setOnCheckedChangeListener(this);


        agreeTermText.setOnClickListener(this);
        agreeTermSelectText.setOnClickListener(this);
        agreeTermOptionText.setOnClickListener(this);
        agreeAllText.setOnClickListener(this);

        // Only agree_without_op accepts the terms. agree_with_op, disagree and agree_all each open
        // a detail screen in onClick.
        agreeButton = findViewById(R.id.agree_without_op);
        tosDetailButton = findViewById(R.id.agree_with_op);
        privacyDetailButton = findViewById(R.id.disagree);
        shareDataDetailButton = findViewById(R.id.agree_all);


        agreeButton.setOnClickListener(this);
        tosDetailButton.setOnClickListener(this);
        privacyDetailButton.setOnClickListener(this);
        shareDataDetailButton.setOnClickListener(this);

    }

    /**
     * Must run before initListener, which uses betaAgreeButton and scrollView.
     */
    private void initBetaViews() {
        betaAgreeButton = findViewById(R.id.DisagreeBottomSheet);
        termsText = findViewById(R.id.agree_text_2);
        scrollView = findViewById(R.id.scrollView2);
    }

    private void initListener() {
        betaAgreeButton.setOnClickListener(this);
        // post queues the focus request on the UI thread, so it runs after onCreate has returned
        // instead of during view setup.
        scrollView.post(() -> DeviceUtils.requestFocusSafely(scrollView));
    }

    /**
     * Each box that actually changes fires onCheckedChanged, so checkCount falls with them.
     * Unticking checkAllBox while the count is 2 re-enters here; the boxes already cleared do not fire
     * again.
     */
    public void uncheckAll() {
        checkAllBox.setChecked(false);
        agreeTermCheck.setChecked(false);
        agreeTermSelectCheck.setChecked(false);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Cases are chosen by the id of the box that changed. The callbacks nest: a setChecked
        // inside one branch calls this method again before that branch continues.
        switch (buttonView.getId()) {
            case R.id.check_all_temp:
            case R.id.agreeAllLayout:
                if (isChecked) {
                    // Ticking both term boxes raises checkCount to 2 through their own callbacks. That
                    // re-sets checkAllBox to true, which fires nothing more.
                    agreeTermCheck.setChecked(true);
                    agreeTermSelectCheck.setChecked(true);
                    // agreeButton only looks enabled; the agree_without_op click checks both boxes again
                    // itself.
                    agreeButton.setBackgroundResource(R.drawable.btn_select);
                    agreeButton.setTextColor(0xe6fafafa);
                } else {
                    agreeButton.setBackgroundResource(R.drawable.btn_default);
                    agreeButton.setTextColor(0x99748697);
                    // Both boxes are cleared only when the user unticked checkAllBox with both ticked. If it
                    // dropped because one box was cleared, the count is already 1 and the other
                    // box keeps its state.
                    if (checkCount == 2) {
                        uncheckAll();
                    }
                }
                break;
            // Trace from both boxes unticked. Ticking this box makes the count 1. Ticking
            // agreeTermSelectCheck then makes it 2 and ticks checkAllBox. That branch re-ticks
            // both boxes without any further callback and restyles agreeButton.
            case R.id.agree_term: {
                if (isChecked) {
                    checkCount++;
                    if (checkCount == 2) {
                        checkAllBox.setChecked(true);
                    }
                } else {
                    // The count is lowered before unticking checkAllBox so that the check-all branch sees 1,
                    // not 2. Example: both ticked, user unticks agreeTermCheck; the count goes to 1, checkAllBox
                    // unticks, and agreeTermSelectCheck stays ticked.
                    if (checkCount == 2) {
                        checkCount--;
                        checkAllBox.setChecked(false);
                    } else {
                        checkCount--;
                    }
                }
            }
            break;
            // Mirrors the agree_term case for the second box and shares the same counter.
            case R.id.agree_term_select: {
                if (isChecked) {
                    checkCount++;
                    if (checkCount == 2) {
                        checkAllBox.setChecked(true);
                    }
                } else {
                    if (checkCount == 2) {
                        checkCount--;
                        checkAllBox.setChecked(false);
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

        // Row and text clicks only toggle a box. The counting and styling follow from the
        // onCheckedChanged callback that setChecked triggers.
        switch (view.getId()) {
            case R.id.agree_term_layout:
            case R.id.agree_term_text:
                agreeTermCheck.setChecked(!agreeTermCheck.isChecked());
                break;
            case R.id.agree_term_select_layout:
            case R.id.agree_term_select_text:
                agreeTermSelectCheck.setChecked(!agreeTermSelectCheck.isChecked());
                break;
            case R.id.agreeAllLayout:
            case R.id.agree_text:
                // Toggling checkAllBox from unticked ticks both term boxes. Toggling it from
                // ticked, while both boxes are ticked, clears them.
                checkAllBox.setChecked(!checkAllBox.isChecked());
                break;

            case R.id.agree_without_op:
                // The boxes are checked directly, not through checkCount or agreeButton's look. If
                // either box is unticked, the click does nothing.
                if (agreeTermCheck.isChecked() && agreeTermSelectCheck.isChecked()) {
                    PreferenceHelper.putObject(getApplicationContext(), "agreement", true);
                    intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    // finish removes the consent screen, so pressing Back in MainActivity does not
                    // return here.
                    finish();
                }
                break;

            // The three detail buttons differ only in their title and type extras. The detail
            // screen fills its body only for TYPE_TOS.
            case R.id.agree_with_op:
                intent = new Intent(this, TermOfUseDetailActivity.class);
                intent.putExtra(TermOfUseDetailActivity.EXTRA_TITLE, optionalConsentTitle);
                intent.putExtra(TermOfUseDetailActivity.EXTRA_TYPE, TermOfUseDetailActivity.TYPE_TOS);
                startActivity(intent);
                break;
            case R.id.agree_all:
                intent = new Intent(this, TermOfUseDetailActivity.class);
                intent.putExtra(TermOfUseDetailActivity.EXTRA_TITLE, shareDataTitle);
                intent.putExtra(TermOfUseDetailActivity.EXTRA_TYPE, TermOfUseDetailActivity.TYPE_SHARE_DATA);
                startActivity(intent);
                break;
            case R.id.disagree:
                intent = new Intent(this, TermOfUseDetailActivity.class);
                intent.putExtra(TermOfUseDetailActivity.EXTRA_TITLE, termsOfUseTitle);
                intent.putExtra(TermOfUseDetailActivity.EXTRA_TYPE, TermOfUseDetailActivity.TYPE_PRIVACY);
                startActivity(intent);
                break;
            case R.id.DisagreeBottomSheet:
                // The beta path sets both preferences, ALREADY_RUN through mContext and agreement
                // through the application context, and needs no checkbox.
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
        // The flag is read once, so later changes to the preference do not switch the layout of a
        // running screen. It also gates onResume, whose checkbox reset applies only to the
        // non-beta layout.
        isBetaVersion = PreferenceHelper.getObject(this, "IS_BETA_VERSION", Boolean.class);
        if (isBetaVersion) {
            setContentView(R.layout.activity_term_of_use_beta);
            initBetaViews();
            initListener();
            termsText.setText(DeviceUtils.readTermsOfService(mContext));
        } else {
            setContentView(R.layout.activity_term_of_use);
            initViews();
            initTitles();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from a detail screen, so ticks made earlier
        // are lost. The callbacks from uncheckAll lower the count, and setting it to 0 afterwards
        // leaves it at 0 whatever they did.
        if (!isBetaVersion) {
            uncheckAll();
            checkCount = 0;
        }
    }

    @Override
    protected void onViewFocused(View view) {
        super.onViewFocused(view);
        Logger.logDebugMessage("FOCUS_TAG", view.toString());

        // Only the beta button and the scroll view get a focus effect, each with a different first
        // argument. Other ids get only what super does.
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
