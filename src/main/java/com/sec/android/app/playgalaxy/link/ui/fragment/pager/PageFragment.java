/*
 * One hint page of the pager. On view creation it inflates its layout, reads its position from the
 * arguments set by PageAdapter, finds the title, subtitle and scroll views, and fills the two text
 * views with localized strings chosen by position. Touches on the scroll view make the host
 * LinkBaseActivity clear its focus effect without consuming the event. A CompositeDisposable is
 * kept and disposed in onDestroy.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment.pager;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;

import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.manager.LanguageManager;
import com.sec.android.app.playgalaxy.link.ui.LinkBaseActivity;
import com.sec.android.app.playgalaxy.link.util.Logger;

public class PageFragment extends Fragment{
    /**
     * Set from the arguments in onCreateView; it stays 0 until then.
     */
    private int position; 

    private CompositeDisposable disposable;
    
    private TextView titleView;
    private TextView subtitleView;
    private ScrollView scrollView;
    
    @SuppressLint("ValidFragment")
    public PageFragment( ) {
        // The no-argument constructor only logs. The framework needs a public no-argument
        // constructor to recreate the fragment, and the position therefore travels in the
        // arguments.
        Logger.logDebugCall();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposable = new CompositeDisposable();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131558489, container, false);
        
        this.disposable = new CompositeDisposable();
        
        // The arguments must exist and hold "position"; PageAdapter.getItem always sets them.
        position = getArguments().getInt("position");
        
        // The views must be found first, because the touch listener and the text update both use
        // these fields.
        bindViews(view);
        
        bindTouchListener();
        
        updateTexts();
        
        return view;
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        disposable.dispose();
    }
    
    private void bindViews (View view) {
        titleView = view.findViewById(R.id.hint_title);
        subtitleView = view.findViewById(R.id.hint_subtitle);
        scrollView = view.findViewById(R.id.content_container);
    }
    
    private void bindTouchListener() {
        scrollView.setOnTouchListener((v, event) -> {
            // After the fragment is detached, getActivity is null and the touch only passes
            // through.
            if(getActivity() != null) {
                ((LinkBaseActivity) getActivity()).clearFocusEffect();
            }
            // Returning false lets the ScrollView go on handling the touch, so scrolling still
            // works.
            return false;
             });
             
    }
    
    private void updateTexts() {
        // Positions 2 and 3 share the same texts; any other position leaves both views with their
        // inflated text.
        switch (position) {
        
            case 0:
                titleView.setText(LanguageManager.getLocalizedString(getContext(), 2131755059));
                subtitleView.setText(LanguageManager.getLocalizedString(getContext(), 2131755058));
                break;
            case 1:
                titleView.setText(LanguageManager.getLocalizedString(getContext(), 2131755031));
                subtitleView.setText(LanguageManager.getLocalizedString(getContext(), 2131755053));
                break;
            case 2:
            case 3:
                titleView.setText(LanguageManager.getLocalizedString(getContext(), 2131755109));
                subtitleView.setText(LanguageManager.getLocalizedString(getContext(), 2131755146));
                break;
        }
    }
}
