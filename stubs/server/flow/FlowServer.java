package server.flow;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;

/**
 * Stand-in for the flow center's server (the "KKServerUrl" of com.mivatec): accounts bound by
 * mobile number, flow usage, products and their classes, smart recommendations, orders and
 * notices. Answers are computed from the request, the data file flow-data.json beside this class
 * and the state kept in memory (users, tokens, SMS codes, orders). Requests must carry the
 * flow center's "tkk" signature; numbers and codes arrive RSA-encrypted with the key from
 * common/getPublicKey. Listens on 127.0.0.1 only.
 */
public class FlowServer {
	static final String SIGN_KEY = "fc_tkk_2015";

	private final HttpServer http;
	private final JSONObject data;
	private final KeyPair keyPair;
	private final Random random = new Random();
	private final Map<String, JSONObject> usersByCasId = new HashMap<>();
	private final Map<String, JSONObject> usersByMobile = new HashMap<>();
	private final Map<String, String[]> smsCodes = new HashMap<>(); // verifyId -> {code, orderNo or mobile}
	private final Map<String, JSONObject> orders = new LinkedHashMap<>();
	private int nextId = 1000;

	private FlowServer(int port) throws Exception {
		data = new JSONObject(readData());
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		keyPair = gen.generateKeyPair();
		JSONArray users = data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			usersByMobile.put(u.getString("mobile"), u);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/fc/", this::handle);
		http.start();
	}

	/** Starts a server on the given port (0 picks a free one). */
	public static FlowServer start(int port) throws Exception {
		return new FlowServer(port);
	}

	/** The address to give the app as its server setting ("flow.server.url"). */
	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/fc/";
	}

	public void stop() {
		http.stop(0);
	}

	/** Orders placed so far, newest last. */
	public synchronized List<JSONObject> orders() {
		return new ArrayList<>(orders.values());
	}

	/** The SMS verification code last "sent" to the user (the server logs it instead of sending). */
	public synchronized String lastSmsCode() {
		String code = null;
		for (String[] v : smsCodes.values()) {
			code = v[0];
		}
		return code;
	}

	public static void main(String[] args) throws Exception {
		FlowServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18090);
		System.out.println("flow server at " + server.baseUrl());
	}

	private static String readData() throws Exception {
		InputStream in = FlowServer.class.getResourceAsStream("flow-data.json");
		if (in == null) {
			in = new java.io.FileInputStream("stubs/server/flow/flow-data.json");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			out.write(b, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	// ---------------------------------------------------------------- plumbing

	private void handle(HttpExchange ex) {
		String body;
		try {
			String raw = ex.getRequestURI().getRawQuery();
			Map<String, String> q = parseQuery(raw);
			String[] path = ex.getRequestURI().getPath().split("/");
			String route = path[path.length - 2] + "/" + path[path.length - 1];
			if (!signed(raw)) {
				body = answer("1001", "签名错误", null).toString();
			} else {
				body = route(route, q).toString();
			}
		} catch (Exception e) {
			body = "{\"code\":\"9999\",\"msg\":\"服务器错误\"}";
		}
		try {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(200, bytes.length);
			OutputStream os = ex.getResponseBody();
			os.write(bytes);
			os.close();
		} catch (Exception e) {
			ex.close();
		}
	}

	static Map<String, String> parseQuery(String raw) throws Exception {
		Map<String, String> q = new HashMap<>();
		if (raw == null) {
			return q;
		}
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return q;
	}

	/** The last parameter is tkk = md5(all parameters before it + key). */
	static boolean signed(String raw) {
		if (raw == null) {
			return false;
		}
		int i = raw.lastIndexOf("&tkk=");
		if (i < 0) {
			return false;
		}
		return md5(raw.substring(0, i) + SIGN_KEY).equals(raw.substring(i + 5));
	}

	static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	private String decrypt(String base64) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
		byte[] in = Base64.getMimeDecoder().decode(base64);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < in.length; i += 128) {
			out.write(cipher.doFinal(in, i, Math.min(128, in.length - i)));
		}
		return out.toString("UTF-8");
	}

	static JSONObject answer(String code, String msg, Object payload) throws Exception {
		JSONObject o = new JSONObject();
		o.put("code", code);
		o.put("msg", msg);
		o.put("mustShow", 0);
		if (payload != null) {
			o.put("data", payload);
		}
		return o;
	}

	private JSONObject user(Map<String, String> q) {
		JSONObject u = usersByCasId.get(q.get("casId"));
		if (u != null && u.optString("accessToken").equals(q.get("accessToken"))) {
			return u;
		}
		return null;
	}

	// ---------------------------------------------------------------- routes

	private synchronized JSONObject route(String route, Map<String, String> q) throws Exception {
		switch (route) {
		case "common/getPublicKey":
			return answer("0000", "", new JSONObject().put("publicKey",
					Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded())));
		case "common/uploadDeviceInfo":
		case "log/uploadErrorLog":
		case "product/logPopup":
		case "service/callService":
			return answer("0000", "", null);
		case "user/autoBinding":
			return answer("0002", "需要验证手机号", new JSONArray().put(new JSONObject().put("code", "80001")));
		case "user/autoBindingByMobileRecCode":
		case "user/autoBindingBySms":
			return bind(q.containsKey("mobile") ? decrypt(q.get("mobile")) : null);
		case "user/verifyMobile":
			return sendCode(decrypt(q.get("mobile")), null);
		case "user/verifyCode": {
			String[] sent = smsCodes.get(q.get("verifyId"));
			String mobile = decrypt(q.get("mobile"));
			if (sent == null || !sent[0].equals(decrypt(q.get("verifyCode"))) || !mobile.equals(sent[1])) {
				return answer("1003", "验证码错误", null);
			}
			smsCodes.remove(q.get("verifyId"));
			return bind(mobile);
		}
		case "user/getMobile": {
			JSONObject u = user(q);
			return u == null ? answer("3001", "用户未绑定", null) : answer("0000", "", new JSONObject().put("mobile", u.getString("mobile")));
		}
		case "user/checkBinding": {
			JSONObject u = user(q);
			return u == null ? answer("3001", "您的用户信息发生变化，为了保障安全需重新注册！", null) : bindAnswer(u);
		}
		case "user/removeBinding": {
			JSONObject u = user(q);
			if (u != null) {
				usersByCasId.remove(u.getString("casId"));
				u.remove("accessToken");
			}
			return answer("0000", "", null);
		}
		case "flow/queryFlow":
		case "flow/queryFlowDetail": {
			JSONObject u = user(q);
			return u == null ? answer("3001", "用户未绑定", null) : answer("0000", "", flowOf(u)).put("time", 0);
		}
		case "product/getFlowProductTagClass":
			return answer("0000", "", classes());
		case "product/getAllFlowProduct":
			return answer("0000", "", new JSONObject().put("dataVersion", 1).put("list", products(null)));
		case "product/getRegisterFlowProduct":
		case "product/getFlowProductListWithDebris":
			return answer("0000", "", products(null));
		case "product/getFlowProductByMobile": {
			String mobile = q.get("fragmentMobile");
			int op = vendor(mobile);
			if (op < 0) {
				return answer("2001", "亲,号码有误,麻烦再输一次哦", null);
			}
			return answer("0000", "", new JSONObject().put("cityName", "").put("operatorName", operatorName(op))
					.put("productList", products(op)));
		}
		case "product/getFlowProductByProductId": {
			JSONObject p = product(q.get("productId"));
			return p == null ? answer("2002", "产品不存在", null) : answer("0000", "", productJson(p));
		}
		case "product/getInitiativeRecommendProduct":
			return recommend(q);
		case "product/getSmartRecProduct":
			return smartRecommend(q);
		case "order/checkOrderMode":
			return checkOrderMode(q.get("productIds"));
		case "order/createOrder":
			return createOrder(q);
		case "order/confirmOrder":
			return confirmOrder(q);
		case "order/makeOrder":
		case "pay/makePayOrder":
			return makePayOrder(q);
		case "pay/syncPayNotify":
			return syncPayNotify(q);
		case "pay/queryOrderInfo":
		case "order/queryOrderInfo":
			return queryOrderInfo(q.get("orderNo"));
		case "order/queryOrderList":
			return queryOrderList(q);
		case "order/cancelOrder": {
			JSONObject o = orders.get(q.get("orderId"));
			if (o == null || !"0".equals(o.getString("status"))) {
				return answer("4001", "订单不能取消", null);
			}
			o.put("status", "4");
			return answer("0000", "", null);
		}
		case "order/insteadOrder": {
			JSONObject p = product(q.get("productId"));
			if (p == null) {
				return answer("2002", "产品不存在", null);
			}
			JSONObject o = newOrder(p, null, "ALIPAY");
			return answer("0000", "", new JSONObject().put("orderId", o.getString("orderNo"))
					.put("shareUrl", "http://127.0.0.1/pay/" + o.getString("orderNo"))
					.put("subject", "帮我买" + p.getString("displayName")).put("body", p.getString("describe")).put("img", ""));
		}
		case "activity/getNoticeList":
			return answer("0000", "", data.getJSONArray("notices")).put("time", System.currentTimeMillis());
		default:
			return answer("9404", "未知接口 " + route, null);
		}
	}

	/** 0 telecom, 1 mobile, 2 unicom by the number's prefix; -1 for no mobile number. */
	static int vendor(String mobile) {
		if (mobile == null || !mobile.matches("^1[3-9]\\d{9}$")) {
			return -1;
		}
		String head = mobile.substring(0, 3);
		if ("133 149 153 173 177 180 181 189 191 199".contains(head)) {
			return 0;
		}
		if ("130 131 132 145 155 156 166 175 176 185 186".contains(head)) {
			return 2;
		}
		return 1;
	}

	static String operatorName(int op) {
		return op == 0 ? "中国电信" : op == 1 ? "中国移动" : "中国联通";
	}

	private JSONObject bind(String mobile) throws Exception {
		if (vendor(mobile) < 0) {
			return answer("3002", "手机号码有误", null);
		}
		JSONObject u = usersByMobile.get(mobile);
		if (u == null) {
			JSONObject def = data.getJSONObject("defaultPackage");
			int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			u = new JSONObject().put("mobile", mobile).put("nickName", mobile.substring(7)).put("province", "")
					.put("belong", 0).put("items", new JSONArray().put(new JSONObject().put("offerName", def.getString("name"))
							.put("accuName", "国内流量").put("total", def.getDouble("total"))
							.put("used", Math.min(def.getDouble("total"), def.getDouble("usedPerDay") * day)).put("rangeType", 0)
							.put("isMaster", 1).put("validMonth", 1)));
			usersByMobile.put(mobile, u);
		}
		if (!u.has("casId")) {
			u.put("casId", String.valueOf(nextId++));
		}
		u.put("accessToken", Long.toHexString(random.nextLong()));
		usersByCasId.put(u.getString("casId"), u);
		return bindAnswer(u);
	}

	private JSONObject bindAnswer(JSONObject u) throws Exception {
		return answer("0000", "", new JSONObject().put("casId", u.getString("casId"))
				.put("accessToken", u.getString("accessToken")).put("nickName", u.optString("nickName"))
				.put("belong", u.optLong("belong")).put("operators", vendor(u.getString("mobile"))).put("userLevel", 100)
				.put("provinceShortName", u.optString("province")));
	}

	private JSONObject sendCode(String mobile, String orderNo) throws Exception {
		String verifyId = "v" + (nextId++);
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(verifyId, new String[] { code, orderNo != null ? orderNo : mobile });
		System.out.println("flow server: SMS code " + code + " for " + (orderNo != null ? orderNo : mobile));
		JSONObject d = new JSONObject().put("verifyId", verifyId);
		if (orderNo != null) {
			d.put("orderNo", orderNo);
		}
		return answer("0000", "验证码已发送", d);
	}

	/**
	 * The user's flow this month: each package's total, used and left, the sums, the daily average
	 * and the level: A/B normal, C/D tight (under 30% left), E (under 10% left or used up).
	 */
	JSONObject flowOf(JSONObject u) throws Exception {
		JSONArray items = u.getJSONArray("items");
		JSONArray list = new JSONArray();
		double total = 0, used = 0;
		for (int i = 0; i < items.length(); i++) {
			JSONObject it = items.getJSONObject(i);
			double t = it.getDouble("total"), us = Math.min(t, it.getDouble("used"));
			list.put(new JSONObject().put("offerName", it.getString("offerName")).put("accuName", it.getString("accuName"))
					.put("cumulationTotal", t).put("cumulactionAlready", us).put("cumulactionLeft", t - us)
					.put("unitTime", "MB").put("rangeType", it.optInt("rangeType")).put("isMaster", it.optInt("isMaster"))
					.put("validMonth", it.optInt("validMonth", 1)).put("needCount", it.optInt("needCount", 1)));
			if (it.optInt("rangeType") == 0) {
				total += t;
				used += us;
			}
		}
		double left = total - used;
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		String level = left <= total * 0.1 ? "E" : left <= total * 0.3 ? "C" : "A";
		String notice = "E".equals(level) ? "流量告急，请注意使用" : "C".equals(level) ? "流量紧张，请注意使用" : "流量正常，请放心使用";
		return new JSONObject().put("queryTime", System.currentTimeMillis()).put("flowSize", total).put("flowSizeUsed", used)
				.put("flowSizeLeft", left).put("dailyUsed", Math.round(used / day * 100) / 100.0).put("newLevel", level)
				.put("newNotice", notice).put("hasDetail", 1).put("flowSizeStr", total + "M").put("flowSizeUsedStr", used + "M")
				.put("flowSizeLeftStr", left + "M").put("flowItemList", list);
	}

	private JSONObject product(String productId) throws Exception {
		JSONArray ps = data.getJSONArray("products");
		for (int i = 0; i < ps.length(); i++) {
			if (String.valueOf(ps.getJSONObject(i).getLong("productId")).equals(productId)) {
				return ps.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject productJson(JSONObject p) throws Exception {
		JSONArray pay = new JSONArray();
		JSONArray methods = p.getJSONArray("payments");
		for (int i = 0; i < methods.length(); i++) {
			String m = methods.getString(i);
			pay.put(new JSONObject().put("key", m).put("name", "ALIPAY".equals(m) ? "支付宝" : "WXPAY".equals(m) ? "微信支付" : "话费支付"));
		}
		JSONObject o = new JSONObject();
		for (String k : new String[] { "productId", "displayName", "fee", "oldFee", "tagType", "flowSize", "flowType",
				"inventoryCount", "describe", "orderAgreement", "monthOrderCount", "operators" }) {
			o.put(k, p.get(k));
		}
		return o.put("paymentList", pay).put("classIdList", p.getJSONArray("classIds")).put("isInsteadPay", 0);
	}

	private JSONArray products(Integer operator) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray ps = data.getJSONArray("products");
		for (int i = 0; i < ps.length(); i++) {
			if (operator == null || ps.getJSONObject(i).getInt("operators") == operator) {
				out.put(productJson(ps.getJSONObject(i)));
			}
		}
		return out;
	}

	private JSONArray classes() throws Exception {
		JSONArray out = new JSONArray();
		JSONArray groups = data.getJSONArray("classes");
		for (int i = 0; i < groups.length(); i++) {
			JSONObject g = groups.getJSONObject(i);
			out.put(new JSONObject().put("type", g.getString("type")).put("productClassResponseList", g.getJSONArray("classes")));
		}
		return out;
	}

	/** Products for the user's state: when the flow runs short, bigger packages first; otherwise by price. */
	private JSONObject recommend(Map<String, String> q) throws Exception {
		JSONObject u = user(q);
		if (u == null) {
			return answer("3001", "用户未绑定", null);
		}
		boolean roam = "roam".equals(q.get("triggerType"));
		String level = flowOf(u).getString("newLevel");
		List<JSONObject> ps = new ArrayList<>();
		JSONArray all = data.getJSONArray("products");
		for (int i = 0; i < all.length(); i++) {
			JSONObject p = all.getJSONObject(i);
			if (roam == (p.getInt("tagType") == 2)) {
				ps.add(p);
			}
		}
		final boolean shortOfFlow = !"A".equals(level);
		ps.sort((a, b) -> shortOfFlow ? Integer.compare(b.optInt("flowSize"), a.optInt("flowSize"))
				: Double.compare(a.optDouble("fee"), b.optDouble("fee")));
		JSONArray out = new JSONArray();
		for (JSONObject p : ps) {
			out.put(new JSONObject().put("recNo", "r" + (nextId++)).put("recType", 1).put("productId", p.getLong("productId"))
					.put("isCheck", true).put("memo", shortOfFlow ? "本月流量" + ("E".equals(level) ? "告急" : "紧张") + "，推荐加量"
							: "为您推荐").put("product", productJson(p)));
		}
		return answer("0000", "", out);
	}

	/** The product fitting the alert's trigger (from the data file's triggers), popped up as a dialog. */
	private JSONObject smartRecommend(Map<String, String> q) throws Exception {
		if (user(q) == null) {
			return answer("3001", "用户未绑定", null);
		}
		String trigger = q.get("triggerType");
		JSONObject triggers = data.getJSONObject("triggers");
		if (trigger == null || !triggers.has(trigger)) {
			return answer("0000", "暂无推荐", null);
		}
		JSONObject p = product(String.valueOf(triggers.getLong(trigger)));
		String memo;
		switch (trigger) {
		case "not_enough":
			memo = "剩余流量" + q.get("flowLeft") + "M，不足套餐的一成";
			break;
		case "uprush":
			memo = "最近用掉" + q.get("nativeFlow") + "M，流量消耗异常";
			break;
		case "idle":
			memo = "夜间闲时流量可用";
			break;
		default:
			memo = "您正在漫游，省内流量不可用";
		}
		return answer("0000", "", new JSONObject().put("recNo", "s" + (nextId++)).put("productId", p.getLong("productId"))
				.put("showType", "popDlg").put("recType", 2).put("triggerType", trigger).put("recTitle", "流量提醒")
				.put("memo", memo).put("isCheck", 1).put("checkType", 0).put("expirTime", 0).put("product", productJson(p)));
	}

	private JSONObject checkOrderMode(String productIds) throws Exception {
		JSONObject map = new JSONObject();
		if (productIds != null) {
			for (String id : productIds.split(",")) {
				JSONObject p = product(id.trim());
				if (p != null) {
					int stock = p.getInt("inventoryCount");
					map.put(id.trim(), new JSONObject().put("mode", p.getString("orderMode")).put("notice", "")
							.put("inventoryNotice", stock > 0 ? "" : "已售罄").put("realInventoryCount", stock));
				}
			}
		}
		return answer("0000", "", map);
	}

	private JSONObject newOrder(JSONObject p, JSONObject u, String payment) throws Exception {
		String orderNo = "FC" + (nextId++);
		int count = 1;
		JSONObject o = new JSONObject().put("orderNo", orderNo).put("orderId", orderNo).put("productId", p.getLong("productId"))
				.put("productName", p.getString("displayName")).put("displayName", p.getString("displayName"))
				.put("describe", p.getString("describe")).put("fee", p.getDouble("fee")).put("totalFee", p.getDouble("fee") * count)
				.put("count", count).put("status", "0").put("payment", payment).put("flowSize", p.getInt("flowSize"))
				.put("casId", u == null ? "" : u.getString("casId")).put("mobile", u == null ? "" : u.getString("mobile"))
				.put("createTime", new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm").format(new java.util.Date()));
		orders.put(orderNo, o);
		return o;
	}

	/** Phone-fee (PREVIOUS) products: the order is made and an SMS code is sent to confirm it. */
	private JSONObject createOrder(Map<String, String> q) throws Exception {
		JSONObject u = user(q);
		JSONObject p = product(q.get("productId"));
		if (u == null || p == null) {
			return answer(u == null ? "3001" : "2002", u == null ? "用户未绑定" : "产品不存在", null);
		}
		if (p.getInt("inventoryCount") <= 0) {
			return answer("2003", "已售罄", null);
		}
		return sendCode(u.getString("mobile"), newOrder(p, u, "PHONEFEE").getString("orderNo"));
	}

	/**
	 * A right code puts the order to the operator's billing, which never confirms the charge here:
	 * the order stays in processing (status 2).
	 */
	private JSONObject confirmOrder(Map<String, String> q) throws Exception {
		String[] sent = smsCodes.get(q.get("verifyId"));
		String code = q.containsKey("verifyCode") ? decrypt(q.get("verifyCode")) : null;
		if (sent == null || !sent[0].equals(code)) {
			return answer("1003", "验证码错误", null);
		}
		smsCodes.remove(q.get("verifyId"));
		JSONObject o = orders.get(sent[1]);
		o.put("status", "2");
		return answer("0000", "订单已提交", new JSONObject().put("orderNo", o.getString("orderNo")).put("type", "").put("params", "")
				.put("bgImg", ""));
	}

	/** After-payment products: the signed pay order for the payment app; the order waits for payment (status 0). */
	private JSONObject makePayOrder(Map<String, String> q) throws Exception {
		JSONObject u = user(q);
		JSONObject p = product(q.get("productId"));
		if (u == null || p == null) {
			return answer(u == null ? "3001" : "2002", u == null ? "用户未绑定" : "产品不存在", null);
		}
		if (p.getInt("inventoryCount") <= 0) {
			return answer("2003", "已售罄", null);
		}
		String payment = q.getOrDefault("payment", "ALIPAY");
		if (!p.getJSONArray("payments").toString().contains("\"" + payment + "\"")) {
			return answer("2004", "不支持的支付方式", null);
		}
		JSONObject o = newOrder(p, u, payment);
		String fee = String.format("%.2f", o.getDouble("totalFee"));
		String content = "partner=fc&partnerOrderNo=" + o.getString("orderNo") + "&totalFee=" + fee;
		return answer("0000", "", new JSONObject().put("partner", "fc").put("partnerOrderNo", o.getString("orderNo"))
				.put("totalFee", fee).put("notifyUrl", "").put("subject", p.getString("displayName"))
				.put("body", p.getString("describe")).put("sign_type", "MD5").put("sign", md5(content + SIGN_KEY))
				.put("payment", payment).put("zeroPay", o.getDouble("totalFee") <= 0).put("zeroPayMsg", "0元订购成功"));
	}

	/** The client reports the payment app's answer: "1" paid (status 1), "-1001" cancelled (status 4). */
	private JSONObject syncPayNotify(Map<String, String> q) throws Exception {
		JSONObject o = orders.get(q.get("partnerOrderNo"));
		if (o == null) {
			return answer("4002", "订单不存在", null);
		}
		if ("0".equals(o.getString("status"))) {
			String payCode = q.get("payCode");
			o.put("status", "1".equals(payCode) ? "1" : "-1001".equals(payCode) ? "4" : "3");
		}
		return answer("0000", "", null);
	}

	static String statusName(String status) {
		switch (status) {
		case "0":
			return "待支付";
		case "1":
			return "订购成功";
		case "2":
			return "处理中";
		case "3":
			return "订购失败";
		default:
			return "已取消";
		}
	}

	private JSONObject queryOrderInfo(String orderNo) throws Exception {
		JSONObject o = orders.get(orderNo);
		if (o == null) {
			return answer("4002", "订单不存在", null);
		}
		String status = o.getString("status");
		return answer("0000", "", new JSONObject().put("orderNo", orderNo).put("status", status)
				.put("noticeMsg", o.getString("displayName") + statusName(status))
				.put("flowSizeInfo", "1".equals(status) ? o.getInt("flowSize") + "M" : ""));
	}

	private JSONObject queryOrderList(Map<String, String> q) throws Exception {
		JSONObject u = user(q);
		String mobile = u != null ? u.getString("mobile") : q.get("orderNo");
		int page = Math.max(1, Integer.parseInt(q.getOrDefault("pageIndex", "1")));
		int size = Math.max(1, Integer.parseInt(q.getOrDefault("pageSize", "10")));
		List<JSONObject> mine = new ArrayList<>();
		for (JSONObject o : orders.values()) {
			if (o.getString("mobile").equals(mobile)) {
				mine.add(0, o);
			}
		}
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
			JSONObject o = new JSONObject(mine.get(i).toString());
			String status = o.getString("status");
			o.put("statusName", statusName(status)).put("status", Integer.parseInt(status));
			out.put(o);
		}
		return answer("0000", "", out);
	}
}
