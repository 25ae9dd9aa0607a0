/*
 * Fetches the encoded SDK settings from the settings repository of NetworkService and blocks the
 * calling thread until the stream ends. The Observer keeps the subscription's Disposable in a
 * CompositeDisposable and disposes it on the first value, error or completion, and it only logs
 * the settings string.
 */
package io.vallelin.networkmodule.network.utils

import io.vallelin.networkmodule.core.logging.javaLog
import io.vallelin.networkmodule.network.NetworkService
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

object NetworkHelper {

    /**
     * Downloads the encoded SDK settings, blocking until the download has finished.
     */
    @JvmStatic fun blockingDownloadConfig() {

        val compositeDisposable = CompositeDisposable()

        NetworkService.get().settingRepository
                .getEncodedSdkSettings()
                .blockingSubscribe(object : Observer<String> {

                    override fun onComplete() {
                        javaLog.i("blockingDownloadConfig(), onComplete")
                        compositeDisposable.dispose()
                    }

                    override fun onError(e: Throwable) {
                        javaLog.w("blockingDownloadConfig(), onError, mainConfig error", e)
                        compositeDisposable.dispose()
                    }

                    override fun onNext(mainConfigReturned: String) {
                        javaLog.d("blockingDownloadConfig(), onNext, mainConfig returned: $mainConfigReturned")
                        // Disposing here ends the subscription after the first value, so at most
                        // one settings string is received.
                        compositeDisposable.dispose()
                    }

                    override fun onSubscribe(d: Disposable) {
                        javaLog.i("blockingDownloadConfig(), onSubscribe")
                        // Storing the Disposable is what lets any of the other three callbacks
                        // cancel the subscription.
                        compositeDisposable.add(d)
                    }
                })
    }
}
