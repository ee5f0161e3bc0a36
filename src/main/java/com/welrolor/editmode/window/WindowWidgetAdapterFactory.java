/*
 * A Gson factory that handles WindowWidget and its subclasses by storing the concrete class under
 * a "type" property. On write it serializes the runtime class and adds "type" from getType(). On
 * read it parses the whole element first, picks the class from "type", then decodes the tree with
 * that class's adapter. WindowGson registers it, so CustomWindow.widgets round-trips as mixed
 * widget classes.
 */
package com.welrolor.editmode.window;

import com.welrolor.editmode.window.widget.ButtonWidget;
import com.welrolor.editmode.window.widget.ImageWidget;
import com.welrolor.editmode.window.widget.OfferWidget;
import com.welrolor.editmode.window.widget.ShowcaseWidget;
import com.welrolor.editmode.window.widget.TextWidget;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Custom TypeAdapterFactory — читает "type" и подставляет класс.
 */
public class WindowWidgetAdapterFactory implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Returning null lets Gson use its other adapters for every type that is not a widget.
        if (!WindowWidget.class.isAssignableFrom(type.getRawType())) return null;
        return (TypeAdapter<T>) new TypeAdapter<WindowWidget>() {

            @Override
            public void write(JsonWriter out, WindowWidget value) throws IOException {
                if (value == null) { out.nullValue(); return; }
                // getDelegateAdapter skips this factory, which also matches subclasses; without
                // that the call would return this adapter again and recurse. Using the runtime
                // class means the subclass's own fields are written.
                TypeAdapter<WindowWidget> specific = gson.getDelegateAdapter(
                        WindowWidgetAdapterFactory.this,
                        TypeToken.get((Class<WindowWidget>) value.getClass()));
                JsonElement el = specific.toJsonTree(value);
                JsonObject obj = el.getAsJsonObject();
                // Overwrites any "type" value the delegate produced, so the stored value always
                // comes from getType().
                obj.addProperty("type", value.getType());
                gson.getAdapter(JsonElement.class).write(out, obj);
            }

            @Override
            public WindowWidget read(JsonReader in) throws IOException {
                JsonElement el = JsonParser.parseReader(in);
                if (el == null || el.isJsonNull()) return null;
                JsonObject obj = el.getAsJsonObject();
                // A missing "type" is read as "text", and any unknown name also falls through to
                // TextWidget, so a widget never fails for its type alone.
                String t = obj.has("type") ? obj.get("type").getAsString() : "text";
                Class<? extends WindowWidget> cls = switch (t) {
                    case "button" -> ButtonWidget.class;
                    case "image" -> ImageWidget.class;
                    case "showcase" -> ShowcaseWidget.class;
                    case "offer" -> OfferWidget.class;
                    default -> TextWidget.class;
                };
                TypeAdapter<WindowWidget> specific = gson.getDelegateAdapter(
                        WindowWidgetAdapterFactory.this,
                        TypeToken.get((Class<WindowWidget>) cls));
                // The same JSON object, "type" included, is decoded by the chosen class's adapter.
                return specific.fromJsonTree(obj);
            }
        };
    }
}
