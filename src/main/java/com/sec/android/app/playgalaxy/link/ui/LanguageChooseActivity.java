/*
 * Shows the available languages as a vertical focusable list and lets the user switch the app's
 * language. languageNames and languageCodes are read from two resource arrays and matched by
 * index. Picking a different row stores its index, applies the language, re-localizes the title,
 * and posts a delayed LanguageChooseRunnable. The confirm button returns the chosen code to the
 * caller and closes the screen.
 */
package com.sec.android.app.playgalaxy.link.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.badoo.mobile.util.WeakHandler;

import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.ui.adapter.ChoiceAdapter;
import com.sec.android.app.playgalaxy.link.ui.callback.ItemFocusListener;
import com.sec.android.app.playgalaxy.link.ui.callback.PositionSelectListener;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.manager.LanguageManager;
import com.sec.android.app.playgalaxy.link.manager.PreferenceHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class LanguageChooseActivity extends LinkBaseActivity implements ItemFocusListener, PositionSelectListener {
    ChoiceAdapter adapter;
    private View container;
    private LinearLayout confirmButton;
    private ArrayList<String> arrLanguage;
    private RecyclerView languageList;
    /**
     * Stays true until the posted focus request in onCreate has run. Until then, focus on the
     * confirm button gets no effectFocus animation.
     */
    private boolean awaitingInitialFocus = true;
    /**
     * Index of the language currently applied. It starts from LanguageManager.getLanguageIndex and
     * is updated only when a different row is picked.
     */
    private int currentIndex = 0;
    String[] languageNames;
    String[] languageCodes;
    /**
     * Null until a row is picked. While it is null, confirming closes the screen without setting a
     * result.
     */
    String selectedLanguage = null;
    private TextView titleText;
    WeakHandler uiHandler;

    @Override
    public void onPositionSelected(int position) {
        // The code is recorded even when the picked row is already current. For example, with
        // currentIndex 2, picking row 2 only sets selectedLanguage, so confirm still returns that
        // code.
        selectedLanguage = languageCodes[position];
        if (position != currentIndex) {
            // Stores the index itself as an int object, not the code.
            PreferenceHelper.putObject(this, "current language", position);
            currentIndex = position;
            setLanguage(languageNames[position], languageCodes[position]);
            titleText.setText(LanguageManager.getLocalizedString(this, R.string.menu_item_language));
            adapter.setSelectedIndex(position);
            // Runs LanguageChooseRunnable on this activity 200 ms later, after the language and
            // title have changed.
            uiHandler.postDelayed(new LanguageChooseRunnable(this), 200L);
        }
    }

    @Override
    public void itemChangeFocus(View view) {
        effectFocus(view, 0.0f, 26.0f);
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_base_language_list);
        uiHandler = new WeakHandler();
        container = findViewById(R.id.activity_root_layout);
        languageList = findViewById(R.id.activity_base_language_list);
        titleText = container.findViewById(R.id.title_text);
        confirmButton = container.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(view -> {
            // When no row was picked, finish runs without setResult, so the caller gets Android's
            // default cancelled result.
            if (selectedLanguage != null) {
                Intent intent = new Intent();
                intent.putExtra("Index", selectedLanguage);
                // The "Index" extra carries the language code string, not a position.
                setResult(RESULT_OK, intent);
            }
            finish();
        });
        titleText.setText(LanguageManager.getLocalizedString(this, R.string.menu_item_language));
        languageNames = getResources().getStringArray(R.array.array_language_names);
        // Must have the same length and order as array_language_names, because each position
        // indexes both arrays.
        languageCodes = getResources().getStringArray(R.array.array_language_codes);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        languageList.setLayoutManager(manager);
        currentIndex = LanguageManager.getLanguageIndex(getApplicationContext());
        arrLanguage = new ArrayList<>(Arrays.asList(languageNames));
        adapter = new ChoiceAdapter(this, arrLanguage, languageList, this, this, currentIndex);
        languageList.setAdapter(adapter);
        // Posted so focus is requested after the list is attached. awaitingInitialFocus changes only then.
        languageList.post(() -> {
            DeviceUtils.requestFocusSafely(languageList);
            awaitingInitialFocus = false;
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uiHandler = null;
    }

    @Override
    protected void onViewFocused(View view) {
        super.onViewFocused(view);
        if (view.getId() == R.id.confirm_button && !awaitingInitialFocus) {
            effectFocus(view, 0.0f, 26.0f);
        }
    }
}
