// Stand-in for the app's remote servers: the app back end (/app/...) and the content server (/content/...), answering from stubs/server/stub-data.json (covers: stubs/server/cover.png). Not the real service.
package stubserver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Usage: `StubServer.start()` (port 18080), `StubServer.stop()`.
 * The running server and its mutable state are kept in JDK types under a system property, so the
 * same server is seen from every class loader (each Robolectric sandbox loads its own StubServer).
 * A fresh start (after stop) reloads the data file and the cover, clears [feedback] and resets [failProtocols].
 */
object StubServer {
    const val DATA_FILE = "stubs/server/stub-data.json"
    /** The one plain image served for every cover address /content/img/... */
    const val COVER_FILE = "stubs/server/cover.png"
    private val gson: Gson = GsonBuilder().serializeNulls().create()

    @Suppress("UNCHECKED_CAST")
    private val shared = System.getProperties()
        .computeIfAbsent("stubserver.shared") { ConcurrentHashMap<String, Any>() } as MutableMap<String, Any>
    @Suppress("UNCHECKED_CAST")
    private val config get() = shared.getOrPut("config") { ConcurrentHashMap<String, String>() } as MutableMap<String, String>
    @Suppress("UNCHECKED_CAST")
    private val posted get() = shared.getOrPut("feedback") { CopyOnWriteArrayList<String>() } as MutableList<String>
    private val failFlag get() = shared.getOrPut("failProtocols") { AtomicBoolean(false) } as AtomicBoolean

    // Read-only data of the loader that started the server.
    private var songs = emptyList<JsonObject>()
    private var columns = emptyList<Triple<String, String, List<JsonObject>>>() // id, name, songs
    private var protocols = emptyList<JsonObject>()
    private var cover = ByteArray(0)

    /** Feedback bodies posted to /app/feedback, oldest first. */
    val feedback: List<JsonObject> get() = posted.map { gson.fromJson(it, JsonObject::class.java) }

    /** When true, /app/protocols answers HTTP 500. */
    var failProtocols: Boolean
        get() = failFlag.get()
        set(value) = failFlag.set(value)

    fun setConfig(key: String, value: String) { config[key] = value }

    fun start(port: Int = 18080): StubServer = synchronized(shared) {
        if (shared["server"] != null) return this
        load(File(DATA_FILE))
        cover = File(COVER_FILE).readBytes()
        posted.clear()
        failProtocols = false
        val pool = Executors.newFixedThreadPool(4) { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
        server.executor = pool
        server.start()
        shared["server"] = server
        shared["pool"] = pool
        this
    }

    fun stop() {
        synchronized(shared) {
            (shared.remove("server") as HttpServer?)?.stop(0)
            (shared.remove("pool") as ExecutorService?)?.shutdownNow()
        }
    }

    private fun load(file: File) {
        check(file.isFile) { "stub data not found: ${file.absolutePath} (run from the project root)" }
        val root = gson.fromJson(file.readText(Charsets.UTF_8), JsonObject::class.java)
        songs = root.getAsJsonArray("songs").map { it.asJsonObject }
        val byId = songs.associateBy { it["id"].asString }
        columns = root.getAsJsonArray("columns").map { c ->
            val col = c.asJsonObject
            val ids = col["songIds"].let { s ->
                if (s.isJsonArray) s.asJsonArray.map { it.asString }
                else (s.asJsonObject["from"].asInt..s.asJsonObject["to"].asInt).map { it.toString() }
            }
            Triple(col["id"].asString, col["name"].asString, ids.mapNotNull { byId[it] })
        }
        protocols = root.getAsJsonArray("protocols").map { it.asJsonObject }
        config.clear()
        root.getAsJsonObject("config").entrySet().forEach { (k, v) -> config[k] = v.asString }
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val q = query(ex.requestURI.rawQuery)
        try {
            when {
                path.startsWith("/content/img/") && ex.requestMethod == "GET" -> send(ex, 200, "image/png", cover)
                path.startsWith("/content/") && q["a"].isNullOrEmpty() -> reply(ex, 401, "missing key a", null)
                else -> route(ex, "${ex.requestMethod} $path", q)
            }
        } catch (e: Exception) {
            send(ex, 500, "application/json", gson.toJson(envelope(500, "stub error: $e", null)))
        }
    }

    private fun route(ex: HttpExchange, route: String, q: Map<String, String>) {
        when {
            route == "GET /app/protocols" ->
                if (failProtocols) send(ex, 500, "application/json", gson.toJson(envelope(500, "protocols unavailable", null)))
                else {
                    val host = ex.requestHeaders.getFirst("Host") ?: "127.0.0.1:${ex.localAddress.port}"
                    reply(ex, 200, "success", JsonArray().apply {
                        protocols.forEach { p -> add(JsonObject().apply {
                            add("protocolType", p["protocolType"])
                            addProperty("protocolUrl", "http://$host/app/agreement/${p["page"].asString}.html")
                        }) }
                    })
                }
            route.startsWith("GET /app/agreement/") && route.endsWith(".html") -> {
                val page = route.removePrefix("GET /app/agreement/").removeSuffix(".html")
                val p = protocols.find { it["page"].asString == page } ?: return send(ex, 404, "text/plain", "not found")
                val title = p["title"]?.asString ?: page
                send(ex, 200, "text/html", "<html><head><meta charset=\"utf-8\"><title>$title</title></head>" +
                    "<body><h1>$title</h1><p>Stub agreement page ($page).</p></body></html>")
            }
            route == "POST /app/feedback" -> {
                val body = bodyJson(ex)
                if (body?.get("content")?.takeIf { it.isJsonPrimitive }?.asString.isNullOrBlank()) {
                    reply(ex, 400, "content is required", null)
                } else {
                    posted.add(gson.toJson(body))
                    reply(ex, 200, "success", gson.toJsonTree("提交成功"))
                }
            }
            route == "POST /app/config" -> {
                val key = bodyJson(ex)?.get("configKey")?.takeIf { it.isJsonPrimitive }?.asString
                val value = key?.let { config[it] }
                reply(ex, 200, "success", JsonObject().apply {
                    addProperty("configValue", value)
                    addProperty("status", if (value != null) 1 else 0)
                })
            }
            route == "GET /content/columns" -> reply(ex, 200, "success", JsonObject().apply {
                add("cols", JsonArray().apply {
                    columns.forEach { (id, name) -> add(JsonObject().apply { addProperty("id", id); addProperty("name", name) }) }
                })
            })
            route == "GET /content/songs" -> replyPage(ex, q, columns.find { it.first == q["id"] }?.third ?: emptyList())
            route == "GET /content/search" -> {
                val w = q["w"].orEmpty()
                replyPage(ex, q, songs.filter { s ->
                    w.isNotEmpty() && listOf("title", "singer").any { s[it]?.asString.orEmpty().contains(w, ignoreCase = true) }
                })
            }
            else -> send(ex, 404, "text/plain", "not found")
        }
    }

    /** Page px (0-based) of size ps; data null when the page is empty. */
    private fun replyPage(ex: HttpExchange, q: Map<String, String>, all: List<JsonObject>) {
        val px = q["px"]?.toIntOrNull() ?: 0
        val ps = q["ps"]?.toIntOrNull() ?: 20
        val page = if (px < 0 || ps <= 0) emptyList() else all.drop(px * ps).take(ps)
        reply(ex, 200, "success", if (page.isEmpty()) null else JsonArray().apply { page.forEach { add(it) } })
    }

    private fun envelope(code: Int, message: String, data: JsonElement?) = JsonObject().apply {
        addProperty("code", code); addProperty("message", message); add("data", data)
    }

    private fun reply(ex: HttpExchange, code: Int, message: String, data: JsonElement?) =
        send(ex, 200, "application/json", gson.toJson(envelope(code, message, data)))

    private fun send(ex: HttpExchange, status: Int, type: String, body: String) =
        send(ex, status, "$type; charset=utf-8", body.toByteArray(Charsets.UTF_8))

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun bodyJson(ex: HttpExchange): JsonObject? = try {
        val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        gson.fromJson(text, JsonElement::class.java)?.takeIf { it.isJsonObject }?.asJsonObject
    } catch (e: Exception) { null }

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { kv -> kv.substringBefore('=').let { URLDecoder.decode(it, Charsets.UTF_8) } to
            URLDecoder.decode(kv.substringAfter('=', ""), Charsets.UTF_8) }
}
