/*
 * Declares a downloader that fetches a URL with given headers and a number of attempts, and
 * reports byte progress and the final RequestResult to one optional listener.
 */
package com.raltatia.sdk.domain.network

import com.raltatia.RequestResult

interface Downloader{

    fun download(urlString: String, headerFields: Map<String, String>, attempts: Int)

    fun setOnDownloadProgressListener(listener: OnDownloadProgressListener?)

    interface OnDownloadProgressListener {
        fun onDownloadProgress(
            totalBytesDownloaded: Int,
            maxDownloadSize: Int
        )

        fun onDownloadResult(result: RequestResult)
    }

}
