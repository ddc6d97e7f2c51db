// Stands in for the SDK's backend (the tenant SDK API the SDK's app.network.ApiService calls, and the public-IP
// look-up VerificationCoroutine asks): a small HTTP server on 127.0.0.1 that keeps what it is sent.
package stubs.backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class BackendServer(
    private val sdkKey: String,
    private val sdkSecret: String,
    private val sdkConfig: Map<String, Any?> = DEFAULT_CONFIG,
    private val tokenLifetimeSeconds: Long = 3600
) {
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private val gson = Gson()
    private val accessTokens = ConcurrentHashMap<String, Pair<String, Long>>() // access token -> (refresh token, expiry s)
    private val refreshTokens = ConcurrentHashMap.newKeySet<String>()

    val port: Int get() = server!!.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port$API"
    val ipv4LookupUrl: String get() = "http://127.0.0.1:$port/ip?format=json"
    val ipv6LookupUrl: String get() = "http://127.0.0.1:$port/ip?format=json&ipv6=true"
    val files: MutableMap<String, ByteArray> = ConcurrentHashMap()
    val verifications: MutableMap<String, JsonObject> = ConcurrentHashMap()

    fun start(port: Int = 0): BackendServer {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        executor = Executors.newCachedThreadPool().also { s.executor = it }
        s.createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
        s.start()
        server = s
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
    }

    private class Reply(val code: Int, val message: String, val data: Any? = null)

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        if (path == "/ip") return send(ex, 200, gson.toJson(mapOf("ip" to ex.remoteAddress.address.hostAddress)), JSON)
        val reply = try {
            if (path.startsWith(API)) route(ex, ex.requestMethod, path.removePrefix(API).split("/"))
            else Reply(404, "No such endpoint: $path")
        } catch (e: Exception) {
            Reply(400, "Bad request: ${e.message}")
        }
        if (reply.code == 200) send(ex, 200, gson.toJson(mapOf("message" to reply.message, "data" to reply.data)), JSON)
        else send(ex, reply.code, reply.message, "text/plain; charset=utf-8") // the SDK shows the error body as is
    }

    private fun route(ex: HttpExchange, method: String, p: List<String>): Reply {
        if (method == "POST" && p == listOf("auth", "login")) {
            val body = json(ex)
            if (body.str("sdkKey") != sdkKey || body.str("sdkSecret") != sdkSecret) {
                return Reply(401, "Invalid SDK key or secret")
            }
            val refresh = UUID.randomUUID().toString()
            refreshTokens += refresh
            return Reply(200, "SDK authenticated", tokens(refresh) + ("sdkConfig" to sdkConfig))
        }
        if (method == "POST" && p == listOf("auth", "refresh")) {
            val refresh = json(ex).str("refreshToken")
            if (refresh == null || refresh !in refreshTokens) return Reply(401, "Invalid refresh token")
            accessTokens.entries.removeIf { it.value.first == refresh } // the old access token stops working
            return Reply(200, "Token refreshed", tokens(refresh))
        }
        authError(ex)?.let { return Reply(401, it) }
        return when {
            method == "POST" && p.size == 2 && p[1] == "files" -> {
                val key = UUID.randomUUID().toString()
                files[key] = multipartFile(ex)
                Reply(200, "File uploaded", mapOf("fileKey" to key))
            }
            method == "POST" && p.size == 2 && p[1] == "verifications" -> {
                val id = UUID.randomUUID().toString()
                verifications[id] = json(ex)
                Reply(200, "Verification submitted", mapOf("verificationId" to id))
            }
            method == "GET" && p.size == 3 && p[1] == "verifications" ->
                verifications[p[2]]?.let { Reply(200, "Verification found", result(p[2], it)) }
                    ?: Reply(404, "Verification not found: ${p[2]}")
            method == "GET" && p == listOf("documents", "verify") -> {
                val q = ex.requestURI.query.orEmpty().split("&").associate { it.substringBefore("=") to it.substringAfter("=", "") }
                verifications.entries.firstOrNull { (_, v) ->
                    val scan = v.getAsJsonObject("data")?.getAsJsonObject("scan")
                    scan?.str("scanMRZIDNO") == q["documentNumber"] && scan?.str("scanDOB") == q["dob"]
                }?.let { Reply(200, "Document found", result(it.key, it.value)) }
                    ?: Reply(404, "No verification for document ${q["documentNumber"]}")
            }
            else -> Reply(404, "No such endpoint: $method ${ex.requestURI.path}")
        }
    }

    private fun tokens(refresh: String): Map<String, Any?> {
        val access = UUID.randomUUID().toString()
        val expiry = System.currentTimeMillis() / 1000 + tokenLifetimeSeconds
        accessTokens[access] = refresh to expiry
        return mapOf("accessToken" to access, "refreshToken" to refresh, "accessTokenExpireAt" to expiry.toString())
    }

    private fun authError(ex: HttpExchange): String? {
        val header = ex.requestHeaders.getFirst("Authorization") ?: return "Missing access token"
        val entry = accessTokens[header.removePrefix("Bearer ")] ?: return "Invalid access token"
        return if (entry.second <= System.currentTimeMillis() / 1000) "Access token expired" else null
    }

    private fun result(id: String, v: JsonObject) = v.deepCopy().apply { addProperty("verificationId", id) }

    private fun json(ex: HttpExchange): JsonObject = JsonParser.parseString(String(ex.requestBody.readBytes())).asJsonObject

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString

    // The content of the multipart/form-data part named "file"
    private fun multipartFile(ex: HttpExchange): ByteArray {
        val type = ex.requestHeaders.getFirst("Content-Type") ?: error("no Content-Type")
        val boundary = ("--" + type.substringAfter("boundary=").trim('"')).toByteArray()
        val body = ex.requestBody.readBytes()
        var at = indexOf(body, boundary, 0)
        while (at >= 0) {
            val headStart = at + boundary.size + 2
            val headEnd = indexOf(body, "\r\n\r\n".toByteArray(), headStart)
            val next = indexOf(body, "\r\n".toByteArray() + boundary, headEnd)
            if (headEnd < 0 || next < 0) break
            if (Regex("name=\"file\"").containsMatchIn(String(body, headStart, headEnd - headStart))) {
                return body.copyOfRange(headEnd + 4, next)
            }
            at = next + 2
        }
        error("no file part")
    }

    private fun indexOf(a: ByteArray, b: ByteArray, from: Int): Int {
        if (from < 0) return -1
        outer@ for (i in from..a.size - b.size) {
            for (j in b.indices) if (a[i + j] != b[j]) continue@outer
            return i
        }
        return -1
    }

    private fun send(ex: HttpExchange, code: Int, text: String, type: String) {
        val bytes = text.toByteArray()
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    companion object {
        const val API = "/api/v1/tenant/sdk/"
        private const val JSON = "application/json"

        // sdkConfig fields of rentabex.verify.sdk.model.SdkConfig
        val DEFAULT_CONFIG: Map<String, Any?> = mapOf(
            "name" to "Rentabex Verify", "description" to "Backend stand-in",
            "isNfcScanningEnabled" to true, "isNfcMultiTriesEnabled" to true, "isFaceMatchingEnabled" to true,
            "isOcrEnabled" to true, "isMrzEnabled" to true, "callbackProtocol" to "http",
            "callbackHost" to "127.0.0.1", "showInstructions" to true, "isNfcSkippable" to true, "nfcMaximumRetries" to 3
        )

        /** Arguments: port sdkKey sdkSecret [tokenLifetimeSeconds] [configField=value ...] (fields override DEFAULT_CONFIG). */
        @JvmStatic
        fun main(args: Array<String>) {
            require(args.size >= 3) { "usage: port sdkKey sdkSecret [tokenLifetimeSeconds] [configField=value ...]" }
            val lifetime = args.getOrNull(3)?.toLongOrNull()
            val config = DEFAULT_CONFIG + args.drop(if (lifetime == null) 3 else 4).associate { arg ->
                val v = arg.substringAfter("=")
                arg.substringBefore("=") to (v.toBooleanStrictOrNull() ?: v.toIntOrNull() ?: v)
            }
            val s = BackendServer(args[1], args[2], config, lifetime ?: 3600).start(args[0].toInt())
            println("Backend stand-in: baseUrl ${s.baseUrl}, IP look-up ${s.ipv4LookupUrl} and ${s.ipv6LookupUrl}")
            Thread.currentThread().join()
        }
    }
}
