// Stand-in for the quote services the app calls: the SOAP services (index tiles, quotes filtered, sorted and cut
// as requested, time-share and day/week/month K-lines, announcements), the gszx HTTP endpoints (up/flat/down counts,
// F10 figures), the stock list script and the announcement PDFs. Everything is computed from stubs/data/quotes.json:
// each security's minute bars of the trading day and its daily bars before it.
package stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Quotes {
    private static final Map<String, String> NAMES = new HashMap<>();
    private static final Pattern METHOD = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(?:\\w+:)?(\\w+)");
    private static final Pattern IN = Pattern.compile("<(?:\\w+:)?in(\\d+)[^>]*>(.*?)</(?:\\w+:)?in\\1>", Pattern.DOTALL);
    private final JSONObject data;
    private final List<JSONObject> securities = new ArrayList<>();

    Quotes(Path dir) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(dir.resolve("quotes.json")), StandardCharsets.UTF_8));
        JSONArray all = data.getJSONArray("securities");
        for (int i = 0; i < all.length(); i++) {
            JSONObject s = all.getJSONObject(i);
            securities.add(s);
            if (!"index".equals(s.getString("category"))) {
                NAMES.put(s.getString("code"), s.getString("name"));
            }
        }
    }

    /** The name of a stock, or null when there is no such stock. */
    static String name(String code) {
        return NAMES.get(code);
    }

    StubServers.Reply handle(String host, StubServers.Request r) throws Exception {
        StubServers.log("quotes " + host + r.path + " " + r.params);
        if (r.path.endsWith("/astock.js")) {
            return text(stockList());
        }
        if (r.path.startsWith("/finalpage/")) {
            byte[] pdf = announcementPdf(r.path);
            return pdf == null ? new StubServers.Reply(404, "text/plain", "no such announcement")
                    : new StubServers.Reply(200, "application/pdf", pdf);
        }
        if (r.path.contains("/gszx/")) {
            return text(gszx(r).toString());
        }
        String body = new String(r.body, StandardCharsets.UTF_8);
        Matcher m = METHOD.matcher(body);
        if (!"POST".equals(r.method) || !m.find()) {
            return new StubServers.Reply(404, "text/plain", "not found");
        }
        Map<Integer, String> in = new HashMap<>();
        for (Matcher i = IN.matcher(body); i.find(); ) {
            in.put(Integer.parseInt(i.group(1)), unescape(i.group(2)));
        }
        String method = m.group(1);
        String result;
        switch (method) {
            case "zhishuData":
                result = indexTiles(in.get(0)).toString();
                break;
            case "quanqiushichangextend":
                result = new JSONObject().put("result", quotes(in)).toString();
                break;
            case "getQuotation":
                result = quotation(in).toString();
                break;
            case "stockNews":
                result = announcements(in.get(1), Integer.parseInt(in.get(3)), Integer.parseInt(in.get(4))).toString();
                break;
            default:
                return new StubServers.Reply(500, "text/xml", fault("no method " + method));
        }
        return new StubServers.Reply(200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns:" + method
                + "Response xmlns:ns=\"urn:stubs\"><ns:return>"
                + escape(result) + "</ns:return></ns:" + method + "Response></soap:Body></soap:Envelope>");
    }

    // ---------------------------------------------------------------- quotes

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Every field a quote can be asked for, computed from the security's minute bars. */
    private Map<String, Object> fields(JSONObject s) throws JSONException {
        JSONArray prices = s.getJSONArray("minutes").getJSONArray(0);
        JSONArray volumes = s.getJSONArray("minutes").getJSONArray(1);
        double prev = s.getDouble("prevClose");
        double open = prices.getDouble(0), high = open, low = open, volume = 0, turnover = 0;
        for (int i = 0; i < prices.length(); i++) {
            high = Math.max(high, prices.getDouble(i));
            low = Math.min(low, prices.getDouble(i));
            volume += volumes.getDouble(i);
            turnover += volumes.getDouble(i) * prices.getDouble(i);
        }
        double now = prices.getDouble(prices.length() - 1);
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("secuCode", s.getString("code"));
        f.put("secuAbbr", s.getString("name"));
        f.put("nowPrice", now);
        f.put("change", round(now - prev));
        f.put("changeRate", round((now - prev) / prev * 100));
        f.put("prevClosePrice", prev);
        f.put("openPrice", open);
        f.put("highPrice", high);
        f.put("lowPrice", low);
        f.put("amplitude", round((high - low) / prev * 100));
        f.put("turnoverVolume", (long) volume);
        f.put("turnover", (long) turnover);
        f.put("PERatio", s.optDouble("pe", 0));
        f.put("totalMarketValue", s.optDouble("totalValue", 0));
        f.put("circulateMarketValue", s.optDouble("circValue", 0));
        int last = minuteOf(prices.length() - 1);
        f.put("tradingDay", data.getString("tradingDay") + String.format(" %02d:%02d:00", last / 60, last % 60));
        return f;
    }

    /** The clock minute (from midnight) of minute bar `bar`: 09:31 to 11:30, then 13:01 to 15:00. */
    private static int minuteOf(int bar) {
        return bar < 120 ? 9 * 60 + 31 + bar : 13 * 60 + 1 + bar - 120;
    }

    private boolean inMarket(JSONObject s, String market) throws JSONException {
        return "009".equals(market) || market.equals(s.getString("market")) || market.equals(s.optString("board"));
    }

    /** quanqiushichangextend: in1 market, in2 category, in3 codes (answered in their order), in4 fields, in6 sort field, in7 1 desc / 0 asc, in8 count. */
    private JSONArray quotes(Map<Integer, String> in) throws JSONException {
        List<String> codes = "-1".equals(in.get(3)) ? null : List.of(in.get(3).split(","));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JSONObject s : securities) {
            if (inMarket(s, in.get(1)) && ("-1".equals(in.get(2)) || in.get(2).equals(s.getString("category")))
                    && (codes == null || codes.contains(s.getString("code")))) {
                rows.add(fields(s));
            }
        }
        if (codes != null) {
            rows.sort(Comparator.comparingInt(f -> codes.indexOf(f.get("secuCode"))));
        }
        String sort = in.get(6);
        if (sort != null && !"-1".equals(sort) && ("0".equals(in.get(7)) || "1".equals(in.get(7)))) {
            Comparator<Map<String, Object>> by = Comparator.comparingDouble(f -> ((Number) f.get(sort)).doubleValue());
            rows.sort("1".equals(in.get(7)) ? by.reversed() : by);
        }
        int count = in.get(8) == null || in.get(8).isEmpty() || "-1".equals(in.get(8)) ? rows.size() : Integer.parseInt(in.get(8));
        JSONArray out = new JSONArray();
        for (Map<String, Object> f : rows.subList(0, Math.min(count, rows.size()))) {
            JSONArray row = new JSONArray();
            for (String field : in.get(4).split(",")) {
                row.put(f.get(field));
            }
            out.put(row);
        }
        return out;
    }

    /** zhishuData: code, name, market, previous close, now, open, high, change, rate of each requested index. */
    private JSONArray indexTiles(String codes) throws JSONException {
        JSONArray out = new JSONArray();
        for (String code : codes.split(",")) {
            for (JSONObject s : securities) {
                if ("index".equals(s.getString("category")) && s.getString("code").equals(code)) {
                    Map<String, Object> f = fields(s);
                    out.put(new JSONArray().put(code).put(s.getString("name")).put(s.getString("market"))
                            .put(f.get("prevClosePrice")).put(f.get("nowPrice")).put(f.get("openPrice"))
                            .put(f.get("highPrice")).put(f.get("change")).put(f.get("changeRate")));
                }
            }
        }
        return out;
    }

    private JSONObject security(String market, String code) throws JSONException {
        for (JSONObject s : securities) {
            if (s.getString("code").equals(code) && inMarket(s, market)) {
                return s;
            }
        }
        return null;
    }

    /** getQuotation: in0 market, in1 code, in2 01 time-share / 02 day / 03 week / 04 month, in4 count. */
    private JSONObject quotation(Map<Integer, String> in) throws JSONException {
        JSONObject s = security(in.get(0), in.get(1));
        if (s == null) {
            return new JSONObject().put("data", new JSONArray());
        }
        return "01".equals(in.get(2)) ? timeShare(s) : kline(s, in.get(2), Integer.parseInt(in.get(4)));
    }

    private JSONObject timeShare(JSONObject s) throws JSONException {
        Map<String, Object> f = fields(s);
        JSONArray prices = s.getJSONArray("minutes").getJSONArray(0);
        JSONArray volumes = s.getJSONArray("minutes").getJSONArray(1);
        double prev = s.getDouble("prevClose"), amount = 0, volume = 0;
        JSONArray times = new JSONArray();
        JSONArray rows = new JSONArray();
        for (int i = 0; i < prices.length(); i++) {
            int minute = minuteOf(i);
            times.put(String.format("%02d%02d", minute / 60, minute % 60));
            double price = prices.getDouble(i);
            amount += price * volumes.getDouble(i);
            volume += volumes.getDouble(i);
            rows.put(new JSONObject().put("newPrice", price).put("turnoverVolumeMinute", volumes.getLong(i))
                    .put("avgPrice", round(amount / volume)).put("change", round(price - prev))
                    .put("changePCT", round((price - prev) / prev * 100)));
        }
        return new JSONObject().put("secCode", s.getString("code")).put("secName", s.getString("name"))
                .put("prevClosePrice", prev).put("openPrice", f.get("openPrice")).put("highPrice", f.get("highPrice"))
                .put("lowPrice", f.get("lowPrice")).put("lastTimePoint", prices.length() - 1).put("timeZ", times).put("data", rows);
    }

    /** Day bars (the trading day's own bar last), grouped into weeks or months, with 5/10/30 moving averages; newest first. */
    private JSONObject kline(JSONObject s, String type, int count) throws JSONException {
        JSONArray days = new JSONArray(s.getJSONArray("days").toString());
        Map<String, Object> f = fields(s);
        days.put(new JSONArray().put(data.getString("tradingDay")).put(f.get("openPrice")).put(f.get("highPrice"))
                .put(f.get("lowPrice")).put(f.get("nowPrice")).put(f.get("turnoverVolume")));
        List<double[]> bars = new ArrayList<>();
        List<String> dates = new ArrayList<>();
        String group = null;
        for (int i = 0; i < days.length(); i++) {
            JSONArray d = days.getJSONArray(i);
            String date = d.getString(0);
            String key = "02".equals(type) ? date : "04".equals(type) ? date.substring(0, 7)
                    : String.valueOf(java.time.LocalDate.parse(date).with(java.time.DayOfWeek.MONDAY));
            if (!key.equals(group)) {
                group = key;
                bars.add(new double[]{d.getDouble(1), d.getDouble(2), d.getDouble(3), d.getDouble(4), d.getDouble(5)});
                dates.add(date);
            } else {
                double[] b = bars.get(bars.size() - 1);
                b[1] = Math.max(b[1], d.getDouble(2));
                b[2] = Math.min(b[2], d.getDouble(3));
                b[3] = d.getDouble(4);
                b[4] += d.getDouble(5);
                dates.set(dates.size() - 1, date);
            }
        }
        JSONArray rows = new JSONArray();
        for (int i = bars.size() - 1; i >= 0 && rows.length() < count; i--) {
            double[] b = bars.get(i);
            rows.put(new JSONObject().put("tradingDay", dates.get(i)).put("openPrice", b[0]).put("highPrice", b[1])
                    .put("lowPrice", b[2]).put("newPrice", b[3]).put("avgPrice", round((b[1] + b[2] + b[3]) / 3))
                    .put("avgPriceFive", average(bars, i, 5, 3)).put("avgPriceTen", average(bars, i, 10, 3))
                    .put("avgPriceThirty", average(bars, i, 30, 3)).put("turnoverVolume", (long) b[4])
                    .put("turnoverVolumeFive", average(bars, i, 5, 4)).put("turnoverVolumeTen", average(bars, i, 10, 4))
                    .put("turnoverVolumeThirty", average(bars, i, 30, 4)));
        }
        return new JSONObject().put("secCode", s.getString("code")).put("secName", s.getString("name")).put("data", rows);
    }

    /** The average of column `column` over the `n` bars ending at `end` (fewer at the start). */
    private static double average(List<double[]> bars, int end, int n, int column) {
        double sum = 0;
        int from = Math.max(0, end - n + 1);
        for (int i = from; i <= end; i++) {
            sum += bars.get(i)[column];
        }
        return round(sum / (end - from + 1));
    }

    // ---------------------------------------------------------------- announcements

    private JSONArray announcements(String code, int pageSize, int page) throws JSONException {
        JSONArray all = data.getJSONObject("announcements").optJSONArray(code);
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * pageSize; all != null && i < all.length() && i < page * pageSize; i++) {
            JSONObject a = all.getJSONObject(i);
            String date = a.getString("pubtime").substring(0, 10);
            String month = date.substring(0, 7), day = date.substring(8);
            out.put(new JSONArray().put(a.getString("id")).put(a.getString("title")).put(a.getString("pubtime")).put("")
                    .put(java.time.LocalDate.parse(date).toEpochDay() * 86400).put("1").put(month).put(day).put("").put("").put("")
                    .put(code.startsWith("6") ? "上交所" : "深交所")
                    .put("http://xinpi.stcn.com/finalpage/" + month + "/" + day + "/" + a.getString("id") + ".PDF")
                    .put(name(code)).put("公告").put("0").put(String.valueOf(a.getInt("pages"))).put("").put(a.getString("title")).put("PDF"));
        }
        return out;
    }

    /** /finalpage/<month>/<day>/<id>.PDF: a PDF of the announcement's pages, when the path matches its date. */
    private byte[] announcementPdf(String path) throws JSONException {
        Matcher m = Pattern.compile("/finalpage/(\\d{4}-\\d{2})/(\\d{2})/(\\d+)\\.PDF").matcher(path);
        if (!m.matches()) {
            return null;
        }
        JSONObject all = data.getJSONObject("announcements");
        for (String code : StubServers.keys(all)) {
            JSONArray list = all.getJSONArray(code);
            for (int i = 0; i < list.length(); i++) {
                JSONObject a = list.getJSONObject(i);
                if (a.getString("id").equals(m.group(3)) && a.getString("pubtime").startsWith(m.group(1) + "-" + m.group(2))) {
                    return pdf(a.getString("id"), a.getInt("pages"));
                }
            }
        }
        return null;
    }

    /** A minimal PDF of `pages` pages, each saying which announcement and page it is. */
    static byte[] pdf(String id, int pages) {
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int p = 0; p < pages; p++) {
            kids.append(4 + 2 * p).append(" 0 R ");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int p = 0; p < pages; p++) {
            String text = "BT /F1 18 Tf 72 720 Td (Announcement " + id + " page " + (p + 1) + ") Tj ET";
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * p) + " 0 R >>");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        out.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1));
    }

    // ---------------------------------------------------------------- gszx and the stock list

    /** mod=stock&code=zdb (marketid 1 Shanghai, 2 Shenzhen, 4 ChiNext) | jianjie | caiwu | lastcaiwu (secucode). */
    private JSONObject gszx(StubServers.Request r) throws JSONException {
        String code = r.get("code");
        if ("zdb".equals(code)) {
            String market = Map.of("1", "002", "2", "001", "4", "00103").get(r.get("marketid"));
            if (market == null) {
                return new JSONObject().put("ret", "1").put("msg", "unknown market");
            }
            int up = 0, flat = 0, down = 0;
            for (JSONObject s : securities) {
                if (!"index".equals(s.getString("category")) && inMarket(s, market)) {
                    double change = (Double) fields(s).get("change");
                    up += change > 0 ? 1 : 0;
                    flat += change == 0 ? 1 : 0;
                    down += change < 0 ? 1 : 0;
                }
            }
            return new JSONObject().put("ret", "0").put("data", new JSONObject().put("up", up).put("flat", flat).put("down", down));
        }
        JSONObject f10 = data.getJSONObject("f10").optJSONObject(String.valueOf(r.get("secucode")));
        if (f10 == null || !f10.has(code)) {
            return new JSONObject().put("ret", "1").put("msg", "no data");
        }
        return new JSONObject().put("ret", "0").put("data", f10.getJSONArray(code));
    }

    /** The script the app reads the stock list from: aigustocks=[{F1 full letters, F2 code, F3 name, F4 initials}]. */
    private String stockList() throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject s : securities) {
            if (!"index".equals(s.getString("category"))) {
                list.put(new JSONObject().put("F1", s.getString("pinyin")).put("F2", s.getString("code"))
                        .put("F3", s.getString("name")).put("F4", s.getString("py")));
            }
        }
        return "aigustocks=" + list;
    }

    private static StubServers.Reply text(String body) {
        return new StubServers.Reply(200, "text/plain; charset=utf-8", body);
    }

    private static String fault(String message) {
        return "<?xml version=\"1.0\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(message) + "</faultstring></soap:Fault>"
                + "</soap:Body></soap:Envelope>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }
}
