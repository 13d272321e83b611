/*
 * Sets an activity's layout, then chooses a binding class by layout id and builds it on the
 * layout's root view. The binding is returned cast to whatever type the caller assigns it to.
 */
package com.cymezo.YicunIDPhoto.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.cymezo.YicunIDPhoto.R;

/**
 * Sets an activity's layout and returns the binding of that layout.
 */
public class DataBindingUtil {
    @SuppressWarnings("unchecked")
    public static <T> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        // The root is the first child of the content frame, which is the view just inflated from
        // layoutId.
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        Object binding;
        if (layoutId == R.layout.activity_main) {
            binding = new MainActivityBinding(root);
        } else if (layoutId == R.layout.activity_payrule) {
            binding = new PayRuleActivityBinding(root);
        } else if (layoutId == R.layout.activity_composing_info) {
            binding = new ActivityComposingInfoBinding(root);
        } else if (layoutId == R.layout.activity_local_pic) {
            binding = new ActivityLocalPicBinding(root);
        } else if (layoutId == R.layout.activity_extract_pic) {
            binding = new ActivityExtractPicBinding(root);
        } else {
            // A layout that has no binding class here is rejected with an exception rather than
            // returning null.
            throw new IllegalArgumentException("no binding for layout " + layoutId);
        }
        // Unchecked: a caller that assigns the result to the wrong binding type fails with a
        // ClassCastException at that assignment.
        return (T) binding;
    }
}
