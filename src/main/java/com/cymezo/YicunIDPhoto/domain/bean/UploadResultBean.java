/*
 * Gson form of an upload result: order ids for the photo and for its print, the serial number,
 * check and is_print ints, and the two parallel lists of image paths.
 */
package com.cymezo.YicunIDPhoto.domain.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 上传结果: url holds the preview photos and url_print their print layouts, at the same index.
 */
public class UploadResultBean {
    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * Serializable because PreviewFragment stores it in its arguments bundle.
     */
    public static class Result implements Serializable {
        private int check;
        private int is_print;
        private List<String> url;
        /**
         * PrintPreviewFragment shows this list where PreviewFragment shows url.
         */
        private List<String> url_print;
        private String order_id;
        private String order_id_print;
        private String serial_number;

        public int getCheck() {
            return check;
        }

        public int getIs_print() {
            return is_print;
        }

        public List<String> getUrl() {
            return url;
        }

        public List<String> getUrl_print() {
            return url_print;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_id_print() {
            return order_id_print;
        }

        public String getSerial_number() {
            return serial_number;
        }
    }
}
