package com.cymezo.baselibrary.model

/**
 * Empty class with no fields or members.
 */
class BgBitmap
