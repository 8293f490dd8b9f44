/*
 * Runs DeleteTempFiles for the service on the IO dispatcher, suspending callers until done.
 */
package app.floating

import com.qualedex.screen.internal.audio.recorder.service.InternalService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ServiceBackgroundTask(service: InternalService) {
    withContext(Dispatchers.IO) {
        DeleteTempFiles(service)
    }
}
