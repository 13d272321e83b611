/*
 * Wraps one untyped, nullable params value.
 */
package com.cymezo.baselibrary.model

class AigcRequestBean(val params: Any?)
