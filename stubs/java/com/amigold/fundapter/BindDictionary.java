// Stand-in for the FunDapter library (com.amigold.fundapter), which no registry serves: the
// members that the app calls, written from its calls.
package com.amigold.fundapter;

import com.amigold.fundapter.extractors.StringExtractor;
import com.amigold.fundapter.interfaces.DynamicImageLoader;

import java.util.LinkedHashMap;
import java.util.Map;

// Which view of a row shows which value of an item.
public class BindDictionary<T> {

    final Map<Integer, StringExtractor<T>> stringFields = new LinkedHashMap<>();
    final Map<Integer, StringExtractor<T>> imageFields = new LinkedHashMap<>();
    final Map<Integer, DynamicImageLoader> imageLoaders = new LinkedHashMap<>();

    public void addStringField(int viewId, StringExtractor<T> extractor) {
        stringFields.put(viewId, extractor);
    }

    public void addDynamicImageField(int viewId, StringExtractor<T> urlExtractor, DynamicImageLoader loader) {
        imageFields.put(viewId, urlExtractor);
        imageLoaders.put(viewId, loader);
    }
}
