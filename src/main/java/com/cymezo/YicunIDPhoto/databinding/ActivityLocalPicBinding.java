package com.cymezo.YicunIDPhoto.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cymezo.YicunIDPhoto.R;

/**
 * activity_local_pic, which the newer order page shares: this screen's list and its select bar
 * (hidden in the layout) are shown.
 */
public class ActivityLocalPicBinding {
    public final ListView orderListView;
    public final View emptyView;
    public final CheckBox chooseAllBox;

    ActivityLocalPicBinding(View root) {
        orderListView = root.findViewById(R.id.order_list_view);
        emptyView = root.findViewById(R.id.tv_local_empty);
        chooseAllBox = root.findViewById(R.id.choose_all_box);
        root.findViewById(R.id.local_pic_select_bar).setVisibility(View.VISIBLE);
    }
}
