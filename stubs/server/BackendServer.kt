/*
 * Stand-in for the app's backend (the server behind AuthApi and CardioApi, and the captcha-image,
 * upload and firmware-file hosts): a MockWebServer on 127.0.0.1 whose dispatcher does the work in
 * memory. `BackendServer().start()` returns the base URL to set as the system property
 * "ritmer.backend". SMS codes, e-mails and pushes it "sends" are kept in `sent` and printed.
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.net.InetAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream
import kotlin.math.abs
import kotlin.math.sqrt
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

class BackendServer {
    class User(val id: Long, var username: String, var phone: String, var password: String) {
        var confirmed = false
        val roles = arrayListOf("ROLE_USER")
        val info = JsonObject()
        var deviceToken: String? = null
    }
    class Link(val doctor: Long, val patient: Long, var status: Int)
    class StoredFile(val id: Int, val owner: Long?, val name: String, val path: String, val bytes: ByteArray)
    class Ecg(val id: Long, val owner: Long, val parent: Long?, val json: JsonObject, val file: StoredFile?, val date: Date) {
        val created = Date()
        var params: Map<String, Float> = emptyMap()
        var danger = false
        var nArr = false
    }
    class Sent(val to: String, val kind: String, val text: String) {
        override fun toString() = "$kind to $to: $text"
    }
    class Token(val access: String, val refresh: String, val user: Long, var expires: Long)
    private class Http(val code: Int, val body: String) : Exception(body)

    val users = mutableListOf<User>()
    val links = mutableListOf<Link>()
    val sent = mutableListOf<Sent>()
    val codes = mutableMapOf<String, String>()
    val captchas = mutableMapOf<String, String>()
    val clients = mutableMapOf<String, String>()
    val tokens = mutableListOf<Token>()
    val files = mutableListOf<StoredFile>()
    val records = mutableListOf<Ecg>()
    val firmware = mutableListOf<Pair<String, StoredFile>>()
    val alerts = mutableListOf<JsonObject>()
    val hrLogs = mutableListOf<Pair<Long, JsonObject>>()
    val deviceStates = mutableListOf<JsonObject>()
    val logs = mutableListOf<JsonObject>()
    val tables = linkedMapOf<String, String>()
    var tokenLifetimeMs = 3_600_000L
    var captchaAfterFailures = 3
    private val fails = mutableMapOf<String, Int>()
    private val mtimes = mutableMapOf<String, Long>()
    private var nextId = 1L
    private var nextFile = 1
    private val server = MockWebServer()
    private val fmt get() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)
    private val hrTables = listOf("auto_hr", "manual_hr")
    private val fullParams = listOf("StressIndex", "AdaptationReserve", "ReductionPotential", "MetabolicInfluencePercent")

    init {
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        })
        val bands = mapOf("auto_hr" to (60 to 90), "manual_hr" to (60 to 90), "StressIndex" to (50 to 150),
            "AdaptationReserve" to (1000 to 3000), "ReductionPotential" to (250 to 1000), "MetabolicInfluencePercent" to (15 to 40))
        setTable("tables/full_interpret.json", JsonArray().apply {
            fullParams.forEach { add(obj("name" to it, "_ru" to it, "expr" to it, "includeMin" to true, "includeMax" to false, "ranges" to ranges(bands.getValue(it)))) }
        }.toString())
        hrTables.forEach { setTable("tables/$it.json", ranges(bands.getValue(it)).toString()) }
        val signs = JsonArray().apply {
            add(obj("_ru" to "Тахикардия", "name" to "tachycardia", "exprAny" to arr(listOf("HR > 120")), "expr" to "HR > 120", "isViolet" to false))
            add(obj("_ru" to "Брадикардия", "name" to "bradycardia", "exprAny" to arr(listOf("HR < 40")), "expr" to "HR < 40", "isViolet" to true))
        }.toString()
        setTable("tables/auto_danger_signs.json", signs)
        setTable("tables/manual_danger_signs.json", signs)
        setTable("tables/messages.json", obj(*listOf("high_NArr", "danger_signs_found", "too_short", "auto_high_NArr", "auto_danger_signs_found",
            "auto_standard", "manual_high_NArr", "manual_too_short", "manual_danger_signs_found").map {
            it to obj("en" to it.replace('_', ' '), "ru" to it.replace('_', ' '))
        }.toTypedArray()).toString())
        setTable("translations/en.json", translations(false).toString())
        setTable("translations/ru.json", translations(true).toString())
    }

    /** Starts serving on a free loopback port and returns the base URL (no trailing slash). */
    fun start(): String {
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return baseUrl()
    }

    fun baseUrl() = "http://127.0.0.1:${server.port}"

    fun shutdown() = server.shutdown()

    /** Replaces a table ("tables/auto_hr.json", "translations/en.json", ...); its md5 changes with it. */
    fun setTable(name: String, json: String) {
        tables[name] = json
        mtimes[name] = System.currentTimeMillis() / 1000
    }

    /** A registered user, confirmed unless told otherwise. */
    @Synchronized
    fun addUser(phone: String, password: String, name: String? = null, confirmed: Boolean = true) =
        User(nextId++, phone, phone, password).also {
            it.confirmed = confirmed
            it.info.addProperty("phone", phone)
            name?.let { n -> it.info.addProperty("name", n) }
            users += it
        }

    @Synchronized
    fun addFirmware(version: String, bytes: ByteArray) = store(null, "$version.bin", "firmware", bytes).also { firmware += version to it }

    @Synchronized
    fun expireTokens() = tokens.forEach { it.expires = 0 }

    fun lastCode(phone: String) = codes.entries.lastOrNull { it.key.endsWith(":" + digits(phone)) }?.value

    @Synchronized
    private fun handle(rr: RecordedRequest): MockResponse {
        val body = rr.body.readByteArray()
        return try {
            val out = route(rr, body)
            out as? MockResponse ?: MockResponse().setHeader("Content-Type", "application/json").setBody(out.toString())
        } catch (e: Http) {
            MockResponse().setResponseCode(e.code).setHeader("Content-Type", "application/json").setBody(e.body)
        } catch (e: Exception) {
            e.printStackTrace()
            MockResponse().setResponseCode(500).setBody(obj("code" to 500, "message" to "Internal Server Error").toString())
        }
    }

    private fun route(r: RecordedRequest, body: ByteArray): Any {
        val p = r.requestUrl.encodedPath()
        val m = r.method
        val j by lazy { try { JsonParser().parse(String(body, Charsets.UTF_8)).asJsonObject } catch (e: Exception) { JsonObject() } }
        val seg = p.split("/")
        val idAt = { i: Int -> seg.getOrNull(i)?.toLongOrNull() ?: fail(404, "Not Found") }
        when {
            m == "POST" && p == "/api/v1/clients" -> {
                val id = (clients.size + 1).toString(); val random = letters(20); val secret = letters(30)
                clients["${id}_$random"] = secret
                return obj("id" to id, "random_id" to random, "secret" to secret)
            }
            m == "POST" && p == "/oauth/v2/token" -> return token(
                if (r.getHeader("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true) form(String(body, Charsets.UTF_8))
                else j.entrySet().associate { it.key to (if (it.value.isJsonPrimitive) it.value.asString else null) })
            m == "GET" && p.startsWith("/captcha/") -> return MockResponse().setHeader("Content-Type", "image/png")
                .setBody(Buffer().write(png(captchas[p] ?: fail(404, "Not Found"))))
            m == "GET" && p.startsWith("/uploads/") -> return MockResponse().setHeader("Content-Type", "application/octet-stream")
                .setBody(Buffer().write((files.firstOrNull { "/uploads/" + it.path == p } ?: fail(404, "Not Found")).bytes))
            m == "GET" && p == "/api/v1/interpretation_tables/headers" -> return obj(
                "tables" to obj(*(hrTables + listOf("full_interpret", "auto_danger_signs", "manual_danger_signs", "messages")).map { it to hash("tables/$it.json") }.toTypedArray()),
                "translations" to obj("ru" to hash("translations/ru.json"), "en" to hash("translations/en.json")))
            m == "GET" && p.startsWith("/api/v1/interpretation_tables/") ->
                return MockResponse().setHeader("Content-Type", "application/json").setBody(tables[p.removePrefix("/api/v1/interpretation_tables/")] ?: fail(404, "Not Found"))
            m == "GET" && p == "/api/v1/public_files" -> return list(firmware.sortedByDescending { it.second.id }.map { (v, f) ->
                obj("version" to v, "file" to obj("id" to f.id, "name" to f.name, "path" to f.path)) })
            m == "POST" && p == "/api/v1/users" -> {
                val phone = j.s("phone") ?: j.s("username") ?: fail(400, "phone was not set")
                val password = strong(j.s("password"))
                if (digits(phone).length < 10) fail(400, "This value is invalid phone")
                if (byPhone(phone) != null) fail(409, "User with this username already exists")
                val u = addUser(phone, password, j.s("name"), false)
                sendCode("reg", phone)
                return obj("id" to u.id, "username" to u.username)
            }
            m == "POST" && p == "/api/v1/confirm/registration" -> {
                client(j.s("client_id"), j.s("client_secret"))
                val phone = j.s("phone") ?: fail(400, "phone was not set")
                val key = "confirm:" + digits(phone)
                captcha(key, j.s("captcha_path"), j.s("captcha_value"))
                val u = byPhone(phone) ?: fail(404, "User not found")
                if (codes["reg:" + digits(phone)].let { it == null || it != j.s("code") }) { failed(key); fail(400, "The confirmation code is invalid") }
                if (j.s("password") != null && j.s("password") != u.password) { failed(key); fail(400, "Invalid username and password combination") }
                codes.remove("reg:" + digits(phone)); fails.remove(key); u.confirmed = true
                return obj("token_data" to issue(u))
            }
            m == "POST" && p == "/api/v1/confirm/resend" -> {
                val u = byPhone(j.s("phone")) ?: fail(404, "User not found")
                if (u.confirmed) fail(400, "User is already confirmed")
                sendCode("reg", u.phone)
                return JsonObject()
            }
            m == "POST" && p == "/api/v1/passwords/reset" -> {
                val key = "reset:" + digits(j.s("phone"))
                captcha(key, j.s("captcha_path"), j.s("captcha_value"))
                val u = byPhone(j.s("phone")) ?: run { failed(key); fail(404, "User not found") }
                sendCode("reset", u.phone)
                return obj("ms" to "ok")
            }
            m == "POST" && p == "/api/v1/confirm/code" -> {
                val phone = j.s("phone") ?: fail(400, "phone was not set")
                val key = "code:" + digits(phone)
                captcha(key, j.s("captcha_path"), j.s("captcha_value"))
                val u = byPhone(phone) ?: fail(404, "User not found")
                if (codes["reset:" + digits(phone)].let { it == null || it != j.s("code") }) { failed(key); fail(400, "The confirmation code is invalid") }
                u.password = strong(j.s("password"))
                codes.remove("reset:" + digits(phone)); fails.remove(key); u.confirmed = true
                return JsonObject()
            }
            m == "POST" && p == "/api/v1/callback/phone" -> return JsonObject().also { send(j.s("phone") ?: "", "callback", "Call back ${j.s("fullname")}") }
            m == "POST" && p == "/api/v1/promocode/send-email" -> return JsonObject().also { send(j.s("email") ?: "", "email", "Promo code for ${j.s("fullname")}: ${letters(8).uppercase()}") }
        }
        val me = me(r)
        when {
            m == "GET" && p == "/api/v1/user/current" -> return userJson(me, true)
            m == "PUT" && p.startsWith("/api/v1/users/") -> {
                if (idAt(4) != me.id) fail(403, "You don't have access to this user")
                for ((k, v) in j.entrySet()) when (k) {
                    "phone" -> { me.phone = v.asString; me.info.add(k, v) }
                    "name", "middlename", "surname", "gender", "birth_date", "weight", "height" -> me.info.add(k, v)
                }
                return userJson(me, true)
            }
            m == "DELETE" && p.startsWith("/api/v1/users/") -> {
                if (idAt(4) != me.id) fail(403, "You don't have access to this user")
                users -= me; tokens.removeAll { it.user == me.id }; links.removeAll { it.doctor == me.id || it.patient == me.id }
                records.removeAll { it.owner == me.id }; hrLogs.removeAll { it.first == me.id }
                return JsonObject()
            }
            m == "PUT" && p == "/api/v1/profile/password" -> {
                if (j.s("old_password") != me.password) fail(400, "The old password is wrong")
                me.password = strong(j.s("new_password"))
                return JsonObject()
            }
            m == "GET" && p == "/api/v1/user/byUsername" ->
                return obj("id" to (byPhone(r.requestUrl.queryParameter("username")) ?: fail(404, "Not Found")).id)
            m == "POST" && p == "/api/v1/files" -> {
                val (name, bytes) = multipart(r.getHeader("Content-Type") ?: "", body)
                val f = store(me.id, name, "files", bytes)
                return obj("id" to f.id, "name" to f.name, "path" to f.path)
            }
            m == "POST" && p == "/api/v1/ecgs" -> {
                val e = addEcg(me, j, null)
                return obj("id" to e.id, "ownerId" to me.id, "date_create" to e.created, "type" to j.s("type"), "indications_path" to e.file?.path,
                    "description" to j.s("description"), "indications_date" to e.date, "duration" to (j.s("duration")?.toFloatOrNull() ?: 0f),
                    "comments_count" to 0, "recommendation" to recommendation(e), "shortJson" to obj("Parameters" to obj("HR" to e.params["HeartRate"], "SI" to e.params["StressIndex"])))
            }
            m == "POST" && p == "/api/v1/ecgs/virtual" -> return obj("id" to addEcg(me, j, null).id)
            m == "POST" && seg.size == 6 && p.startsWith("/api/v1/ecgs/") && seg[5] == "virtual" -> {
                val root = records.firstOrNull { it.id == idAt(4) && it.owner == me.id && it.file == null } ?: fail(404, "Not Found")
                return obj("id" to addEcg(me, j, root).id)
            }
            m == "PATCH" && p.startsWith("/api/v1/ecgs/") && p.endsWith("/analize") -> {
                val root = records.firstOrNull { it.id == idAt(4) && it.owner == me.id } ?: fail(404, "Not Found")
                analyze(root, records.filter { it.parent == root.id }.sortedBy { it.date }.mapNotNull { it.file })
                return JsonObject()
            }
            m == "GET" && p == "/api/v1/ecgs_simple" -> {
                val q = { n: String -> r.requestUrl.queryParameter(n) }
                val uid = q("user")?.toLong() ?: me.id
                if (uid != me.id && links.none { it.doctor == me.id && it.patient == uid && it.status == 1 }) fail(403, "You don't have access to this user ecgs")
                val hrGt = q("Parameters*HR\$gt")?.toFloat()
                val all = records.filter {
                    it.owner == uid && it.parent == null && (q("isVirtual") != "1" || it.file == null) && (hrGt == null || (it.params["HeartRate"] ?: 0f) > hrGt)
                }.sortedByDescending { it.date }
                return list(all.drop(q("start")?.toInt() ?: 0).take(q("limit")?.toInt() ?: 10).map { simple(it) }, all.size)
            }
            m == "DELETE" && p.startsWith("/api/v1/ecgs/") -> {
                val e = records.firstOrNull { it.id == idAt(4) } ?: fail(404, "Not Found")
                if (e.owner != me.id) fail(403, "You don't have access to this ecg")
                records.removeAll { it.id == e.id || it.parent == e.id }
                return JsonObject()
            }
            m == "POST" && p.startsWith("/api/v1/ecgs/") && p.endsWith("/email") -> {
                val e = records.firstOrNull { it.id == idAt(4) } ?: fail(404, "Not Found")
                if (e.owner != me.id && links.none { it.doctor == me.id && it.patient == e.owner && it.status == 1 }) fail(403, "You don't have access to this ecg")
                send(j.s("email") ?: fail(400, "email was not set"), "email",
                    "ECG #${e.id} of ${fmt.format(e.date)}: ${j.s("comment") ?: ""} ${baseUrl()}/uploads/${e.file?.path ?: ""}")
                return JsonObject()
            }
            m == "GET" && (p == "/api/v1/observers" || p == "/api/v1/patients") -> {
                val status = r.requestUrl.queryParameter("status")?.toInt() ?: 1
                val ids = if (p.endsWith("observers")) links.filter { it.patient == me.id && it.status == status }.map { it.doctor }
                else links.filter { it.doctor == me.id && it.status == status }.map { it.patient }
                return list(ids.take(r.requestUrl.queryParameter("limit")?.toInt() ?: 100).mapNotNull { id -> users.firstOrNull { it.id == id }?.let { userJson(it) } }, ids.size)
            }
            m == "POST" && p.startsWith("/api/v1/setdoctor/patient/") -> {
                val patient = users.firstOrNull { it.id == idAt(5) } ?: fail(404, "Not Found")
                if (patient.id == me.id) fail(400, "request access to self ecgs doesn't have a sense")
                if (links.any { it.doctor == me.id && it.patient == patient.id }) fail(400, obj("status" to "existed"))
                links += Link(me.id, patient.id, 0)
                push(patient, "request_ecg_access", me)
                return obj("status" to "ok")
            }
            m == "POST" && p.startsWith("/api/v1/users/accept/") -> {
                val l = links.firstOrNull { it.doctor == idAt(5) && it.patient == me.id } ?: fail(404, "Not Found")
                l.status = 1
                users.firstOrNull { it.id == l.doctor }?.let { push(it, "accept_ecg_access", me) }
                return obj("status" to "ok")
            }
            m == "POST" && p.startsWith("/api/v1/doctors/reject/") -> {
                val l = links.firstOrNull { it.doctor == idAt(5) && it.patient == me.id } ?: fail(404, "Not Found")
                links -= l
                users.firstOrNull { it.id == l.doctor }?.let { push(it, "reject_ecg_access", me) }
                return obj("status" to "ok")
            }
            m == "POST" && p.startsWith("/api/v1/unsetdoctor/patient/") -> {
                if (!links.removeAll { it.doctor == me.id && it.patient == idAt(5) }) fail(404, "Not Found")
                return obj("status" to "ok")
            }
            m == "POST" && p == "/api/v1/devices/bind" -> {
                me.deviceToken = j.s("deviceId") ?: fail(400, "deviceId was not set")
                return obj("status" to "ok")
            }
            m == "POST" && p == "/api/v1/device_states" -> return JsonObject().also { deviceStates += j.apply { addProperty("user", me.id) } }
            m == "POST" && p == "/api/v1/usb_log" -> return JsonObject().also { logs += j.apply { addProperty("user", me.id) } }
            m == "POST" && p == "/api/v1/hr_logs" -> return JsonObject().also { hrLogs += me.id to j }
            m == "GET" && p == "/api/v1/hr_logs" ->
                return list(hrLogs.filter { it.first == me.id }.map { it.second }.sortedByDescending { date(it.s("end_date"))?.time ?: 0L })
            m == "POST" && p == "/api/v1/alerts" -> {
                alerts += j.apply { addProperty("user", me.id) }
                links.filter { it.patient == me.id && it.status == 1 }.forEach { l ->
                    users.firstOrNull { it.id == l.doctor }?.let { d ->
                        send(d.phone, "push", obj("action" to "bad_ecg_detected", "name" to me.info.s("name"),
                            "patient" to obj("id" to me.id, "username" to me.username).toString()).toString())
                    }
                }
                return JsonObject()
            }
        }
        fail(404, "Not Found")
    }

    private fun token(f: Map<String, String?>): JsonObject {
        client(f["client_id"], f["client_secret"])
        when (f["grant_type"]) {
            "refresh_token" -> {
                val t = tokens.firstOrNull { it.refresh == f["refresh_token"] } ?: oauth(400, "invalid_grant", "Invalid refresh token")
                tokens -= t
                return issue(users.firstOrNull { it.id == t.user } ?: oauth(400, "invalid_grant", "Invalid refresh token"))
            }
            "password" -> {
                val key = "login:" + digits(f["username"])
                captcha(key, f["captcha_path"], f["captcha_value"])
                val u = byPhone(f["username"])
                if (u == null || u.password != f["password"]) { failed(key); oauth(400, "invalid_grant", "Invalid username and password combination") }
                fails.remove(key)
                return issue(u)
            }
        }
        oauth(400, "unsupported_grant_type", "Unsupported grant type")
    }

    private fun me(r: RecordedRequest): User {
        val a = r.getHeader("Authorization")?.removePrefix("Bearer ") ?: oauth(401, "access_denied", "OAuth2 authentication required")
        val t = tokens.firstOrNull { it.access == a } ?: oauth(401, "invalid_grant", "The access token provided is invalid.")
        if (t.expires < System.currentTimeMillis()) oauth(401, "invalid_grant", "The access token provided has expired.")
        val u = users.firstOrNull { it.id == t.user } ?: oauth(401, "invalid_grant", "The access token provided is invalid.")
        if (!u.confirmed) fail(403, "User account is disabled.")
        return u
    }

    private fun issue(u: User): JsonObject {
        val t = Token(letters(40), letters(40), u.id, System.currentTimeMillis() + tokenLifetimeMs).also { tokens += it }
        return obj("access_token" to t.access, "refresh_token" to t.refresh, "expires_in" to tokenLifetimeMs / 1000, "token_type" to "bearer")
    }

    private fun client(id: String?, secret: String?) {
        if (id == null || clients[id] == null || clients[id] != secret) oauth(400, "invalid_client", "The client credentials are invalid")
    }

    /** After captchaAfterFailures failed tries on a key, demands a captcha (a fresh one unless the given one is answered). */
    private fun captcha(key: String, path: String?, value: String?) {
        if ((fails[key] ?: 0) < captchaAfterFailures) return
        if (path != null && captchas.containsKey(path) && captchas.remove(path) == value) return
        val np = "/captcha/" + letters(16) + ".png"
        captchas[np] = (1..5).map { "0123456789".random() }.joinToString("")
        fail(400, obj("message" to "captcha required", "captcha_path" to np))
    }

    private fun failed(key: String) { fails[key] = (fails[key] ?: 0) + 1 }

    private fun strong(password: String?): String {
        if (password == null || password.length < 6) fail(400, "The password is too easy")
        return password
    }

    private fun sendCode(kind: String, phone: String) {
        val code = (1..5).map { "0123456789".random() }.joinToString("")
        codes["$kind:" + digits(phone)] = code
        send(phone, "sms", "Your code: $code")
    }

    private fun send(to: String, kind: String, text: String) {
        sent += Sent(to, kind, text)
        println("[backend] $kind to $to: $text")
    }

    private fun push(to: User, action: String, from: User) = send(to.phone, "push",
        obj("action" to action, "userId" to from.id, "username" to from.username, "name" to from.info.s("name"), "device" to to.deviceToken).toString())

    private fun store(owner: Long?, name: String, dir: String, bytes: ByteArray) =
        StoredFile(nextFile, owner, name, "$dir/${nextFile++}_$name", bytes).also { files += it }

    private fun addEcg(me: User, j: JsonObject, root: Ecg?): Ecg {
        val file = j.s("indications")?.let { id -> files.firstOrNull { it.id.toString() == id.substringBefore(".") && it.owner == me.id } }
        if (file == null && (root != null || j.has("indications"))) fail(400, "indications was not set")
        val e = Ecg(nextId++, me.id, root?.id, j, file, date(j.s("indications_date")) ?: Date())
        records += e
        file?.let { analyze(e, listOf(it)) }
        return e
    }

    /** R peaks of the WAV samples give the R-R intervals; from them HR, Baevsky's stress index and variability measures. */
    private fun analyze(e: Ecg, wavs: List<StoredFile>) {
        val rr = wavs.flatMap { f -> samples(f.bytes)?.let { (rate, x) -> rIntervals(rate, x) } ?: emptyList() }
        if (rr.size < 2) return
        val mean = rr.average()
        val sdnn = sqrt(rr.sumOf { (it - mean) * (it - mean) } / rr.size)
        val rmssd = sqrt(rr.zipWithNext { a, b -> (b - a) * (b - a) }.average())
        val mode = rr.groupingBy { (it / 50).toInt() }.eachCount().maxByOrNull { it.value }!!
        val range = (rr.maxOrNull()!! - rr.minOrNull()!!) / 1000
        val slow = rr.indices.map { i -> rr.subList(maxOf(0, i - 5), minOf(rr.size, i + 6)).average() }
        val slowVar = slow.sumOf { (it - mean) * (it - mean) } / rr.size
        val hr = (60000 / mean).toFloat()
        e.params = mapOf("HeartRate" to hr, "StressIndex" to (if (range > 0) mode.value * 100.0 / rr.size / (2 * (mode.key * 50 + 25) / 1000.0 * range) else 0.0).toFloat(),
            "AdaptationReserve" to (sdnn * sdnn).toFloat(), "ReductionPotential" to (rmssd * rmssd / 2).toFloat(),
            "MetabolicInfluencePercent" to (if (sdnn > 0) 100 * slowVar / (sdnn * sdnn) else 0.0).toFloat())
        e.danger = hr > 120 || hr < 40
        e.nArr = rr.zipWithNext { a, b -> abs(b - a) > 0.2 * mean }.count { it } > 0.2 * rr.size
    }

    private fun samples(w: ByteArray): Pair<Int, DoubleArray>? {
        if (w.size < 12 || String(w, 0, 4, Charsets.US_ASCII) != "RIFF") return null
        val b = ByteBuffer.wrap(w).order(ByteOrder.LITTLE_ENDIAN)
        var pos = 12; var rate = 0; var bytes = 2; var channels = 1
        while (pos + 8 <= w.size) {
            val size = b.getInt(pos + 4)
            when (String(w, pos, 4, Charsets.US_ASCII)) {
                "fmt " -> { channels = b.getShort(pos + 10).toInt(); rate = b.getInt(pos + 12); bytes = b.getShort(pos + 22) / 8 }
                "data" -> {
                    val n = (if (size <= 0) w.size - pos - 8 else minOf(size, w.size - pos - 8)) / (bytes * channels)
                    return rate to DoubleArray(n) { i ->
                        val at = pos + 8 + i * bytes * channels
                        var v = 0
                        for (k in 0 until bytes) v = v or ((w[at + k].toInt() and 0xff) shl (8 * k))
                        (v shl (32 - 8 * bytes) shr (32 - 8 * bytes)).toDouble()
                    }
                }
            }
            pos += 8 + maxOf(size, 0) + (size and 1)
        }
        return null
    }

    private fun rIntervals(rate: Int, x: DoubleArray): List<Double> {
        if (rate <= 0 || x.size < 3) return emptyList()
        val m = x.average()
        val d = DoubleArray(x.size) { abs(x[it] - m) }
        val th = 0.6 * (d.maxOrNull() ?: 0.0)
        if (th <= 0) return emptyList()
        val peaks = ArrayList<Int>()
        for (i in 1 until d.size - 1) if (d[i] >= th && d[i] >= d[i - 1] && d[i] > d[i + 1]) {
            if (peaks.isNotEmpty() && i - peaks.last() < rate / 4) { if (d[i] > d[peaks.last()]) peaks[peaks.size - 1] = i } else peaks += i
        }
        return peaks.zipWithNext { a, b -> (b - a) * 1000.0 / rate }
    }

    private fun recommendation(e: Ecg) = when {
        e.params.isEmpty() -> obj("en" to "Not analysed", "ru" to "Не проанализирована")
        e.danger -> obj("en" to "Heart rate out of range, see a doctor", "ru" to "ЧСС вне нормы, обратитесь к врачу")
        e.nArr -> obj("en" to "Irregular rhythm, repeat the record", "ru" to "Нерегулярный ритм, повторите запись")
        else -> obj("en" to "No deviations found", "ru" to "Отклонений не найдено")
    }.toString()

    private fun simple(e: Ecg) = obj("id" to e.id, "userId" to e.owner, "userComment" to (e.json.s("description") ?: e.json.s("commentText")),
        "indicationsDate" to e.date, "dateCreate" to e.created, "type" to e.json.s("type"),
        "parameters" to JsonArray().apply {
            e.params.entries.forEachIndexed { i, (k, v) -> add(obj("id" to "${e.id}$k", "identifier" to k, "langKey" to k, "color" to "#4CAF50", "value" to v, "warning_level" to 0, "prio" to i)) }
        },
        "hasDangerSigns" to e.danger, "nArrTooHigh" to e.nArr, "recommendationRaw" to recommendation(e),
        "warningMessage" to if (e.danger || e.nArr) JsonParser().parse(recommendation(e)) else null)

    private fun userJson(u: User, lists: Boolean = false): JsonObject = obj("id" to u.id, "username" to u.username, "phone" to u.phone,
        "roles" to arr(u.roles), "user_info" to u.info.deepCopy(), "name" to u.info.s("name"), "ecgs_count" to records.count { it.owner == u.id && it.parent == null }).apply {
        if (lists) mapOf("activePatients" to (true to 1), "waitingPatients" to (true to 0), "activeDoctors" to (false to 1), "waitingDoctors" to (false to 0)).forEach { (key, v) ->
            add(key, JsonArray().apply {
                links.filter { it.status == v.second && (if (v.first) it.doctor else it.patient) == u.id }
                    .mapNotNull { l -> users.firstOrNull { it.id == (if (v.first) l.patient else l.doctor) } }.forEach { add(userJson(it)) }
            })
        }
    }

    private fun multipart(contentType: String, body: ByteArray): Pair<String, ByteArray> {
        val boundary = contentType.substringAfter("boundary=", "").trim('"')
        for (part in String(body, Charsets.ISO_8859_1).split("--$boundary")) {
            val head = part.substringBefore("\r\n\r\n")
            if (!head.contains("name=\"data\"")) continue
            val name = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: "file"
            return name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }
        fail(400, "data was not set")
    }

    private fun ranges(band: Pair<Int, Int>) = JsonArray().apply {
        listOf("<${band.first}" to "low", "${band.first}-${band.second}" to "normal", ">${band.second}" to "high").forEachIndexed { i, (range, name) ->
            add(obj("range" to range, "includeMin" to true, "includeMax" to (i == 1), "_ru" to name, "recommendation" to name,
                "warning_level" to (if (i == 1) 0 else 1), "color" to listOf("#2196F3FF", "#4CAF50FF", "#F44336FF")[i], "prio" to i, "name" to name))
        }
    }

    private fun translations(ru: Boolean): JsonObject {
        val levels = if (ru) listOf("low" to "Ниже нормы", "normal" to "Норма", "high" to "Выше нормы") else listOf("low" to "Below normal", "normal" to "Normal", "high" to "Above normal")
        fun entry(title: String) = obj("meta" to obj("name" to title, "description" to title),
            *levels.map { (k, n) -> k to obj("name" to n, "description" to "$title: $n", "recommendation" to "$title: $n") }.toTypedArray())
        val titles = if (ru) listOf("Индекс стресса", "Резерв адаптации", "Потенциал восстановления", "Метаболическое влияние")
        else listOf("Stress index", "Adaptation reserve", "Reduction potential", "Metabolic influence")
        val hr = if (ru) "ЧСС" else "Heart rate"
        return obj("auto_hr" to entry(hr), "manual_hr" to entry(hr), "full_interpret" to obj(*fullParams.zip(titles).map { (k, t) -> k to entry(t) }.toTypedArray()),
            "danger_signs_auto" to JsonObject(), "danger_signs_manual" to JsonObject(),
            "best_message" to (if (ru) "Отлично" else "Excellent"), "ok_message" to (if (ru) "Хорошо" else "Good"))
    }

    private fun hash(name: String) = tables[name]?.let {
        obj("md5" to MessageDigest.getInstance("MD5").digest(it.toByteArray()).joinToString("") { b -> "%02x".format(b) },
            "size" to it.toByteArray().size, "mtime" to mtimes[name], "ctime" to mtimes[name])
    }

    /** A grayscale PNG of the digits in a 3x5 font. */
    private fun png(text: String): ByteArray {
        val font = listOf("111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111")
        val s = 8; val w = (text.length * 4 + 1) * s; val h = 7 * s
        val raw = ByteArrayOutputStream()
        for (y in 0 until h) {
            raw.write(0)
            for (x in 0 until w) {
                val cx = x / s - 1; val cy = y / s - 1; val k = cx / 4
                val on = cx >= 0 && cx % 4 < 3 && cy in 0..4 && k < text.length && font[text[k] - '0'][cy * 3 + cx % 4] == '1'
                raw.write(if (on) 0 else 255)
            }
        }
        val out = ByteArrayOutputStream(); val o = DataOutputStream(out)
        fun chunk(type: String, d: ByteArray) { val td = type.toByteArray() + d; o.writeInt(d.size); o.write(td); o.writeInt(CRC32().apply { update(td) }.value.toInt()) }
        o.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        chunk("IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(8).put(0).put(0).put(0).put(0).array())
        chunk("IDAT", ByteArrayOutputStream().also { z -> DeflaterOutputStream(z).use { it.write(raw.toByteArray()) } }.toByteArray())
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }

    private fun list(items: List<JsonElement>, count: Int = items.size) = obj("count" to count, "items" to JsonArray().apply { items.forEach { add(it) } })
    private fun byPhone(phone: String?) = users.firstOrNull { digits(it.phone) == digits(phone) || it.username == phone }
    private fun digits(s: String?) = s?.filter { it.isDigit() } ?: ""
    private fun letters(n: Int) = (1..n).map { ('a'..'z').random() }.joinToString("")
    private fun date(s: String?) = try { s?.let { fmt.parse(it) } } catch (e: Exception) { null }
    private fun form(s: String) = s.split("&").filter { it.contains("=") }
        .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
    private fun JsonObject.s(k: String) = get(k)?.takeIf { it.isJsonPrimitive }?.asString
    private fun arr(items: List<String>) = JsonArray().apply { items.forEach { add(it) } }
    private fun fail(code: Int, message: String): Nothing = throw Http(code, obj("code" to code, "message" to message).toString())
    private fun fail(code: Int, body: JsonObject): Nothing = throw Http(code, body.toString())
    private fun oauth(code: Int, error: String, description: String): Nothing = fail(code, obj("error" to error, "error_description" to description))

    private fun obj(vararg kv: Pair<String, Any?>): JsonObject = JsonObject().apply {
        for ((k, v) in kv) when (v) {
            null -> {}
            is JsonElement -> add(k, v)
            is Number -> add(k, JsonPrimitive(v))
            is Boolean -> addProperty(k, v)
            is Date -> addProperty(k, fmt.format(v))
            else -> addProperty(k, v.toString())
        }
    }
}
