package com.cymezo.YicunIDPhoto.databinding;

import android.view.View;
import android.widget.TextView;

import com.cymezo.YicunIDPhoto.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * activity_extract_pic, which the newer extract page shares: this screen's part of it (hidden in
 * the layout) is shown.
 */
public class ActivityExtractPicBinding {
    public final TextView saveHintText;
    public final TextView extractCodeText;
    public final SimpleDraweeView extractImage;

    ActivityExtractPicBinding(View root) {
        saveHintText = root.findViewById(R.id.save_hint_text);
        extractCodeText = root.findViewById(R.id.extract_code_text);
        extractImage = root.findViewById(R.id.extract_image);
        root.findViewById(R.id.extract_pic_actions).setVisibility(View.VISIBLE);
    }
}
