// Stand-in for the Google Directions web service, for runs and tests on this machine: GET
// maps/api/directions/json answers one route between the two points (a straight line, its length
// from the coordinates, a driving time from that). Not the real service.
package com.prilatec.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class DirectionsApi extends Api {
    /** Average driving speed the duration is computed with, in metres per second (36 km/h). */
    private static final double SPEED = 10.0;
    private static final int STEPS = 10;

    DirectionsApi(State state) {
        super(state);
    }

    @Override
    Reply route(Request r) {
        // Origins must be "lat,lng" and no key is needed, unlike the real service, which also
        // geocodes addresses and refuses keyless requests.
        if (r.is("GET", "maps/api/directions/json")) return directions(r.query().get("origin"), r.query().get("destination"));
        return null;
    }

    Reply directions(String origin, String destination) {
        double[] a = point(origin), b = point(destination);
        JsonObject o = new JsonObject();
        JsonArray routes = new JsonArray();
        o.add("routes", routes);
        if (a == null || b == null) {
            o.addProperty("status", "INVALID_REQUEST");
            return new Reply(200, o);
        }
        double metres = 6371000.0 * 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(Math.toRadians(b[0] - a[0]) / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(Math.toRadians(b[1] - a[1]) / 2), 2)));
        int minutes = Math.max(1, (int) Math.round(metres / SPEED / 60));
        StringBuilder line = new StringBuilder();
        long[] last = {0, 0};
        // A straight line, not the real service's road route.
        for (int i = 0; i <= STEPS; i++) {
            long[] p = {Math.round((a[0] + (b[0] - a[0]) * i / STEPS) * 1e5), Math.round((a[1] + (b[1] - a[1]) * i / STEPS) * 1e5)};
            for (int k = 0; k < 2; k++) encode(p[k] - last[k], line);
            last = p;
        }
        JsonObject leg = new JsonObject();
        leg.add("distance", textValue(metres < 1000 ? Math.round(metres) + " m" : String.format("%.1f km", metres / 1000), (int) Math.round(metres)));
        leg.add("duration", textValue(minutes + (minutes == 1 ? " min" : " mins"), minutes * 60));
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject polyline = new JsonObject();
        polyline.addProperty("points", line.toString());
        JsonObject route = new JsonObject();
        route.add("legs", legs);
        route.add("overview_polyline", polyline);
        routes.add(route);
        o.addProperty("status", "OK");
        return new Reply(200, o);
    }

    private static JsonObject textValue(String text, int value) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("value", value);
        return o;
    }

    /** "lat,lng" as two numbers, or null. */
    private static double[] point(String s) {
        String[] parts = s == null ? new String[0] : s.split(",");
        if (parts.length != 2 || !LocationApi.isNumber(parts[0]) || !LocationApi.isNumber(parts[1])) return null;
        return new double[] {Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    /** Google's encoded polyline: zig-zag, then 5-bit groups with a continuation bit, plus 63. */
    private static void encode(long v, StringBuilder out) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }
}
