// Stand-in for the school's API server, which can't be had here: serves a folder of schools' documents.
package stubs

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.*

class SchoolApiStandIn(root: File, port: Int) : AutoCloseable {
    private fun hash(file: File) = "%x".format(file.readBytes().contentHashCode())

    private val server = HttpServer.create(InetSocketAddress(port), 0).apply {
        createContext("/") { exchange ->
            val path = exchange.requestURI.path.split('/').drop(1)
            val search = exchange.requestURI.query.orEmpty().removePrefix("search=")
            val body = when {
                path[0] == "documents" -> root.walk().firstOrNull { it.isFile && hash(it) == path[1] }?.readBytes()
                path.size == 1 -> root.list()!!.sorted().joinToString("\n").toByteArray()
                else -> File(root, path[1] + "/" + path[2]).listFiles()?.filter { search in it.name }?.sortedBy { it.lastModified() }
                    ?.joinToString("\n") { it.name + "\t" + hash(it) }?.toByteArray()
            }
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            exchange.responseBody.use { body?.let(it::write) }
        }
        start()
    }

    override fun close() = server.stop(0)
}
