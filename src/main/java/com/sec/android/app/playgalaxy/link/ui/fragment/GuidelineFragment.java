package com.sec.android.app.playgalaxy.link.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.sec.android.app.playgalaxy.link.manager.LanguageManager;

/**
 * Guideline page shown in the host's overlay; its button asks the host to close the overlay.
 * The host must implement FragmentListener.
 */
public class GuidelineFragment extends Fragment {

    /**
     * msgFrom 0 asks the host to hide the overlay, 1 to show the given fragment.
     */
    public interface FragmentListener {
        void FragmentToActivity(int msgFrom, GuidelineFragment fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout page = new FrameLayout(inflater.getContext());
        Button closeButton = new Button(inflater.getContext());
        closeButton.setText(LanguageManager.getLocalizedString(inflater.getContext(), com.sec.android.app.playgalaxy_link.R.string.string_ok));
        closeButton.setOnClickListener(v -> ((FragmentListener) getActivity()).FragmentToActivity(0, this));
        page.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return page;
    }
}
