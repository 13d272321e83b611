package com.cymezo.groupphoto.view

import com.cymezo.idPhotoVerify.view.CircleButton

/**
 * The colour button of the background pickers, shared with the ID photo screens.
 */
typealias GroupCircleButton = CircleButton
