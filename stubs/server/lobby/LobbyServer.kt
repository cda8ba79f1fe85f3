// Stand-in for the app's server (a game lobby with payments), for runs and tests on this machine.
// It keeps its players in memory and computes each reply from the request and that state; what it
// offers (apps, configuration, pay-in types, withdraw methods, banks) comes from a catalogue file.
// It also stands in for the SMS gateway (codes are printed) and for billing (orders stay unpaid).
package lobby

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import javax.imageio.ImageIO

class LobbyServer(private val catalogue: JsonObject, port: Int = 0) {

    class Refusal(message: String) : Exception(message)

    class Player(val uid: String, val token: String, var coin: Double) {
        var phone: String? = null
        var passwd: String? = null
        var nickname: String? = null
        var usdt = 0.0
        val accounts = mutableMapOf<Int, Map<String, String>>()
        val withdrawals = mutableListOf<Map<String, Any?>>()
        val conversions = mutableListOf<Map<String, Any>>()
        val orders = mutableListOf<Map<String, String>>()
    }

    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val players = linkedMapOf<String, Player>()

    /** The last code sent to each phone number. */
    val smsCodes = mutableMapOf<String, String>()

    val port: Int get() = server.address.port
    val base: String get() = "http://127.0.0.1:$port"

    init {
        server.createContext("/") { exchange ->
            val reply = try {
                synchronized(this) { route(exchange) }
            } catch (e: Refusal) {
                envelope(1, e.message ?: "refused", null)
            }
            val (type, bytes) = when (reply) {
                is ByteArray -> "image/png" to reply
                is String -> "text/html; charset=utf-8" to reply.toByteArray()
                else -> "application/json; charset=utf-8" to gson.toJson(reply).toByteArray()
            }
            exchange.responseHeaders.add("Content-Type", type)
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    fun player(uid: String): Player? = players[uid]

    private fun route(exchange: HttpExchange): Any {
        val path = exchange.requestURI.path
        val base = "http://" + (exchange.requestHeaders.getFirst("Host") ?: "127.0.0.1:$port")
        val p = parse(exchange.requestURI.rawQuery) + parse(exchange.requestBody.readBytes().decodeToString())
        return when (path) {
            "/domain/domain.json" -> mapOf("api" to base, "gid" to catalogue["gid"].asString)
            "/domain/domain_app.json" -> mapOf("domain" to base)
            "/api/advertiser/logs/report" -> ok(apps(base, p))
            "/api/advertiser/logs/get_front_url" -> ok(appDetail(base, p["key"]))
            "/api/lobby/gameLobby" -> login(base, p)
            "/api/lobby/config" -> ok(mapOf("serviceUrl" to "$base/service?uid="))
            "/static/icon.png" -> icon()
            else -> if (path.startsWith("/api/") || path.startsWith("/payment/")) account(path, base, auth(p), p)
            else page(path, exchange.requestURI.query)
        }
    }

    private fun account(path: String, base: String, player: Player, p: Map<String, String>): Any = when (path) {
        "/api/lobby/gameBalance" -> ok(mapOf("coin" to money(player.coin)))
        "/api/login/sendSMS" -> {
            val phone = p["phone"].orEmpty().ifEmpty { throw Refusal("手机号不能为空") }
            val code = (100000..999999).random().toString()
            smsCodes[phone] = code
            println("SMS to $phone: $code")
            envelope(0, "验证码已发送", null)
        }
        "/api/lobby/bind" -> bindPhone(player, p)
        "/api/payment/topUpItems" -> ok(catalogue["payIn"])
        "/api/payment/getBankCard2" -> ok(card(p))
        "/api/payment/apply2" -> payIn(base, player, p)
        "/payment/usdtInfo2" -> ok(usdtInfo(player))
        "/payment/usdtOut2" -> convert(player, 1, amount(p["coin"], player.usdt))
        "/payment/usdtIn2" -> convert(player, 2, amount(p["coin"], player.coin))
        "/api/cashout/cashOutItems" -> ok(withdrawItems(player))
        "/api/cashout/bindAccount" -> bindAccount(player, p)
        "/api/cashout/apply2" -> withdraw(player, p)
        "/api/cashout/cashOutOrders" -> ok(mapOf("items" to player.withdrawals.filter { it["type"] != 0 }))
        "/payment/usdtCashOutOrders" -> ok(mapOf("items" to player.withdrawals.filter { it["type"] == 0 }))
        else -> throw Refusal("未知接口 $path")
    }

    private fun apps(base: String, p: Map<String, String>): Any {
        val conf = catalogue["conf"].asJsonObject.entrySet()
            .map { mapOf("key" to it.key, "value" to it.value.asString.replace("{base}", base)) }
        val apps = catalogue["apps"].asJsonArray.map { it.asJsonObject.deepCopy().apply {
            val key = get("key").asString
            addProperty("addr", "$base/app/$key")
            addProperty("icon", "/static/icon.png")
            addProperty("screen", "/static/icon.png")
            addProperty("leadPic", "/static/icon.png")
        } }
        return mapOf("conf" to conf, "apps" to apps, "ban" to mapOf("uid" to p["device"].orEmpty(), "status" to "0"))
    }

    private fun appDetail(base: String, key: String?): Any {
        catalogue["apps"].asJsonArray.firstOrNull { it.asJsonObject["key"].asString == key }
            ?: throw Refusal("应用不存在: $key")
        return mapOf("url" to "$base/app/$key/home", "lead_pic" to "$base/static/icon.png")
    }

    private fun login(base: String, p: Map<String, String>): Any {
        val phone = p["phone"].orEmpty()
        val player = if (phone.isNotEmpty()) {
            players.values.firstOrNull { it.phone == phone && it.passwd == p["passwd"] }
                ?: throw Refusal("手机号或密码错误")
        } else {
            players[p["uid"]]?.takeIf { it.token == p["token"] }
                ?: Player((10001 + players.size).toString(), UUID.randomUUID().toString(), catalogue["startCoin"].asDouble)
                    .also { players[it.uid] = it }
        }
        val target = mapOf("uid" to player.uid, "token" to player.token, "url" to "$base/game?uid=${player.uid}", "phone" to player.phone)
        return envelope(0, "登录成功", target)
    }

    private fun auth(p: Map<String, String>): Player =
        players[p["uid"]]?.takeIf { it.token == p["token"] } ?: throw Refusal("登录已失效，请重新进入")

    private fun bindPhone(player: Player, p: Map<String, String>): Any {
        val phone = p["phone"].orEmpty()
        if (phone.isEmpty() || smsCodes[phone] == null || smsCodes[phone] != p["code"]) throw Refusal("验证码错误")
        if (players.values.any { it.phone == phone && it !== player }) throw Refusal("该手机号已绑定其他账号")
        if (p["passwd"].isNullOrEmpty()) throw Refusal("密码不能为空")
        smsCodes.remove(phone)
        player.phone = phone
        player.passwd = p["passwd"]
        player.nickname = p["nickname"]
        return envelope(0, "绑定成功", null)
    }

    private fun card(p: Map<String, String>): Any {
        val card = catalogue["card"].asJsonObject
        return mapOf(
            "id" to card["id"].asString, "pid" to p["id"].orEmpty(), "name" to card["name"].asString,
            "number" to card["number"].asString, "receiver" to card["receiver"].asString, "enable" to "1"
        )
    }

    /** Records an order that stays unpaid: no pay-in raises the balance. */
    private fun payIn(base: String, player: Player, p: Map<String, String>): Any {
        val id = (player.orders.size + 1).toString()
        if (p.containsKey("receiver")) {
            if (p["accountname"].isNullOrBlank()) throw Refusal("请填写付款人姓名")
            player.orders += p + ("order" to id)
            return envelope(0, "订单已提交，等待确认", null)
        }
        if (p["kid"].isNullOrEmpty()) throw Refusal("请选择充值金额")
        player.orders += p + ("order" to id)
        return ok(mapOf("url" to "$base/pay/order?id=$id&uid=${player.uid}"))
    }

    private fun usdtInfo(player: Player): Any {
        val rates = catalogue["usdtRates"].asJsonObject
        return mapOf(
            "coin" to money(player.coin), "usdt" to money(player.usdt),
            "tax" to rates["tax"].asString, "tax2" to rates["tax2"].asString, "record" to player.conversions.reversed()
        )
    }

    /** Type 1 turns USDT into coins at the rate tax, type 2 coins into USDT at the rate tax2. */
    private fun convert(player: Player, type: Int, amount: Double): Any {
        val rates = catalogue["usdtRates"].asJsonObject
        val rate = if (type == 1) rates["tax"].asDouble else rates["tax2"].asDouble
        val result = if (type == 1) amount * rate else amount / rate
        if (type == 1) {
            player.usdt -= amount
            player.coin += result
        } else {
            player.coin -= amount
            player.usdt += result
        }
        player.conversions += mapOf("type" to type, "r_num" to money(amount), "tax" to money(rate), "a_num" to money(result), "s1time" to now())
        return envelope(0, "兑换成功", null)
    }

    private fun withdrawItems(player: Player): Any {
        fun type(t: Int) = player.accounts[t]?.let { mapOf("fullName" to it["name"], "account" to it["account"], "bankName" to it["bankName"]) }
        val userInfo = mapOf(
            "phoneAuth" to if (player.phone == null) 0 else 1, "alipay" to type(2), "bank" to type(1),
            "usdtAddr" to player.accounts[0]?.get("account"), "gopayAddr" to player.accounts[3]?.get("account")
        )
        val items = catalogue["withdraw"].asJsonArray.map { it.asJsonObject.deepCopy().apply { addProperty("checked", false) } }
        return mapOf("userInfo" to userInfo, "items" to items, "supportedBanks" to catalogue["banks"])
    }

    private fun bindAccount(player: Player, p: Map<String, String>): Any {
        val type = p["type"]?.toIntOrNull()?.takeIf { it in 0..3 } ?: throw Refusal("未知的提现方式")
        val account = p["account"].orEmpty().ifBlank { throw Refusal("绑定账号不能为空") }
        player.accounts[type] = mapOf("account" to account, "name" to p["name"].orEmpty(), "bankName" to p["bankName"].orEmpty())
        return envelope(0, "绑定成功", null)
    }

    /** Takes the amount from the balance (USDT for type 0, coins otherwise) and records it as pending. */
    private fun withdraw(player: Player, p: Map<String, String>): Any {
        val type = p["type"]?.toIntOrNull() ?: throw Refusal("未知的提现方式")
        player.accounts[type] ?: throw Refusal("请先绑定收款账号")
        val amount = amount(p["amount"], if (type == 0) player.usdt else player.coin)
        if (type == 0) player.usdt -= amount else player.coin -= amount
        val method = catalogue["withdraw"].asJsonArray.first { it.asJsonObject["type"].asInt == type }.asJsonObject["name"].asString
        player.withdrawals += mapOf(
            "type" to type, "coin" to money(amount), "num" to money(amount), "ctime" to now(),
            "state" to 1, "status" to 0, "marks" to method, "reason" to "审核中"
        )
        return envelope(0, "提现申请已提交", null)
    }

    private fun amount(text: String?, balance: Double): Double {
        val amount = text?.trim()?.toDoubleOrNull()?.takeIf { it > 0 } ?: throw Refusal("请输入正确的金额")
        if (amount > balance + 1e-9) throw Refusal("余额不足")
        return amount
    }

    private fun page(path: String, query: String?): String {
        val title = when {
            path.startsWith("/game") -> "游戏大厅"
            path.startsWith("/pay/order") -> "订单待支付"
            path.startsWith("/service") -> "在线客服"
            path.startsWith("/app/") -> "应用 ${path.removePrefix("/app/")}"
            else -> "页面"
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head>" +
            "<body><h1>$title</h1><p>${query.orEmpty()}</p></body></html>"
    }

    private fun icon(): ByteArray {
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = java.awt.Color(0x1E88E5); fillOval(4, 4, 56, 56) }
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun ok(data: Any?) = envelope(0, "ok", data)

    private fun envelope(code: Int, msg: String, data: Any?) = mapOf("code" to code, "msg" to msg, "data" to data)

    private fun money(value: Double) = String.format(Locale.ROOT, "%.2f", value)

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

    private fun parse(text: String?): Map<String, String> = text.orEmpty().split('&').filter { '=' in it }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    companion object {
        fun catalogue(path: String): JsonObject = JsonParser().parse(File(path).readText()).asJsonObject

        /** Arguments: port, and optionally a catalogue file in place of stubs/server/catalogue.json. */
        @JvmStatic
        fun main(args: Array<String>) {
            val port = args.getOrNull(0)?.toInt() ?: 8080
            val server = LobbyServer(catalogue(args.getOrNull(1) ?: "stubs/server/catalogue.json"), port).start()
            println("Lobby stand-in listening on ${server.base}")
        }
    }
}
