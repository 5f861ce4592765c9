/*
 * Feeds the fragment's pager visibility hint into a PageVisibility. Subclasses get
 * onFragmentFirstVisible once per instance and onFragmentVisibleChange on each change. A hint is
 * forwarded only once the view exists, and onViewCreated replays the current hint so one set
 * earlier is not lost.
 */
package com.ixdalio.rx.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import kotlin.Unit;

/**
 * A page of a ViewPager, told when it first shows and whenever it is shown or hidden.
 */
public abstract class BaseFragment extends Fragment {
    protected Context context;
    /**
     * Kotlin function types called from Java must return Unit.INSTANCE.
     */
    private final PageVisibility visibility = new PageVisibility(() -> {
        onFragmentFirstVisible();
        return Unit.INSTANCE;
    }, isVisible -> {
        onFragmentVisibleChange(isVisible);
        return Unit.INSTANCE;
    });

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        visibility.update(getUserVisibleHint());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists, the hint is only stored by the superclass; onViewCreated picks
        // it up later.
        if (getView() != null) {
            visibility.update(isVisibleToUser);
        }
    }

    protected void onFragmentFirstVisible() {
    }

    protected void onFragmentVisibleChange(boolean isVisible) {
    }
}
