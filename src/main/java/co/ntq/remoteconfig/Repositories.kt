/*
 * Supplies RemoteConfig's file-backed local store and its HTTP source through the storage and
 * network functions. The file store keeps three copies named after the resource: default from
 * storeDefault, fetched from storeFetched, and active, which activate makes by copying fetched
 * over it. getActive prefers the active copy and falls back to the default. The HTTP source reads
 * the whole body on a worker thread and hands either the body or the error to the main thread.
 */
package co.ntq.remoteconfig

import android.os.Handler
import android.os.Looper
import me.mivotro.remoteconfig.core.ResourceLocalRepository
import me.mivotro.remoteconfig.core.ResourceRemoteRepository
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

fun storage(dir: String): ResourceLocalRepository = FileResourceRepository(File(dir))

fun network(url: String): ResourceRemoteRepository = HttpResourceRepository(url)

/**
 * Keeps the default, the fetched and the active copy of a resource as files in dir.
 */
class FileResourceRepository(private val dir: File) : ResourceLocalRepository {
    // Stays "resource" until setResourceName; each file is dir/name.kind, for example
    // dir/Foo.active.
    private var name = "resource"

    private fun file(kind: String) = File(dir, "$name.$kind")

    private fun store(kind: String, input: InputStream) {
        // Creates the directory on the first write.
        dir.mkdirs()
        // Closes both the input and the file stream; an existing file of the same kind is
        // overwritten.
        input.use { file(kind).outputStream().use(it::copyTo) }
    }

    // If neither an active nor a default file exists, opening the default throws
    // FileNotFoundException.
    override fun getActive(): InputStream = file("active").takeIf { it.exists() }?.inputStream()
        ?: file("default").inputStream()

    override fun clear() {
        // Missing files are skipped, because File.delete just returns false for them.
        listOf("default", "fetched", "active").forEach { file(it).delete() }
    }

    // Uses the fetched file's modification time. With maxAgeInMillis 60000, a file written 30 s
    // ago is fresh and one written 90 s ago is not.
    override fun isFetchedFresh(maxAgeInMillis: Long) =
        file("fetched").run { exists() && System.currentTimeMillis() - lastModified() < maxAgeInMillis }

    override fun storeFetched(fetchedResource: InputStream) = store("fetched", fetchedResource)

    override fun activate() {
        // Without a fetched file the active copy stays as it is. Otherwise it is replaced by a
        // copy, and the fetched file is kept.
        file("fetched").takeIf { it.exists() }?.copyTo(file("active"), overwrite = true)
    }

    override fun setResourceName(resourceName: String) {
        name = resourceName
    }

    override fun storeDefault(defaultValue: InputStream) = store("default", defaultValue)
}

/**
 * GETs the URL on a thread of its own and calls back on the main looper; a non-2xx answer fails.
 */
class HttpResourceRepository(private val url: String) : ResourceRemoteRepository {
    override fun fetch(success: (InputStream) -> Unit, fail: (Exception) -> Unit) {
        // The handler is bound to the main looper, so both callbacks run on the main thread
        // whichever thread calls fetch.
        val handler = Handler(Looper.getMainLooper())
        thread {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                // Reading responseCode sends the request. A 404, for example, becomes an
                // IOException that goes to fail.
                if (connection.responseCode !in 200..299) throw IOException("HTTP ${connection.responseCode} from $url")
                // The body is read in full and closed on the worker thread, so success gets a
                // stream over bytes in memory.
                val body = connection.inputStream.use { it.readBytes() }
                handler.post { success(body.inputStream()) }
            } catch (e: Exception) {
                // Every exception reaches fail, including a malformed URL and connection errors.
                handler.post { fail(e) }
            }
        }
    }
}
