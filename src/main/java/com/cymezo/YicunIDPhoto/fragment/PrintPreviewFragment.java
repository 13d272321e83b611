package com.cymezo.YicunIDPhoto.fragment;

import com.cymezo.YicunIDPhoto.domain.bean.UploadResultBean;

import java.util.List;

/**
 * 冲印排版预览: the print layouts (url_print) of the upload result.
 */
public class PrintPreviewFragment extends PreviewFragment {
    @Override
    protected String getTitle() {
        return "冲印排版预览";
    }

    @Override
    protected List<String> getUrls(UploadResultBean.Result result) {
        return result.getUrl_print();
    }
}
