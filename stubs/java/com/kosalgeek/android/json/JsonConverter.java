// Stand-in for the JSON converter library (com.kosalgeek.android.json), which no registry serves:
// the member that the app calls, written from its calls, handing on to Gson.
package com.kosalgeek.android.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class JsonConverter<T> {

    // The objects of a JSON array, each read into the given class.
    public ArrayList<T> toArrayList(String json, Class<T> type) {
        ArrayList<T> list = new Gson().fromJson(json, TypeToken.getParameterized(ArrayList.class, type).getType());
        return list == null ? new ArrayList<T>() : list;
    }
}
