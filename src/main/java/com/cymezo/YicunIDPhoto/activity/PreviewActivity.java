/*
 * Shows the preview of an uploaded ID photo. The UploadResultBean.Result and the Spec arrive as
 * serializable intent extras, and the result's is_print flag decides whether a
 * PrintPreviewFragment or a PreviewFragment goes into the container. initViews must run before
 * showPreviewFragment because it fills the result and spec fields that both use. The composing
 * title asks the fragment on screen for its current index and opens ComposingActivity with the
 * print order data and the print URL at that index.
 */
package com.cymezo.YicunIDPhoto.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cymezo.YicunIDPhoto.R;
import com.cymezo.YicunIDPhoto.activity.base.BaseActivity;
import com.cymezo.YicunIDPhoto.domain.Spec;
import com.cymezo.YicunIDPhoto.domain.bean.UploadResultBean;
import com.cymezo.YicunIDPhoto.fragment.PreviewFragment;
import com.cymezo.YicunIDPhoto.fragment.PrintPreviewFragment;
import com.cymezo.YicunIDPhoto.util.Logger;

/**
 * 预览界面
 */
public class PreviewActivity extends BaseActivity {
    private UploadResultBean.Result result;
    private Spec spec;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        initViews();
        showPreviewFragment();
    }

    private void initViews() {
        // Both extras must be present: spec and result are dereferenced right away, before
        // showPreviewFragment checks result for null.
        result = (UploadResultBean.Result) getIntent().getSerializableExtra("result");
        spec = (Spec) getIntent().getSerializableExtra("spec");
        TextView specTitle = findViewById(R.id.spec_info_title);
        specTitle.setText(spec.getName());
        TextView composingTitle = findViewById(R.id.composing_title);
        // The composing entry is shown only when check equals 0; any other value hides it.
        if (result.getCheck() == 0) {
            composingTitle.setVisibility(View.VISIBLE);
        } else {
            composingTitle.setVisibility(View.GONE);
        }
        composingTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing or empty url_print list only shows a toast saying the chosen spec
                // cannot be printed.
                if (result.getUrl_print() != null && result.getUrl_print().size() > 0) {
                    Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container_preview);
                    // Stays 0 when the container holds neither fragment type, and the index must
                    // lie within url_print. For example, index 2 sends url_print element 2 as
                    // composingUrl and 2 as back_number.
                    int currentIndex = 0;
                    if (currentFragment instanceof PrintPreviewFragment) {
                        Logger.debug("PrintPreviewFragment");
                        currentIndex = ((PrintPreviewFragment) currentFragment).getCurrentIndex();
                    } else if (currentFragment instanceof PreviewFragment) {
                        Logger.debug("PreviewFragment");
                        currentIndex = ((PreviewFragment) currentFragment).getCurrentIndex();
                    }
                    Logger.debug("activity: " + currentIndex);
                    Intent intent = new Intent(PreviewActivity.this, ComposingActivity.class);
                    intent.putExtra("order_id_print", result.getOrder_id_print());
                    intent.putExtra("serial_number", result.getSerial_number());
                    intent.putExtra("composingUrl", result.getUrl_print().get(currentIndex));
                    intent.putExtra("order_id", result.getOrder_id());
                    intent.putExtra("back_number", currentIndex);
                    intent.putExtra("spec", spec);
                    startActivity(intent);
                } else {
                    Logger.showToast("您选的规格不支持冲印");
                }
            }
        });

    }

    private void showPreviewFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (result != null) {
            Fragment currentFragment;
            // Only is_print equal to 1 selects the print preview; every other value gets the plain
            // preview.
            if (result.getIs_print() == 1) {
                currentFragment = new PrintPreviewFragment().withData(result, spec);
            } else {
                currentFragment = new PreviewFragment().withData(result, spec);
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // replace removes any fragment already in the container before adding the new one.
            transaction.replace(R.id.fragment_container_preview, currentFragment);
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button closes this screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
