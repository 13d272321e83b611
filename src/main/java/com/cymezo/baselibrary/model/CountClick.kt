/*
 * Enum of 27 click events, each paired with a fixed string through its key property. Renaming a
 * constant leaves its key unchanged. Editing a key string changes the value that every reader of
 * key gets.
 */
package com.cymezo.baselibrary.model

/**
 * Event ids for the click statistics.
 */
enum class CountClick(val key: String) {
    Home("home"),
    ImageActivity("image_body_edit"),
    /**
     * ImageBody1 to ImageBody3 keep numbered names but map to the women, men and children keys in
     * that order.
     */
    ImageBody1("image_body_women"),
    ImageBody2("image_body_men"),
    ImageBody3("image_body_children"),
    ImageColor("image_body_color"),
    ImageSize("image_body_size"),
    ImageDetail("image_order_detail"),
    ImagePayment("image_payment"),
    GoTakePhoto("go_take_photo"),
    /**
     * The SearchSpecInfo constants differ only by key suffix: bar, history and hot, while
     * SearchSpecInfoItem maps to custom.
     */
    SearchSpecInfo("search_spec"),
    SearchSpecInfoBar("search_spec_bar"),
    SearchSpecInfoHistory("search_spec_history"),
    SearchSpecInfoHot("search_spec_hot"),
    SearchSpecInfoItem("search_spec_custom"),
    /**
     * The Group constants each carry a group_ prefix in their keys.
     */
    GroupHome("group_home"),
    GroupList("group_list"),
    GroupListCopy("group_list_copy"),
    GroupListCode("group_list_code"),
    GroupDetail("group_detail"),
    GroupDetailCode("group_detail_code"),
    GroupDetailShareDialogCopy("group_detail_share_copy"),
    GroupScan("group_scan"),
    GroupScanInput("group_scan_input"),
    GroupScanAlbum("group_scan_album"),
    GroupStep1("group_step1"),
    GroupStep1Info("group_step1_info")
}
