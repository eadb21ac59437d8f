package com.beltavia.example;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.expression.impl.PathExpression;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Opens the example declaration as the start does, and runs calls on it. */
abstract class StartSupport {

    protected final Domain domain = open();

    private static Domain open() {
        try (InputStream in = Files.newInputStream(Path.of("declaration.xml"))) {
            return Host.open(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected String call(String call) {
        try {
            return Host.run(domain, call);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected String valueAt(String path) {
        return Host.format(new PathExpression(path).eval(domain.getRootContext()));
    }
}
