/*
 * Reads a domain from the XML file named by the first argument with Host.open, then runs each
 * later argument through Host.run against that one domain and prints one line per call.
 */
package com.beltavia.example;

import com.beltavia.core.domain.Domain;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The start: {@code Main <declaration.xml> <call> ...}; prints each call and its result.
 */
public class Main {

    public static void main(String[] args) throws Exception {
        // With fewer than two arguments there is no call to run, so it prints the usage and exits
        // with status 2.
        if (args.length < 2) {
            System.err.println("usage: Main <declaration.xml> \"name(arg, ...)\" | \"name(ARGUMENT=/path, ...)\" | \"enum:name(arg, ...)\" ...");
            System.exit(2);
        }
        Domain domain;
        try (InputStream in = Files.newInputStream(Path.of(args[0]))) {
            domain = Host.open(in);
        }
        for (int i = 1; i < args.length; i++) {
            System.out.println(args[i] + " = " + Host.run(domain, args[i]));
        }
    }
}
