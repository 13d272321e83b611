/*
 * Handles each polling tick by asking the view model's repository, inside viewModelScope, for the
 * cut result of cutId. A 200 reply adds one entry for this task to the shared resultList. Once
 * resultList holds as many entries as tasks, the list is published through cutResponseBean. The
 * done flag and the subject are shared with the code that built this consumer, and the subject
 * gets 1 on success or on an error reply.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.viewModelScope
import com.cymezo.baselibrary.model.IdCutResponstAwaitBean
import com.cymezo.baselibrary.model.IdCutResponstAwaitBeanAsync
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.baselibrary.utils.LogHelper
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * One accept per tick; t is the tick count that the 18 cut-off relies on (tick 18 is the last one
 * sure to come before the 20 s timer ends the ticks).
 */
internal class BeautyResponseConsumer(private val cutId: String, private val done: Ref.BooleanRef, private val subject: BehaviorSubject<Int>, private val task: IdCutResponstAwaitBeanAsync, private val fetcher: BeautyResponseFetcher, private val resultList: ArrayList<IdCutResponstAwaitBean>, private val tasks: ArrayList<*>) : Consumer<Long> {

    override fun accept(t: Long?) {
        LogHelper.debug("sss:::请求${t}次")
        // 轮询到第18次仍无结果则超时
        if(t == 18L){
            LoadingDialog.instance.dismiss()
            LogHelper.toast("请求超时...")
            return
        }
        fetcher.viewModel.viewModelScope.launch {
            val cutResponseBean =
                fetcher.viewModel.repository.getPhoto(cutId)
            // done is read and set inside the coroutine, so replies that land after this task's
            // first success go to the next branch and add nothing.
            if (cutResponseBean.code == 200&& !done.element) {
                subject.onNext(1)
                done.element = true
                resultList.add(IdCutResponstAwaitBean(task.id, cutResponseBean))
                // Each consumer adds at most one entry, so with 3 tasks the LiveData is set only
                // when the third result arrives.
                if(resultList.size== tasks.size) {
                    fetcher.viewModel.cutResponseBean.value = resultList
                }
            } else if (cutResponseBean.code == 482 || done.element) {
                //do nothing

            } else {
                // Any other code counts as a failure, and the server's error text is shown if it
                // has one.
                LoadingDialog.instance.dismiss()
                subject.onNext(1)
                LogHelper.toast(cutResponseBean.error ?: "制作出错，请重试")
            }
        }

    }
}
