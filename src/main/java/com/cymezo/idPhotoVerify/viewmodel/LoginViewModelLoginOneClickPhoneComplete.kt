package com.cymezo.idPhotoVerify.viewmodel

// 一键登录完成后无需处理
internal suspend fun loginOneClickPhoneComplete(){

}
