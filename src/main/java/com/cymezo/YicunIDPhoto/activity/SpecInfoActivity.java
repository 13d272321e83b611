/*
 * Shows the name of the spec passed in the launching intent. Tapping the photo button opens
 * CameraActivity with that same spec and the search-mode value passed on unchanged. The toolbar's
 * up arrow closes the screen.
 */
package com.cymezo.YicunIDPhoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cymezo.YicunIDPhoto.R;
import com.cymezo.YicunIDPhoto.activity.base.BaseActivity;
import com.cymezo.YicunIDPhoto.domain.Spec;
import com.cymezo.idPhotoVerify.main.CameraActivity;

/**
 * 规格详情: the chosen spec; 拍照 opens the camera with it, passing the search mode on.
 */
public class SpecInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yicun_spec_info);
        // Precondition: the intent must carry a Spec under "spec", because its name is read right
        // away.
        final Spec spec = (Spec) getIntent().getSerializableExtra("spec");
        // Defaults to 0 when the launching screen passed no mode; the value is only relayed here
        // and is never inspected.
        final int activitySwitch = getIntent().getIntExtra(MainActivity.ACTIVITY_SWITCH_KEY, 0);
        ((TextView) findViewById(R.id.yicun_spec_name)).setText(spec.getName());
        findViewById(R.id.yicun_spec_take_photo).setOnClickListener(v -> {
            Intent intent = new Intent(this, CameraActivity.class);
            intent.putExtra("spec", spec);
            intent.putExtra(MainActivity.ACTIVITY_SWITCH_KEY, activitySwitch);
            startActivity(intent);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
