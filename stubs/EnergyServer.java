/*
 * Stand-in for the energy server that the app talks to (SOAP 1.1 over HTTP): not the real server.
 * It keeps a small table of devices and computes every answer from that table and the request.
 * Run it on its own with `java stubs/EnergyServer.java [port]`; the port defaults to the one in
 * the app's R.string.server_url. The tests start it in their own process through start(port).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EnergyServer {
    public static final int PORT = 18089;
    private static final List<String> WEEKS = List.of("ThisWeek", "LastWeek", "TwoWeeksAgo", "ThreeWeeksAgo",
            "FourWeeksAgo", "FiveWeeksAgo", "SixWeeksAgo", "SevenWeeksAgo", "EightWeeksAgo");

    /** A device uses (or, as a producer, gives) ratePerHour while it is online and switched on. */
    public record Device(String id, String name, String meteringType, boolean producer, boolean centerMeter,
            boolean online, boolean switchedOn, double ratePerHour) {
        public double usage(double hours) {
            return online && switchedOn ? ratePerHour * hours : 0;
        }

        String unit() {
            return meteringType.equals("gas") || meteringType.equals("water") ? "m\u00B3" : "kWh";
        }
    }

    private static final List<Device> DEVICES = List.of(
            new Device("solar-1", "Solar panels", "electricity", true, false, true, true, 1.25),
            new Device("meter-1", "Center meter", "electricity", false, true, true, true, 0.75),
            new Device("plug-1", "Washing machine", "electricity", false, false, true, true, 0.5),
            new Device("plug-2", "Desk lamp", "electricity", false, false, false, false, 0.0625),
            new Device("gas-1", "Gas meter", "gas", false, false, true, true, 0.125),
            new Device("water-1", "Water meter", "water", false, false, true, false, 0.25),
            new Device("thermo-1", "Living room", "thermostat", false, false, true, true, 0.5));

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("Energy server stand-in on http://localhost:" + port + "/");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", EnergyServer::handle);
        server.start();
        return server;
    }

    /** Hours of the period that have begun: today's so far, or all of yesterday's. */
    public static int hours(String period) {
        switch (period) {
            case "Today": return LocalTime.now().getHour() + 1;
            case "Yesterday": return 24;
            default: throw new IllegalArgumentException("Unknown period " + period);
        }
    }

    private static Device device(String id) {
        for (Device device : DEVICES) {
            if (device.id().equals(id)) {
                return device;
            }
        }
        throw new IllegalArgumentException("Unknown device " + id);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        Matcher matcher = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(request);
        while (matcher.find()) {
            params.put(matcher.group(1), matcher.group(2));
        }
        String operation = exchange.getRequestHeaders().getFirst("SOAPAction");
        int status = 200;
        String answer;
        try {
            answer = tag(operation + "Response", answer(operation, params));
        } catch (RuntimeException e) {
            status = 500;
            answer = tag("soap:Fault", tag("faultcode", "soap:Client") + tag("faultstring", String.valueOf(e.getMessage())));
        }
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\""
                + "http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + answer + "</soap:Body></soap:Envelope>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static String answer(String operation, Map<String, String> params) {
        StringBuilder out = new StringBuilder();
        switch (String.valueOf(operation)) {
            case "GetPlugUsage": {
                Device device = device(params.get("PlugId"));
                return tag("Unit", device.unit()) + tag("Value", device.usage(hours(params.get("Date"))));
            }
            case "GetDeviceEnergy": {
                // The meter's reading: what the device used since the start of the year.
                Device device = device(params.get("Uuid"));
                LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS);
                return tag("TimeStamp", now) + tag("Unit", device.unit())
                        + tag("Value", device.usage((now.getDayOfYear() - 1) * 24 + now.getHour() + 1));
            }
            case "GetDeviceHistoryPerHour": {
                List<Device> devices = devices(params);
                LocalDateTime day = LocalDateTime.parse(params.get("Date")).truncatedTo(ChronoUnit.DAYS);
                for (int hour = 0; hour < 24; hour++) {
                    out.append(reading(day.plusHours(hour), devices, 1));
                }
                return out.toString();
            }
            case "GetDeviceHistoryPerPeriod": {
                List<Device> devices = devices(params);
                String period = params.get("Period");
                LocalDate today = LocalDate.now();
                LocalDate start;
                LocalDate end;
                if (WEEKS.contains(period)) {
                    start = today.with(DayOfWeek.MONDAY).minusWeeks(WEEKS.indexOf(period));
                    end = start.plusWeeks(1);
                } else if (period.equals("ThisMonth") || period.equals("LastMonth")) {
                    start = today.withDayOfMonth(1).minusMonths(period.equals("LastMonth") ? 1 : 0);
                    end = start.plusMonths(1);
                } else {
                    throw new IllegalArgumentException("Unknown period " + period);
                }
                for (LocalDate day = start; day.isBefore(end); day = day.plusDays(1)) {
                    out.append(reading(day, devices, 24));
                }
                return out.toString();
            }
            case "GetDeviceUsage": {
                int hours = hours(params.get("Period"));
                if (!"1".equals(params.get("Type"))) {
                    Device device = device(params.get("DeviceId"));
                    return tag("Unit", device.unit()) + tag("Value", device.usage(hours));
                }
                for (Device d : DEVICES) {
                    out.append(tag("Device", tag("DeviceId", d.id()) + tag("Name", d.name())
                            + tag("MeteringType", d.meteringType()) + tag("Producer", d.producer())
                            + tag("CenterMeter", d.centerMeter()) + tag("Online", d.online())
                            + tag("SwitchedOn", d.switchedOn()) + tag("Value", d.usage(hours))));
                }
                return out.toString();
            }
            default:
                throw new IllegalArgumentException("Unknown operation " + operation);
        }
    }

    /** The device asked for, or with Type 1 (total) every device of its metering type. */
    private static List<Device> devices(Map<String, String> params) {
        Device device = device(params.get("DeviceId"));
        if (!"1".equals(params.get("Type"))) {
            return List.of(device);
        }
        return DEVICES.stream().filter(d -> d.meteringType().equals(device.meteringType())).toList();
    }

    private static String reading(Object timeStamp, List<Device> devices, int hours) {
        double value = 0;
        for (Device device : devices) {
            value += device.usage(hours);
        }
        return tag("Reading", tag("TimeStamp", timeStamp) + tag("Value", value));
    }

    private static String tag(String name, Object value) {
        return "<" + name + ">" + value + "</" + name + ">";
    }
}
