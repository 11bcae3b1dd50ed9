/*
 * Stand-in for the company server (the app's back end, which cannot be had). Written only from
 * the calls this app makes and the answers its own code parses (BL classes, PendingFacade,
 * XAsyncHttpConnection, the VO classes): a small working replacement for local runs and tests.
 *
 * Plain JDK HttpServer plus Gson, bound to 127.0.0.1 only. Answers POSTs to
 * <any context>/ws/<servlet> with the JSON envelope {"eDB":200,"est":..,"msj":"..","datos":[..]}
 * (no "datos" in the replies to queued operations, photos and GPS). Its data come from the seed
 * companyserver/data.json and live in memory for the run; photos go to a folder.
 *
 * Run: java -cp <gson jar>:<classes>[:stubs/server/src] companyserver.CompanyServer [port] [photoDir]
 */
package companyserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class CompanyServer {

	/** Seed as a class-path resource; the file is the fallback when run from the project root. */
	private static final String SEMILLA_RECURSO = "/companyserver/data.json";
	private static final String SEMILLA_ARCHIVO = "stubs/server/src/companyserver/data.json";

	/** <anything>/ws/<group>/<name> */
	private static final Pattern RUTA = Pattern.compile("^(?:/.*)?/ws/([^/]+/[^/]+)/?$");

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer server;
	private final Path carpetaFotos;

	/** Users by usuario, the same objects by recurso id. */
	private final Map<String, Recurso> usuarios = new LinkedHashMap<>();
	private final Map<String, Recurso> recursos = new LinkedHashMap<>();
	/** Master tables by code (CS, CO, EA, EP, ER, MT, MD, RG, TRB, TT). */
	private final Map<String, JsonArray> maestros = new LinkedHashMap<>();
	/** Jobs by trabajo id. */
	private final Map<String, Trabajo> trabajos = new LinkedHashMap<>();

	private final List<String> log = new ArrayList<>();
	private int ultimoTurno = 1000;
	private int fotosRecibidas = 0;

	private static class Recurso {
		String usuario;
		String contrasena;
		JsonObject vo;
		String turno;
		boolean disponible;
		boolean sesion;
		String motivo;
		String dispositivo;
		Map<String, String> posicion;
		List<String> trabajadores = new ArrayList<>();
	}

	private static class Trabajo {
		String recurso;
		JsonObject vo;
		/** {servlet, payload JSON} in arrival order. */
		List<String[]> operaciones = new ArrayList<>();
		List<Path> fotos = new ArrayList<>();
	}

	private static class Respuesta {
		int http = 200;
		int est;
		String msj;
		JsonArray datos;

		Respuesta(int est, String msj) {
			this.est = est;
			this.msj = msj;
		}

		Respuesta(int est, String msj, JsonArray datos) {
			this(est, msj);
			this.datos = datos;
		}
	}

	private CompanyServer(int port, Path carpetaFotos) throws IOException {
		this.carpetaFotos = carpetaFotos;
		cargarSemilla();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::atender);
	}

	public static CompanyServer start(int port, Path photoDir) throws IOException {
		Path carpeta = photoDir;
		if (carpeta == null) {
			carpeta = Files.createTempDirectory("companyserver-fotos");
		} else {
			Files.createDirectories(carpeta);
		}
		CompanyServer cs = new CompanyServer(port, carpeta);
		cs.server.start();
		return cs;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path fotos = args.length > 1 ? Paths.get(args[1]) : null;
		CompanyServer cs = start(port, fotos);
		System.out.println("CompanyServer escuchando en http://127.0.0.1:" + cs.getPort()
				+ "/<contexto>/ws/<servlet> (fotos en " + cs.carpetaFotos + ")");
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	// ---------------------------------------------------------------- read-only views for tests

	/** One line per request: servlet, est and message. */
	public synchronized List<String> log() {
		return new ArrayList<>(log);
	}

	/** Current estadotrabajo of a job, or null if the job is unknown. */
	public synchronized String estadoTrabajo(String trabajo) {
		Trabajo t = trabajos.get(trabajo);
		return t == null ? null : texto(t.vo, "estadotrabajo");
	}

	/** Current indexregla of a job ("" before any rule), or null if the job is unknown. */
	public synchronized String indexRegla(String trabajo) {
		Trabajo t = trabajos.get(trabajo);
		return t == null ? null : texto(t.vo, "indexregla");
	}

	/** Servlets of the operations (and photos) stored for a job, in arrival order. */
	public synchronized List<String> operaciones(String trabajo) {
		List<String> res = new ArrayList<>();
		Trabajo t = trabajos.get(trabajo);
		if (t != null) {
			for (String[] op : t.operaciones) {
				res.add(op[0]);
			}
		}
		return res;
	}

	/** Payload (JSON text) of the last operation of that servlet stored for the job, or null. */
	public synchronized String operacion(String trabajo, String servlet) {
		Trabajo t = trabajos.get(trabajo);
		String res = null;
		if (t != null) {
			for (String[] op : t.operaciones) {
				if (op[0].equals(servlet)) {
					res = op[1];
				}
			}
		}
		return res;
	}

	/** Photo files stored for a job. */
	public synchronized List<Path> fotos(String trabajo) {
		Trabajo t = trabajos.get(trabajo);
		return t == null ? new ArrayList<Path>() : new ArrayList<>(t.fotos);
	}

	/** Open shift id of a recurso, or null. */
	public synchronized String turno(String recurso) {
		Recurso r = recursos.get(recurso);
		return r == null ? null : r.turno;
	}

	public synchronized boolean disponible(String recurso) {
		Recurso r = recursos.get(recurso);
		return r != null && r.disponible;
	}

	public synchronized boolean enSesion(String recurso) {
		Recurso r = recursos.get(recurso);
		return r != null && r.sesion;
	}

	/** Fields of the last GPS position received for a recurso (trama keys and form fields), or null. */
	public synchronized Map<String, String> posicion(String recurso) {
		Recurso r = recursos.get(recurso);
		return (r == null || r.posicion == null) ? null : Collections.unmodifiableMap(new LinkedHashMap<>(r.posicion));
	}

	/** Cédulas of the workers last registered for a recurso. */
	public synchronized List<String> trabajadores(String recurso) {
		Recurso r = recursos.get(recurso);
		return r == null ? new ArrayList<String>() : new ArrayList<>(r.trabajadores);
	}

	/** Assigns a known job to a recurso, as a dispatcher does before pushing "tasignado" (tests only). */
	public synchronized void asignarTrabajo(String trabajo, String recurso) {
		trabajos.get(trabajo).recurso = recurso;
	}

	// ---------------------------------------------------------------- seed

	private void cargarSemilla() throws IOException {
		JsonObject semilla;
		InputStream in = CompanyServer.class.getResourceAsStream(SEMILLA_RECURSO);
		if (in == null && Files.exists(Paths.get(SEMILLA_ARCHIVO))) {
			in = Files.newInputStream(Paths.get(SEMILLA_ARCHIVO));
		}
		if (in == null) {
			throw new IOException("No se encontró la semilla " + SEMILLA_RECURSO + " ni " + SEMILLA_ARCHIVO);
		}
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			semilla = JsonParser.parseReader(reader).getAsJsonObject();
		}
		for (JsonElement e : semilla.getAsJsonArray("usuarios")) {
			JsonObject u = e.getAsJsonObject();
			Recurso r = new Recurso();
			r.usuario = texto(u, "usuario");
			r.contrasena = texto(u, "contrasena");
			r.vo = u.getAsJsonObject("recurso");
			usuarios.put(r.usuario, r);
			recursos.put(texto(r.vo, "recurso"), r);
		}
		for (Map.Entry<String, JsonElement> e : semilla.getAsJsonObject("maestros").entrySet()) {
			maestros.put(e.getKey(), e.getValue().getAsJsonArray());
		}
		for (Map.Entry<String, JsonElement> e : semilla.getAsJsonObject("trabajos").entrySet()) {
			for (JsonElement j : e.getValue().getAsJsonArray()) {
				Trabajo t = new Trabajo();
				t.recurso = e.getKey();
				t.vo = j.getAsJsonObject();
				trabajos.put(texto(t.vo, "trabajo"), t);
			}
		}
	}

	// ---------------------------------------------------------------- HTTP

	private void atender(HttpExchange ex) throws IOException {
		try {
			Matcher m = RUTA.matcher(ex.getRequestURI().getPath());
			String servlet = m.matches() ? m.group(1) : ex.getRequestURI().getPath();
			byte[] cuerpo = leer(ex.getRequestBody());
			Map<String, String> params = new LinkedHashMap<>();
			String[] archivo = new String[1];
			byte[][] contenido = new byte[1][];
			String tipo = ex.getRequestHeaders().getFirst("Content-Type");
			if (ex.getRequestURI().getRawQuery() != null) {
				leerFormulario(ex.getRequestURI().getRawQuery(), params);
			}
			if (tipo != null && tipo.toLowerCase().startsWith("multipart/form-data")) {
				leerMultipart(cuerpo, tipo, params, archivo, contenido);
			} else {
				leerFormulario(new String(cuerpo, StandardCharsets.UTF_8), params);
			}

			Respuesta r;
			byte[] salida;
			synchronized (this) {
				r = m.matches() ? despachar(servlet, params, archivo[0], contenido[0]) : null;
				if (r == null) {
					r = new Respuesta(404, "Servicio no encontrado: " + servlet);
					r.http = 404;
				}
				String linea = servlet + " -> " + r.est + " " + r.msj;
				log.add(linea);
				System.out.println("[companyserver] " + linea);
				JsonObject json = new JsonObject();
				json.addProperty("eDB", 200);
				json.addProperty("est", r.est);
				json.addProperty("msj", r.msj);
				if (r.datos != null) {
					json.add("datos", r.datos);
				}
				salida = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			ex.sendResponseHeaders(r.http, salida.length);
			ex.getResponseBody().write(salida);
		} finally {
			ex.close();
		}
	}

	/** Returns null for a servlet the app does not call. */
	private Respuesta despachar(String servlet, Map<String, String> p, String archivo, byte[] contenido)
			throws IOException {
		switch (servlet) {
		case "perfil/conexion":
			return new Respuesta(200, "Conexión exitosa");
		case "perfil/login":
			return login(p);
		case "perfil/logout":
			return logout(p);
		case "perfil/salirturno":
			return salirTurno(p);
		case "perfil/disponible":
			return disponible(p);
		case "perfil/gps":
			return gps(p);
		case "maestro/cantidades":
			return cantidades(p);
		case "maestro/descargar":
			return descargarMaestro(p);
		case "trabajo/descargar":
			return descargarTrabajos(p);
		case "trabajo/descargado":
		case "trabajo/iniciar":
		case "trabajo/causalocalizada":
		case "trabajo/regla":
		case "trabajo/apoyo":
		case "trabajo/rechazar":
		case "trabajo/precerrar":
		case "trabajo/fallida":
			return operacionTrabajo(servlet, p);
		case "fileupload/foto":
			return foto(p, archivo, contenido);
		case "trabajadores/registrar":
			return registrarTrabajadores(p);
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- perfil

	private Respuesta login(Map<String, String> p) {
		Recurso r = usuarios.get(p.get("usuario"));
		if (r == null || !r.contrasena.equals(p.get("contrasena"))) {
			return new Respuesta(400, "Usuario o contraseña incorrectos");
		}
		r.turno = String.valueOf(++ultimoTurno);
		r.sesion = true;
		r.disponible = true;
		r.dispositivo = p.get("idispositivo");
		JsonObject vo = r.vo.deepCopy();
		vo.addProperty("index", 0);
		vo.addProperty("disponible", true);
		vo.addProperty("idturno", r.turno);
		vo.addProperty("fecha", ahora());
		JsonArray datos = new JsonArray();
		datos.add(vo);
		return new Respuesta(200, "Bienvenido(a) " + texto(vo, "nombre") + ", turno " + r.turno, datos);
	}

	/** The app sends the recurso id as usuario and the contratista as contrasena. */
	private Respuesta logout(Map<String, String> p) {
		Recurso r = recurso(p.get("usuario"), p.get("contrasena"));
		if (r == null) {
			return new Respuesta(400, "Recurso desconocido");
		}
		r.sesion = false;
		return new Respuesta(200, "Sesión finalizada", new JsonArray());
	}

	private Respuesta salirTurno(Map<String, String> p) {
		Recurso r = recurso(p.get("recurso"), p.get("contratista"));
		if (r == null) {
			return new Respuesta(400, "Recurso desconocido");
		}
		String turno = r.turno;
		r.turno = null;
		r.disponible = false;
		return new Respuesta(200, turno == null ? "No había turno abierto" : "Turno " + turno + " finalizado",
				new JsonArray());
	}

	/**
	 * disponible is the requested new state. Becoming available opens a shift and answers
	 * [recurso, idturno] (the app reads datos[1]); becoming unavailable needs a known motivo,
	 * closes the shift and answers no datos.
	 */
	private Respuesta disponible(Map<String, String> p) {
		Recurso r = recurso(p.get("recurso"), p.get("contratista"));
		if (r == null) {
			return new Respuesta(400, "Recurso desconocido");
		}
		if ("true".equalsIgnoreCase(p.get("disponible"))) {
			if (!r.disponible || r.turno == null) {
				r.turno = String.valueOf(++ultimoTurno);
			}
			r.disponible = true;
			r.motivo = null;
			JsonArray datos = new JsonArray();
			datos.add(texto(r.vo, "recurso"));
			datos.add(r.turno);
			return new Respuesta(200, "Recurso disponible, turno " + r.turno, datos);
		}
		String motivo = p.get("motivo");
		if (buscar("MD", "codigo", motivo) == null) {
			return new Respuesta(400, "Motivo de no disponibilidad no válido");
		}
		r.disponible = false;
		r.motivo = motivo;
		r.turno = null;
		return new Respuesta(200, "Recurso no disponible: " + texto(buscar("MD", "codigo", motivo), "descripcion"));
	}

	/** Last position: the fields of the JSON param trama plus any flat form fields. */
	private Respuesta gps(Map<String, String> p) {
		Map<String, String> pos = new LinkedHashMap<>();
		for (Map.Entry<String, String> e : p.entrySet()) {
			if (!e.getKey().equals("trama")) {
				pos.put(e.getKey(), e.getValue());
			}
		}
		if (p.get("trama") != null) {
			try {
				for (Map.Entry<String, JsonElement> e : JsonParser.parseString(p.get("trama")).getAsJsonObject()
						.entrySet()) {
					JsonElement v = e.getValue();
					pos.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
				}
			} catch (RuntimeException ex) {
				return new Respuesta(400, "Trama inválida");
			}
		}
		Recurso r = recurso(pos.get("recurso"), null);
		if (r == null) {
			r = recurso(pos.get("usu"), null);
		}
		if (r == null) {
			return new Respuesta(400, "Recurso desconocido");
		}
		r.posicion = pos;
		return new Respuesta(200, "Posición de " + texto(r.vo, "recurso") + ": " + pos.get("lat") + ", " + pos.get("lon"));
	}

	// ---------------------------------------------------------------- maestros

	/** datos = [[code, count], ...] as strings; "0" for codes not served (PN, TR, MN...). */
	private Respuesta cantidades(Map<String, String> p) {
		if (recurso(p.get("recurso"), null) == null) {
			return new Respuesta(400, "Recurso desconocido");
		}
		JsonArray pedidos;
		try {
			pedidos = JsonParser.parseString(p.get("maestros")).getAsJsonArray();
		} catch (RuntimeException ex) {
			return new Respuesta(400, "Parámetro maestros inválido");
		}
		JsonArray datos = new JsonArray();
		for (JsonElement e : pedidos) {
			String codigo = e.getAsString();
			JsonArray tabla = maestros.get(codigo);
			JsonArray fila = new JsonArray();
			fila.add(codigo);
			fila.add(String.valueOf(tabla == null ? 0 : tabla.size()));
			datos.add(fila);
		}
		return new Respuesta(200, datos.size() + " maestros consultados", datos);
	}

	/** Page pagina (from 0) of cantidad rows of the master maestro, in seed order. */
	private Respuesta descargarMaestro(Map<String, String> p) {
		if (recurso(p.get("recurso"), p.get("contratista")) == null) {
			return new Respuesta(400, "Recurso desconocido");
		}
		String codigo = p.get("maestro");
		JsonArray tabla = maestros.get(codigo);
		if (tabla == null) {
			return new Respuesta(400, "Maestro no disponible: " + codigo);
		}
		int pagina;
		int cantidad;
		try {
			pagina = Integer.parseInt(p.get("pagina"));
			cantidad = p.get("cantidad") == null ? 200 : Integer.parseInt(p.get("cantidad"));
		} catch (NumberFormatException ex) {
			return new Respuesta(400, "Página o cantidad inválida");
		}
		if (pagina < 0 || cantidad <= 0) {
			return new Respuesta(400, "Página o cantidad inválida");
		}
		JsonArray datos = new JsonArray();
		for (long i = (long) pagina * cantidad; i < Math.min((long) (pagina + 1) * cantidad, tabla.size()); i++) {
			datos.add(tabla.get((int) i));
		}
		return new Respuesta(200, "Maestro " + codigo + " página " + pagina + ": " + datos.size() + " registros", datos);
	}

	// ---------------------------------------------------------------- trabajos

	/** The open jobs (not closed) assigned to the recurso. */
	private Respuesta descargarTrabajos(Map<String, String> p) {
		Recurso r = recurso(p.get("recurso"), p.get("contratista"));
		if (r == null) {
			return new Respuesta(400, "Recurso desconocido");
		}
		JsonArray datos = new JsonArray();
		for (Trabajo t : trabajos.values()) {
			if (t.recurso.equals(texto(r.vo, "recurso")) && rango(texto(t.vo, "estadotrabajo")) < 3) {
				datos.add(t.vo);
			}
		}
		return new Respuesta(200, datos.size() + " trabajos asignados", datos);
	}

	/**
	 * A queued operation (param operacion, or regla for trabajo/regla): a Gson OperacionTrabajoVO.
	 * Its job only moves forward (00 -> 10 -> 20 -> closed), so repeated or late operations
	 * change nothing and still answer 200. Stored in arrival order.
	 */
	private Respuesta operacionTrabajo(String servlet, Map<String, String> p) {
		String clave = servlet.equals("trabajo/regla") ? "regla" : "operacion";
		JsonObject op;
		try {
			op = JsonParser.parseString(p.get(clave)).getAsJsonObject();
		} catch (RuntimeException ex) {
			return new Respuesta(400, "Falta o es inválido el parámetro " + clave);
		}
		String id = texto(op, "trabajo");
		Trabajo t = trabajos.get(id);
		if (t == null) {
			return new Respuesta(400, "El trabajo " + id + " no existe");
		}
		JsonObject causal = null;
		JsonObject regla = null;
		if (servlet.equals("trabajo/causalocalizada")) {
			String codigo = opcion(op, "II", "CA");
			causal = buscar("CS", "codigo", codigo);
			if (causal == null) {
				return new Respuesta(400, "Causal no válida: " + codigo);
			}
		} else if (servlet.equals("trabajo/regla")) {
			regla = buscar("RG", "idregla", texto(op, "codregla"));
			if (regla == null) {
				return new Respuesta(400, "Regla no válida: " + texto(op, "codregla"));
			}
		}
		t.operaciones.add(new String[] { servlet, op.toString() });

		String msj;
		switch (servlet) {
		case "trabajo/descargado":
			for (Trabajo otro : trabajos.values()) {
				if (otro.recurso.equals(t.recurso)) {
					otro.vo.addProperty("visible", otro == t);
				}
			}
			msj = "Trabajo " + id + " seleccionado";
			break;
		case "trabajo/iniciar":
			msj = avanzar(t, "10") ? "Trabajo " + id + " iniciado" : sinCambio(t);
			break;
		case "trabajo/causalocalizada":
			if (avanzar(t, "20")) {
				t.vo.addProperty("manejaReglas", texto(causal, "manejareglas"));
				msj = "Causa " + texto(causal, "codigo") + " localizada en trabajo " + id;
			} else {
				msj = sinCambio(t);
			}
			break;
		case "trabajo/regla":
			int orden = regla.get("orden").getAsInt();
			String actual = texto(t.vo, "indexregla");
			if (actual == null || actual.isEmpty() || Integer.parseInt(actual) < orden) {
				t.vo.addProperty("indexregla", String.valueOf(orden));
			}
			msj = "Regla " + orden + " registrada en trabajo " + id;
			break;
		case "trabajo/apoyo":
			msj = "Orden de apoyo registrada para trabajo " + id;
			break;
		case "trabajo/rechazar":
			msj = avanzar(t, "50") ? "Trabajo " + id + " rechazado" : sinCambio(t);
			break;
		case "trabajo/precerrar":
			msj = avanzar(t, "30") ? "Trabajo " + id + " precerrado" : sinCambio(t);
			break;
		default: // trabajo/fallida
			if (avanzar(t, "40")) {
				msj = "Orden fallida " + id + " registrada";
				String aux = avisoPendiente(t, op);
				if (aux != null) {
					msj += "; el aviso " + aux + " queda como trabajo";
				}
			} else {
				msj = sinCambio(t);
			}
			break;
		}
		return new Respuesta(200, msj);
	}

	/**
	 * After a failed order the app keeps working on its oldest unselected aviso (FA option valor
	 * "false") as a job of type and state "10" carrying the other unselected avisos; the server
	 * opens the same job so that later operations on it are known.
	 */
	private String avisoPendiente(Trabajo t, JsonObject op) {
		List<String> noSeleccionados = new ArrayList<>();
		try {
			for (JsonElement r : op.getAsJsonObject("respuestas").getAsJsonArray("FA")) {
				for (JsonElement o : r.getAsJsonObject().getAsJsonArray("opciones")) {
					if ("false".equals(texto(o.getAsJsonObject(), "valor"))) {
						noSeleccionados.add(texto(o.getAsJsonObject(), "codigo"));
					}
				}
			}
		} catch (RuntimeException ex) {
			return null;
		}
		List<JsonObject> avisos = new ArrayList<>();
		if (t.vo.get("avisos") != null && t.vo.get("avisos").isJsonArray()) {
			for (JsonElement a : t.vo.getAsJsonArray("avisos")) {
				if (noSeleccionados.contains(texto(a.getAsJsonObject(), "trabajo"))) {
					avisos.add(a.getAsJsonObject());
				}
			}
		}
		if (avisos.isEmpty()) {
			return null;
		}
		JsonObject masAntiguo = avisos.get(0);
		for (JsonObject a : avisos) {
			if (texto(a, "fecha").compareTo(texto(masAntiguo, "fecha")) < 0) {
				masAntiguo = a;
			}
		}
		String id = texto(masAntiguo, "trabajo");
		if (trabajos.containsKey(id)) {
			return null;
		}
		Trabajo nuevo = new Trabajo();
		nuevo.recurso = t.recurso;
		nuevo.vo = masAntiguo.deepCopy();
		nuevo.vo.addProperty("tipotrabajo", "10");
		nuevo.vo.addProperty("estadotrabajo", "10");
		JsonArray resto = new JsonArray();
		for (JsonObject a : avisos) {
			if (a != masAntiguo) {
				resto.add(a.deepCopy());
			}
		}
		nuevo.vo.add("avisos", resto);
		trabajos.put(id, nuevo);
		return id;
	}

	/** Multipart: text part trabajo (and tipotrabajo, isRegla, codigoregla, offset) plus the part with a filename. */
	private Respuesta foto(Map<String, String> p, String archivo, byte[] contenido) throws IOException {
		Trabajo t = trabajos.get(p.get("trabajo"));
		if (t == null) {
			return new Respuesta(400, "El trabajo " + p.get("trabajo") + " no existe");
		}
		if (contenido == null) {
			return new Respuesta(400, "No llegó ningún archivo");
		}
		Path destino = carpetaFotos.resolve(p.get("trabajo").replaceAll("[^A-Za-z0-9._-]", "_") + "-"
				+ (++fotosRecibidas) + "-" + archivo.replaceAll("[^A-Za-z0-9._-]", "_"));
		Files.write(destino, contenido);
		t.fotos.add(destino);
		JsonObject registro = new JsonObject();
		for (Map.Entry<String, String> e : p.entrySet()) {
			registro.addProperty(e.getKey(), e.getValue());
		}
		registro.addProperty("archivo", destino.getFileName().toString());
		t.operaciones.add(new String[] { "fileupload/foto", registro.toString() });
		return new Respuesta(200, "Foto " + destino.getFileName() + " recibida ("
				+ contenido.length + " bytes)" + ("S".equals(p.get("isRegla")) ? " regla " + p.get("codigoregla") : ""));
	}

	/** operacion = {trabajadores:[TrabajadorVO], recurso: RecursoVO}; each cédula must be in TRB. */
	private Respuesta registrarTrabajadores(Map<String, String> p) {
		JsonObject op;
		JsonArray lista;
		Recurso r;
		try {
			op = JsonParser.parseString(p.get("operacion")).getAsJsonObject();
			lista = op.getAsJsonArray("trabajadores");
			r = recurso(texto(op.getAsJsonObject("recurso"), "recurso"), null);
		} catch (RuntimeException ex) {
			return new Respuesta(400, "Falta o es inválido el parámetro operacion");
		}
		if (r == null) {
			return new Respuesta(400, "Recurso desconocido");
		}
		if (lista == null || lista.size() == 0) {
			return new Respuesta(400, "No se enviaron trabajadores");
		}
		JsonArray cedulas = new JsonArray();
		for (JsonElement e : lista) {
			String cedula = texto(e.getAsJsonObject(), "cedula");
			if (buscar("TRB", "cedula", cedula) == null) {
				return new Respuesta(400, "No existe trabajador con cédula " + cedula);
			}
			cedulas.add(cedula);
		}
		r.trabajadores.clear();
		for (JsonElement c : cedulas) {
			r.trabajadores.add(c.getAsString());
		}
		String celular = texto(op.getAsJsonObject("recurso"), "celular");
		if (celular != null) {
			r.vo.addProperty("celular", celular);
		}
		return new Respuesta(200, cedulas.size() + " trabajadores registrados para " + texto(r.vo, "recurso"), cedulas);
	}

	// ---------------------------------------------------------------- helpers

	/** "00" 0, "10" 1, "20" 2, closed (30 precerrado, 40 fallida, 50 rechazado) 3. */
	private static int rango(String estado) {
		if ("00".equals(estado)) {
			return 0;
		}
		if ("10".equals(estado)) {
			return 1;
		}
		if ("20".equals(estado)) {
			return 2;
		}
		return 3;
	}

	/** Moves the job to estado only if that is further on; true if it moved. */
	private static boolean avanzar(Trabajo t, String estado) {
		if (rango(estado) > rango(texto(t.vo, "estadotrabajo"))) {
			t.vo.addProperty("estadotrabajo", estado);
			return true;
		}
		return false;
	}

	private static String sinCambio(Trabajo t) {
		return "Trabajo " + texto(t.vo, "trabajo") + " ya en estado " + texto(t.vo, "estadotrabajo") + ", sin cambios";
	}

	/** Recurso by id (or usuario), checking the contratista when one is given. */
	private Recurso recurso(String id, String contratista) {
		Recurso r = id == null ? null : recursos.get(id);
		if (r == null && id != null) {
			r = usuarios.get(id);
		}
		if (r != null && contratista != null && !contratista.equals(texto(r.vo, "contratista"))) {
			return null;
		}
		return r;
	}

	private JsonObject buscar(String maestro, String campo, String valor) {
		if (valor != null && maestros.get(maestro) != null) {
			for (JsonElement e : maestros.get(maestro)) {
				if (valor.equals(texto(e.getAsJsonObject(), campo))) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** codigo of the first option of the answer codigo in item of the respuestas map, or null. */
	private static String opcion(JsonObject op, String item, String codigo) {
		try {
			for (JsonElement r : op.getAsJsonObject("respuestas").getAsJsonArray(item)) {
				if (codigo.equals(texto(r.getAsJsonObject(), "codigo"))) {
					return texto(r.getAsJsonObject().getAsJsonArray("opciones").get(0).getAsJsonObject(), "codigo");
				}
			}
		} catch (RuntimeException ex) {
			// missing or malformed: no option
		}
		return null;
	}

	private static String texto(JsonObject o, String campo) {
		JsonElement e = o == null ? null : o.get(campo);
		return (e == null || e.isJsonNull()) ? null : e.getAsString();
	}

	private static String ahora() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static byte[] leer(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void leerFormulario(String cuerpo, Map<String, String> params) {
		for (String par : cuerpo.split("&")) {
			if (par.isEmpty()) {
				continue;
			}
			int i = par.indexOf('=');
			String k = i < 0 ? par : par.substring(0, i);
			String v = i < 0 ? "" : par.substring(i + 1);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** Text parts go to params; the (first) part with a filename to archivo/contenido. */
	private static void leerMultipart(byte[] cuerpo, String tipo, Map<String, String> params, String[] archivo,
			byte[][] contenido) {
		Matcher mb = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(tipo);
		if (!mb.find()) {
			return;
		}
		byte[] limite = ("--" + mb.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] separador = ("\r\n--" + mb.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indice(cuerpo, limite, 0);
		while (pos >= 0) {
			pos += limite.length;
			if (pos + 1 < cuerpo.length && cuerpo[pos] == '-' && cuerpo[pos + 1] == '-') {
				break;
			}
			pos += 2; // CRLF after the boundary
			int finCabecera = indice(cuerpo, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
			if (finCabecera < 0) {
				break;
			}
			int fin = indice(cuerpo, separador, finCabecera + 4);
			if (fin < 0) {
				break;
			}
			String cabecera = new String(cuerpo, pos, finCabecera - pos, StandardCharsets.UTF_8);
			byte[] datos = new byte[fin - finCabecera - 4];
			System.arraycopy(cuerpo, finCabecera + 4, datos, 0, datos.length);
			Matcher nombre = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(cabecera);
			Matcher nombreArchivo = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(cabecera);
			if (nombreArchivo.find()) {
				if (contenido[0] == null) {
					archivo[0] = nombreArchivo.group(1);
					contenido[0] = datos;
				}
			} else if (nombre.find()) {
				params.put(nombre.group(1), new String(datos, StandardCharsets.UTF_8));
			}
			pos = fin + 2; // points at the next "--boundary"
		}
	}

	private static int indice(byte[] datos, byte[] buscado, int desde) {
		for (int i = Math.max(desde, 0); i <= datos.length - buscado.length; i++) {
			int j = 0;
			while (j < buscado.length && datos[i + j] == buscado[j]) {
				j++;
			}
			if (j == buscado.length) {
				return i;
			}
		}
		return -1;
	}
}
