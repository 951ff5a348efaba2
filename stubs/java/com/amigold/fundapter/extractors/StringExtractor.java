// Stand-in for the FunDapter library (com.amigold.fundapter), which no registry serves: the
// members that the app calls, written from its calls.
package com.amigold.fundapter.extractors;

public interface StringExtractor<T> {
    String getStringValue(T item, int position);
}
