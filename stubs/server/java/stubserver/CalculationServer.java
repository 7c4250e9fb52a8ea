/*
 * Stand-in for the real calculation server, which can't be had here: a small JDK-only HTTP server
 * (com.sun.net.httpserver) answering the app's XML protocol under /BearingCalculator from its own data
 * files (stubs/server/data, or the system property stubserver.data). It searches its small catalogue,
 * computes results from the inputs with plain formulas (no real engineering) and keeps each result
 * under a reportId for /GenerateReport.
 * Run from the project root:
 *   java stubs/server/java/stubserver/CalculationServer.java 8080 [versionSupported|versionDeprecated|versionNotSupported]
 * From tests: CalculationServer.start(0, "versionSupported"), getBaseUrl(), stop().
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.*;
import java.awt.geom.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class CalculationServer {

	static final String CONTEXT = "/BearingCalculator";
	static final String[] PROPS = {"d", "D", "B", "C", "C0", "m"}, PROP_KINDS = {"L", "L", "L", "F", "F", "M"};

	record Type(String name, String id, String group, String en, String de, Color color) {}
	record Prod(String id, String des, Type type, double[] v, boolean explorer) {}
	record Calc(int id, String level, List<String> types, List<String> params, String en, String de, String desc) {}
	record Opt(String id, String pres, boolean skip) {}
	record Fam(String id, String name, List<Opt> opts) {}
	record Par(String id, String name, String kind, String dataType, String min, String max, String def, String smaller,
			String bigger, String dep, String depValue, List<Fam> fams, String en, String de, String desc) {}
	record Res(String pres, String desc, String kind, double v, String text) {}

	static {
		if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
	}

	final Map<String, Type> types = new LinkedHashMap<>();
	final List<Prod> prods = new ArrayList<>();
	final Map<Integer, Calc> calcs = new LinkedHashMap<>();
	final Map<String, Par> pars = new LinkedHashMap<>();
	final Map<String, String[]> phrases = new LinkedHashMap<>();
	final Properties settings = new Properties();
	final Map<String, List<String>> reports = new ConcurrentHashMap<>();
	final AtomicInteger reportCount = new AtomicInteger();
	final String version;
	HttpServer http;
	ExecutorService pool;

	public static void main(String[] args) throws Exception {
		CalculationServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : "versionSupported");
		System.out.println("Stand-in calculation server at " + s.getBaseUrl() + " answering /Version with " + s.version);
		Thread.currentThread().join();
	}

	public static CalculationServer start(int port, String versionAnswer) {
		try {
			CalculationServer s = new CalculationServer(Paths.get(System.getProperty("stubserver.data", "stubs/server/data")), versionAnswer);
			s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			s.http.createContext(CONTEXT, s::handle);
			s.pool = Executors.newCachedThreadPool();
			s.http.setExecutor(s.pool);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + CONTEXT;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	CalculationServer(Path dir, String version) throws IOException {
		this.version = version;
		try (var r = Files.newBufferedReader(dir.resolve("server.properties"), StandardCharsets.UTF_8)) {
			settings.load(r);
		}
		for (String[] r : rows(dir, "types.txt", "\\|"))
			types.put(r[0], new Type(r[0], r[1], r[2], r[3], r[4], new Color(Integer.parseInt(r[5], 16))));
		for (String[] r : rows(dir, "products.txt", "\\|")) {
			double[] v = new double[6];
			for (int i = 0; i < 6; i++) v[i] = Double.parseDouble(r[i + 3]);
			prods.add(new Prod(r[0], r[1], types.get(r[2]), v, Boolean.parseBoolean(r[9])));
		}
		for (String[] r : rows(dir, "calculations.txt", "\\|"))
			calcs.put(Integer.parseInt(r[0]), new Calc(Integer.parseInt(r[0]), r[1], List.of(r[2].split(",")), List.of(r[3].split(",")), r[4], r[5], r[6]));
		for (String[] r : rows(dir, "parameters.txt", "\\|")) {
			String[] dep = (r[9] + "=").split("=", -1);
			pars.put(r[0], new Par(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8], dep[0], dep[1], families(r[10]), r[11], r[12], r[13]));
		}
		for (String[] r : rows(dir, "phrases.txt", "\t"))
			phrases.put(r[0], new String[] {r[1].replace("\\n", "\n"), r[2].replace("\\n", "\n")});
	}

	static List<String[]> rows(Path dir, String file, String sep) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String l : Files.readAllLines(dir.resolve(file), StandardCharsets.UTF_8))
			if (!l.isBlank() && !l.startsWith("#")) rows.add(l.split(sep, -1));
		return rows;
	}

	/** "Family:opt;opt~Family:..." with option ids counting up from 0, "{id}text" for an own id, "!" for skipped. */
	static List<Fam> families(String spec) {
		List<Fam> fams = new ArrayList<>();
		int n = 0;
		for (String f : spec.isEmpty() ? new String[0] : spec.split("~")) {
			List<Opt> opts = new ArrayList<>();
			for (String o : f.substring(f.indexOf(':') + 1).split(";")) {
				boolean skip = o.startsWith("!");
				String id = String.valueOf(n++), text = skip ? o.substring(1) : o;
				if (text.startsWith("{")) {
					id = text.substring(1, text.indexOf('}'));
					text = text.substring(text.indexOf('}') + 1);
				}
				opts.add(new Opt(id, text, skip));
			}
			fams.add(new Fam(String.valueOf(fams.size() + 1), f.substring(0, f.indexOf(':')), opts));
		}
		return fams;
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> q = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), q);
			form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q);
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + CONTEXT;
			boolean de = "DE".equalsIgnoreCase(q.get("language")), us = "US".equalsIgnoreCase(q.get("measurement"));
			String path = ex.getRequestURI().getPath().substring(CONTEXT.length());
			switch (path) {
			case "/Phrase" -> xml(ex, phrasesXml(de));
			case "/Languages" -> xml(ex, languagesXml());
			case "/Measurements" -> xml(ex, measurementsXml());
			case "/Version" -> xml(ex, "<Version><Protocol>" + esc(version) + "</Protocol><Android>" + esc(settings.getProperty("android")) + "</Android></Version>");
			case "/Calculate" -> xml(ex, calculate(q, de, us));
			case "/Calculations" -> xml(ex, q.containsKey("calculation") ? calculate(q, de, us) : calculationsXml(base, product(q.get("productId")), de));
			case "/Products" -> xml(ex, productsXml(q, de, us));
			case "/BearingType" -> xml(ex, bearingTypesXml(base, de));
			case "/Image" -> send(ex, 200, "image/png", png(q));
			case "/GenerateReport" -> {
				List<String> lines = reports.get(q.getOrDefault("reportId", ""));
				if (lines == null) send(ex, 404, "text/plain", "Unknown reportId".getBytes(StandardCharsets.UTF_8));
				else send(ex, 200, "application/pdf", pdf(lines));
			}
			case "/Info" -> {
				Calc c = calcs.get((int) num(q.get("calculation")));
				String page = c == null ? "Unknown calculation" : "<h1>" + esc(c.en) + "</h1><p>" + esc(c.desc) + "</p>";
				send(ex, c == null ? 404 : 200, "text/html; charset=utf-8", ("<html><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8));
			}
			default -> send(ex, 404, "text/plain", ("No such call: " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static void form(String s, Map<String, String> q) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
			q.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8).trim());
		}
	}

	static void xml(HttpExchange ex, String body) throws IOException {
		send(ex, 200, "text/xml; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (var o = ex.getResponseBody()) {
			o.write(body);
		}
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Appends tag/text pairs, leaving out empty texts. */
	static void el(StringBuilder b, String... tagText) {
		for (int i = 0; i < tagText.length; i += 2)
			if (tagText[i + 1] != null && !tagText[i + 1].isEmpty()) b.append('<').append(tagText[i]).append('>').append(esc(tagText[i + 1])).append("</").append(tagText[i]).append('>');
	}

	static void param(StringBuilder b, Object id, String name, String pres, String desc, String uom, String type, String value, CharSequence rest) {
		b.append("<parameter id=\"").append(id).append("\" name=\"").append(name).append("\">");
		el(b, "presentation", pres, "description", desc, "uom", uom, "dataType", type, "value", value);
		b.append(rest).append("</parameter>");
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s.replace(',', '.'));
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	static String fmt(double v) {
		double a = Math.abs(v);
		String s = String.format(Locale.US, a >= 100 ? "%.0f" : a >= 1 ? "%.2f" : "%.4g", v);
		return s.contains(".") && !s.contains("e") ? s.replaceAll("0+$", "").replaceAll("\\.$", "") : s;
	}

	static String uom(String kind, boolean us) {
		return switch (kind) {
		case "F" -> us ? "lbf" : "kN";
		case "T" -> us ? "°F" : "°C";
		case "K" -> us ? "°F" : "K";
		case "L" -> us ? "in" : "mm";
		case "M" -> us ? "lb" : "kg";
		case "P" -> us ? "psi" : "N/mm²";
		case "Q" -> us ? "lbf·in" : "N·mm";
		default -> kind;
		};
	}

	/** From SI into the unit system asked for. */
	static double out(String kind, double v, boolean us) {
		if (!us) return v;
		return switch (kind) {
		case "F" -> v * 224.809;
		case "T" -> v * 1.8 + 32;
		case "K" -> v * 1.8;
		case "L" -> v / 25.4;
		case "M" -> v * 2.20462;
		case "P" -> v * 145.038;
		case "Q" -> v * 0.00885075;
		default -> v;
		};
	}

	/** From the unit system asked for into SI. */
	static double in(String kind, double v, boolean us) {
		return !us ? v : kind.equals("T") ? (v - 32) / 1.8 : v / out(kind, 1, true);
	}

	String phrasesXml(boolean de) {
		StringBuilder b = new StringBuilder("<phrases>");
		int i = 1;
		for (var e : phrases.entrySet())
			b.append("<translation id=\"").append(i++).append("\" name=\"").append(esc(e.getKey())).append("\"><description>")
					.append(esc(e.getValue()[de ? 1 : 0])).append("</description></translation>");
		return b.append("</phrases>").toString();
	}

	String languagesXml() {
		StringBuilder b = new StringBuilder("<languages>");
		int i = 1;
		for (String l : settings.getProperty("languages").split(","))
			b.append("<language id=\"").append(i++).append("\" name=\"").append(l.split(":")[0]).append("\" description=\"").append(esc(l.split(":")[1])).append("\"/>");
		return b.append("</languages>").toString();
	}

	String measurementsXml() {
		StringBuilder b = new StringBuilder("<measurements>");
		int i = 1;
		for (String m : settings.getProperty("measurements").split(","))
			b.append("<measurement id=\"").append(i++).append("\" description=\"").append(esc(m)).append("\"/>");
		return b.append("</measurements>").toString();
	}

	String notAvailable(Calc c, Prod p, boolean de) {
		String pres = de ? c.de : c.en;
		if (p == null) return pres + (de ? " ist ohne gewähltes Lager nicht verfügbar." : " is not available without a known bearing.");
		String type = de ? p.type.de : p.type.en;
		return de ? pres + " ist für " + p.des + " (" + type + ") nicht verfügbar." : pres + " is not available for " + p.des + " (" + type + ").";
	}

	/** The parser keeps url and description only before the presentation, so they come first. */
	String calculationsXml(String base, Prod p, boolean de) {
		StringBuilder b = new StringBuilder("<calculations>");
		for (Calc c : calcs.values()) {
			b.append("<calculation id=\"").append(c.id).append("\">");
			el(b, "calculationUrl", base + "/Info?calculation=" + c.id, "description", c.desc, "presentation", de ? c.de : c.en, "level", c.level);
			if (p != null && !c.types.contains(p.type.id)) el(b, "error", notAvailable(c, p, de));
			b.append("</calculation>");
		}
		return b.append("</calculations>").toString();
	}

	String bearingTypesXml(String base, boolean de) {
		StringBuilder b = new StringBuilder("<bearing-groups>");
		String group = null;
		for (Type t : types.values()) {
			if (!t.group.equals(group)) {
				if (group != null) b.append("</bearing-group>");
				b.append("<bearing-group name=\"").append(esc(group = t.group)).append("\">");
			}
			b.append("<type id=\"").append(t.id).append("\" name=\"").append(t.name).append("\">");
			el(b, "iconUrl", base + "/Image?bearingType=" + t.name + "&width=250&height=250", "presentation", de ? t.de : t.en);
			b.append("</type>");
		}
		return b.append(group != null ? "</bearing-group>" : "").append("</bearing-groups>").toString();
	}

	Prod product(String id) {
		return prods.stream().filter(p -> p.id.equals(id)).findFirst().orElse(null);
	}

	static String norm(String s) {
		return s.replaceAll("\\s", "").toUpperCase(Locale.ROOT);
	}

	static boolean inRange(Map<String, String> q, String key, double mm, boolean us) {
		String lo = q.get(key + "Min"), hi = q.get(key + "Max");
		return (lo == null || lo.isEmpty() || mm >= in("L", num(lo), us) - 1e-6) && (hi == null || hi.isEmpty() || mm <= in("L", num(hi), us) + 1e-6);
	}

	String productsXml(Map<String, String> q, boolean de, boolean us) {
		StringBuilder b = new StringBuilder("<products>");
		for (Prod p : prods) {
			String d = norm(p.des);
			boolean hit;
			if (q.containsKey("productId")) hit = p.id.equals(q.get("productId"));
			else if (q.containsKey("designationStartsWith")) hit = d.startsWith(norm(q.get("designationStartsWith")));
			else if (q.containsKey("designation")) hit = d.contains(norm(q.get("designation")));
			else if (q.containsKey("designationEndsWith")) hit = d.endsWith(norm(q.get("designationEndsWith")));
			else hit = p.type.name.equalsIgnoreCase(q.getOrDefault("bearingType", "")) && inRange(q, "diameterInner", p.v[0], us) && inRange(q, "diameterOuter", p.v[1], us);
			if (!hit) continue;
			b.append("<product id=\"").append(p.id).append("\">");
			el(b, "designation", p.des, "typeId", p.type.id, "typestext", de ? p.type.de : p.type.en, "type", p.type.name);
			for (int i = 0; i < PROPS.length; i++) {
				b.append("<property id=\"").append(i + 1).append("\">");
				el(b, "presentation", PROPS[i], "value", fmt(out(PROP_KINDS[i], p.v[i], us)), "uom", uom(PROP_KINDS[i], us));
				b.append("</property>");
			}
			b.append("<explorer>").append(p.explorer).append("</explorer></product>");
		}
		return b.append("</products>").toString();
	}

	void parameterXml(StringBuilder b, Par a, boolean de, boolean us, String value) {
		StringBuilder r = new StringBuilder();
		el(r, "value-min", a.min.isEmpty() ? "" : fmt(out(a.kind, num(a.min), us)), "value-max", a.max.isEmpty() ? "" : fmt(out(a.kind, num(a.max), us)),
				"value-default", a.def, "smaller-than", a.smaller, "bigger-than", a.bigger, "dependsOn", a.dep, "dependsOnValue", a.depValue);
		for (Fam f : a.fams) {
			r.append("<family id=\"").append(f.id).append("\" name=\"").append(esc(f.name)).append("\">");
			for (Opt o : f.opts) {
				r.append("<option id=\"").append(esc(o.id)).append("\">");
				el(r, "presentation", o.pres, "skip", o.skip ? "true" : "");
				r.append("</option>");
			}
			r.append("</family>");
		}
		param(b, a.id, a.name, de ? a.de : a.en, a.desc, uom(a.kind, us), a.dataType, value, r);
	}

	/** The entered value of a parameter, or null when it is absent or does not fit its data type. */
	static String given(Par a, Map<String, String> q) {
		String v = q.get(a.name);
		if (v == null || v.isEmpty()) return null;
		if (a.dataType.equals("0")) return v.equalsIgnoreCase("true") || v.equals("1") ? "true" : "false";
		return a.dataType.equals("3") || !Double.isNaN(num(v)) ? v : null;
	}

	String optionText(Par a, String v) {
		for (Fam f : a.fams)
			for (Opt o : f.opts)
				if (o.id.equals(v)) return o.pres;
		return v;
	}

	static String plain(String html) {
		return html.replaceAll("<[^>]+>", "").replaceAll("&(\\w+);", "$1");
	}

	String calculate(Map<String, String> q, boolean de, boolean us) {
		Prod p = product(q.get("productId"));
		List<Calc> asked = new ArrayList<>(), ok = new ArrayList<>();
		for (String id : q.getOrDefault("calculation", "").split(","))
			if (!Double.isNaN(num(id)) && calcs.containsKey((int) num(id))) asked.add(calcs.get((int) num(id)));
		List<String> errors = new ArrayList<>(), lines = new ArrayList<>();
		Set<String> warnings = new LinkedHashSet<>(), messages = new LinkedHashSet<>();
		Map<String, String> in = new HashMap<>();
		for (Par a : pars.values())
			if (given(a, q) != null) in.put(a.id, given(a, q));
		Set<String> missing = new LinkedHashSet<>();
		boolean needed = false;
		for (Calc c : asked) {
			if (p == null || !c.types.contains(p.type.id)) {
				errors.add(notAvailable(c, p, de));
				continue;
			}
			ok.add(c);
			for (String id : c.params) {
				Par a = pars.get(id);
				if (in.containsKey(id)) continue;
				missing.add(id);
				String dep = a.dep.isEmpty() ? null : "true".equals(in.get(a.dep)) ? "1" : "0";
				needed |= a.def.isEmpty() && (dep == null || dep.equals(a.depValue));
			}
		}
		String reportId = needed || ok.isEmpty() ? null : "R" + reportCount.incrementAndGet();
		if (reportId != null) {
			lines.add("Bearing calculation report " + reportId);
			lines.add("Bearing: " + p.des + " (" + (de ? p.type.de : p.type.en) + ")");
			StringBuilder data = new StringBuilder();
			for (int i = 0; i < PROPS.length; i++) data.append(i > 0 ? ", " : "").append(PROPS[i]).append(" ").append(fmt(out(PROP_KINDS[i], p.v[i], us))).append(" ").append(uom(PROP_KINDS[i], us));
			lines.add(data.toString());
		}
		StringBuilder b = new StringBuilder("<calculations>");
		for (int k = 0; k < asked.size(); k++) {
			Calc c = asked.get(k);
			b.append("<calculation id=\"").append(c.id).append('"').append(reportId != null && ok.contains(c) ? " reportId=\"" + reportId + "\"" : "").append('>');
			if (ok.contains(c) && needed) {
				b.append("<parameters-missing>");
				for (String id : missing) parameterXml(b, pars.get(id), de, us, "");
				b.append("</parameters-missing>");
			} else if (ok.contains(c)) {
				lines.add("");
				lines.add(de ? c.de : c.en);
				b.append("<parameters-available>");
				param(b, 0, "calculation", "Calculation", "", "", "1", String.valueOf(c.id), "");
				for (String id : c.params)
					if (in.containsKey(id)) {
						Par a = pars.get(id);
						parameterXml(b, a, de, us, in.get(id));
						lines.add("  " + plain(de ? a.de : a.en) + ": " + optionText(a, in.get(id)) + " " + uom(a.kind, us));
					}
				b.append("</parameters-available><parameters-database>");
				for (int i = 0; i < PROPS.length; i++)
					param(b, 900 + i, PROPS[i], PROPS[i], "", uom(PROP_KINDS[i], us), "2", fmt(out(PROP_KINDS[i], p.v[i], us)), "");
				b.append("</parameters-database><parameters-result>");
				Run r = new Run(p, in, us, warnings, messages);
				r.compute(c.id);
				for (int i = 0; i < r.res.size(); i++) {
					Res x = r.res.get(i);
					String value = x.text != null ? x.text : fmt(out(x.kind, x.v, us));
					param(b, c.id * 100 + i + 1, "r" + (i + 1), x.pres, x.desc, uom(x.kind, us), x.text != null ? "3" : "2", value, "");
					lines.add("  = " + plain(x.pres) + ": " + value + " " + uom(x.kind, us));
				}
				b.append("</parameters-result>");
			}
			if (k == asked.size() - 1) {
				block(b, "errors", "error", "Calculation_not_available", errors);
				block(b, "warnings", "warning", "Warning", warnings);
				block(b, "messages", "message", "Message", messages);
			}
			b.append("</calculation>");
		}
		if (reportId != null) {
			lines.add("");
			for (String w : warnings) lines.add("Warning: " + plain(w));
			for (String m : messages) lines.add("Message: " + plain(m));
			reports.put(reportId, lines);
		}
		return b.append("</calculations>").toString();
	}

	/** The parser keeps only the last block of each kind, so a request's errors, warnings and messages go together into its last calculation. */
	static void block(StringBuilder b, String tag, String item, String key, Iterable<String> texts) {
		if (!texts.iterator().hasNext()) return;
		b.append('<').append(tag).append('>');
		int i = 0;
		for (String text : texts) {
			b.append('<').append(item).append(" id=\"").append(++i).append("\">");
			el(b, "key", key, "description", text);
			b.append("</").append(item).append('>');
		}
		b.append("</").append(tag).append('>');
	}

	/** One calculation over the entered values (converted to SI) and the bearing's catalogue data. */
	class Run {
		final Prod p;
		final Map<String, String> in;
		final boolean us;
		final Set<String> warnings, messages;
		final List<Res> res = new ArrayList<>();

		Run(Prod p, Map<String, String> in, boolean us, Set<String> warnings, Set<String> messages) {
			this.p = p;
			this.in = in;
			this.us = us;
			this.warnings = warnings;
			this.messages = messages;
		}

		double v(String id) {
			return CalculationServer.in(pars.get(id).kind, num(in.getOrDefault(id, pars.get(id).def)), us);
		}

		double pick(String id, double... values) {
			return values[Math.max(0, Math.min(values.length - 1, (int) v(id)))];
		}

		void res(String pres, String desc, String kind, double v) {
			res.add(new Res(pres, desc, kind, v, null));
		}

		/** X, Y and e of the equivalent dynamic load for the bearing's type. */
		double[] xy() {
			double fr = v("20"), fa = v("21");
			return switch (p.type.id) {
			case "1" -> fa <= 0.3 * fr ? new double[] {1, 0, 0.3} : new double[] {0.56, 1.5, 0.3};
			case "3" -> fa <= 0.4 * fr ? new double[] {1, 0, 0.4} : new double[] {0.4, 1.6, 0.4};
			default -> new double[] {1, 0, 0};
			};
		}

		double load() {
			double[] x = xy();
			double load = x[0] * v("20") + x[1] * v("21");
			if (load / p.v[3] > 0.5) warnings.add("Heavy load: P/C = " + fmt(load / p.v[3]) + " is above 0.5, the life formula is less reliable.");
			return Math.max(load, 1e-3);
		}

		double moment(double factor) {
			double mu = switch (p.type.id) { case "1" -> 0.0015; case "2" -> 0.0011; default -> 0.0018; };
			double m = 0.5 * mu * factor * load() * 1000 * p.v[0];
			res("&mu;", "Coefficient of friction", "", mu * factor);
			res("M", "Frictional moment M = 0.5 &mu; P d", "Q", m);
			return m;
		}

		double tempFactor(double t) {
			if (t > 110) warnings.add("The operating temperature is above 110 °C, the grease's upper limit.");
			return t > 70 ? Math.pow(0.5, (t - 70) / 15) : 1;
		}

		void plainBearing(double load, double angle, boolean life) {
			String mat = in.getOrDefault("163", "PTFE");
			double k = switch (mat) { case "POM" -> 50; case "Bronze" -> 30; case "Steel" -> 20; default -> 80; };
			double pmax = switch (mat) { case "POM" -> 40; case "Bronze" -> 60; case "Steel" -> 150; default -> 100; };
			double sp = load * 1000 / (p.v[0] * p.v[2]);
			res("p", "Specific bearing load p = F / (d B)", "P", sp);
			if (sp > pmax) warnings.add("The specific load is above the limit of " + fmt(pmax) + " N/mm² for " + optionText(pars.get("163"), mat) + ".");
			if (!life) {
				res("s<sub>0</sub>", "Static safety s<sub>0</sub> = C<sub>0</sub> / F", "", p.v[4] / Math.max(load, 1e-3));
				if (p.v[4] < load) warnings.add("The static safety is below 1.");
				return;
			}
			double f = v("207");
			if (Math.abs(v("226") * f - 60) > 3) warnings.add("Frequency and time per cycle disagree, the frequency was used.");
			double factor = in.getOrDefault("167", "0").equals("1") ? 2 : 1;
			if (factor > 1) messages.add("Relubrication doubles the life.");
			double cycles = factor * k * 1e6 / Math.pow(Math.max(sp, 0.01), 1.5) * Math.sqrt(30 / angle);
			res("v", "Sliding velocity for an oscillation angle of " + fmt(angle) + "°", "m/s", Math.PI * p.v[0] * 4 * angle / 360 * f / 60 / 1000);
			res("L", "Basic rating life in oscillating cycles", "cycles", cycles);
			res("L<sub>h</sub>", "Basic rating life in operating hours", "h", cycles / (f * 60));
		}

		void compute(int id) {
			double d = p.v[0], dD = p.v[1], b = p.v[2], c = p.v[3], c0 = p.v[4], dm = (d + dD) / 2;
			boolean ball = p.type.id.equals("1");
			double exp = ball ? 3 : 10.0 / 3, n = v("30");
			switch (id) {
			case 1, 2 -> {
				double load = load(), l10h = Math.pow(c / load, exp) * 1e6 / (60 * n);
				res("P", "Equivalent dynamic load P = X F<sub>r</sub> + Y F<sub>a</sub>", "F", load);
				if (id == 1) {
					res("L<sub>10</sub>", "Basic rating life in million revolutions", "Mrev", Math.pow(c / load, exp));
					res("L<sub>10h</sub>", "Basic rating life in operating hours", "h", l10h);
				} else {
					double a1 = pick("40", 1, 0.64, 0.25, 0.21), aiso = Math.min(50, Math.max(0.1, pick("62", 0.2, 0.4, 0.6, 0.5, 0.8, 0.5) * c0 / load));
					if (aiso == 50) messages.add("The life modification factor was limited to 50.");
					res("a<sub>1</sub>", "Life modification factor for reliability", "", a1);
					res("a<sub>iso</sub>", "Life modification factor for lubricant cleanliness", "", aiso);
					res("L<sub>nmh</sub>", "Modified rating life in operating hours", "h", a1 * aiso * l10h);
					l10h *= a1 * aiso;
				}
				if (l10h > 100000) messages.add("The life exceeds 100 000 h: fatigue will hardly limit this bearing.");
			}
			case 3 -> {
				double[] x = xy();
				res("F<sub>a</sub>/F<sub>r</sub>", "Ratio of axial to radial load", "", v("21") / Math.max(v("20"), 1e-3));
				res("e", "Limit of F<sub>a</sub>/F<sub>r</sub> for the factors", "", x[2]);
				res("X", "Radial load factor", "", x[0]);
				res("Y", "Axial load factor", "", x[1]);
				res("P", "Equivalent dynamic load", "F", load());
				if (p.type.id.equals("2") && v("21") > 0) messages.add("The axial load is not taken into account for this cylindrical roller bearing.");
			}
			case 4 -> {
				double fr = v("20"), fa = v("21");
				double p0 = switch (p.type.id) { case "1" -> Math.max(fr, 0.6 * fr + 0.5 * fa); case "3" -> Math.max(fr, 0.5 * fr + 0.9 * fa); default -> fr; };
				if ("true".equals(in.get("70"))) {
					p0 *= v("71");
					messages.add("Shock loads are taken into account with f<sub>s</sub> = " + fmt(v("71")) + ".");
				}
				res("P<sub>0</sub>", "Equivalent static load", "F", p0);
				res("s<sub>0</sub>", "Static safety factor s<sub>0</sub> = C<sub>0</sub> / P<sub>0</sub>", "", c0 / Math.max(p0, 1e-3));
				if (c0 < p0) warnings.add("s<sub>0</sub> is below 1: permanent deformation of the raceways is likely.");
			}
			case 5 -> {
				res("F<sub>rm</sub>", "Minimum radial load", "F", (ball ? 0.025 : 0.1) * Math.pow(v("36") * n / 1000, 2.0 / 3) * Math.pow(dm / 100, 2));
				messages.add("Apply at least the minimum load so that the rolling elements roll without sliding.");
			}
			case 6 -> {
				if (v("96") < 0.5 && n * dm > 500000) warnings.add("The speed factor n d<sub>m</sub> is high for grease lubrication.");
				moment(pick("96", 1.2, 1.0, 0.9));
			}
			case 7 -> res("N<sub>R</sub>", "Power loss N<sub>R</sub> = 1.05e-4 M n", "W", 1.047e-4 * moment(1) * n);
			case 8 -> {
				double dw = 0.3 * (dD - d), fr = n / 60, cage = fr / 2 * (1 - dw / dm);
				int z = (int) Math.max(6, Math.floor(Math.PI * dm / (1.25 * dw)));
				res("Z", "Number of rolling elements (estimated)", "", z);
				res("f<sub>r</sub>", "Rotational frequency", "Hz", fr);
				res("f<sub>c</sub>", "Cage frequency", "Hz", cage);
				res("f<sub>ip</sub>", "Overrolling frequency on the outer ring", "Hz", z * cage);
				res("f<sub>ep</sub>", "Overrolling frequency on the inner ring", "Hz", z * (fr - cage));
			}
			case 9 -> {
				double nu = pick("37", 32, 46, 68, 100, 150, 220) * Math.exp(-0.03 * (v("35") - 40)), nu1 = 4500 / Math.sqrt(n * dm);
				res("&nu;", "Viscosity at operating temperature", "mm²/s", nu);
				res("&nu;<sub>1</sub>", "Rated viscosity", "mm²/s", nu1);
				res("&kappa;", "Viscosity ratio &kappa; = &nu; / &nu;<sub>1</sub>", "", nu / nu1);
				if (nu < nu1) warnings.add("The viscosity ratio is below 1: choose a higher viscosity grade.");
				else if (nu > 4 * nu1) messages.add("The viscosity ratio is above 4: a lower grade would lower the friction.");
			}
			case 10 -> res("t<sub>f</sub>", "Grease life", "h", 1.4e8 / (n * Math.sqrt(d)) * tempFactor(v("35")));
			case 11 -> {
				double dt = v("51") - v("50");
				res("&Delta;T", "Temperature range", "K", dt);
				res("&Delta;d", "Growth of the bore", "L", 12e-6 * d * dt);
				res("&Delta;D", "Growth of the outside diameter", "L", 12e-6 * dD * dt);
				if (dt > 100) messages.add("The temperature range is large: check the fits.");
			}
			case 12 -> {
				double max = (ball ? 0.5 : 0.7) * c0 * (n > 10000 ? 0.8 : 1);
				res("F<sub>a</sub>/C<sub>0</sub>", "Ratio of axial load to static load rating", "", v("21") / c0);
				res("F<sub>a max</sub>", "Permissible axial load", "F", max);
				if (v("21") > max) warnings.add("The axial load is above the permissible axial load.");
			}
			case 13 -> {
				double load = load(), req = load * Math.pow(60 * n * v("38") / 1e6, 1 / exp);
				res("P", "Equivalent dynamic load", "F", load);
				res("C<sub>req</sub>", "Required basic dynamic load rating", "F", req);
				res("C", "Basic dynamic load rating of the bearing", "F", c);
				if (req > c) warnings.add("The load rating of the bearing is below the required load rating.");
				else messages.add("The load rating of the bearing is sufficient.");
			}
			case 14 -> {
				double base = 1.4e8 / (n * Math.sqrt(d)) * (ball ? 1 : p.type.id.equals("2") ? 0.5 : 0.25);
				res("t<sub>f</sub>", "Relubrication interval", "h", base * tempFactor(v("35")) * (0.5 + pick("62", 0.2, 0.4, 0.6, 0.5, 0.8, 0.5)));
				res("G<sub>p</sub>", "Grease quantity G<sub>p</sub> = 0.005 D B", "g", 0.005 * dD * b);
				if (v("96") > 0.5) messages.add("With oil lubrication no grease relubrication is needed.");
			}
			case 17 -> plainBearing(v("20"), 30, true);
			case 22 -> plainBearing(v("20"), 30, false);
			case 23 -> plainBearing(v("20") + v("21"), v("39"), true);
			case 24 -> {
				double ratio = v("20") / c;
				res("P/C", "Load ratio", "", ratio);
				res.add(new Res("Shaft", "Recommended shaft tolerance", "", 0, ratio <= 0.05 ? "j5" : ratio <= 0.1 ? "k5" : "m5"));
				res.add(new Res("Housing", "Recommended housing tolerance", "", 0, ratio <= 0.1 ? "H7" : "N7"));
			}
			default -> res("-", "No formula", "", 0);
			}
		}
	}

	byte[] png(Map<String, String> q) throws IOException {
		Prod p = product(q.get("productId"));
		Type t = types.values().stream().filter(x -> x.name.equalsIgnoreCase(q.getOrDefault("bearingType", ""))).findFirst().orElse(p != null ? p.type : null);
		int w = (int) Math.max(1, Math.min(2000, Double.isNaN(num(q.get("width"))) ? 320 : num(q.get("width"))));
		int h = (int) Math.max(1, Math.min(2000, Double.isNaN(num(q.get("height"))) ? 280 : num(q.get("height"))));
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		Color col = t != null ? t.color : Color.GRAY;
		double s = Math.min(w, h) * 0.8, cx = w / 2.0, cy = h / 2.0;
		double[][] rings = {{0.5, 1}, {0.42, 0}, {0.3, 1}, {0.22, 0}};
		for (double[] r : rings) {
			g.setColor(r[1] > 0 ? col : Color.WHITE);
			g.fill(new Ellipse2D.Double(cx - r[0] * s, cy - r[0] * s, 2 * r[0] * s, 2 * r[0] * s));
		}
		g.setColor(col.darker());
		int z = t != null && t.id.equals("4") ? 0 : 10;
		for (int i = 0; i < z; i++) {
			double a = 2 * Math.PI * i / z, r = 0.06 * s, x = cx + 0.36 * s * Math.cos(a), y = cy + 0.36 * s * Math.sin(a);
			g.fill(t != null && !t.id.equals("1") ? new Rectangle2D.Double(x - r, y - r, 2 * r, 2 * r) : new Ellipse2D.Double(x - r, y - r, 2 * r, 2 * r));
		}
		g.setColor(Color.RED);
		g.setStroke(new BasicStroke((float) Math.max(1, s / 60)));
		if ("true".equals(q.get("withFr"))) g.drawLine((int) cx, (int) (cy - 0.5 * s), (int) cx, (int) (cy - 0.1 * s));
		if ("true".equals(q.get("withFa"))) g.drawLine((int) (cx - 0.5 * s), (int) cy, (int) (cx - 0.1 * s), (int) cy);
		g.dispose();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(img, "png", o);
		return o.toByteArray();
	}

	/** A minimal PDF 1.4: catalog, pages, one Helvetica font, and pages of 50 text lines. */
	static byte[] pdf(List<String> lines) {
		Charset cs = Charset.forName("windows-1252");
		List<byte[]> objs = new ArrayList<>();
		int pages = Math.max(1, (lines.size() + 49) / 50);
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < pages; i++) kids.append(4 + 2 * i).append(" 0 R ");
		objs.add("<< /Type /Catalog /Pages 2 0 R >>".getBytes(cs));
		objs.add(("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>").getBytes(cs));
		objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>".getBytes(cs));
		for (int i = 0; i < pages; i++) {
			StringBuilder c = new StringBuilder("BT /F1 11 Tf 15 TL 50 810 Td\n");
			for (String l : lines.subList(50 * i, Math.min(lines.size(), 50 * i + 50)))
				c.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
			byte[] content = c.append("ET").toString().getBytes(cs);
			objs.add(("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>").getBytes(cs));
			ByteArrayOutputStream s = new ByteArrayOutputStream();
			s.writeBytes(("<< /Length " + content.length + " >>\nstream\n").getBytes(cs));
			s.writeBytes(content);
			s.writeBytes("\nendstream".getBytes(cs));
			objs.add(s.toByteArray());
		}
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.writeBytes("%PDF-1.4\n".getBytes(cs));
		StringBuilder xref = new StringBuilder("xref\n0 " + (objs.size() + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < objs.size(); i++) {
			xref.append(String.format("%010d 00000 n \n", o.size()));
			o.writeBytes(((i + 1) + " 0 obj\n").getBytes(cs));
			o.writeBytes(objs.get(i));
			o.writeBytes("\nendobj\n".getBytes(cs));
		}
		int start = o.size();
		o.writeBytes((xref + "trailer\n<< /Size " + (objs.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n").getBytes(cs));
		return o.toByteArray();
	}
}
