package com.sec.android.app.playgalaxy.link.ui;

/**
 * Base of PremiumGuidelineActivity; it shares everything with LinkBaseActivity.
 */
public class BaseActivity extends LinkBaseActivity {
}
