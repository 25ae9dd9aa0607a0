/*
 * Blocks the calling thread until the encoded SDK settings stream yields one value, an error or
 * completion, logging what arrived and then disposing; nothing is returned to the caller.
 */
package io.vallelin.networkmodule.utils

import io.vallelin.networkmodule.NetworkService
import io.vallelin.utils.logging.XLog
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

object NetworkHelper {
    @JvmStatic
    fun blockingDownloadConfig() {

        // Holds the upstream Disposable passed to onSubscribe, so any terminal callback can cancel
        // it.
        val compositeDisposable = CompositeDisposable()

        NetworkService.get()
                .settingRepository
                .encodedSdkSettings
                .blockingSubscribe(object : Observer<String> {
                    override fun onSubscribe(d: Disposable) {
                        XLog.Forest.i("blockingDownloadConfig(), onSubscribe")
                        compositeDisposable.add(d)
                    }

                    override fun onNext(mainConfigReturned: String) {
                        XLog.Forest.d("blockingDownloadConfig(), onNext, mainConfig returned: $mainConfigReturned")
                        // Disposing after the first value cancels the stream, so later emissions
                        // are dropped and blockingSubscribe returns.
                        compositeDisposable.dispose()
                    }

                    override fun onError(e: Throwable) {
                        // The error is only logged, not rethrown, so callers cannot tell failure
                        // from success.
                        XLog.Forest.w("blockingDownloadConfig(), onError, mainConfig error", e)
                        compositeDisposable.dispose()
                    }

                    override fun onComplete() {
                        XLog.Forest.i("blockingDownloadConfig(), onComplete")
                        compositeDisposable.dispose()
                    }
                })
    }
}
