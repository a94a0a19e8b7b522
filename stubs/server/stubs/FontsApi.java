// Replacement of the fountains API, which can't be reached here: a small server on this machine (port
// 80, HTTP over the JDK's server) that answers the app's own URLs from the data files in stubs/data, keeps
// comments, ratings and positions in memory, serves placeholder photos, thumbnails and songs, and answers
// SNTP on UDP 123 with this machine's clock. stubs/hosts points the app's host names here.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class FontsApi {

    private static final TimeZone MADRID = TimeZone.getTimeZone("Europe/Madrid");
    private static final String BASE = "http://appfonts.bcn.cat";
    private static FontsApi instance;

    private final Path data;
    private final long started = System.currentTimeMillis();
    private final Map<String, List<JSONObject>> comentarios = new HashMap<>();
    private final Map<String, List<Integer>> valoraciones = new HashMap<>();
    /** Every request line received, and every position posted, in order. */
    public final List<String> peticiones = new CopyOnWriteArrayList<>();
    public final List<String> posiciones = new CopyOnWriteArrayList<>();
    /** Paths that a test takes out of service: they answer 503 with a JSON error body. */
    public final List<String> caidos = new CopyOnWriteArrayList<>();

    private FontsApi(Path data) {
        this.data = data;
    }

    /** Starts the server once per JVM (port 80 and UDP 123 on 127.0.0.1) and returns it. */
    public static synchronized FontsApi start() throws Exception {
        if (instance != null) return instance;
        FontsApi api = new FontsApi(Paths.get(System.getProperty("fonts.data", "stubs/data")));
        api.cargaEstado();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        server.createContext("/", api::atiende);
        server.start();
        DatagramSocket ntp = new DatagramSocket(123, InetAddress.getLoopbackAddress());
        Thread sntp = new Thread(() -> api.respondeSntp(ntp), "sntp");
        sntp.setDaemon(true);
        sntp.start();
        instance = api;
        return api;
    }

    private void cargaEstado() throws Exception {
        JSONObject detalles = leeObjeto("detalles.json");
        for (java.util.Iterator<String> ids = detalles.keys(); ids.hasNext(); ) {
            String id = ids.next();
            JSONObject detalle = detalles.getJSONObject(id);
            List<JSONObject> lista = new ArrayList<>();
            JSONArray dados = detalle.getJSONArray("comentarios");
            for (int i = 0; i < dados.length(); i++) lista.add(dados.getJSONObject(i));
            comentarios.put(id, lista);
            List<Integer> notas = new ArrayList<>();
            JSONArray v = detalle.getJSONArray("valoraciones");
            for (int i = 0; i < v.length(); i++) notas.add(v.getInt(i));
            valoraciones.put(id, notas);
        }
    }

    private void atiende(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        peticiones.add(exchange.getRequestMethod() + " " + path);
        try {
            String[] partes = path.split("/");
            String ultimo = partes.length > 0 ? partes[partes.length - 1] : "";
            if (caidos.contains(path)) {
                responde(exchange, 503, "application/json", "{\"error\":\"unavailable\"}");
            } else if (path.startsWith("/_api/fuentes/getfuentessince")) {
                responde(exchange, 200, "application/json", fuentesDesde(path.endsWith("getfuentessince/") ? null : ultimo).toString());
            } else if (path.equals("/_api/fuentes/getfuentetipos/")) {
                responde(exchange, 200, "application/json", envuelve(leeArray("tipos.json"), "Fuentetipo").toString());
            } else if (path.startsWith("/_api/fuentes/getfuentecomentariosvaloracionfotosvideos/")) {
                JSONObject detalles = detalles(ultimo);
                if (detalles == null) responde(exchange, 404, "text/plain", "no such fountain");
                else responde(exchange, 200, "application/json", detalles.toString());
            } else if (path.startsWith("/_api/fuentes/getfuentecoreografias/")) {
                responde(exchange, 200, "application/json", coreografias(ultimo).toString());
            } else if (path.startsWith("/_api/fuentes/set") && "POST".equals(exchange.getRequestMethod())) {
                recibe(ultimo, formulario(exchange));
                responde(exchange, 200, "application/json", "{\"ok\":true}");
            } else if (path.startsWith("/fotos/") || path.startsWith("/vi/")) {
                responde(exchange, 200, "image/png", imagen(path.hashCode()));
            } else if (path.startsWith("/audio/") && path.endsWith(".mp3")) {
                responde(exchange, 200, "audio/mpeg", silencioMp3());
            } else if (path.startsWith("/info/")) {
                responde(exchange, 200, "text/html", "<html><body><h1>" + ultimo + "</h1></body></html>");
            } else {
                responde(exchange, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            responde(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    /** The fountains changed after {hora} (yyyyMMddHHmmss); without one, all of them. */
    JSONObject fuentesDesde(String hora) throws Exception {
        JSONArray todas = leeArray("fuentes.json");
        JSONArray cambiadas = new JSONArray();
        for (int i = 0; i < todas.length(); i++) {
            JSONObject fuente = new JSONObject(todas.getJSONObject(i).toString());
            String modificado = (String) fuente.remove("modificado");
            if (hora == null || modificado.compareTo(hora) > 0) cambiadas.put(new JSONObject().put("Fuente", fuente));
        }
        return new JSONObject().put("hora", fecha("yyyyMMddHHmmss", System.currentTimeMillis())).put("fuentes", cambiadas);
    }

    JSONObject detalles(String id) throws Exception {
        JSONObject fuente = buscaFuente(id);
        if (fuente == null) return null;
        JSONObject detalle = leeObjeto("detalles.json").optJSONObject(id);
        JSONObject respuesta = new JSONObject();
        respuesta.put("valoracion", media(id));
        List<JSONObject> lista;
        synchronized (this) {
            lista = new ArrayList<>(comentarios.getOrDefault(id, Collections.emptyList()));
        }
        lista.sort((a, b) -> b.optString("created").compareTo(a.optString("created")));
        respuesta.put("Fuentecomentario", envuelve(new JSONArray(lista), "Fuentecomentario"));
        JSONArray fotos = new JSONArray();
        JSONArray videos = new JSONArray();
        if (detalle != null) {
            JSONArray f = detalle.getJSONArray("fotos"), v = detalle.getJSONArray("videos");
            for (int i = 0; i < f.length(); i++) fotos.put(new JSONObject().put("url", BASE + "/fotos/" + f.get(i)));
            for (int i = 0; i < v.length(); i++) videos.put(new JSONObject().put("url", v.get(i)));
        }
        respuesta.put("Fuentefoto", envuelve(fotos, "Fuentefoto"));
        respuesta.put("Fuentevideo", envuelve(videos, "Fuentevideo"));
        respuesta.put("Permitircomentarios", detalle != null && detalle.getBoolean("permitir_comentarios"));
        respuesta.put("Permitircoreografias", fuente.getBoolean("permitir_coreografias"));
        return new JSONObject().put("fuente", respuesta);
    }

    /** The mean of the ratings received, one decimal, or null when there is none. */
    private synchronized Object media(String id) {
        List<Integer> notas = valoraciones.getOrDefault(id, Collections.emptyList());
        if (notas.isEmpty()) return JSONObject.NULL;
        double suma = 0;
        for (int nota : notas) suma += nota;
        return String.format(java.util.Locale.US, "%.1f", suma / notas.size());
    }

    /**
     * The fountain's shows, each on its day (days from the server's start) at its hour, or starting a
     * minute before the server's start ("ahora"); its songs follow one another from the show's start.
     */
    JSONArray coreografias(String id) throws Exception {
        JSONArray shows = leeObjeto("coreografias.json").optJSONArray(id);
        JSONArray respuesta = new JSONArray();
        if (shows == null) return respuesta;
        for (int i = 0; i < shows.length(); i++) {
            JSONObject show = shows.getJSONObject(i);
            long inicio;
            if ("ahora".equals(show.getString("inicio"))) {
                inicio = (started / 1000 - 60) * 1000;
            } else {
                Calendar dia = Calendar.getInstance(MADRID);
                dia.setTimeInMillis(started);
                dia.add(Calendar.DAY_OF_MONTH, show.getInt("dia"));
                String[] hms = show.getString("inicio").split(":");
                dia.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hms[0]));
                dia.set(Calendar.MINUTE, Integer.parseInt(hms[1]));
                dia.set(Calendar.SECOND, Integer.parseInt(hms[2]));
                dia.set(Calendar.MILLISECOND, 0);
                inicio = dia.getTimeInMillis();
            }
            JSONArray canciones = new JSONArray();
            long momento = inicio;
            JSONArray lista = show.getJSONArray("canciones");
            for (int j = 0; j < lista.length(); j++) {
                JSONArray cancion = lista.getJSONArray(j);
                long duracion = cancion.getLong(2);
                canciones.put(new JSONObject()
                        .put("horario_inicio", fecha("yyyy-MM-dd HH:mm:ss", momento))
                        .put("horario_fin", fecha("yyyy-MM-dd HH:mm:ss", momento + duracion * 1000))
                        .put("ref_pase", show.getString("id") + "-" + (j + 1))
                        .put("duracion", String.valueOf(duracion))
                        .put("urlaudio", BASE + "/audio/" + show.getString("id") + "_" + (j + 1) + ".mp3")
                        .put("nombreaudio", cancion.getString(0))
                        .put("autoraudio", cancion.getString(1)));
                momento += duracion * 1000;
            }
            JSONArray titulo = show.getJSONArray("titulo");
            JSONObject datos = new JSONObject()
                    .put("id", show.getString("id")).put("ref_prog", "P" + show.getString("id"))
                    .put("hora_inicio", fecha("yyyy-MM-dd HH:mm:ss", inicio))
                    .put("hora_fin", fecha("yyyy-MM-dd HH:mm:ss", momento))
                    .put("titulo_es", titulo.getString(0)).put("titulo_en", titulo.getString(1)).put("titulo_ca", titulo.getString(2))
                    .put("informacion_es", titulo.getString(0) + ".").put("informacion_en", titulo.getString(1) + ".")
                    .put("informacion_ca", titulo.getString(2) + ".");
            respuesta.put(new JSONObject().put("Fuentecoreografia", datos).put("Fuentecoreografiahorario", canciones));
        }
        return respuesta;
    }

    private synchronized void recibe(String que, Map<String, String> campos) throws Exception {
        String id = campos.get("fuente_id");
        if ("setfuentecomentario".equals(que)) {
            comentarios.computeIfAbsent(id, k -> new ArrayList<>()).add(new JSONObject()
                    .put("texto", campos.get("texto")).put("created", fecha("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())));
        } else if ("setfuentevaloracion".equals(que)) {
            valoraciones.computeIfAbsent(id, k -> new ArrayList<>()).add(Integer.parseInt(campos.get("valoracion")));
        } else if ("setuserposition".equals(que)) {
            posiciones.add(campos.get("latitud") + "," + campos.get("longitud"));
            System.out.println("FontsApi: user position " + campos.get("latitud") + "," + campos.get("longitud"));
        }
    }

    private JSONObject buscaFuente(String id) throws Exception {
        JSONArray todas = leeArray("fuentes.json");
        for (int i = 0; i < todas.length(); i++) {
            if (todas.getJSONObject(i).getString("id").equals(id)) return todas.getJSONObject(i);
        }
        return null;
    }

    private static JSONArray envuelve(JSONArray lista, String clave) throws Exception {
        JSONArray envueltos = new JSONArray();
        for (int i = 0; i < lista.length(); i++) envueltos.put(new JSONObject().put(clave, lista.get(i)));
        return envueltos;
    }

    private static String fecha(String formato, long millis) {
        SimpleDateFormat f = new SimpleDateFormat(formato);
        f.setTimeZone(MADRID);
        return f.format(new Date(millis));
    }

    private JSONArray leeArray(String fichero) throws Exception {
        return new JSONArray(new String(Files.readAllBytes(data.resolve(fichero)), StandardCharsets.UTF_8));
    }

    private JSONObject leeObjeto(String fichero) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(data.resolve(fichero)), StandardCharsets.UTF_8));
    }

    private static Map<String, String> formulario(HttpExchange exchange) throws Exception {
        String cuerpo = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> campos = new HashMap<>();
        for (String par : cuerpo.split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0) campos.put(URLDecoder.decode(par.substring(0, igual), "UTF-8"), URLDecoder.decode(par.substring(igual + 1), "UTF-8"));
        }
        return campos;
    }

    private static void responde(HttpExchange exchange, int codigo, String tipo, Object cuerpo) throws IOException {
        byte[] bytes = cuerpo instanceof byte[] ? (byte[]) cuerpo : cuerpo.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", tipo + (cuerpo instanceof byte[] ? "" : "; charset=utf-8"));
        exchange.sendResponseHeaders(codigo, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A plain 160x120 PNG in one colour picked from the path. */
    public static byte[] imagen(int semilla) throws Exception {
        int ancho = 160, alto = 120;
        byte[] crudo = new byte[alto * (1 + ancho * 3)];
        byte r = (byte) (0x40 + (semilla & 0x7F)), g = (byte) (0x40 + ((semilla >> 7) & 0x7F)), b = (byte) (0x40 + ((semilla >> 14) & 0x7F));
        for (int y = 0, k = 0; y < alto; y++) {
            crudo[k++] = 0;
            for (int x = 0; x < ancho; x++) { crudo[k++] = r; crudo[k++] = g; crudo[k++] = b; }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(crudo);
        deflater.finish();
        ByteArrayOutputStream comprimido = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) comprimido.write(buffer, 0, deflater.deflate(buffer));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        trozo(png, "IHDR", new byte[]{0, 0, 0, (byte) ancho, 0, 0, 0, (byte) alto, 8, 2, 0, 0, 0});
        trozo(png, "IDAT", comprimido.toByteArray());
        trozo(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void trozo(ByteArrayOutputStream png, String tipo, byte[] datos) throws Exception {
        png.write(new byte[]{(byte) (datos.length >> 24), (byte) (datos.length >> 16), (byte) (datos.length >> 8), (byte) datos.length});
        byte[] t = tipo.getBytes(StandardCharsets.US_ASCII);
        png.write(t);
        png.write(datos);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(datos);
        long c = crc.getValue();
        png.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    /** One second of silence: 38 MPEG-1 Layer III frames at 128 kbit/s, 44.1 kHz, each 417 bytes of zeros after its header. */
    static byte[] silencioMp3() {
        byte[] mp3 = new byte[38 * 417];
        for (int i = 0; i < 38; i++) {
            mp3[i * 417] = (byte) 0xFF;
            mp3[i * 417 + 1] = (byte) 0xFB;
            mp3[i * 417 + 2] = (byte) 0x90;
            mp3[i * 417 + 3] = (byte) 0x64;
        }
        return mp3;
    }

    /** SNTP server mode: stratum 1, the request's transmit time as originate, this clock's time as receive and transmit. */
    private void respondeSntp(DatagramSocket socket) {
        byte[] buffer = new byte[48];
        while (!socket.isClosed()) {
            try {
                DatagramPacket peticion = new DatagramPacket(buffer, buffer.length);
                socket.receive(peticion);
                long ahora = System.currentTimeMillis();
                byte[] respuesta = new byte[48];
                // The version is always 3 whatever the request sends, where a standard SNTP server
                // copies the client's version number into its reply.
                respuesta[0] = 0x1C; // LI 0, version 3, mode 4 (server)
                // Claims stratum 1 but leaves the reference identifier, reference timestamp, poll,
                // precision, root delay and root dispersion at zero, fields that a standard
                // stratum-1 server fills in.
                respuesta[1] = 1;
                System.arraycopy(buffer, 40, respuesta, 24, 8);
                marca(respuesta, 32, ahora);
                marca(respuesta, 40, ahora);
                socket.send(new DatagramPacket(respuesta, respuesta.length, peticion.getSocketAddress()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void marca(byte[] buffer, int offset, long millis) {
        long segundos = millis / 1000 + 2208988800L;
        long fraccion = (millis % 1000) * 0x100000000L / 1000;
        for (int i = 3; i >= 0; i--) { buffer[offset + i] = (byte) segundos; segundos >>= 8; }
        for (int i = 7; i >= 4; i--) { buffer[offset + i] = (byte) fraccion; fraccion >>= 8; }
    }
}
