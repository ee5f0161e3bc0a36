/*
 * Maps a widget type name to a new instance of the matching widget class; ALL_TYPES lists the same
 * five names.
 */
package com.welrolor.editmode.window;

import com.welrolor.editmode.window.widget.ButtonWidget;
import com.welrolor.editmode.window.widget.ImageWidget;
import com.welrolor.editmode.window.widget.OfferWidget;
import com.welrolor.editmode.window.widget.ShowcaseWidget;
import com.welrolor.editmode.window.widget.TextWidget;

/**
 * Фабрика — по типу создаёт соответствующий WindowWidget.
 */
public final class WidgetFactory {

    public static WindowWidget create(String type) {
        return switch (type) {
            case "text" -> new TextWidget();
            case "button" -> new ButtonWidget();
            case "image" -> new ImageWidget();
            case "showcase" -> new ShowcaseWidget();
            case "offer" -> new OfferWidget();
            // Names outside the five, including the same words in other letter case, give null, so
            // callers must check the result.
            default -> null;
        };
    }

    public static final String[] ALL_TYPES = {"text", "button", "image", "showcase", "offer"};
}
