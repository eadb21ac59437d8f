package com.beltavia.example;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.expression.impl.PathExpression;
import com.beltavia.core.domain.processor.Values;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Opens the example declaration (or another) as the start does, and runs calls on it. */
abstract class StartSupport {

    /**
     * JUnit creates a new instance for each test method, so every test opens the declaration
     * afresh and set() never carries over to another test.
     */
    protected final Domain domain;

    StartSupport() {
        // The path is relative, so it is resolved against the working directory the tests run in.
        this("declaration.xml");
    }

    StartSupport(String declaration) {
        domain = open(declaration);
    }

    private static Domain open(String declaration) {
        try (InputStream in = Files.newInputStream(Path.of(declaration))) {
            return Host.open(in);
        } catch (IOException e) {
            // The check is unwrapped here so that constructors and tests need no throws clause.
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

    /** Changes a value of the declaration, as the user would. */
    protected void set(String path, Object value) {
        Values.write(Values.at(domain.getRootContext(), path), value);
    }

    protected String valueAt(String path) {
        // Reads the value in place without running a call, formatted as call() results are.
        return Host.format(new PathExpression(path).eval(domain.getRootContext()));
    }

    /** Binds the arguments to the fields of the same name under the path. */
    protected static String fields(String path, String... names) {
        // fields("/a", "x", "y") gives ", x=/a/x, y=/a/y". The leading comma lets it follow
        // another argument.
        StringBuilder arguments = new StringBuilder();
        for (String name : names) {
            arguments.append(", ").append(name).append('=').append(path).append('/').append(name);
        }
        return arguments.toString();
    }

    /** Binds the members of an array argument to the fields of the same name in its entries. */
    protected static String members(String array, String... names) {
        // members("arr", "x") gives ", arr.x=x", binding the member x to the entry field x.
        StringBuilder arguments = new StringBuilder();
        for (String name : names) {
            arguments.append(", ").append(array).append('.').append(name).append('=').append(name);
        }
        return arguments.toString();
    }
}
