/*
 * Serves IPP over HTTP on a free port and, unless unadvertised, announces it over mDNS. Each
 * request is decoded with jipp, its operation name is logged, and it is answered from fixed
 * attributes plus the state given to setState. Unlike a real printer, it never prints: Print-Job
 * documents are only kept in memory, and any operation other than three gets
 * server-error-operation-not-supported, including Get-Jobs and Cancel-Job, which IPP printers must
 * support.
 */
package stubs.printer;

import com.hp.jipp.encoding.AttributeGroup;
import com.hp.jipp.encoding.IppInputStream;
import com.hp.jipp.encoding.IppPacket;
import com.hp.jipp.encoding.Tag;
import com.hp.jipp.model.JobState;
import com.hp.jipp.model.Operation;
import com.hp.jipp.model.PrinterState;
import com.hp.jipp.model.Status;
import com.hp.jipp.model.Types;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/**
 * Stands in for a network printer on the local network: an IPP server (jipp, at
 * http://ADDRESS:PORT/ipp/print) answering Get-Printer-Attributes with its make, model, state and
 * supported formats, and accepting Print-Job (the documents are kept); and an mDNS (JmDNS)
 * advertisement of {@code _ipp._tcp.local.} with the TXT keys printers send (usb_MFG, usb_MDL,
 * product, rp, ty, UUID), so that the app's own discovery finds it. It listens on the address it
 * advertises: the first IPv4 interface that can multicast, else 127.0.0.1.
 */
public class IppPrinterStandIn {
    public static final String RESOURCE = "ipp/print";

    /** A document the printer was sent. */
    public static class Job {
        public final int id;
        public final String name;
        public final String format;
        public final byte[] document;

        Job(int id, String name, String format, byte[] document) {
            this.id = id;
            this.name = name;
            this.format = format;
            this.document = document;
        }
    }

    private final String make;
    private final String model;
    private final String uuid = UUID.randomUUID().toString();
    private final List<Job> jobs = new CopyOnWriteArrayList<>();
    private final List<String> operations = new CopyOnWriteArrayList<>();
    private final AtomicInteger jobIds = new AtomicInteger(1);
    private volatile PrinterState state = PrinterState.idle;
    private volatile List<String> reasons = Collections.singletonList("none");
    private InetAddress address;
    private HttpServer server;
    private JmDNS dns;
    private boolean advertised = true;

    public IppPrinterStandIn(String make, String model) {
        this.make = make;
        this.model = model;
    }

    /**
     * Serves IPP without advertising itself over mDNS, for a test that hands the app the printer's
     * address itself; call before start().
     */
    public IppPrinterStandIn unadvertised() {
        advertised = false;
        return this;
    }

    /** The instance name it advertises, "MAKE MODEL". */
    public String name() {
        return make + " " + model;
    }

    public IppPrinterStandIn start() throws IOException {
        address = multicastAddress();
        server = HttpServer.create(new InetSocketAddress(address, 0), 0);
        server.createContext("/" + RESOURCE, this::handle);
        server.start();
        if (!advertised) {
            return this;
        }
        dns = JmDNS.create(address, "printer-" + uuid.substring(0, 8));
        Map<String, String> txt = new HashMap<>();
        txt.put("txtvers", "1");
        txt.put("rp", RESOURCE);
        txt.put("ty", name());
        txt.put("product", "(" + name() + ")");
        txt.put("usb_MFG", make);
        txt.put("usb_MDL", model);
        txt.put("pdl", "application/pdf,image/jpeg,image/urf");
        txt.put("UUID", uuid);
        dns.registerService(ServiceInfo.create("_ipp._tcp.local.", name(), port(), 0, 0, txt));
        return this;
    }

    /** The host address it listens and is advertised on. */
    public String host() {
        return address.getHostAddress();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public URI uri() {
        return URI.create("ipp://" + host() + ":" + port() + "/" + RESOURCE);
    }

    /** Stops answering IPP, as a printer switched off; the advertisement stays in caches. */
    public void goOffline() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The state and reasons it reports, e.g. stopped with "media-empty-error". */
    public void setState(PrinterState state, String... reasons) {
        this.state = state;
        this.reasons = reasons.length == 0 ? Collections.singletonList("none") : List.of(reasons);
    }

    public List<Job> jobs() {
        return new ArrayList<>(jobs);
    }

    /** The IPP operations received, in order. */
    public List<String> operations() {
        return new ArrayList<>(operations);
    }

    public void shutdown() throws IOException {
        goOffline();
        if (dns != null) {
            dns.unregisterAllServices();
            dns.close();
            dns = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        try (InputStream in = exchange.getRequestBody()) {
            IppInputStream ipp = new IppInputStream(in);
            IppPacket request = ipp.readPacket();
            Operation operation = request.getOperation();
            operations.add(operation.getName());
            IppPacket response;
            if (operation.equals(Operation.getPrinterAttributes)) {
                response = printerAttributes(request);
            } else if (operation.equals(Operation.printJob)) {
                response = printJob(request, readAll(ipp));
            } else if (operation.equals(Operation.validateJob)) {
                // Answers successful-ok without looking at any of the request's attributes, where
                // a real printer checks them as it would for Print-Job.
                response = IppPacket.response(Status.successfulOk).setRequestId(request.getRequestId()).build();
            } else {
                response = IppPacket.response(Status.serverErrorOperationNotSupported).setRequestId(request.getRequestId()).build();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            response.write(out);
            answer = out.toByteArray();
        } catch (RuntimeException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/ipp");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /**
     * Returns this whole fixed set whatever the request's requested-attributes names, where a real
     * printer returns only the groups and attributes asked for.
     */
    private IppPacket printerAttributes(IppPacket request) {
        return IppPacket.response(Status.successfulOk).setRequestId(request.getRequestId())
                .putAttributes(Tag.printerAttributes,
                        Types.printerName.of(name()),
                        Types.printerMakeAndModel.of(name()),
                        Types.printerInfo.of(name()),
                        Types.printerUuid.of(URI.create("urn:uuid:" + uuid)),
                        Types.printerUriSupported.of(uri()),
                        Types.printerState.of(state),
                        Types.printerStateReasons.of(reasons),
                        Types.printerIsAcceptingJobs.of(state != PrinterState.stopped),
                        Types.documentFormatSupported.of("application/pdf", "image/jpeg", "image/urf"),
                        Types.colorSupported.of(true),
                        Types.sidesSupported.of("one-sided", "two-sided-long-edge"),
                        Types.mediaSupported.of("iso_a4_210x297mm", "na_index-4x6_4x6in"))
                .build();
    }

    /**
     * Accepts the job even when state is stopped and printer-is-accepting-jobs is reported false,
     * where a real printer answers server-error-not-accepting-jobs. Each job is reported pending
     * and no later state is ever given for it.
     */
    private IppPacket printJob(IppPacket request, byte[] document) {
        AttributeGroup operation = request.get(Tag.operationAttributes);
        String jobName = operation == null ? null : operation.getString(Types.jobName);
        String format = operation == null ? null : operation.getString(Types.documentFormat);
        int id = jobIds.getAndIncrement();
        jobs.add(new Job(id, jobName, format, document));
        return IppPacket.jobResponse(Status.successfulOk, request.getRequestId(),
                URI.create(uri() + "/job/" + id), JobState.pending).putJobAttributes(Types.jobId.of(id)).build();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static InetAddress multicastAddress() throws IOException {
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        while (interfaces != null && interfaces.hasMoreElements()) {
            NetworkInterface networkInterface = interfaces.nextElement();
            if (!networkInterface.isUp() || networkInterface.isLoopback() || !networkInterface.supportsMulticast()) {
                continue;
            }
            Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
            while (addresses.hasMoreElements()) {
                InetAddress address = addresses.nextElement();
                if (address instanceof Inet4Address) {
                    return address;
                }
            }
        }
        return InetAddress.getByName("127.0.0.1");
    }
}
