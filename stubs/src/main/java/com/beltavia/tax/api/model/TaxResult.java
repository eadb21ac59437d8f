// Stand-in for the maker's tax engine, which is not available: the result of a calculation; unsuccessful where the input does not suffice.
package com.beltavia.tax.api.model;

public class TaxResult<T> {

    private final T result;
    private final String error;

    public TaxResult(T result) {
        this(result, null);
    }

    private TaxResult(T result, String error) {
        this.result = result;
        this.error = error;
    }

    public static <T> TaxResult<T> failed(String error) {
        return new TaxResult<>(null, error);
    }

    public T getResult() {
        return result;
    }

    public boolean isSuccessful() {
        return error == null;
    }

    public boolean hasResult() {
        return result != null;
    }
}
