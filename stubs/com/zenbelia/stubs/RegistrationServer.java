package com.zenbelia.stubs;

// Stand-in for the maker's product registration server (the reg.asp page that Registration
// reports installs and uninstalls to), which can't be had here. It listens on loopback only,
// keeps the query of each request it takes and answers with a fixed HTTP status.

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RegistrationServer {

    private final HttpServer server;
    private final List<String> queries = new CopyOnWriteArrayList<String>();

    /**
     * Starts on a free loopback port; every request is answered with status.
     */
    public RegistrationServer(final int status) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            queries.add(String.valueOf(exchange.getRequestURI().getRawQuery()));
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
    }

    /** The registration URL to hand to Registration.setRegistrationUrl. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/reg.asp";
    }

    /** The raw query strings received, in order. */
    public List<String> getQueries() {
        return queries;
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the stand-in until killed: java com.zenbelia.stubs.RegistrationServer [status]. */
    public static void main(String[] args) throws IOException {
        RegistrationServer s = new RegistrationServer(args.length > 0 ? Integer.parseInt(args[0]) : 200);
        System.out.println(s.getUrl());
    }
}
