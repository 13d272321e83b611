/*
 * Extends BaseCode with a result holding key and url strings.
 */
package com.cymezo.baselibrary.model

class CutHumanResponse(val result: Result? = null) : BaseCode() {
    class Result(val key: String = "", val url: String = "")
}
