/*
 * Base for the app's fragments. On attach it stores the context and casts it to FragmentCallback
 * for messages to the host. On view destruction it releases the ButterKnife binder that subclasses
 * store and reapplies the stored locale. It also offers helpers for a three-column grid
 * RecyclerView, null-safe visibility changes, fragment replacement in a container, and casting the
 * host activity.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.sec.android.app.playgalaxy.link.manager.LanguageManager;
import com.sec.android.app.playgalaxy.link.ui.LinkBaseActivity;
import com.sec.android.app.playgalaxy.link.ui.callback.PositionSelectListener;
import com.sec.android.app.playgalaxy.link.ui.widget.CenterScaleGridView;
import com.sec.android.app.playgalaxy.link.ui.widget.GridItemDecoration;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

public class BaseFragment extends Fragment {

    /**
     * Holds the Context passed to onAttach, not necessarily the application context; it is null
     * before attach.
     */
    protected Context appContext;
    /**
     * Set by subclasses when they bind views; onDestroyView unbinds it if present.
     */
    protected Unbinder unbinder;
    /**
     * Stays null when the host does not implement FragmentCallback, because the failed cast is
     * only logged; callers must check for null.
     */
    public FragmentCallback callback;

    public BaseFragment() {
        Logger.logVerboseCall();
    }

    /**
     * @param itemView
     * @param itemRes
     * @return Instance of the RecyclerView
     */
    protected RecyclerView setupGrid(View itemView, int itemRes, PositionSelectListener listener, boolean isCardLayout) {
        // A null view yields null, but the result of findViewById is not checked, so itemRes must
        // exist inside itemView.
        if (itemView == null) {
            return null;
        }

        RecyclerView recyclerView = itemView.findViewById(itemRes);

        // The span count 3 here must match the first argument of GridItemDecoration below.
        CenterScaleGridView layoutManager = new CenterScaleGridView(getContext(), 3, isCardLayout);
        layoutManager.setListener(listener);                                                               // Apply listener in the grid with 3 column

        recyclerView.setLayoutManager(layoutManager);
        // Each call appends another decoration to the RecyclerView, so calling it twice on the
        // same list stacks spacing.
        recyclerView.addItemDecoration(new GridItemDecoration(3, DeviceUtils.dpToPx(getContext(), 55.0F),
                DeviceUtils.dpToPx(getContext(), 20.0F), true));   // Placed after setting layout manager
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        return recyclerView;
    }

    /**
     * Same setup as the overload above, without a selection listener on the layout manager.
     */
    protected RecyclerView setupGrid(View itemView, int itemRes, boolean isCardLayout) {
        if (itemView == null) {
            return null;
        }

        RecyclerView recyclerView = itemView.findViewById(itemRes);
        CenterScaleGridView layoutManager = new CenterScaleGridView(getContext(), 3, isCardLayout);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridItemDecoration(3, DeviceUtils.dpToPx(getContext(), 55.0F),
                DeviceUtils.dpToPx(getContext(), 20.0F), true));   // Placed after setting layout manager
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        return recyclerView;
    }

    /**
     * Returns null when detached and throws ClassCastException when the host is not a
     * LinkBaseActivity.
     */
    public LinkBaseActivity getHostActivity() {
        return castActivity();
    }

    /**
     * INVISIBLE keeps the view's layout space, unlike setGone, which removes it.
     */
    protected void makeInvisible(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.INVISIBLE);
    }

    protected void setGone(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);
    }

    protected void showView(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
    }

    /**
     * replace removes whatever fragment is in the container. The simple class name serves as both
     * tag and back-stack name, so fragments of the same class share it. commitAllowingStateLoss
     * does not throw after state is saved, but the change can be lost on restore.
     */
    protected <M extends BaseFragment> void addFragmentTo(M fragment, int containerResId, boolean canBack) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        fragmentTransaction.replace(containerResId, fragment, fragment.getClass().getSimpleName());

        if (canBack) {
            fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        }

        fragmentTransaction.commitAllowingStateLoss();
    }

    public <M extends BaseFragment> void addFragmentWithArgs(M fragment, Bundle args, int containerResId, boolean canBack) {
        // Arguments are attached before the transaction so the fragment can read them once it is
        // created.
        fragment.setArguments(args);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        fragmentTransaction.replace(containerResId, fragment, fragment.getClass().getSimpleName());

        if (canBack) {
            fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        }

        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Unchecked cast: the type is checked only against LinkBaseActivity here, and any narrower T
     * is checked at the caller.
     */
    public <T extends LinkBaseActivity> T castActivity() {
        return (T) getActivity();
    }


// Lifecycle
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.appContext = context;

        try {
            callback = (FragmentCallback) context;
        }
        catch (ClassCastException e) {
            Logger.logErrorStack(e);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Logger.logWarn("Destroy fragment");

        if (unbinder != null) {
            unbinder.unbind();
        }

        // Reapplies the saved locale through this fragment's context each time its view is
        // destroyed.
        LanguageManager.applyStoredLocale(getContext());
    }
// Lifecycle end

    public interface FragmentCallback {
        /**
         * The meaning of code is defined by the implementing activity.
         */
        void FragmentToActivity(int code, BaseFragment fragment);
    }

}
