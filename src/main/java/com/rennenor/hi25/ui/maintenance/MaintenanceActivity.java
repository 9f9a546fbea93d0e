/*
 * Activity that only inflates the maintenance layout when created and adds no logic of its own.
 */
package com.rennenor.hi25.ui.maintenance;

import android.os.Bundle;

import com.rennenor.hi25.R;
import com.rennenor.hi25.ui.BaseActivity;

public class MaintenanceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_maintenance);
    }

}
