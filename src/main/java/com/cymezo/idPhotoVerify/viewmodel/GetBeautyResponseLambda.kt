/*
 * Sends one beauty photo request per spec id, then polls each accepted task. All requests are
 * launched as async jobs before any is awaited, so they run concurrently, and their results are
 * awaited in list order. Each result with code 200 gets a one-second poll on the main thread,
 * which is fed to BeautyResponseConsumer along with the shared fetcher and result lists.
 */
package com.cymezo.idPhotoVerify.viewmodel

import com.google.gson.Gson
import com.cymezo.baselibrary.model.BeautyLevelBean
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.CutRequestBean
import com.cymezo.baselibrary.model.IdCutResponstAwaitBean
import com.cymezo.baselibrary.model.IdCutResponstAwaitBeanAsync
import com.cymezo.baselibrary.model.IdCutResponstBean
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.baselibrary.utils.LoadingDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun PreviewViewModel.getBeautyResponseLambda(
    id: List<Int>,
    beauty_level: BeautyLevelBean,
    key: String,
    token: String?,
    clothes_ids: List<Int>,
    customParams: CustomParams?, intensiveLevel: Int
) {
    val list_id_cutResponstBean = ArrayList<IdCutResponstBean>()
    val list_id_cutResponstAwaitBeanAsync = ArrayList<IdCutResponstAwaitBeanAsync>()
    val list_id_cutResponstAwaitBean = ArrayList<IdCutResponstAwaitBean>()
    // One fetcher is shared by every request job and every poll consumer.
    val fetcher = BeautyResponseFetcher(this)
    id.forEach {
        // 请求需要的参数
        val cutRequestBean = CutRequestBean()
        cutRequestBean.fair_level = beauty_level
        cutRequestBean.key = key
        cutRequestBean.spec_id = it
        cutRequestBean.oss_path = token ?: ""
        cutRequestBean.list_clothes_id = clothes_ids
        cutRequestBean.custom_params = customParams
        cutRequestBean.intensive_beauty = intensiveLevel
        val parms = Gson().toJson(cutRequestBean)
        val createParms = parms.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        //请求开始
        val job = GlobalScope.async {
            BeautyMakePhotoLambda(createParms, fetcher)()
        }
        // Only the job is stored here; awaiting happens in the next loop, so every request is
        // already in flight before the first await.
        list_id_cutResponstBean.add(IdCutResponstBean(it, job))
    }
    list_id_cutResponstBean.forEach {
        val id = it.id
        // Awaiting in list order keeps each result paired with its spec id.
        list_id_cutResponstAwaitBeanAsync.add(IdCutResponstAwaitBeanAsync(id, it.job!!.await()))
    }

    list_id_cutResponstAwaitBeanAsync.forEach {
        val code= it.bean!!.code
        if (code!=200){
            LoadingDialog.instance.dismiss()
            LogHelper.instance.showMessage(it.bean!!.error ?: "制作出错，请重试")
            // Returning stops handling of all later results, while polls already started for
            // earlier results keep running.
            return
        }
        val taskId=it.bean!!.task_id
        // 轮询操作
        val flag = Ref.BooleanRef()
        val behaviorSubject = BehaviorSubject.create<Int>()
        Observable.interval(1000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io()) //设置子线程
            .observeOn(AndroidSchedulers.mainThread()) //响应在主线程
            .takeUntil(Observable.timer(20, TimeUnit.SECONDS))
            .takeUntil(behaviorSubject)
            .subscribe(BeautyResponseConsumer(taskId,flag,behaviorSubject,it,fetcher,list_id_cutResponstAwaitBean,list_id_cutResponstAwaitBeanAsync))

    }
}
