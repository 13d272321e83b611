/*
 * Builds a row of square image views from the image paths of an UploadResultBean.Result stored in
 * the arguments. Each image is loaded through Universal Image Loader, and the tapped one is
 * highlighted by its background colour. withData must be called before the fragment is shown,
 * because onCreateView reads the arguments. Subclasses change only the title and which list of
 * paths is used, so the selection logic is shared.
 */
package com.cymezo.YicunIDPhoto.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cymezo.YicunIDPhoto.R;
import com.cymezo.YicunIDPhoto.domain.Spec;
import com.cymezo.YicunIDPhoto.domain.bean.UploadResultBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 证件照预览: the photos of the upload result side by side; a tap chooses one, and
 * getCurrentIndex tells which.
 */
public class PreviewFragment extends Fragment {
    private final List<ImageView> imageViews = new ArrayList<>();
    /**
     * Kept in the instance across view recreation, so an earlier choice is highlighted again; it
     * starts at 0.
     */
    private int currentIndex;

    /**
     * Returns this for chaining, e.g. new PreviewFragment().withData(result, spec).
     */
    public Fragment withData(UploadResultBean.Result result, Spec spec) {
        Bundle args = new Bundle();
        args.putSerializable("result", result);
        args.putSerializable("spec", spec);
        setArguments(args);
        return this;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    protected String getTitle() {
        return "证件照预览";
    }

    protected List<String> getUrls(UploadResultBean.Result result) {
        return result.getUrl();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_yicun_preview, container, false);
        ((TextView) root.findViewById(R.id.preview_fragment_title)).setText(getTitle());
        LinearLayout imageLayout = root.findViewById(R.id.preview_image_layout);
        UploadResultBean.Result result = (UploadResultBean.Result) getArguments().getSerializable("result");
        // Views from an earlier onCreateView are dropped, so indexes line up with the new row.
        imageViews.clear();
        List<String> urls = getUrls(result);
        // 150 dp converted to pixels: at density 2.0 this is 300 px, with padding 300 / 30 = 10
        // px.
        int size = (int) (150 * getResources().getDisplayMetrics().density);
        int padding = size / 30;
        // A null list gives an empty row.
        for (int i = 0; urls != null && i < urls.size(); i++) {
            final int index = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(v -> select(index));
            imageLayout.addView(imageView, new LinearLayout.LayoutParams(size, size));
            imageViews.add(imageView);
            // The paths are relative and are joined to a fixed image host.
            ImageLoader.getInstance().displayImage("http://img-server.example/" + urls.get(i), imageView);
        }
        select(currentIndex);
        return root;
    }

    private void select(int index) {
        currentIndex = index;
        for (int i = 0; i < imageViews.size(); i++) {
            imageViews.get(i).setBackgroundColor(i == index ? Color.parseColor("#6E41FE") : Color.TRANSPARENT);
        }
    }
}
