// Stand-in for the app's converter service (its `…/uploadv1/…` endpoints), which can't be had: a
// small HTTP server on localhost that takes the requests FileConverter sends (upload each file of a
// job, process the job, download each result; incConverted) and does the conversion for real with
// Apache PDFBox (PDF, images, merge, split, lock, unlock, compress), java.util.zip (ZIP) and, when
// `soffice` is installed, LibreOffice headless (office formats); without it office formats are
// refused. Run: `java converter.ConverterServer [port]`, or ConverterServer.start(0) in a test.
package converter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Each request goes through handle, which merges the URL query fields with either the multipart
 * parts (parts with a filename become files) or a non-empty body read as form fields, calls one
 * endpoint, and turns a Refused into its own status and any other exception into 422 with a JSON
 * error. Jobs live only in memory, keyed by a random UUID that upload returns, and a later upload
 * carrying that jobId adds files to the same job. process must come after upload: it converts the
 * first uploaded file (all files for images and merge) and replaces the job's earlier outputs,
 * whose names download then serves.
 */
public final class ConverterServer {

    /** The files uploaded to a job, in upload order, and the results once processed. */
    private static final class Job {
        final Map<String, byte[]> inputs = new LinkedHashMap<>();
        final Map<String, byte[]> outputs = new LinkedHashMap<>();
    }

    /** A refusal sent back to the app with its HTTP status and message. */
    private static final class Refused extends Exception {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final HttpServer server;
    private final Map<String, Job> jobs = new ConcurrentHashMap<>();
    /** What incConverted was told, per conversion type. */
    public final Map<String, Integer> converted = new ConcurrentHashMap<>();
    /** Number of files received by upload. */
    public volatile int uploads;

    private ConverterServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/uploadv1/upload", ex -> handle(ex, this::upload));
        server.createContext("/uploadv1/process", ex -> handle(ex, this::process));
        server.createContext("/uploadv1/download", ex -> handle(ex, this::download));
        server.createContext("/uploadv1/incConverted", ex -> handle(ex, this::incConverted));
        server.start();
    }

    /** Starts a server on localhost; port 0 takes a free one. */
    public static ConverterServer start(int port) throws IOException {
        return new ConverterServer(port);
    }

    public static void main(String[] args) throws IOException {
        ConverterServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("converter stand-in on " + s.url());
    }

    /** The base address the app is pointed at (system property converter.url). */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private interface Handler {
        byte[] run(HttpExchange ex, Map<String, String> fields, Map<String, byte[]> files) throws Exception;
    }

    private void handle(HttpExchange ex, Handler handler) throws IOException {
        int status = 200;
        byte[] reply;
        String type = "application/json";
        try {
            Map<String, String> fields = new LinkedHashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), fields);
            byte[] body = ex.getRequestBody().readAllBytes();
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), fields, files);
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), fields);
            }
            reply = handler.run(ex, fields, files);
            if (ex.getRequestURI().getPath().endsWith("/download")) type = "application/octet-stream";
        } catch (Refused e) {
            status = e.status;
            reply = error(e.getMessage());
        } catch (Exception e) {
            status = 422;
            reply = error("Conversion failed: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }

    private static byte[] error(String message) {
        return ("{\"error\":\"" + message.replace("\\", "\\\\").replace("\"", "'") + "\"}")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static void parseQuery(String query, Map<String, String> fields) {
        if (query == null) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** multipart/form-data: plain parts go to fields, parts with a filename to files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields,
                                       Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            String part = new String(body, start, next - start, StandardCharsets.ISO_8859_1);
            int headerEnd = part.indexOf("\r\n\r\n");
            String headers = part.substring(0, headerEnd);
            byte[] content = java.util.Arrays.copyOfRange(body, start + headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            if (filename != null) {
                files.put(new String(filename.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), content);
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // --- endpoints ---------------------------------------------------------------------------

    /** Adds the uploaded file to the job named by jobId, or to a new job; answers the job id. */
    private byte[] upload(HttpExchange ex, Map<String, String> fields, Map<String, byte[]> files) throws Refused {
        if (files.isEmpty()) throw new Refused(400, "No file");
        String id = fields.getOrDefault("jobId", "");
        if (id.isEmpty() || !jobs.containsKey(id)) {
            id = UUID.randomUUID().toString();
            jobs.put(id, new Job());
        }
        jobs.get(id).inputs.putAll(files);
        uploads += files.size();
        return ("{\"jobId\":\"" + id + "\"}").getBytes(StandardCharsets.UTF_8);
    }

    /** Runs the conversion named by conversionType on the job's files; answers the result names. */
    private byte[] process(HttpExchange ex, Map<String, String> fields, Map<String, byte[]> files) throws Exception {
        Job job = jobs.get(fields.getOrDefault("jobId", ""));
        if (job == null || job.inputs.isEmpty()) throw new Refused(404, "No such job");
        convert(fields.getOrDefault("conversionType", ""), job, fields.getOrDefault("password", ""),
                fields.getOrDefault("ranges", ""));
        StringBuilder names = new StringBuilder();
        for (String name : job.outputs.keySet()) {
            names.append(names.length() == 0 ? "" : ",").append('"').append(name.replace("\"", "'")).append('"');
        }
        return ("{\"files\":[" + names + "]}").getBytes(StandardCharsets.UTF_8);
    }

    private byte[] download(HttpExchange ex, Map<String, String> fields, Map<String, byte[]> files) throws Refused {
        Job job = jobs.get(fields.getOrDefault("jobId", ""));
        byte[] data = job == null ? null : job.outputs.get(fields.getOrDefault("name", ""));
        if (data == null) throw new Refused(404, "No such file");
        return data;
    }

    private byte[] incConverted(HttpExchange ex, Map<String, String> fields, Map<String, byte[]> files) {
        converted.merge(fields.getOrDefault("conversionType", ""),
                Integer.parseInt(fields.getOrDefault("countToInc", "0")), Integer::sum);
        return "{\"status\":true}".getBytes(StandardCharsets.UTF_8);
    }

    // --- conversions -------------------------------------------------------------------------

    private static String base(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private void convert(String tool, Job job, String password, String ranges) throws Exception {
        String first = job.inputs.keySet().iterator().next();
        byte[] input = job.inputs.get(first);
        Map<String, byte[]> out = job.outputs;
        out.clear();
        switch (tool) {
            case "tools_generate_pdf_from_jpg":
            case "tools_generate_pdf_from_png":
                out.put(base(first) + ".pdf", imagesToPdf(new ArrayList<>(job.inputs.values())));
                break;
            case "tools_generate_pdf_from_zip":
                out.put(base(first) + ".pdf", imagesToPdf(unzip(input)));
                break;
            case "tools_generate_pdf_from_doc":
            case "tools_generate_pdf_from_xls":
            case "tools_generate_pdf_from_ppt":
                out.put(base(first) + ".pdf", office(first, input, "pdf", null));
                break;
            case "tools_convert_pdf_to_doc":
                out.put(base(first) + ".docx", office(first, input, "docx", "writer_pdf_import"));
                break;
            case "tools_convert_pdf_to_xls":
                out.put(base(first) + ".xlsx", office(base(first) + ".csv", pdfToCsv(input), "xlsx", null));
                break;
            case "tools_convert_pdf_to_ppt":
                out.put(base(first) + ".pptx", office(first, input, "pptx", "impress_pdf_import"));
                break;
            case "tools_convert_pdf_to_jpg":
            case "tools_convert_pdf_to_png":
                String format = tool.endsWith("jpg") ? "jpg" : "png";
                try (PDDocument pdf = Loader.loadPDF(input)) {
                    PDFRenderer renderer = new PDFRenderer(pdf);
                    for (int i = 0; i < pdf.getNumberOfPages(); i++) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        ImageIO.write(renderer.renderImageWithDPI(i, 100), format, bytes);
                        out.put(base(first) + "_" + (i + 1) + "." + format, bytes.toByteArray());
                    }
                }
                break;
            case "tools_convert_pdf_to_zip":
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
                    zip.putNextEntry(new ZipEntry(first));
                    zip.write(input);
                    zip.closeEntry();
                }
                out.put(base(first) + ".zip", zipped.toByteArray());
                break;
            case "tools_secure_encrypt_pdf":
                try (PDDocument pdf = Loader.loadPDF(input)) {
                    StandardProtectionPolicy policy = new StandardProtectionPolicy(password, password, new AccessPermission());
                    policy.setEncryptionKeyLength(256);
                    pdf.protect(policy);
                    out.put(base(first) + "_locked.pdf", save(pdf));
                }
                break;
            case "tools_secure_decrypt_pdf":
                try (PDDocument pdf = Loader.loadPDF(input, password)) {
                    pdf.setAllSecurityToBeRemoved(true);
                    out.put(base(first) + "_unlocked.pdf", save(pdf));
                } catch (InvalidPasswordException e) {
                    throw new Refused(401, "The password is incorrect");
                }
                break;
            case "tools_pdftools_merge_pdf":
                PDFMergerUtility merger = new PDFMergerUtility();
                for (byte[] pdf : job.inputs.values()) merger.addSource(new RandomAccessReadBuffer(pdf));
                ByteArrayOutputStream merged = new ByteArrayOutputStream();
                merger.setDestinationStream(merged);
                merger.mergeDocuments(null);
                out.put(base(first) + "_merged.pdf", merged.toByteArray());
                break;
            case "tools_pdftools_split_pdf":
                try (PDDocument pdf = Loader.loadPDF(input)) {
                    for (String range : ranges.split(",")) {
                        String[] ends = range.trim().split("-");
                        int from = Integer.parseInt(ends[0].trim());
                        int to = Integer.parseInt(ends[ends.length - 1].trim());
                        if (from < 1 || to > pdf.getNumberOfPages() || from > to) {
                            throw new Refused(400, "Invalid range " + range);
                        }
                        try (PDDocument part = new PDDocument()) {
                            for (int i = from - 1; i < to; i++) part.importPage(pdf.getPage(i));
                            out.put(base(first) + "_" + range.trim() + ".pdf", save(part));
                        }
                    }
                }
                break;
            case "tools_optimise_pdf_to_compress":
                try (PDDocument pdf = Loader.loadPDF(input)) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    pdf.save(bytes, CompressParameters.DEFAULT_COMPRESSION);
                    out.put(base(first) + "_compressed.pdf", bytes.toByteArray());
                }
                break;
            default:
                throw new Refused(400, "Unknown conversion " + tool);
        }
    }

    private static byte[] save(PDDocument pdf) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        pdf.save(bytes);
        return bytes.toByteArray();
    }

    /** One page per image, each page the size of its image. */
    private static byte[] imagesToPdf(List<byte[]> images) throws Exception {
        if (images.isEmpty()) throw new Refused(400, "No image");
        try (PDDocument pdf = new PDDocument()) {
            for (byte[] data : images) {
                PDImageXObject image = PDImageXObject.createFromByteArray(pdf, data, null);
                PDPage page = new PDPage(new PDRectangle(image.getWidth(), image.getHeight()));
                pdf.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(pdf, page)) {
                    content.drawImage(image, 0, 0);
                }
            }
            return save(pdf);
        }
    }

    /** The image entries of a ZIP, in archive order. */
    private static List<byte[]> unzip(byte[] zip) throws IOException {
        List<byte[]> images = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new java.io.ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (entry.getName().toLowerCase().matches(".*\\.(png|jpe?g)$")) images.add(in.readAllBytes());
            }
        }
        return images;
    }

    /** The PDF's text as CSV: a row per line, a cell per run of text between wide gaps. */
    private static byte[] pdfToCsv(byte[] input) throws IOException {
        try (PDDocument pdf = Loader.loadPDF(input)) {
            StringBuilder csv = new StringBuilder();
            for (String line : new PDFTextStripper().getText(pdf).split("\\R")) {
                List<String> cells = new ArrayList<>();
                for (String cell : line.trim().split("\\s{2,}|\\t")) cells.add('"' + cell.replace("\"", "\"\"") + '"');
                csv.append(String.join(",", cells)).append('\n');
            }
            return csv.toString().getBytes(StandardCharsets.UTF_8);
        }
    }

    /** Converts through LibreOffice headless, when it is installed. */
    private static byte[] office(String name, byte[] input, String format, String filter) throws Exception {
        if (!new File("/usr/bin/soffice").exists()) {
            throw new Refused(415, "Office formats are not converted by this stand-in");
        }
        File dir = Files.createTempDirectory("convert").toFile();
        try {
            File source = new File(dir, "in_" + name.replaceAll("[^A-Za-z0-9._-]", "_"));
            Files.write(source.toPath(), input);
            List<String> command = new ArrayList<>(List.of("/usr/bin/soffice", "--headless",
                    "-env:UserInstallation=file://" + dir.getAbsolutePath() + "/profile"));
            if (filter != null) command.add("--infilter=" + filter);
            command.addAll(List.of("--convert-to", format, "--outdir", dir.getAbsolutePath(), source.getAbsolutePath()));
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            try (InputStream log = process.getInputStream()) {
                log.readAllBytes();
            }
            process.waitFor(2, TimeUnit.MINUTES);
            File result = new File(dir, base(source.getName()) + "." + format);
            if (!result.exists()) throw new Refused(422, "Conversion failed");
            return Files.readAllBytes(result.toPath());
        } finally {
            try (java.util.stream.Stream<java.nio.file.Path> walk = Files.walk(dir.toPath())) {
                walk.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
    }
}
