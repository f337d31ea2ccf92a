/*
 * A single callback with no arguments, so the receiver gets no query text.
 */
package ui.querious;

/** Told of each query that the query page sends. */
public interface QueriousCallback {
    void onQuerySent();
}
