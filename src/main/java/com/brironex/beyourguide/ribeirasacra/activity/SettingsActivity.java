/*
 * Shows the settings layout under an action bar whose up button closes the screen, and offers a
 * handler that opens the system language settings.
 */
package com.brironex.beyourguide.ribeirasacra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;

import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.base.MyActivity;

public class SettingsActivity extends MyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        initActionBar();
    }


    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.TXT00018);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The up button finishes this activity, returning to the screen below it.
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Public with a View parameter, the signature an android:onClick layout attribute needs; the
     * language is changed in the device's locale settings.
     */
    public void onChangeLanguage(View view){
        startActivity(new Intent(Settings.ACTION_LOCALE_SETTINGS));
    }

}
