/*
 * Runs a fixed creation order for subclasses: inflate their layout, install its toolbar as the
 * action bar with a back arrow, then call onBaseCreate; the home item finishes the activity.
 */
package com.ixdalio.rx.payment.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixdalio.rx.payment.R;

/**
 * Base of the payment screens: sets the layout with its toolbar (back closes the screen), then
 * hands over to the screen.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getLayoutResId();

    protected abstract void onBaseCreate(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        // The layout must contain a Toolbar with this id, since the action bar calls below assume
        // one has been set.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.payment_ic_chevron_left);
        // Runs last, so subclass code finds the toolbar already in place.
        onBaseCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
